/*
 * Reads the input connection data sets of a call transformation as a sorted set.
 */
package MITI.sdk;

import java.util.SortedSet;

public class MIRCallTransformation extends MIRTransformation {

    public SortedSet<MIRConnectionDataSet> getInputConnectionDataSets() {
        return linkedSet("InputConnectionDataSet");
    }
}
