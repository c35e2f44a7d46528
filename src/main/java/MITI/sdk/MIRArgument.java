/*
 * Model element whose Type link and DefaultValue, Kind and Position attributes are stored under
 * string keys through inherited link, linked, unlinkAll and setAttribute calls; a setter and its
 * getter must use the same key.
 */
package MITI.sdk;

public class MIRArgument extends MIRModelElement {

    public boolean addType(MIRType type) {
        return link("Type", type);
    }

    public MIRType getType() {
        return linked("Type");
    }

    public boolean removeType() {
        return unlinkAll("Type");
    }

    public boolean setDefaultValue(String name) {
        return setAttribute("DefaultValue", name);
    }

    public boolean setKind(byte value) {
        return setAttribute("Kind", value);
    }

    public boolean setPosition(short value) {
        return setAttribute("Position", value);
    }
}
