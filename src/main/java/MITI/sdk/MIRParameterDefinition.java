/*
 * Parameter definition whose setter stores the given text as Value.
 */
package MITI.sdk;

public class MIRParameterDefinition extends MIRModelElement {

    public boolean setValue(String name) {
        return setAttribute("Value", name);
    }
}
