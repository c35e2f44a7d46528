package MITI.sdk;

/**
 * Abstract and empty; it is the type through which MIRFlatTextFile links its descriptor.
 */
public abstract class MIRFlatFileDescriptor extends MIRModelElement {
}
