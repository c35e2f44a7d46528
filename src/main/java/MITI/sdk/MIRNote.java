/*
 * Holds the text of one note as Value; one model object owns it.
 */
package MITI.sdk;

public class MIRNote extends MIRModelObject {

    public String getValue() {
        return getString("Value");
    }
}
