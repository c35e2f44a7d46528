/*
 * A sort item whose direction and position are stored as the Ascending and Position attributes.
 */
package MITI.sdk;

public class MIRTransformationSortItem extends MIRModelElement {

    public boolean setAscending(boolean value) {
        return setAttribute("Ascending", value);
    }

    public boolean setPosition(int value) {
        return setAttribute("Position", value);
    }
}
