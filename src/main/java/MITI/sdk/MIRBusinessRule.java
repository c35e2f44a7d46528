/*
 * Reads a business rule's integer "Type" attribute through the inherited attribute getter.
 */
package MITI.sdk;

public class MIRBusinessRule extends MIRNamespaceElement {

    public int getType() {
        return getInt("Type");
    }
}
