/*
 * Keeps the foreign keys that point at a candidate key under the single role name "ForeignKey".
 * Because adding, counting, iterating and listing all use that one name, the four views agree. A
 * boolean "UniqueKey" attribute and a link back to the class that the key is primary for complete
 * the type.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

public class MIRCandidateKey extends MIRKey {

    public boolean addForeignKey(MIRForeignKey foreignKey) {
        return link("ForeignKey", foreignKey);
    }

    public int getForeignKeyCount() {
        return linkCount("ForeignKey");
    }

    public Iterator<MIRForeignKey> getForeignKeyIterator() {
        return linkedIterator("ForeignKey");
    }

    public SortedSet<MIRForeignKey> getForeignKeys() {
        return linkedSet("ForeignKey");
    }

    public MIRClass getPrimaryOfClass() {
        return linked("PrimaryOfClass");
    }

    public boolean getUniqueKey() {
        return getBoolean("UniqueKey");
    }

    public boolean setUniqueKey(boolean value) {
        return setAttribute("UniqueKey", value);
    }
}
