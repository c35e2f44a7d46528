/*
 * Query sort that owns its items and reads them as a sorted set.
 */
package MITI.sdk;

import java.util.SortedSet;

public class MIRQuerySort extends MIRSortingTransformation {

    public SortedSet<MIRQuerySortItem> getQuerySortItems() {
        return linkedSet("QuerySortItem");
    }
}
