package MITI.sdk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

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

    public boolean addTransformationUniqueName(MIRTransformation transformation) {
        return linkUniqueName("Transformation", transformation, '_');
    }

    public Iterator<MIRClassifierMap> getClassifierMapIterator() {
        return linkedIterator("ClassifierMap");
    }

    /**
     * @return the connection data sets that the writer transformations of this model write
     */
    public SortedSet<MIRConnectionDataSet> getOutputConnectionDataSets() {
        SortedSet<MIRConnectionDataSet> dataSets = new TreeSet<MIRConnectionDataSet>();
        List<MIRObject> objects = new ArrayList<MIRObject>(getOwned());
        for (int i = 0; i < objects.size(); i++) {
            if (objects.get(i) instanceof MIRWriterTransformation)
                dataSets.addAll(((MIRWriterTransformation) objects.get(i)).getConnectionDataSets());
            objects.addAll(objects.get(i).getOwned());
        }
        return dataSets;
    }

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

    public MIRConnectionDataSet getVariableConnectionDataSet() {
        return linked("VariableConnectionDataSet");
    }
}
