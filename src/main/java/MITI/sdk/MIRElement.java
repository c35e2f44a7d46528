/*
 * Base for all model elements. It holds native id, native type and name attributes, property
 * values, and the element maps the element is client or supplier of. Property values are linked
 * under "PropertyValue". getPropertyValue searches that set for the value whose property type has
 * the given name.
 */
package MITI.sdk;

import java.util.SortedSet;

public abstract class MIRElement extends MIRObject {

    public int getClientOfElementMapCount() {
        return linkCount("ClientOfElementMap");
    }

    public SortedSet<MIRElementMap> getClientOfElementMaps() {
        return linkedSet("ClientOfElementMap");
    }

    public int getPropertyValueCount() {
        return linkCount("PropertyValue");
    }

    public boolean removePropertyValue(MIRPropertyValue propertyValue) {
        return unlink("PropertyValue", propertyValue);
    }

    public String getNativeId() {
        return getString("NativeId");
    }

    public String getNativeType() {
        return getString("NativeType");
    }

    public int getSupplierOfElementMapCount() {
        return linkCount("SupplierOfElementMap");
    }

    public boolean removeSupplierOfElementMap(MIRElementMap elementMap) {
        return unlink("SupplierOfElementMap", elementMap);
    }

    public boolean setName(String name) {
        return setAttribute("Name", name);
    }

    public boolean setNativeId(String name) {
        return setAttribute("NativeId", name);
    }

    public SortedSet<MIRElementNamePart> getReferencedByElementNameParts() {
        return linkedSet("ReferencedByElementNamePart");
    }

    public boolean addPropertyValue(MIRPropertyValue propertyValue) {
        return link("PropertyValue", propertyValue);
    }

    public SortedSet<MIRPropertyValue> getPropertyValues() {
        return linkedSet("PropertyValue");
    }

    public boolean setNativeType(String name) {
        return setAttribute("NativeType", name);
    }

    /**
     * @return the value of the user-defined property of that name, or null
     */
    public MIRPropertyValue getPropertyValue(String name) {
        // Scans the sorted property values in order and returns the first whose property type name
        // equals the argument exactly, case included. Values without a property type are skipped.
        // With values typed "Owner" and "owner", asking for "owner" returns the second; if nothing
        // matches, the loop ends and null is returned.
        for (MIRPropertyValue value : getPropertyValues())
            if (value.getPropertyType() != null && value.getPropertyType().getName().equals(name))
                return value;
        return null;
    }
}
