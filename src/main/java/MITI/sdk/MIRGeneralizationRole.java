/*
 * Links one class into generalizations, either as a subtype or as a supertype, through separate
 * link names, with an add and a single-object getter for each.
 */
package MITI.sdk;

public class MIRGeneralizationRole extends MIRModelElement {

    public boolean addAssociatedClass(MIRClass aClass) {
        return link("AssociatedClass", aClass);
    }

    /**
     * Uses the SubtypeOfGeneralization name only; the supertype link is a separate name with its
     * own add and getter.
     */
    public boolean addSubtypeOfGeneralization(MIRGeneralization generalization) {
        return link("SubtypeOfGeneralization", generalization);
    }

    public boolean addSupertypeOfGeneralization(MIRGeneralization generalization) {
        return link("SupertypeOfGeneralization", generalization);
    }

    public MIRClass getAssociatedClass() {
        return linked("AssociatedClass");
    }

    public MIRGeneralization getSubtypeOfGeneralization() {
        return linked("SubtypeOfGeneralization");
    }

    public MIRGeneralization getSupertypeOfGeneralization() {
        return linked("SupertypeOfGeneralization");
    }
}
