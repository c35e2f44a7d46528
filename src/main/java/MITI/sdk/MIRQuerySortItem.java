/*
 * Sort item that gives ascending order, an int position and the single query column it sorts on.
 */
package MITI.sdk;

public class MIRQuerySortItem extends MIRTransformationSortItem {

    public boolean getAscending() {
        return getBoolean("Ascending");
    }

    public int getPosition() {
        return getInt("Position");
    }

    public MIRQueryColumn getQueryColumn() {
        return linked("QueryColumn");
    }
}
