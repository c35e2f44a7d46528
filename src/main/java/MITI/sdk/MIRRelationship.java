/*
 * Abstract namespace element kind with no members of its own.
 */
package MITI.sdk;

public abstract class MIRRelationship extends MIRNamespaceElement {
}
