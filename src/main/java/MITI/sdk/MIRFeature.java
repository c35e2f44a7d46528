/*
 * Abstract base for features linked to a classifier and tied into feature maps as source,
 * destination or control. Each accessor passes a fixed link or attribute name to inherited
 * helpers, so a getter and its paired add or remove method meet only through identical strings.
 * Lineage options live in one int used as a bit set.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

public abstract class MIRFeature extends MIRNamespaceElement {

    public boolean addType(MIRType type) {
        return link("Type", type);
    }

    public boolean removeDestinationOfFeatureMap(MIRFeatureMap featureMap) {
        return unlink("DestinationOfFeatureMap", featureMap);
    }

    public boolean addReportField(MIRReportField reportField) {
        return link("ReportField", reportField);
    }

    public MIRClassifier getClassifier() {
        return linked("Classifier");
    }

    public int getControlOfFeatureMapCount() {
        return linkCount("ControlOfFeatureMap");
    }

    /**
     * Single-object read of a link that the methods below also read as a count and as a set.
     */
    public MIRFeatureMap getDestinationOfFeatureMap() {
        return linked("DestinationOfFeatureMap");
    }

    public int getDestinationOfFeatureMapCount() {
        return linkCount("DestinationOfFeatureMap");
    }

    public SortedSet<MIRFeatureMap> getDestinationOfFeatureMaps() {
        return linkedSet("DestinationOfFeatureMap");
    }

    public SortedSet<MIRSummaryMap> getDestinationOfSummaryMaps() {
        return linkedSet("DestinationOfSummaryMap");
    }

    public SortedSet<MIRJoinCondition> getLeftOfJoinConditions() {
        return linkedSet("LeftOfJoinCondition");
    }

    public int getLineageOptions() {
        return getInt("LineageOptions");
    }

    public short getPosition() {
        return getShort("Position");
    }

    public int getReportFieldCount() {
        return linkCount("ReportField");
    }

    public int getSourceOfFeatureMapCount() {
        return linkCount("SourceOfFeatureMap");
    }

    public Iterator<MIRFeatureMap> getSourceOfFeatureMapIterator() {
        return linkedIterator("SourceOfFeatureMap");
    }

    public SortedSet<MIRFeatureMap> getSourceOfFeatureMaps() {
        return linkedSet("SourceOfFeatureMap");
    }

    public MIRType getType() {
        return linked("Type");
    }

    /**
     * True if any bit of value is set. With options 5 (binary 101), value 4 gives 4 and so true,
     * value 2 gives 0 and so false, and value 0 is always false.
     */
    public boolean hasLineageOption(int value) {
        return (getLineageOptions() & value) != 0;
    }

    public boolean removeClassifier() {
        return unlinkAll("Classifier");
    }

    public boolean removeReportField(MIRReportField reportField) {
        return unlink("ReportField", reportField);
    }

    public boolean removeType() {
        return unlinkAll("Type");
    }

    /**
     * Adds the lineage option flag.
     */
    public boolean setLineageOption(int value) {
        // Reads the current bits and ORs value in, so bits are only ever added: options 5 with
        // value 2 become 7, and setting an existing bit leaves the value unchanged.
        return setAttribute("LineageOptions", getLineageOptions() | value);
    }

    public boolean setPosition(short value) {
        return setAttribute("Position", value);
    }
}
