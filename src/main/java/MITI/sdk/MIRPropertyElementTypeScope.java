/*
 * Owns a set of property types under a short Scope value, and is owned in turn by a model through
 * the Model end that MIRRole declares.
 */
package MITI.sdk;

import java.util.SortedSet;

public class MIRPropertyElementTypeScope extends MIRObject {

    public SortedSet<MIRPropertyType> getPropertyTypes() {
        return linkedSet("PropertyType");
    }

    public short getScope() {
        return getShort("Scope");
    }

    public boolean setScope(short value) {
        return setAttribute("Scope", value);
    }

    public boolean addPropertyType(MIRPropertyType propertyType) {
        return link("PropertyType", propertyType);
    }
}
