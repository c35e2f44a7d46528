package MITI.sdk;

import MITI.MIRException;

/**
 * The root of the MIR model classes.
 */
public abstract class MIR_Object {

    /**
     * @return true if both types are of the element type and have the same attributes, names left aside
     */
    public static boolean isSimilar(MIRType a, MIRType b, short elementType) {
        return a.isInstanceOf(elementType) && b.isInstanceOf(elementType) && a.isSimilar(b);
    }

    /**
     * An operation run on each object of a containment tree by {@link MIRObject#depthTraversal}.
     */
    public interface MIRTraversalOperation {

        /**
         * @return true to visit the objects that this one owns
         */
        boolean traverse(MIRObject object) throws MIRException;

        /**
         * Called before the owned objects are visited.
         *
         * @param hierarchic true if the owned objects are visited next
         */
        void pre_process(MIRObject object, boolean hierarchic) throws MIRException;

        /**
         * Called after the owned objects were visited.
         */
        void post_process(MIRObject object) throws MIRException;
    }
}
