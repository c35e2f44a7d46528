/*
 * A relationship that links a source term and holds an integer Type attribute.
 */
package MITI.sdk;

public class MIRTermRelationship extends MIRRelationship {

    public MIRTerm getSourceTerm() {
        return linked("SourceTerm");
    }

    public int getType() {
        return getInt("Type");
    }
}
