package MITI.sdk;

public class MIRQueryColumn extends MIRTransformationDataAttribute {

    /**
     * @return the GROUP BY this column is in, or null
     */
    public String getQueryGroupBy() {
        return (String) getAttribute("QueryGroupBy");
    }

    public int getQuerySortItemCount() {
        return linkCount("QuerySortItem");
    }

    public boolean isAggregated() {
        return getBoolean("Aggregated");
    }
}
