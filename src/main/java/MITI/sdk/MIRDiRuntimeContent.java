/*
 * Content type that adds no members.
 */
package MITI.sdk;

public class MIRDiRuntimeContent extends MIRContent {
}
