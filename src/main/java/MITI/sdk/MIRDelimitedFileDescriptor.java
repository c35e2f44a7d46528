package MITI.sdk;

/**
 * Flat file descriptor type that adds no members.
 */
public class MIRDelimitedFileDescriptor extends MIRFlatFileDescriptor {
}
