/*
 * Declares MIRAliasType as a MIRType subtype that adds no members.
 */
package MITI.sdk;

public class MIRAliasType extends MIRType {
}
