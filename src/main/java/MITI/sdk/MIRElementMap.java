/*
 * Links one client element to any number of supplier elements; the client can be cleared with
 * unlinkAll, while suppliers are only read here.
 */
package MITI.sdk;

import java.util.SortedSet;

public class MIRElementMap extends MIRModelElement {

    public MIRElement getClientElement() {
        return linked("ClientElement");
    }

    public int getSupplierElementCount() {
        return linkCount("SupplierElement");
    }

    public SortedSet<MIRElement> getSupplierElements() {
        return linkedSet("SupplierElement");
    }

    public boolean removeClientElement() {
        return unlinkAll("ClientElement");
    }
}
