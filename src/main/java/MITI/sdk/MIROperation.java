/*
 * Operation feature that owns its arguments and classifier maps, links to a single return type and
 * keeps a Semantics string. Arguments can be read as a list ordered by position, as a sorted set
 * or as a count, and removeReturnType calls unlinkAll on the ReturnType role.
 */
package MITI.sdk;

import java.util.List;
import java.util.SortedSet;

public class MIROperation extends MIRFeature {

    public boolean addArgument(MIRArgument argument) {
        return link("Argument", argument);
    }

    public boolean addClassifierMap(MIRClassifierMap classifierMap) {
        return link("ClassifierMap", classifierMap);
    }

    public boolean addReturnType(MIRType type) {
        return link("ReturnType", type);
    }

    public List<MIRArgument> getArgumentByPosition() {
        return linkedByPosition("Argument");
    }

    public int getArgumentCount() {
        return linkCount("Argument");
    }

    public SortedSet<MIRArgument> getArguments() {
        return linkedSet("Argument");
    }

    /**
     * @return the class this operation is a feature of, or null
     */
    public MIRClass getAssociatedClass() {
        // Calls getClassifier twice; a classifier of any other kind, or none, gives null.
        return (getClassifier() instanceof MIRClass) ? (MIRClass) getClassifier() : null;
    }

    public String getSemantics() {
        return getString("Semantics");
    }

    public boolean removeReturnType() {
        return unlinkAll("ReturnType");
    }

    public SortedSet<MIRClassifierMap> getClassifierMaps() {
        return linkedSet("ClassifierMap");
    }
}
