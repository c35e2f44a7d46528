package MITI.sdk;

import java.util.Iterator;

public class MIRPropertyType extends MIRModelObject {

    public boolean addInstanciatedPropertyValue(MIRPropertyValue propertyValue) {
        return link("InstanciatedPropertyValue", propertyValue);
    }

    public boolean addPropertyElementTypeScope(MIRPropertyElementTypeScope propertyElementTypeScope) {
        return link("PropertyElementTypeScope", propertyElementTypeScope);
    }

    public MIRType getDataType() {
        return linked("DataType");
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

    public byte getUsage() {
        return getByte("Usage");
    }

    public boolean removeInstanciatedPropertyValue(MIRPropertyValue propertyValue) {
        return unlink("InstanciatedPropertyValue", propertyValue);
    }

    public boolean removePropertyElementTypeScope() {
        return unlinkAll("PropertyElementTypeScope");
    }
}
