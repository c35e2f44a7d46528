package MITI.sdk;

/**
 * The identity (automatic numbering) of a derived type, held by {@link MIRDerivedType#getIdentity()}.
 */
public class MIRIdentity {
}
