/*
 * Maps source features to one destination feature, alongside control features, an expression, an
 * operation string and a classifier map; it extends MIRElementMap, whose client and supplier links
 * sit beside these. Single-valued ends are read with linked, and multi-valued ends with count, set
 * and iterator forms of the same link name.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

public class MIRFeatureMap extends MIRElementMap {

    public boolean addClassifierMap(MIRClassifierMap classifierMap) {
        return link("ClassifierMap", classifierMap);
    }

    public boolean addControlFeature(MIRFeature feature) {
        return link("ControlFeature", feature);
    }

    public boolean addDestinationFeature(MIRFeature feature) {
        return link("DestinationFeature", feature);
    }

    public boolean addExpression(MIRExpression expression) {
        return link("Expression", expression);
    }

    public boolean addSourceFeature(MIRFeature feature) {
        return link("SourceFeature", feature);
    }

    /**
     * Tests one feature for membership in the ControlFeature link, the same name that the add and
     * remove methods change.
     */
    public boolean containsControlFeature(MIRFeature feature) {
        return isLinked("ControlFeature", feature);
    }

    public boolean containsSourceFeature(MIRFeature feature) {
        return isLinked("SourceFeature", feature);
    }

    public boolean getBulk() {
        return getBoolean("Bulk");
    }

    public MIRClassifierMap getClassifierMap() {
        return linked("ClassifierMap");
    }

    public int getControlFeatureCount() {
        return linkCount("ControlFeature");
    }

    public SortedSet<MIRFeature> getControlFeatures() {
        return linkedSet("ControlFeature");
    }

    public MIRFeature getDestinationFeature() {
        return linked("DestinationFeature");
    }

    public MIRExpression getExpression() {
        return linked("Expression");
    }

    public String getOperation() {
        return getString("Operation");
    }

    /**
     * Looks up one source feature by name rather than returning the whole SourceFeature link.
     */
    public MIRFeature getSourceFeature(String name) {
        return linked("SourceFeature", name);
    }

    public int getSourceFeatureCount() {
        return linkCount("SourceFeature");
    }

    public Iterator<MIRFeature> getSourceFeatureIterator() {
        return linkedIterator("SourceFeature");
    }

    public SortedSet<MIRFeature> getSourceFeatures() {
        return linkedSet("SourceFeature");
    }

    public boolean removeClassifierMap() {
        return unlinkAll("ClassifierMap");
    }

    public boolean removeControlFeature(MIRFeature feature) {
        return unlink("ControlFeature", feature);
    }

    /**
     * Uses unlinkAll and so takes no argument, unlike removeControlFeature, which unlinks one
     * given feature.
     */
    public boolean removeDestinationFeature() {
        return unlinkAll("DestinationFeature");
    }

    /**
     * Clears all source features at once; no method here drops a single source.
     */
    public boolean removeSourceFeatures() {
        return unlinkAll("SourceFeature");
    }

    public boolean setOperation(String name) {
        return setAttribute("Operation", name);
    }
}
