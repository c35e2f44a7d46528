package MITI.sdk;

/**
 * Declares no members; a flat file descriptor registered as element type 326.
 */
public class MIRFixedWidthFileDescriptor extends MIRFlatFileDescriptor {
}
