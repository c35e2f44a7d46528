/*
 * Reads the report items linked to a condition feature as a sorted set.
 */
package MITI.sdk;

import java.util.SortedSet;

public class MIRCondition extends MIRFeature {

    public SortedSet<MIRReportItem> getReportItems() {
        return linkedSet("ReportItem");
    }
}
