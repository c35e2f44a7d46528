/*
 * Reads whether DI design content is executable and which runtime contents it has executed.
 */
package MITI.sdk;

import java.util.SortedSet;

public class MIRDiDesignContent extends MIRContent {

    public boolean getExecutable() {
        return getBoolean("Executable");
    }

    public SortedSet<MIRDiRuntimeContent> getExecutedDiRuntimeContents() {
        return linkedSet("ExecutedDiRuntimeContent");
    }
}
