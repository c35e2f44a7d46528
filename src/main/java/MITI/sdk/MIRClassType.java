/*
 * Links a class type to a class through the AssociatedClass role and reads the linked class back.
 */
package MITI.sdk;

public class MIRClassType extends MIRConcreteType {

    public boolean addAssociatedClass(MIRClass aClass) {
        return link("AssociatedClass", aClass);
    }

    public MIRClass getAssociatedClass() {
        return linked("AssociatedClass");
    }
}
