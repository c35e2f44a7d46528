/*
 * A key whose index members are read by position, as a count, as an iterator or as a sorted set,
 * plus a Generate flag.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

public class MIRIndex extends MIRKey {

    public boolean getGenerate() {
        return getBoolean("Generate");
    }

    /**
     * Order comes from linkedByPosition, unlike the sorted set below.
     */
    public List<MIRIndexMember> getIndexMemberByPosition() {
        return linkedByPosition("IndexMember");
    }

    public int getIndexMemberCount() {
        return linkCount("IndexMember");
    }

    public Iterator<MIRIndexMember> getIndexMemberIterator() {
        return linkedIterator("IndexMember");
    }

    public SortedSet<MIRIndexMember> getIndexMembers() {
        return linkedSet("IndexMember");
    }
}
