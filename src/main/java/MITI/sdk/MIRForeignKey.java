/*
 * A key that, beyond what MIRKey gives, links to a candidate key, an association role, association
 * role name maps and a generalization role. Each method passes its link name to inherited helpers.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

public class MIRForeignKey extends MIRKey {

    public boolean addAssociationRole(MIRAssociationRole associationRole) {
        return link("AssociationRole", associationRole);
    }

    public boolean addAssociationRoleNameMap(MIRAssociationRoleNameMap associationRoleNameMap) {
        return link("AssociationRoleNameMap", associationRoleNameMap);
    }

    public boolean addCandidateKey(MIRCandidateKey candidateKey) {
        return link("CandidateKey", candidateKey);
    }

    public MIRAssociationRole getAssociationRole() {
        return linked("AssociationRole");
    }

    public Iterator<MIRAssociationRoleNameMap> getAssociationRoleNameMapIterator() {
        return linkedIterator("AssociationRoleNameMap");
    }

    public SortedSet<MIRAssociationRoleNameMap> getAssociationRoleNameMaps() {
        return linkedSet("AssociationRoleNameMap");
    }

    public MIRCandidateKey getCandidateKey() {
        return linked("CandidateKey");
    }

    /**
     * Read-only here: no add or remove for GeneralizationRole is declared in this class.
     */
    public MIRGeneralizationRole getGeneralizationRole() {
        return linked("GeneralizationRole");
    }

    /**
     * Clears the CandidateKey link without needing to name the current key.
     */
    public boolean removeCandidateKey() {
        return unlinkAll("CandidateKey");
    }
}
