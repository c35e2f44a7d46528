/*
 * Base for transformations bound to connection data sets, with a flag that records whether the
 * query is user-defined.
 */
package MITI.sdk;

import java.util.SortedSet;

public abstract class MIRConnectedTransformation extends MIRTransformation {

    public SortedSet<MIRConnectionDataSet> getConnectionDataSets() {
        return linkedSet("ConnectionDataSet");
    }

    public boolean getUserDefinedQuery() {
        return getBoolean("UserDefinedQuery");
    }

    public boolean addConnectionDataSet(MIRConnectionDataSet connectionDataSet) {
        return link("ConnectionDataSet", connectionDataSet);
    }
}
