/*
 * Ties a hierarchy to a level; both can be added here, but only Level is read back.
 */
package MITI.sdk;

public class MIRHierarchyLevelAssociation extends MIRAssociation {

    public boolean addHierarchy(MIRHierarchy hierarchy) {
        return link("Hierarchy", hierarchy);
    }

    public boolean addLevel(MIRLevel level) {
        return link("Level", level);
    }

    public MIRLevel getLevel() {
        return linked("Level");
    }
}
