/*
 * A concrete type derived from another concrete type, or an array of some type, with facets stored
 * as attributes. Those facets are the pattern, scale, length, data type, exclusive bound flags and
 * an identity object. A copy constructor duplicates the attributes of another derived type through
 * setFrom.
 */
package MITI.sdk;

public class MIRDerivedType extends MIRConcreteType {

    public MIRDerivedType() {
    }

    /**
     * Copies the attributes, not the links, of another DerivedType.
     */
    public MIRDerivedType(MIRDerivedType other) {
        // Leaves the new type's links empty, so the base or array type must be linked again with
        // addDerivedFromConcreteType or addArrayOfType.
        setFrom(other);
    }

    public boolean addArrayOfType(MIRType type) {
        return link("ArrayOfType", type);
    }

    public boolean addDerivedFromConcreteType(MIRConcreteType concreteType) {
        return link("DerivedFromConcreteType", concreteType);
    }

    /**
     * The array element type may be any MIRType, while the derived-from side must be a
     * MIRConcreteType.
     */
    public MIRType getArrayOfType() {
        return linked("ArrayOfType");
    }

    public MIRConcreteType getDerivedFromConcreteType() {
        return linked("DerivedFromConcreteType");
    }

    /**
     * @return the identity (auto-numbering) of this type, or null
     */
    public MIRIdentity getIdentity() {
        // Casts the raw attribute, so the "Identity" attribute must hold a MIRIdentity or null;
        // any other object throws ClassCastException here.
        return (MIRIdentity) getAttribute("Identity");
    }

    /**
     * When true, the lower bound value itself lies outside the allowed range;
     * getUpperBoundExclusive works the same way for the upper end.
     */
    public boolean getLowerBoundExclusive() {
        return getBoolean("LowerBoundExclusive");
    }

    public String getPattern() {
        return getString("Pattern");
    }

    public int getScale() {
        return getInt("Scale");
    }

    public boolean getUpperBoundExclusive() {
        return getBoolean("UpperBoundExclusive");
    }

    /**
     * Setter only: this class has no matching getter for "DataType".
     */
    public boolean setDataType(String name) {
        return setAttribute("DataType", name);
    }

    public boolean setLength(int value) {
        return setAttribute("Length", value);
    }

    /**
     * Stored as an int. getScale reads back the same attribute.
     */
    public boolean setScale(int value) {
        return setAttribute("Scale", value);
    }
}
