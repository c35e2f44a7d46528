/*
 * Records one mapping summary between features: source features feed a destination feature, with
 * control and data control features alongside. It also holds operation, decorations and external
 * content id texts, and aggregated and bulk flags. The source, control and data control roles each
 * offer add, contains, count and sorted-set access, while the destination has add, single get and
 * remove. Every call forwards to an inherited helper keyed by a fixed role or attribute name, so
 * an adder and its getters agree only through that shared key.
 */
package MITI.sdk;

import java.util.SortedSet;

public class MIRSummaryMap extends MIRModelElement {

    public MIRSummaryMap() {
    }

    /**
     * Copies the attributes, not the links, of another SummaryMap.
     */
    public MIRSummaryMap(MIRSummaryMap other) {
        setFrom(other);
    }

    public boolean addControlFeature(MIRFeature feature) {
        return link("ControlFeature", feature);
    }

    public boolean addDataControlFeature(MIRFeature feature) {
        return link("DataControlFeature", feature);
    }

    /**
     * Unlike the other feature roles, the destination is read back as a single feature by
     * getDestinationFeature and cleared by removeDestinationFeature.
     */
    public boolean addDestinationFeature(MIRFeature feature) {
        return link("DestinationFeature", feature);
    }

    public boolean addSourceFeature(MIRFeature feature) {
        return link("SourceFeature", feature);
    }

    /**
     * Checks membership with isLinked under the same key that addControlFeature writes.
     */
    public boolean containsControlFeature(MIRFeature feature) {
        return isLinked("ControlFeature", feature);
    }

    public boolean containsDataControlFeature(MIRFeature feature) {
        return isLinked("DataControlFeature", feature);
    }

    public boolean containsSourceFeature(MIRFeature feature) {
        return isLinked("SourceFeature", feature);
    }

    public boolean getAggregated() {
        return getBoolean("Aggregated");
    }

    public boolean getBulk() {
        return getBoolean("Bulk");
    }

    public int getControlFeatureCount() {
        return linkCount("ControlFeature");
    }

    public SortedSet<MIRFeature> getControlFeatures() {
        return linkedSet("ControlFeature");
    }

    public int getDataControlFeatureCount() {
        return linkCount("DataControlFeature");
    }

    public SortedSet<MIRFeature> getDataControlFeatures() {
        return linkedSet("DataControlFeature");
    }

    public String getDecorations() {
        return getString("Decorations");
    }

    public MIRFeature getDestinationFeature() {
        return linked("DestinationFeature");
    }

    public String getExternalContentId() {
        return getString("ExternalContentId");
    }

    public String getOperation() {
        return getString("Operation");
    }

    public int getSourceFeatureCount() {
        return linkCount("SourceFeature");
    }

    public SortedSet<MIRFeature> getSourceFeatures() {
        return linkedSet("SourceFeature");
    }

    /**
     * Calls unlinkAll on the DestinationFeature key and returns its result. No method here removes
     * a single source, control or data control feature.
     */
    public boolean removeDestinationFeature() {
        return unlinkAll("DestinationFeature");
    }

    public boolean setAggregated(boolean value) {
        return setAttribute("Aggregated", value);
    }

    public boolean setBulk(boolean value) {
        return setAttribute("Bulk", value);
    }

    public boolean setDecorations(String name) {
        return setAttribute("Decorations", name);
    }

    public boolean setExternalContentId(String name) {
        return setAttribute("ExternalContentId", name);
    }

    public boolean setOperation(String name) {
        return setAttribute("Operation", name);
    }
}
