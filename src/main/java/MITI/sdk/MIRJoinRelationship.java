/*
 * Relates a left and a right classifier through join conditions, and also stores a condition
 * string, a contexts string and a byte type as plain attributes. Links go through inherited link
 * helpers by name, and attributes through getString, getByte and setAttribute.
 */
package MITI.sdk;

import java.util.SortedSet;

public class MIRJoinRelationship extends MIRRelationship {

    public boolean addJoinCondition(MIRJoinCondition joinCondition) {
        return link("JoinCondition", joinCondition);
    }

    public boolean addLeftClassifier(MIRClassifier classifier) {
        return link("LeftClassifier", classifier);
    }

    public boolean addRightClassifier(MIRClassifier classifier) {
        return link("RightClassifier", classifier);
    }

    /**
     * Condition is a free-text attribute held under a different name from the JoinCondition link
     * and its objects.
     */
    public String getCondition() {
        return getString("Condition");
    }

    public String getContexts() {
        return getString("Contexts");
    }

    public SortedSet<MIRJoinCondition> getJoinConditions() {
        return linkedSet("JoinCondition");
    }

    public MIRClassifier getLeftClassifier() {
        return linked("LeftClassifier");
    }

    public MIRClassifier getRightClassifier() {
        return linked("RightClassifier");
    }

    public byte getType() {
        return getByte("Type");
    }

    public boolean setCondition(String name) {
        return setAttribute("Condition", name);
    }

    public boolean setContexts(String name) {
        return setAttribute("Contexts", name);
    }

    public boolean setType(byte value) {
        return setAttribute("Type", value);
    }
}
