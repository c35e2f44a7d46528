/*
 * Places one classifier in a join, with a Left flag and a multiplicity string stored as
 * attributes.
 */
package MITI.sdk;

public class MIRJoinRole extends MIRModelElement {

    public boolean addClassifier(MIRClassifier classifier) {
        return link("Classifier", classifier);
    }

    public MIRClassifier getClassifier() {
        return linked("Classifier");
    }

    public MIRJoin getJoin() {
        return linked("Join");
    }

    public boolean getLeft() {
        return getBoolean("Left");
    }

    public String getMultiplicity() {
        return getString("Multiplicity");
    }

    /**
     * Stores the boolean as given; getLeft reads it back from the same Left attribute.
     */
    public boolean setLeft(boolean value) {
        return setAttribute("Left", value);
    }

    public boolean setMultiplicity(String name) {
        return setAttribute("Multiplicity", name);
    }
}
