package MITI.sdk.util;

import MITI.MIRException;
import MITI.sdk.MIRObject;
import MITI.sdk.MIR_Object;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Collects the objects of some element types (or of their subtypes) under a root, the root included, in the order of
 * a depth traversal.
 */
public class ObjectCollector<T extends MIRObject> implements MIR_Object.MIRTraversalOperation {

    private final short[] elementTypes;
    private final Set<T> objects = new LinkedHashSet<T>();

    public ObjectCollector(short[] elementTypes) {
        this.elementTypes = elementTypes;
    }

    /**
     * @return the objects of the element types under the root, as a set of its own
     */
    public Set<T> collect(MIRObject root) {
        objects.clear();
        try {
            root.depthTraversal(this);
        } catch (MIRException e) {
            throw new IllegalStateException(e);
        }
        // A copy, because the next collect clears the shared set; the returned set stays
        // unchanged.
        return new LinkedHashSet<T>(objects);
    }

    public Set<T> process(MIRObject root) {
        return collect(root);
    }

    /**
     * The live set, cleared and refilled by each later collect.
     */
    public Set<T> getObjects() {
        return objects;
    }

    @Override
    public boolean traverse(MIRObject object) {
        // Every object is visited, so subtrees are never skipped.
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void pre_process(MIRObject object, boolean hierarchic) {
        for (short elementType : elementTypes)
            if (object.isInstanceOf(elementType)) {
                // Unchecked; the element types must fit T.
                objects.add((T) object);
                // One matching type is enough; further types need no test.
                return;
            }
    }

    @Override
    public void post_process(MIRObject object) {
    }
}
