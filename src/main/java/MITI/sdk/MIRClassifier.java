/*
 * Base for classifiers, which own features and take part in classifier maps and join roles.
 * Features sit under the role "Feature", and the add, unique-name add, containment test, name
 * lookup, positional list, count, iterator and sorted set all use that role. Lineage options form
 * an int bit mask: setLineageOption ORs a flag in, and hasLineageOption tests it. Two getters
 * narrow the inherited namespace and root model to connection or store types and return null
 * otherwise.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

public abstract class MIRClassifier extends MIRNamespace {

    public boolean addFeatureUniqueName(MIRFeature feature) {
        // Passes '_' as the separator, so this one-argument form behaves like the two-argument
        // overload called with '_'.
        return linkUniqueName("Feature", feature, '_');
    }

    public boolean addFeatureUniqueName(MIRFeature feature, char separator) {
        return linkUniqueName("Feature", feature, separator);
    }

    public boolean addClassifierMap(MIRClassifierMap classifierMap) {
        return link("ClassifierMap", classifierMap);
    }

    public boolean addFeature(MIRFeature feature) {
        return link("Feature", feature);
    }

    public boolean containsFeature(MIRFeature feature) {
        return isLinked("Feature", feature);
    }

    public SortedSet<MIRJoinRole> getAssociatedJoinRoles() {
        return linkedSet("AssociatedJoinRole");
    }

    /**
     * @return the connection package or namespace this classifier belongs to, or null
     */
    public MIRConnectionDataPackage getConnectionDataPackage() {
        // Returns null unless the namespace is a connection data package. A classifier whose
        // namespace is a MIRDatabaseSchema, which is a plain MIRDataPackage, gets null here.
        return (getNamespace() instanceof MIRConnectionDataPackage) ? (MIRConnectionDataPackage) getNamespace() : null;
    }

    public int getControlOfClassifierMapCount() {
        return linkCount("ControlOfClassifierMap");
    }

    public MIRClassifierMap getDestinationOfClassifierMap() {
        return linked("DestinationOfClassifierMap");
    }

    public SortedSet<MIRClassifierMap> getDestinationOfClassifierMaps() {
        return linkedSet("DestinationOfClassifierMap");
    }

    public MIRFeature getFeature(String name) {
        return linked("Feature", name);
    }

    public List<MIRFeature> getFeatureByPosition() {
        return linkedByPosition("Feature");
    }

    public int getFeatureCount() {
        return linkCount("Feature");
    }

    public Iterator<MIRFeature> getFeatureIterator() {
        return linkedIterator("Feature");
    }

    public SortedSet<MIRFeature> getFeatures() {
        return linkedSet("Feature");
    }

    public SortedSet<MIRJoinRelationship> getLeftOfJoinRelationships() {
        return linkedSet("LeftOfJoinRelationship");
    }

    public int getLineageOptions() {
        return getInt("LineageOptions");
    }

    /**
     * @return the store model this classifier belongs to, or null
     */
    public MIRStoreModel getRootModel() {
        // Narrows the inherited root model. A root model that is not a MIRStoreModel gives null
        // rather than a cast failure.
        return (super.getRootModel() instanceof MIRStoreModel) ? (MIRStoreModel) super.getRootModel() : null;
    }

    public int getSourceOfClassifierMapCount() {
        return linkCount("SourceOfClassifierMap");
    }

    public Iterator<MIRClassifierMap> getSourceOfClassifierMapIterator() {
        return linkedIterator("SourceOfClassifierMap");
    }

    public SortedSet<MIRClassifierMap> getSourceOfClassifierMaps() {
        return linkedSet("SourceOfClassifierMap");
    }

    public boolean hasLineageOption(int value) {
        // The result is true if any bit of the argument is set in the mask. With options 6 (binary
        // 110), the argument 2 gives 6 & 2 = 2, so true; the argument 1 gives 0, so false; the
        // argument 3 gives true.
        return (getLineageOptions() & value) != 0;
    }

    /**
     * Adds the lineage option flag.
     */
    public boolean setLineageOption(int value) {
        // ORs the flag into the stored mask, so existing flags stay set and nothing here clears
        // one. With options 4, setting 1 stores 5; setting 4 again stores 4 unchanged.
        return setAttribute("LineageOptions", getLineageOptions() | value);
    }

    public int getDestinationOfClassifierMapCount() {
        return linkCount("DestinationOfClassifierMap");
    }

    public Iterator<MIRJoinRole> getAssociatedJoinRoleIterator() {
        return linkedIterator("AssociatedJoinRole");
    }

    public MIRClassifierMap getClassifierMap() {
        return linked("ClassifierMap");
    }
}
