/*
 * Describes a SQL view entity: the view statement text and its WHERE, GROUP BY, HAVING and ORDER
 * BY clause texts, integer codes for select, statement and view type, and a byte dimensional role.
 * It also holds the view associations linked under the DestinationOfSQLViewAssociation role. Every
 * accessor forwards to an inherited helper with a fixed string key.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

public class MIRSQLViewEntity extends MIRClassifier {

    /**
     * Uses the same role key as the count, iterator and sorted-set getters below; that key string
     * is the only tie between this adder and those readers.
     */
    public boolean addDestinationOfSQLViewAssociation(MIRSQLViewAssociation sQLViewAssociation) {
        return link("DestinationOfSQLViewAssociation", sQLViewAssociation);
    }

    public int getDestinationOfSQLViewAssociationCount() {
        return linkCount("DestinationOfSQLViewAssociation");
    }

    public Iterator<MIRSQLViewAssociation> getDestinationOfSQLViewAssociationIterator() {
        return linkedIterator("DestinationOfSQLViewAssociation");
    }

    public SortedSet<MIRSQLViewAssociation> getDestinationOfSQLViewAssociations() {
        return linkedSet("DestinationOfSQLViewAssociation");
    }

    public byte getDimensionalRole() {
        return getByte("DimensionalRole");
    }

    public String getGroupByClause() {
        return getString("GroupByClause");
    }

    public String getHavingClause() {
        return getString("HavingClause");
    }

    public String getOrderByClause() {
        return getString("OrderByClause");
    }

    public int getSelectType() {
        return getInt("SelectType");
    }

    public String getViewStatement() {
        return getString("ViewStatement");
    }

    public int getViewStatementType() {
        return getInt("ViewStatementType");
    }

    public int getViewType() {
        return getInt("ViewType");
    }

    public String getWhereClause() {
        return getString("WhereClause");
    }
}
