package MITI.converter.etl;

import MITI.messages.MIRModelConverter.MBCONV;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRType;

import java.util.HashMap;
import java.util.Map;

/**
 * Mapping from an original feature to the copies of it that were placed into classifiers, and back.
 * Each classifier holds at most one copy of a given original feature.
 */
public class FeatureMapper {
    /**
     * Target feature mapped to source original feature.
     */
    Map<MIRFeature, MIRFeature> copyToOriginal = new HashMap<>();
    /**
     * Keyed by classifier, so one original can have one copy in each classifier.
     */
    Map<MIRClassifier, Map<MIRFeature, MIRFeature>> originalToCopy = new HashMap<>();

    /**
     * Returns null for features that getOrAdd did not create.
     */
    public MIRFeature getOriginalFeatureFromCopy(MIRFeature feature) {
        return copyToOriginal.get(feature);
    }

    /**
     * Returns null when the classifier has no copy of this original. This lookup never creates
     * one.
     */
    public MIRFeature getCopyOfOriginalFeature(MIRClassifier classifier, MIRFeature feature) {
        MIRFeature result = null;
        Map<MIRFeature, MIRFeature> map = originalToCopy.get(classifier);
        if (map != null) {
            result = map.get(feature);
        }
        return result;
    }

    /**
     * If no copy of the original exists yet in the classifier, put one in the classifier and return it.
     */
    public MIRFeature getOrAdd(MIRFeature original, MIRClassifier classifier) {
        Map<MIRFeature, MIRFeature> map = originalToCopy.get(classifier);

        if (map == null) {
            map = new HashMap<MIRFeature, MIRFeature>();
            originalToCopy.put(classifier, map);
        }

        MIRFeature copy = map.get(original);

        // The copy is recorded in both maps, so later calls reuse it instead of adding a
        // duplicate.
        if (copy == null) {
            copy = copyFeature(original, new MIRTransformationDataAttribute());
            classifier.addFeatureUniqueName(copy);
            map.put(original, copy);

            copyToOriginal.put(copy, original);
        }

        return copy;
    }

    /**
     * The copy's type comes from ETLContext.derivedTypeMap. Features with no type, or a
     * non-derived one, get the map's null-key entry.
     */
    protected MIRFeature copyFeature(MIRFeature original, MIRFeature copy) {

        copy.setName(original.getName());
        copy.setPhysicalName(original.getPhysicalName());

        MIRType type = original.getType();
        if (type == null) {
            MBCONV.FEATURE_DOES_NOT_HAVE_A_TYPE.log(original.getName());
            copy.addType(ETLContext.derivedTypeMap.get(null));
        } else if (type.getElementType() == 5) {
            // the type is a derived type
            copy.addType(ETLContext.derivedTypeMap.get(type));
        } else {
            MBCONV.COPY_FEATURE_NO_DERIVED_TYPE.log(original.getName());
            copy.addType(ETLContext.derivedTypeMap.get(null));
        }

        return copy;
    }
}
