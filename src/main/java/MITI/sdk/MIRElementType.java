/*
 * Keeps a two-way table between the numeric MIR element types and their model classes, filled once
 * by the static initializer and then only read. Each put call writes both directions, so CLASSES
 * answers number-to-class lookups and TYPES answers class-to-number lookups, and getName derives a
 * display name from the class found for a number. Numbers are sparse, and codes absent from the
 * table or classes not registered exactly fall back to null or -1 rather than to any nearby entry.
 */
package MITI.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The element types of the MIR model: the number of each class (its own, or the one its family is tested by with
 * {@link MIRObject#isInstanceOf}) and its name.
 */
public final class MIRElementType {

    /**
     * Number-to-class side of the table. Keys are boxed Short values, so lookups must also pass a
     * short, since an Integer key never equals a Short.
     */
    private static final Map<Short, Class<? extends MIRObject>> CLASSES = new HashMap<Short, Class<? extends MIRObject>>();
    /**
     * Class-to-number side, the inverse of CLASSES. Matching is by exact Class, so a subclass that
     * is not itself registered finds nothing here.
     */
    private static final Map<Class<?>, Short> TYPES = new HashMap<Class<?>, Short>();

    /**
     * Private, so the class is used only through its static methods.
     */
    private MIRElementType() {
    }

    /**
     * Writes both maps together to keep them inverse. A reused number or class would overwrite one
     * map's entry and leave the other still pointing at the old pairing, so each number and each
     * class must appear once.
     */
    private static void put(int elementType, Class<? extends MIRObject> type) {
        // The int is narrowed to short before boxing so the key type matches what getElementClass
        // and getName look up; codes above 32767 would wrap, and the largest used is 348.
        CLASSES.put((short) elementType, type);
        TYPES.put(type, (short) elementType);
    }

    /**
     * @return the element type of the class, or -1 if it has none
     */
    public static short getElementType(Class<?> type) {
        // Exact-class lookup: MIRFolder.class gives 157, while an unregistered class, including an
        // unregistered subclass of a listed one, gives null here.
        Short elementType = TYPES.get(type);
        // The null check comes first because unboxing a missing entry would throw a
        // NullPointerException; -1 lies outside the registered codes, so callers can test for it.
        return (elementType != null) ? elementType : -1;
    }

    /**
     * @return the class of the element type, or null if there is none
     */
    public static Class<? extends MIRObject> getElementClass(short elementType) {
        // The short argument boxes to Short, matching the keys that put stored; an unmapped code
        // such as 62 returns null.
        return CLASSES.get(elementType);
    }

    /**
     * @return the name of the element type, e.g. "StoreModel", or null if there is no such element type
     */
    public static String getName(short elementType) {
        Class<? extends MIRObject> type = CLASSES.get(elementType);
        // Drops the first three characters of the simple class name, which for every registered
        // class is the MIR prefix: code 2 finds MIRStoreModel and yields StoreModel.
        return (type != null) ? type.getSimpleName().substring(3) : null;
    }

    public static String toString(short elementType) {
        // Same result as getName, including null for an unregistered code.
        return getName(elementType);
    }

    static {
        // This block must stay after the two map fields. Static initializers run in source order,
        // so placing it earlier would call put while both maps are still null.
        put(0, MIRElement.class);
        put(1, MIRAliasClassifier.class);
        put(2, MIRStoreModel.class);
        put(3, MIRType.class);
        put(4, MIRBaseType.class);
        put(5, MIRDerivedType.class);
        put(6, MIRAliasType.class);
        put(7, MIRAliasFeature.class);
        put(8, MIRAssociationRoleNameMap.class);
        put(9, MIRDesignPackage.class);
        put(10, MIRDiagram.class);
        put(11, MIRClassDiagram.class);
        put(12, MIRBusinessRule.class);
        put(13, MIRClass.class);
        put(14, MIRAttribute.class);
        put(15, MIRRelationship.class);
        put(16, MIRGeneralization.class);
        put(17, MIRAssociation.class);
        put(18, MIRAssociationRole.class);
        put(19, MIRConnectionClassifier.class);
        put(20, MIRKey.class);
        put(21, MIRCandidateKey.class);
        put(22, MIRForeignKey.class);
        put(23, MIROperation.class);
        put(24, MIRArgument.class);
        put(25, MIRSQLViewEntity.class);
        put(26, MIRSQLViewAttribute.class);
        put(27, MIRSQLViewAssociation.class);
        put(28, MIRConnectionDataPackage.class);
        put(29, MIRCubeDimensionAssociation.class);
        put(30, MIRDataAttribute.class);
        put(31, MIRDelimitedFileDescriptor.class);
        put(32, MIRElementNamePart.class);
        put(33, MIREmbeddedCallStep.class);
        put(34, MIRFlatFileDescriptor.class);
        put(35, MIRFolderContent.class);
        put(36, MIRHierarchyLevelAssociation.class);
        put(37, MIRIndexMember.class);
        put(38, MIRJoinCondition.class);
        put(39, MIRJoinRole.class);
        put(40, MIRMetaLink.class);
        put(41, MIRMetadataOrigin.class);
        put(42, MIRModelElement.class);
        put(43, MIRModelObject.class);
        put(44, MIRNamedParameterContext.class);
        put(45, MIRNote.class);
        put(46, MIRParameterDefinition.class);
        put(47, MIRPredicate.class);
        put(48, MIRProjection.class);
        put(49, MIRSynonym.class);
        put(50, MIRConcreteType.class);
        put(51, MIRIndex.class);
        put(52, MIRPropertyElementTypeScope.class);
        put(53, MIRPropertyType.class);
        put(54, MIRPropertyValue.class);
        put(55, MIRQuerySort.class);
        put(56, MIRQuerySortItem.class);
        put(57, MIRTermRelationship.class);
        put(58, MIRTransformationDataSet.class);
        put(59, MIRTransformationSortItem.class);
        put(60, MIRTypeValue.class);
        put(61, MIRPresentationElement.class);
        // Codes 62, 64 and 65 have no entry, so those numbers map to no class and no name.
        put(63, MIRRelationshipProjection.class);
        put(66, MIRClassType.class);
        put(67, MIRStoredProcedure.class);
        put(72, MIRDatabaseSchema.class);
        put(75, MIRClassifier.class);
        put(76, MIRClassifierMap.class);
        put(77, MIRFeature.class);
        put(78, MIRFeatureMap.class);
        put(79, MIRTransformation.class);
        put(80, MIRMappingModel.class);
        put(84, MIRCondition.class);
        put(85, MIRCube.class);
        put(87, MIRDimension.class);
        put(88, MIRDimensionAttribute.class);
        put(89, MIRFilter.class);
        put(90, MIRHierarchy.class);
        put(92, MIRJoin.class);
        put(97, MIRMeasure.class);
        put(99, MIRStructuralFeature.class);
        put(101, MIRLevel.class);
        put(102, MIRLevelAttribute.class);
        put(103, MIRBranchingNode.class);
        put(104, MIRConstantNode.class);
        put(107, MIRDelimiterNode.class);
        put(108, MIRDrillPath.class);
        put(111, MIRElementNode.class);
        put(112, MIRExpression.class);
        put(113, MIRExpressionNode.class);
        put(114, MIROperationNode.class);
        put(115, MIROperatorNode.class);
        put(118, MIRPredicateNode.class);
        put(119, MIRReport.class);
        put(120, MIRReportAttribute.class);
        put(123, MIRReportField.class);
        put(124, MIRReportItem.class);
        put(134, MIRStatementNode.class);
        put(140, MIROlapSchema.class);
        put(141, MIRDataPackage.class);
        put(144, MIRPackage.class);
        put(151, MIRShape.class);
        put(153, MIRSequence.class);
        put(155, MIRGeneralizationRole.class);
        put(157, MIRFolder.class);
        put(159, MIRContent.class);
        put(197, MIRElementMap.class);
        put(198, MIRNamespace.class);
        put(203, MIRTerm.class);
        put(205, MIRConceptualDomain.class);
        put(207, MIRFileDirectory.class);
        put(209, MIRFlatTextFile.class);
        put(211, MIRNamespaceElement.class);
        put(213, MIRConnection.class);
        put(215, MIRConnectionPackage.class);
        put(216, MIRStoreConnection.class);
        put(218, MIRModel.class);
        put(219, MIRAggregationTransformation.class);
        put(220, MIRConnectedTransformation.class);
        put(236, MIRExpressionTransformation.class);
        put(237, MIRFilteringTransformation.class);
        put(240, MIRJoinTransformation.class);
        put(241, MIRLookupTransformation.class);
        put(242, MIRQueryColumn.class);
        put(243, MIRQueryTable.class);
        put(251, MIRReaderTransformation.class);
        put(253, MIRSortingTransformation.class);
        put(254, MIRConnectionDataSet.class);
        put(255, MIRTransformationDataAttribute.class);
        put(256, MIRDataSet.class);
        put(257, MIRCallTransformation.class);
        put(258, MIRDiModel.class);
        put(259, MIRUnionTransformation.class);
        put(260, MIRWriterTransformation.class);
        put(261, MIRConnectionDataAttribute.class);
        put(262, MIRSummaryMap.class);
        put(267, MIRSystemPackage.class);
        put(278, MIRDiDesignContent.class);
        put(283, MIRDiRuntimeContent.class);
        put(286, MIRDirectoryStructureModel.class);
        put(295, MIRStoreContent.class);
        put(297, MIRActivityStep.class);
        put(303, MIRParameterContext.class);
        put(306, MIRStepReference.class);
        put(317, MIRConnectionElement.class);
        put(318, MIRSqlQuery.class);
        put(320, MIREmbeddedCallTransformation.class);
        put(321, MIRConnectionNamespace.class);
        put(326, MIRFixedWidthFileDescriptor.class);
        put(329, MIRConnectionFeature.class);
        put(333, MIRQueryFilter.class);
        put(334, MIRQueryJoin.class);
        put(335, MIRQueryLookup.class);
        put(337, MIRQueryUnion.class);
        put(343, MIRLineageSummaryContent.class);
        put(346, MIRJoinRelationship.class);
        put(348, MIRStepElement.class);
    }
}
