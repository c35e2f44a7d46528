/*
 * A namespace element that adds nothing to what MIRNamespaceElement provides.
 */
package MITI.sdk;

public class MIRSynonym extends MIRNamespaceElement {
}
