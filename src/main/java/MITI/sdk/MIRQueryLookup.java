/*
 * Query lookup that names the single query table it reads from.
 */
package MITI.sdk;

public class MIRQueryLookup extends MIRTransformationDataAttribute {

    public MIRQueryTable getSourceQueryTable() {
        return linked("SourceQueryTable");
    }
}
