/*
 * Declares a sorting kind of transformation with no members of its own.
 */
package MITI.sdk;

public class MIRSortingTransformation extends MIRTransformation {
}
