/*
 * Manages the derived types built on a concrete type, all under the role "DerivedType". They can
 * be added, looked up by name, counted, tested for membership, removed one at a time or listed as
 * a sorted set. The same role string appears in each method, so renaming it in one place breaks
 * the pairing with the others.
 */
package MITI.sdk;

import java.util.SortedSet;

public abstract class MIRConcreteType extends MIRType {

    public boolean addDerivedType(MIRDerivedType derivedType) {
        return link("DerivedType", derivedType);
    }

    public MIRDerivedType getDerivedType(String name) {
        return linked("DerivedType", name);
    }

    public int getDerivedTypeCount() {
        return linkCount("DerivedType");
    }

    public boolean removeDerivedType(MIRDerivedType derivedType) {
        return unlink("DerivedType", derivedType);
    }

    public boolean containsDerivedType(MIRDerivedType derivedType) {
        return isLinked("DerivedType", derivedType);
    }

    public SortedSet<MIRDerivedType> getDerivedTypes() {
        return linkedSet("DerivedType");
    }
}
