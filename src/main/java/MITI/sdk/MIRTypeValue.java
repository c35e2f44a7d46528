/*
 * A model element that adds nothing to what MIRModelElement provides.
 */
package MITI.sdk;

public class MIRTypeValue extends MIRModelElement {
}
