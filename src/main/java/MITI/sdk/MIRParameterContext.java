/*
 * Groups the parameter definitions it owns, which can be added or found by name; MIRDiModel also
 * owns contexts of this kind.
 */
package MITI.sdk;

public class MIRParameterContext extends MIRModelElement {

    public boolean addParameterDefinition(MIRParameterDefinition parameterDefinition) {
        return link("ParameterDefinition", parameterDefinition);
    }

    public MIRParameterDefinition getParameterDefinition(String name) {
        return linked("ParameterDefinition", name);
    }
}
