/*
 * Static helpers for building and following mapping links between transformation data sets and
 * their attributes. A group of character checks tests or rewrites names so that each character is
 * an ASCII letter, an ASCII digit, '_', '#' or '$'. Classifier maps tie source data sets to a
 * destination data set. A map is stored on the shared transformation when both data sets belong to
 * it, and otherwise on the source transformation's DI model. linkFeatures reuses or creates such a
 * map through newClassMap and then finds or adds a feature map under it. The single-source and
 * single-destination lookups follow those maps in either direction, and getTransformationUdp reads
 * a string user property of a transformation.
 */
package MITI.bridges.bridgelib;

import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRMappingModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Iterator;

public  class TransformTaskUtils {

    /**
     * Accepts ASCII letters, ASCII digits and the symbols '_', '#' and '$'. Any other character,
     * including spaces, '-' and non-ASCII letters, returns false.
     */
    public static boolean isSqlNameChar(char c) {
        boolean result = false;

        if ((c >= 'A') && (c <= 'Z')) {
            result = true;
        } else if ((c >= 'a') && (c <= 'z')) {
            result = true;
        } else if ((c >= '0') && (c <= '9')) {
            result = true;
        } else if (c < 0) {
            result = true;
        } else if ((c == '_') || (c == '#') || (c == '$')) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

   /**
    * Scans from the last character down and stops at the first one that isSqlNameChar rejects. An
    * empty string yields true, and a null name throws NullPointerException from length().
    */
   public  static boolean isSqlNameChars(String name) {
        boolean result = true;
        int i = name.length();
        while (i-- > 0) {
            if (!isSqlNameChar(name.charAt(i))) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Replaces each rejected character with '_' in a copy, so the result keeps the input length;
     * for example "order date-1" becomes "order_date_1". When no character needed replacing, the
     * original String instance is returned.
     */
    public static   String makeCharsSqlName(String name) {
        boolean changed = false;
        char[] chars = new char[name.length()];
        name.getChars(0, name.length(), chars, 0);
        int i = chars.length;
        while (i-- > 0) {
            if (!isSqlNameChar(chars[i])) {
                chars[i] = '_';
                changed = true;
            }
        }
        if (changed) name = new String(chars);
        return name;
    }

    /**
     * Creates a classifier map from one or two source data sets to a destination data set and
     * attaches it to an owner. sourceTds2 is passed straight through, and linkFeatures passes null
     * for it.
     */
    public   static MIRClassifierMap newClassMap(MIRTransformationDataSet sourceTds,
                                                   MIRTransformationDataSet sourceTds2, MIRTransformationDataSet destinationTds) {

        MIRClassifierMap map = new MIRClassifierMap();
        map.addSourceClassifier(sourceTds);
        map.addSourceClassifier(sourceTds2);
        map.addDestinationClassifier(destinationTds);

        MIRTransformation sourceTransformation = (MIRTransformation) sourceTds.getParent();
        MIRTransformation destinationTransformation = (MIRTransformation) destinationTds.getParent();

        // Both data sets need a MIRTransformation parent, or the casts above or the calls below
        // fail. A map that spans two transformations is owned by the source transformation's DI
        // model, and a map within one transformation is owned by that transformation; linkFeatures
        // searches the same two places.
        if (sourceTransformation != destinationTransformation) {
            sourceTransformation.getDiModel().addClassifierMap(map);
        } else {
            sourceTransformation.addClassifierMap(map);
        }

        return map;
    }

    /**
     * Follows the feature map whose destination is destFeature back to its first source feature.
     * Returns null for a null input, after failing an enabled assertion, or when no map targets
     * the feature. The assertion expects exactly one source, but with assertions off only the
     * first source is returned.
     */
    public static  MIRFeature getSingleSourceFeature(MIRFeature destFeature) {
        MIRFeatureMap featureMap;
        MIRFeature sourceFeature = null;
        int nsrclx = 0;
        if (destFeature == null) {
            assert false;
            return null;
        } else if ((featureMap = destFeature.getDestinationOfFeatureMap()) == null) {
            return null;
        }
        nsrclx = featureMap.getSourceFeatureCount();
        assert (nsrclx == 1);
        // With an empty source list the result stays null instead of next() being called on an
        // exhausted iterator.
        if (nsrclx > 0) {
            Iterator srcx = featureMap.getSourceFeatureIterator();
            sourceFeature = (MIRFeature) srcx.next();
        }
        return sourceFeature;
    }

    /**
     * Mirror of getSingleSourceFeature: takes the first feature map that lists sourceFeature as a
     * source and returns that map's destination feature. It gives null when the feature feeds no
     * map.
     */
    public static  MIRFeature getSingleDestFeature(MIRFeature sourceFeature) {
        MIRFeatureMap featureMap;
        MIRFeature destFeature = null;
        int nsrclx = 0;
        if (sourceFeature == null) {
            assert false;
            return null;
        }
        nsrclx = sourceFeature.getSourceOfFeatureMapCount();
        assert (nsrclx == 1);
        if (nsrclx > 0) {
            Iterator srcx = sourceFeature.getSourceOfFeatureMapIterator();
            featureMap = (MIRFeatureMap) srcx.next();
            destFeature = featureMap.getDestinationFeature();
            assert (destFeature != null);
        }
        return destFeature;
    }

    /**
     * Takes the first classifier map that uses sourceClass as a source and returns its destination
     * classifier, or null when there is none. Unlike the feature variants, there is no null check
     * on sourceClass.
     */
    public static  MIRClassifier getSingleDestClass(MIRClassifier sourceClass) {
        MIRClassifierMap classifierMap = null;
        int nsrclx = 0;
        MIRClassifier destinationClass = null;
        nsrclx = sourceClass.getSourceOfClassifierMapCount();
        assert (nsrclx == 1);
        if (nsrclx > 0) {
            Iterator srcx = sourceClass.getSourceOfClassifierMapIterator();
            classifierMap = (MIRClassifierMap) srcx.next();
            destinationClass = classifierMap.getDestinationClassifier();
            assert (destinationClass != null);
        }
        return destinationClass;
    }

    /**
     * Returns the first source classifier of the map whose destination is destClassifier, or null
     * when no map targets it. A map found here is expected to have at least one source, since
     * next() is called without hasNext().
     */
    public  static MIRClassifier getSingleSourceClass(MIRClassifier destClassifier) {
        MIRClassifier sourceClassifier;
        MIRClassifierMap destinationOfClassifierMap = destClassifier.getDestinationOfClassifierMap();
        if (destinationOfClassifierMap != null) {
            Iterator it = destinationOfClassifierMap.getSourceClassifierIterator();
            sourceClassifier = (MIRClassifier) it.next();
            assert sourceClassifier != null;
        } else {
            sourceClassifier = null;
        }
        return sourceClassifier;
    }

    /**
     * Copies a data attribute into targetClassifier. The copy constructor is given the source, the
     * name and type are then set, and the attribute is added through addFeatureUniqueName with
     * '_'. A feature that is not a data attribute yields null and leaves the target untouched.
     */
    public  static MIRTransformationDataAttribute newDataAttribute(MIRFeature sourceFeature, MIRTransformationDataSet targetClassifier) {
        MIRTransformationDataAttribute result;
        if (sourceFeature instanceof MIRTransformationDataAttribute) {
            result = new MIRTransformationDataAttribute((MIRTransformationDataAttribute) sourceFeature);
            result.setName(sourceFeature.getName());
            result.addType(sourceFeature.getType());
            targetClassifier.addFeatureUniqueName(result, '_');
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Records that srcFeature feeds dstFeature, reusing existing maps where it can, and returns
     * the feature map that links them. Linking a feature to itself is refused with null. Both
     * features must be data attributes inside data sets whose parents are transformations.
     */
    public static   MIRFeatureMap linkFeatures(MIRFeature srcFeature, MIRFeature dstFeature) {
        if (srcFeature == dstFeature) {
            return null;
        }
        assert srcFeature instanceof MIRTransformationDataAttribute && dstFeature instanceof MIRTransformationDataAttribute;
        MIRTransformationDataSet srcDataSet = (MIRTransformationDataSet) srcFeature.getClassifier();
        assert srcDataSet != null && srcFeature instanceof MIRTransformationDataAttribute;
        MIRTransformationDataSet dstDataSet = (MIRTransformationDataSet) dstFeature.getClassifier();
        assert dstDataSet != null && dstFeature instanceof MIRTransformationDataAttribute;
        MIRTransformation srcParent = (MIRTransformation) srcDataSet.getParent();
        MIRTransformation dstParent = (MIRTransformation) dstDataSet.getParent();
        assert srcParent != null && dstParent != null;
        // A null diModel marks the same-transformation case, where classifier maps are searched on
        // the transformation. Across transformations they are searched on the source
        // transformation's DI model, which matches where newClassMap stores them.
        MIRDiModel diModel = (srcParent == dstParent ? null : srcParent.getDiModel());
        MIRClassifierMap reusableClassMap = null;
        MIRClassifierMap reusableWeakClassMap = null;
        Iterator cmIter = diModel == null ? dstParent.getClassifierMapIterator() : diModel.getClassifierMapIterator();
        while (cmIter.hasNext()) {
            MIRClassifierMap classifierMap = (MIRClassifierMap) cmIter.next();
            MIRClassifier destination = classifierMap.getDestinationClassifier();
            // A map with the right destination that also lists srcDataSet is an exact match and
            // ends the search. Within one transformation, a map with only the right destination is
            // kept as a fallback so that a second map for the same destination is not created.
            // Across transformations no fallback is kept.
            if ((MIRTransformationDataSet) destination == dstDataSet) {
                Iterator scmIter = classifierMap.getSourceClassifierIterator();
                while (scmIter.hasNext()) {
                    if (((MIRClassifier) scmIter.next()) == srcDataSet) {
                        reusableClassMap = classifierMap;
                        break;
                    }
                }
                if (diModel == null) {
                    reusableWeakClassMap = classifierMap;
                }
            }
            if (reusableClassMap != null) break;
        }
        MIRClassifierMap classMap = reusableClassMap;
        if (classMap == null) {
            // Example: inside one transformation with map A→D already present, linking a feature
            // of B into D adds B as a second source of that same map.
            if (reusableWeakClassMap != null) {
                classMap = reusableWeakClassMap;
                classMap.addSourceClassifier(srcDataSet);
            } else {
                classMap = TransformTaskUtils.newClassMap(srcDataSet, null, dstDataSet);
            }
        }
        MIRFeatureMap featureMap = null;
        MIRFeatureMap reusableWeakFeatureMap = null;
        // The same exact-or-fallback search runs over the chosen class map's feature maps. An
        // exact match is returned unchanged, while a map that only targets dstFeature gets
        // srcFeature added as another source.
        Iterator fmIter = classMap.getFeatureMapIterator();
        while (fmIter.hasNext()) {
            MIRFeatureMap classifierMap = (MIRFeatureMap) fmIter.next();
            MIRFeature destination = classifierMap.getDestinationFeature();
            if (destination != dstFeature || classifierMap.getDestinationFeature() == null)
                continue;
            reusableWeakFeatureMap = classifierMap;
            Iterator sfmIter = classifierMap.getSourceFeatureIterator();
            while (sfmIter.hasNext()) {
                MIRFeature source = (MIRFeature) sfmIter.next();
                if (source != srcFeature) continue;
                featureMap = classifierMap;
                break;
            }
            if (featureMap != null) break;
        }
        // Returning here keeps srcFeature from being added twice to a map that already lists it.
        if (featureMap != null) {
            return featureMap;
        }
        if (reusableWeakFeatureMap != null) {
            featureMap = reusableWeakFeatureMap;
        } else {
            // No feature map targets dstFeature yet, so a new one is created with it as the
            // destination and registered on the class map before the source is added.
            featureMap = new MIRFeatureMap();
            featureMap.addDestinationFeature(dstFeature);
            classMap.addFeatureMap(featureMap);
        }
        featureMap.addSourceFeature(srcFeature);
        return featureMap;
    }

    /**
     * Reads a string user-defined property of a transformation. The property type is looked up on
     * the mapping model above it, and "" is returned when either the type or this transformation's
     * value is absent.
     */
    public   static String getTransformationUdp(MIRTransformation transformation, String attributeName) {
        // walk up to the owning mapping model
        MIRObject owner = transformation;
        // Stops at the first MIRMappingModel, or at the root object if none is met.
        // isAssignableFrom also accepts subclasses of MIRMappingModel.
        while (owner.getParent() != null && ! MIRMappingModel.class.isAssignableFrom(owner.getClass())) {
            owner = owner.getParent();
        }
        assert MIRMappingModel.class.isAssignableFrom(owner.getClass());
        MIRPropertyType propertyType = MIRUdpLib.fetchPropertyType(owner,
                (short) 79, attributeName, (byte) 2, "Transformation Control", "",
                "varchar", false);
        if (propertyType == null) {
            return "";
        } else {
            // A property type can exist while this particular transformation has no value for it,
            // which also yields "".
            MIRPropertyValue attributeInstance = MIRUdpLib.getPropertyValue(propertyType, transformation);
            if (attributeInstance == null) {
                return "";
            }
            return attributeInstance.getValue();
        }
    }

 }
