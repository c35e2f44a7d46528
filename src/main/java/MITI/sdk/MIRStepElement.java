/*
 * Lets a step element read, as a sorted set, the step references linked under the
 * SuccessorOfStepReference role.
 */
package MITI.sdk;

import java.util.SortedSet;

public abstract class MIRStepElement extends MIRNamespaceElement {

    public SortedSet<MIRStepReference> getSuccessorOfStepReferences() {
        return linkedSet("SuccessorOfStepReference");
    }
}
