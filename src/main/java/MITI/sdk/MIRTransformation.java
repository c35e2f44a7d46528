/*
 * Gives a transformation its links to input and output data sets, classifier maps, a model and an
 * embedded call transformation, each held under a named role. The add methods link an object under
 * that role and return the boolean that link gives. The plural getters read the same role as a
 * sorted set or an iterator, and the single getters return one linked object.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

public abstract class MIRTransformation extends MIRNamespaceElement {

    public boolean addInputTransformationDataSet(MIRTransformationDataSet transformationDataSet) {
        return link("InputTransformationDataSet", transformationDataSet);
    }

    public boolean addOutputTransformationDataSet(MIRTransformationDataSet transformationDataSet) {
        return link("OutputTransformationDataSet", transformationDataSet);
    }

    public SortedSet<MIRClassifierMap> getClassifierMaps() {
        return linkedSet("ClassifierMap");
    }

    /**
     * Reads the same role as getInputTransformationDataSets, but returns a single object instead
     * of the set.
     */
    public MIRTransformationDataSet getInputTransformationDataSet() {
        return linked("InputTransformationDataSet");
    }

    public MIRTransformationDataSet getOutputTransformationDataSet() {
        return linked("OutputTransformationDataSet");
    }

    /**
     * Looks up one output data set by name within the OutputTransformationDataSet role.
     */
    public MIRTransformationDataSet getOutputTransformationDataSet(String name) {
        return linked("OutputTransformationDataSet", name);
    }

    public boolean containsOutputTransformationDataSet(MIRTransformationDataSet transformationDataSet) {
        return isLinked("OutputTransformationDataSet", transformationDataSet);
    }

    public SortedSet<MIRTransformationDataSet> getOutputTransformationDataSets() {
        return linkedSet("OutputTransformationDataSet");
    }

    public boolean addClassifierMap(MIRClassifierMap classifierMap) {
        return link("ClassifierMap", classifierMap);
    }

    public Iterator<MIRClassifierMap> getClassifierMapIterator() {
        return linkedIterator("ClassifierMap");
    }

    public MIRDiModel getDiModel() {
        return linked("DiModel");
    }

    public MIREmbeddedCallTransformation getEmbeddedCallTransformation() {
        return linked("EmbeddedCallTransformation");
    }

    public SortedSet<MIRTransformationDataSet> getInputTransformationDataSets() {
        return linkedSet("InputTransformationDataSet");
    }
}
