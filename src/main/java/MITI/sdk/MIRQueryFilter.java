/*
 * Query data attribute that exposes its FilterType code as an int.
 */
package MITI.sdk;

public class MIRQueryFilter extends MIRTransformationDataAttribute {

    public int getFilterType() {
        return getInt("FilterType");
    }
}
