/*
 * Gives a type access to its features, arguments, operations, alias types, derived array types and
 * type values, each held under a named role, and to attributes such as data type, length, bounds
 * and initial value. Lookups by name go through linked(role, name) and counts through linkCount.
 * The add and remove methods link and unlink under the same role and return the boolean those
 * calls give. Here getActualType returns the type itself.
 */
package MITI.sdk;

import java.util.SortedSet;

public abstract class MIRType extends MIRNamespaceElement {

    public SortedSet<MIRFeature> getFeatures() {
        return linkedSet("Feature");
    }

    public boolean addAliasType(MIRAliasType aliasType) {
        return link("AliasType", aliasType);
    }

    public boolean addArrayTypeOfDerivedType(MIRDerivedType derivedType) {
        return link("ArrayTypeOfDerivedType", derivedType);
    }

    /**
     * @return the type itself; an alias type gives the type it stands for
     */
    public MIRType getActualType() {
        return this;
    }

    public MIRAliasType getAliasType(String name) {
        return linked("AliasType", name);
    }

    public int getAliasTypeCount() {
        return linkCount("AliasType");
    }

    public MIRArgument getArgument(String name) {
        return linked("Argument", name);
    }

    public int getArgumentCount() {
        return linkCount("Argument");
    }

    public MIRDerivedType getArrayTypeOfDerivedType(String name) {
        return linked("ArrayTypeOfDerivedType", name);
    }

    public int getArrayTypeOfDerivedTypeCount() {
        return linkCount("ArrayTypeOfDerivedType");
    }

    public SortedSet<MIRDerivedType> getArrayTypeOfDerivedTypes() {
        return linkedSet("ArrayTypeOfDerivedType");
    }

    public String getDataType() {
        return getString("DataType");
    }

    public MIRFeature getFeature(String name) {
        return linked("Feature", name);
    }

    public int getFeatureCount() {
        return linkCount("Feature");
    }

    public String getInitialValue() {
        return getString("InitialValue");
    }

    public int getLength() {
        return getInt("Length");
    }

    /**
     * Both bounds are kept as strings, not numbers, so callers parse them when they need a value.
     */
    public String getLowerBound() {
        return getString("LowerBound");
    }

    public MIRModel getModel() {
        return linked("Model");
    }

    public String getNativeLogicalDataType() {
        return getString("NativeLogicalDataType");
    }

    public MIROperation getOperation(String name) {
        return linked("Operation", name);
    }

    public int getOperationCount() {
        return linkCount("Operation");
    }

    /**
     * Only a count is offered for the TypeValue role; no method here returns the values
     * themselves.
     */
    public int getTypeValueCount() {
        return linkCount("TypeValue");
    }

    public String getUpperBound() {
        return getString("UpperBound");
    }

    /**
     * UserDataType and UserDefined are two distinct boolean attributes.
     */
    public boolean getUserDataType() {
        return getBoolean("UserDataType");
    }

    public boolean getUserDefined() {
        return getBoolean("UserDefined");
    }

    public boolean removeAliasType(MIRAliasType aliasType) {
        return unlink("AliasType", aliasType);
    }

    public boolean removeArrayTypeOfDerivedType(MIRDerivedType derivedType) {
        return unlink("ArrayTypeOfDerivedType", derivedType);
    }

    /**
     * Writes NativeDataType, an attribute distinct from the NativeLogicalDataType that
     * getNativeLogicalDataType reads and from DataType.
     */
    public boolean setNativeDataType(String name) {
        return setAttribute("NativeDataType", name);
    }
}
