/*
 * A data integration model that collects classifier maps, parameter contexts and definitions, and
 * transformations. Transformations are added under unique names and can be counted or listed. The
 * model also reaches an SQL query, a variable connection data set and the output connection data
 * sets that it produces as a whole.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

public class MIRDiModel extends MIRMappingModel {

    public boolean addClassifierMap(MIRClassifierMap classifierMap) {
        return link("ClassifierMap", classifierMap);
    }

    public boolean addParameterContext(MIRParameterContext parameterContext) {
        return link("ParameterContext", parameterContext);
    }

    public boolean addParameterDefinition(MIRParameterDefinition parameterDefinition) {
        return link("ParameterDefinition", parameterDefinition);
    }

    /**
     * Adds under a unique name using '_' as the separator, as the one-argument feature add in
     * MIRClassifier does.
     */
    public boolean addTransformationUniqueName(MIRTransformation transformation) {
        return linkUniqueName("Transformation", transformation, '_');
    }

    public Iterator<MIRClassifierMap> getClassifierMapIterator() {
        return linkedIterator("ClassifierMap");
    }

    /**
     * @return the connection data sets this model outputs as a whole (beside its variable data set)
     */
    public SortedSet<MIRConnectionDataSet> getOutputConnectionDataSets() {
        return linkedSet("OutputConnectionDataSet");
    }

    /**
     * Looks up a single parameter definition by name under the same role that
     * addParameterDefinition writes.
     */
    public MIRParameterDefinition getParameterDefinition(String name) {
        return linked("ParameterDefinition", name);
    }

    public MIRSqlQuery getSqlQuery() {
        return linked("SqlQuery");
    }

    public int getTransformationCount() {
        return linkCount("Transformation");
    }

    public SortedSet<MIRTransformation> getTransformations() {
        return linkedSet("Transformation");
    }

    /**
     * A single data set, kept apart from the output set returned by getOutputConnectionDataSets.
     */
    public MIRConnectionDataSet getVariableConnectionDataSet() {
        return linked("VariableConnectionDataSet");
    }
}
