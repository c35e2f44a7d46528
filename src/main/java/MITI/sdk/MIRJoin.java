/*
 * A classifier built from join roles, added one at a time and read as a count, an iterator or a
 * sorted set, plus a byte join type.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

public class MIRJoin extends MIRClassifier {

    public boolean addJoinRole(MIRJoinRole joinRole) {
        return link("JoinRole", joinRole);
    }

    public int getJoinRoleCount() {
        return linkCount("JoinRole");
    }

    public Iterator<MIRJoinRole> getJoinRoleIterator() {
        return linkedIterator("JoinRole");
    }

    public SortedSet<MIRJoinRole> getJoinRoles() {
        return linkedSet("JoinRole");
    }

    public byte getType() {
        return getByte("Type");
    }

    /**
     * Stores the byte as given; nothing here checks its range.
     */
    public boolean setType(byte value) {
        return setAttribute("Type", value);
    }
}
