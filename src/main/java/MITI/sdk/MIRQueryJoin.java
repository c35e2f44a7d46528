/*
 * Node of a binary join tree in an SQL query. Each side has a single slot for a nested join and
 * one for a query table, and the topmost join links back to its query through TopOfSqlQuery.
 */
package MITI.sdk;

public class MIRQueryJoin extends MIRTransformationDataAttribute {

    /**
     * @return the join type code
     */
    public byte getJoinType() {
        return getByte("JoinType");
    }

    public MIRQueryJoin getLeftQueryJoin() {
        return linked("LeftQueryJoin");
    }

    public MIRQueryTable getLeftQueryTable() {
        return linked("LeftQueryTable");
    }

    public MIRQueryJoin getRightQueryJoin() {
        return linked("RightQueryJoin");
    }

    public MIRQueryTable getRightQueryTable() {
        return linked("RightQueryTable");
    }

    public MIRSqlQuery getTopOfSqlQuery() {
        return linked("TopOfSqlQuery");
    }
}
