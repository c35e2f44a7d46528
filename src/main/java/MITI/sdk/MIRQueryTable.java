package MITI.sdk;

public class MIRQueryTable extends MIRTransformationDataSet {

    public MIRFlatFileDescriptor getFlatFileDescriptor() {
        return linked("FlatFileDescriptor");
    }

    /**
     * @return the SQL query this table is an output of, or null
     */
    public MIRSqlQuery getParent() {
        return (super.getParent() instanceof MIRSqlQuery) ? (MIRSqlQuery) super.getParent() : null;
    }

    /**
     * @return the GROUP BY of this table, or null
     */
    public String getQueryGroupBy() {
        return (String) getAttribute("QueryGroupBy");
    }

    public MIRQuerySort getQuerySort() {
        return linked("QuerySort");
    }

    public MIRQueryLookup getSourceOfQueryLookup() {
        return linked("SourceOfQueryLookup");
    }
}
