package MITI.converter.etl;

import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDiModel;

import java.util.Map;

/**
 * The ETLContext holds conversion state that spans multiple steps in the conversion.
 */
public class ETLContext {
    /**
     * Static state shared by all conversion steps. derivedTypeMap must be filled before
     * FeatureMapper copies features, including a null-key entry.
     */
    public static MIRDiModel model;

    /* Points from a source data package to a target data package */
    public static Map<MIRConnectionDataPackage, MIRConnectionDataPackage> connectionPackageMap;
    /* Points from a source derived type to a target derived type */
    public static Map<MIRDerivedType, MIRDerivedType> derivedTypeMap;
}
