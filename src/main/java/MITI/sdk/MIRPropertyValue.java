/*
 * Holds a property's value text, links to the property type it instantiates and is owned by one
 * element; removeElement detaches it from that element.
 */
package MITI.sdk;

public class MIRPropertyValue extends MIRObject {

    public MIRPropertyType getPropertyType() {
        return linked("PropertyType");
    }

    public String getValue() {
        return getString("Value");
    }

    public boolean removeElement() {
        return unlinkAll("Element");
    }

    public boolean addPropertyType(MIRPropertyType propertyType) {
        return link("PropertyType", propertyType);
    }

    public boolean setValue(String name) {
        return setAttribute("Value", name);
    }
}
