/*
 * Defines a property: its data type, usage, group and initial value are string attributes, it has
 * one owning scope, and it links to the values that instantiate it. InstanciatedPropertyValue is
 * many-valued and not owned here, while its opposite, PropertyType on MIRPropertyValue, is single.
 * The values themselves are owned by elements through MIRElement.PropertyValue.
 */
package MITI.sdk;

import java.util.Iterator;

public class MIRPropertyType extends MIRModelObject {

    public boolean addInstanciatedPropertyValue(MIRPropertyValue propertyValue) {
        return link("InstanciatedPropertyValue", propertyValue);
    }

    public boolean addPropertyElementTypeScope(MIRPropertyElementTypeScope propertyElementTypeScope) {
        return link("PropertyElementTypeScope", propertyElementTypeScope);
    }

    public String getGroup() {
        return getString("Group");
    }

    public String getInitialValue() {
        return getString("InitialValue");
    }

    public Iterator<MIRPropertyValue> getInstanciatedPropertyValueIterator() {
        return linkedIterator("InstanciatedPropertyValue");
    }

    public MIRPropertyElementTypeScope getPropertyElementTypeScope() {
        return linked("PropertyElementTypeScope");
    }

    public String getUsage() {
        return getString("Usage");
    }

    /**
     * This only detaches the value. MIRRole marks values as owned by their element, not by this
     * type.
     */
    public boolean removeInstanciatedPropertyValue(MIRPropertyValue propertyValue) {
        return unlink("InstanciatedPropertyValue", propertyValue);
    }

    public boolean removePropertyElementTypeScope() {
        return unlinkAll("PropertyElementTypeScope");
    }

    public String getDataType() {
        return getString("DataType");
    }

    public boolean setDataType(String name) {
        return setAttribute("DataType", name);
    }

    public boolean setUsage(String name) {
        return setAttribute("Usage", name);
    }

    public boolean setGroup(String name) {
        return setAttribute("Group", name);
    }

    public boolean setInitialValue(String name) {
        return setAttribute("InitialValue", name);
    }
}
