/*
 * Places one attribute into an index at a position; the attribute can be removed, while the index
 * can only be added and read.
 */
package MITI.sdk;

public class MIRIndexMember extends MIRModelElement {

    public boolean addAttribute(MIRAttribute attribute) {
        return link("Attribute", attribute);
    }

    public boolean addIndex(MIRIndex index) {
        return link("Index", index);
    }

    public MIRAttribute getAttribute() {
        return linked("Attribute");
    }

    public MIRIndex getIndex() {
        return linked("Index");
    }

    public int getPosition() {
        return getInt("Position");
    }

    public boolean removeAttribute() {
        return unlinkAll("Attribute");
    }

    /**
     * Written from a short, but read back by getPosition as an int.
     */
    public boolean setPosition(short value) {
        return setAttribute("Position", value);
    }
}
