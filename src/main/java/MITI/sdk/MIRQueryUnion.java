/*
 * Union-tree node in an SQL query, built like MIRQueryJoin. Each side links to a nested union or
 * to a whole SQL query, the top union links back to its query, and UnionType is a byte code.
 */
package MITI.sdk;

public class MIRQueryUnion extends MIRTransformationDataAttribute {

    public MIRQueryUnion getLeftQueryUnion() {
        return linked("LeftQueryUnion");
    }

    public MIRSqlQuery getLeftSqlQuery() {
        return linked("LeftSqlQuery");
    }

    public MIRQueryUnion getRightQueryUnion() {
        return linked("RightQueryUnion");
    }

    public MIRSqlQuery getRightSqlQuery() {
        return linked("RightSqlQuery");
    }

    public MIRSqlQuery getTopOfSqlQuery() {
        return linked("TopOfSqlQuery");
    }

    public byte getUnionType() {
        return getByte("UnionType");
    }
}
