/*
 * Reads a class diagram's Notation attribute as a byte.
 */
package MITI.sdk;

public class MIRClassDiagram extends MIRDiagram {

    public byte getNotation() {
        return getByte("Notation");
    }
}
