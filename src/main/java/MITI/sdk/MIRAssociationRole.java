/*
 * Model element for one end of an association: links to its associated class, association and
 * foreign key, plus Multiplicity, Position and Source attributes, all kept under string keys
 * through inherited link, linked, unlinkAll and setAttribute calls. The copy constructor copies
 * attributes only, through setFrom.
 */
package MITI.sdk;

public class MIRAssociationRole extends MIRModelElement {

    public MIRAssociationRole() {
    }

    /**
     * Copies the attributes, not the links, of another AssociationRole.
     */
    public MIRAssociationRole(MIRAssociationRole other) {
        setFrom(other);
    }

    public boolean addAssociatedClass(MIRClass aClass) {
        return link("AssociatedClass", aClass);
    }

    public boolean addForeignKey(MIRForeignKey foreignKey) {
        return link("ForeignKey", foreignKey);
    }

    public MIRClass getAssociatedClass() {
        return linked("AssociatedClass");
    }

    public MIRAssociation getAssociation() {
        return linked("Association");
    }

    public MIRForeignKey getForeignKey() {
        return linked("ForeignKey");
    }

    public String getMultiplicity() {
        return getString("Multiplicity");
    }

    public int getPosition() {
        return getInt("Position");
    }

    public boolean getSource() {
        return getBoolean("Source");
    }

    /**
     * Both remove methods call unlinkAll on their key, clearing every link stored under it.
     */
    public boolean removeAssociatedClass() {
        return unlinkAll("AssociatedClass");
    }

    public boolean removeForeignKey() {
        return unlinkAll("ForeignKey");
    }

    public boolean setMultiplicity(String name) {
        return setAttribute("Multiplicity", name);
    }

    /**
     * Takes a short, while getPosition reads the same key back as an int.
     */
    public boolean setPosition(short value) {
        return setAttribute("Position", value);
    }

    public boolean setSource(boolean value) {
        return setAttribute("Source", value);
    }
}
