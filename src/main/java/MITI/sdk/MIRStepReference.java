/*
 * Links two step elements as predecessor and successor, each read back through its own role name.
 */
package MITI.sdk;

public class MIRStepReference extends MIRModelElement {

    public MIRStepElement getPredecessorStepElement() {
        return linked("PredecessorStepElement");
    }

    public MIRStepElement getSuccessorStepElement() {
        return linked("SuccessorStepElement");
    }
}
