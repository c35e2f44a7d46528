/*
 * Element map holding one source attribute, one destination attribute and one foreign key, each
 * under its own link key through inherited link, linked and unlinkAll calls.
 */
package MITI.sdk;

public class MIRAssociationRoleNameMap extends MIRElementMap {

    public boolean addDestinationAttribute(MIRAttribute attribute) {
        return link("DestinationAttribute", attribute);
    }

    public boolean addForeignKey(MIRForeignKey foreignKey) {
        return link("ForeignKey", foreignKey);
    }

    public boolean addSourceAttribute(MIRAttribute attribute) {
        return link("SourceAttribute", attribute);
    }

    public MIRAttribute getDestinationAttribute() {
        return linked("DestinationAttribute");
    }

    public MIRForeignKey getForeignKey() {
        return linked("ForeignKey");
    }

    public MIRAttribute getSourceAttribute() {
        return linked("SourceAttribute");
    }

    /**
     * Only the attribute ends have remove methods here; the ForeignKey link has none.
     */
    public boolean removeDestinationAttribute() {
        return unlinkAll("DestinationAttribute");
    }

    public boolean removeSourceAttribute() {
        return unlinkAll("SourceAttribute");
    }
}
