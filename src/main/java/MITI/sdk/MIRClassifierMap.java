/*
 * Records how source classifiers map onto one destination classifier. The map holds optional
 * control classifiers, feature maps, an expression, an operation name, a linked database operation
 * and its DI model. Each kind of link has its own role name, and add, contains, count, iterator
 * and set methods share that name. The remove methods take no argument and unlink every entry
 * under their role. They let a caller rebuild, for example, the sources and feature maps from
 * scratch before adding new ones.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

public class MIRClassifierMap extends MIRElementMap {

    public boolean addClassifier(MIRClassifier classifier) {
        return link("Classifier", classifier);
    }

    public boolean addControlClassifier(MIRClassifier classifier) {
        return link("ControlClassifier", classifier);
    }

    /**
     * Only one destination is read back by getDestinationClassifier, which returns a single
     * element and not a set.
     */
    public boolean addDestinationClassifier(MIRClassifier classifier) {
        return link("DestinationClassifier", classifier);
    }

    public boolean addFeatureMap(MIRFeatureMap featureMap) {
        return link("FeatureMap", featureMap);
    }

    public boolean addSourceClassifier(MIRClassifier classifier) {
        return link("SourceClassifier", classifier);
    }

    public boolean containsControlClassifier(MIRClassifier classifier) {
        return isLinked("ControlClassifier", classifier);
    }

    public boolean containsSourceClassifier(MIRClassifier classifier) {
        return isLinked("SourceClassifier", classifier);
    }

    public SortedSet<MIRClassifier> getControlClassifiers() {
        return linkedSet("ControlClassifier");
    }

    /**
     * Returns a single classifier, unlike the source and control roles, which are exposed as sets.
     */
    public MIRClassifier getDestinationClassifier() {
        return linked("DestinationClassifier");
    }

    public MIRExpression getExpression() {
        return linked("Expression");
    }

    public int getFeatureMapCount() {
        return linkCount("FeatureMap");
    }

    public Iterator<MIRFeatureMap> getFeatureMapIterator() {
        return linkedIterator("FeatureMap");
    }

    public SortedSet<MIRFeatureMap> getFeatureMaps() {
        return linkedSet("FeatureMap");
    }

    /**
     * This operation is a plain string attribute. It is separate from the MIROperation object
     * linked under "DatabaseOperation".
     */
    public String getOperation() {
        return getString("Operation");
    }

    public int getSourceClassifierCount() {
        return linkCount("SourceClassifier");
    }

    public Iterator<MIRClassifier> getSourceClassifierIterator() {
        return linkedIterator("SourceClassifier");
    }

    public SortedSet<MIRClassifier> getSourceClassifiers() {
        return linkedSet("SourceClassifier");
    }

    /**
     * Unlinks everything under the "DestinationClassifier" role. Calling it before
     * addDestinationClassifier clears the role first, so the new classifier is the only one there.
     */
    public boolean removeDestinationClassifier() {
        return unlinkAll("DestinationClassifier");
    }

    public boolean removeFeatureMaps() {
        return unlinkAll("FeatureMap");
    }

    /**
     * Clears every source classifier at once. There is no method here to remove a single source.
     */
    public boolean removeSourceClassifiers() {
        return unlinkAll("SourceClassifier");
    }

    public boolean setOperation(String name) {
        return setAttribute("Operation", name);
    }

    public boolean addExpression(MIRExpression expression) {
        return link("Expression", expression);
    }

    /**
     * Reads the linked operation object, which is distinct from the string returned by
     * getOperation.
     */
    public MIROperation getDatabaseOperation() {
        return linked("DatabaseOperation");
    }

    public boolean addDatabaseOperation(MIROperation operation) {
        return link("DatabaseOperation", operation);
    }

    /**
     * This class offers no setter for the DI model link, only this getter.
     */
    public MIRDiModel getDiModel() {
        return linked("DiModel");
    }
}
