/*
 * Builds, once when the class is loaded, a registry of link roles. Each entry is one end of a kind
 * of link and records its holder class, its name, its target class, bit flags for many, owned and
 * required, and its opposite end. The static block calls link for two-ended links and one for
 * one-ended links; both go through the private constructor, which files each role in ROLES by
 * holder and then by name, and in BY_NAME under "Holder.Name". Lookups read these maps: get and
 * getRoles walk the superclass chain so that inherited roles count, while forName matches only the
 * exact declaring holder.
 */
package MITI.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One end of a kind of link between MIR objects: the class that holds it, its name, the class of the objects at the
 * other end, whether it holds one or many of them, whether it owns them, and its opposite end. The links of the model
 * are declared in one table here.
 */
public final class MIRRole {

    /**
     * ONE is zero, so it sets no bit and stands only for the absence of MANY; ONE | OWNS equals
     * OWNS.
     */
    private static final int ONE = 0;
    /**
     * Each flag is a separate bit, combined with |. For example, MANY | OWNS | REQUIRED is 7, and
     * isMany, isComposite and isMandatory each test one bit of it.
     */
    private static final int MANY = 1;
    private static final int OWNS = 2;
    private static final int REQUIRED = 4;

    /**
     * Maps a holder class to role names and each name to its role. It holds only direct
     * declarations, so inherited roles are found by walking superclasses. It is declared above the
     * static block because static initializers run in textual order; if the map were still null,
     * the first constructor call would fail.
     */
    private static final Map<Class<?>, Map<String, MIRRole>> ROLES = new HashMap<Class<?>, Map<String, MIRRole>>();
    /**
     * Keyed by toString, which is the simple holder name, a dot and the role name. Package names
     * are left out, so two holders with the same simple name would share keys.
     */
    private static final Map<String, MIRRole> BY_NAME = new HashMap<String, MIRRole>();

    private final Class<? extends MIRObject> holder;
    private final String name;
    private final Class<? extends MIRObject> target;
    /**
     * Bit set of MANY, OWNS and REQUIRED, fixed at construction.
     */
    private final int flags;
    /**
     * Not final, because link must create both ends before either can point at the other. It stays
     * null for roles made by one.
     */
    private MIRRole opposite;

    /**
     * Private, and called only from link and one, which run only inside the static block, so both
     * maps are filled during class initialization and only read afterwards.
     */
    private MIRRole(Class<? extends MIRObject> holder, String name, Class<? extends MIRObject> target, int flags) {
        this.holder = holder;
        this.name = name;
        this.target = target;
        this.flags = flags;
        // computeIfAbsent creates the per-holder map with the holder's first role. A later role
        // with the same holder and name would replace the earlier one here and in BY_NAME.
        ROLES.computeIfAbsent(holder, c -> new HashMap<String, MIRRole>()).put(name, this);
        // Must come after the field assignments, because toString reads holder and name.
        BY_NAME.put(toString(), this);
    }

    /**
     * Declares a link: its end held by a, named aName, pointing to b objects, and its end held by b, named bName.
     */
    private static void link(Class<? extends MIRObject> a, String aName, int aFlags, Class<? extends MIRObject> b, String bName, int bFlags) {
        // For the MIRClassifier and MIRFeature call, aEnd is MIRClassifier.Feature, targeting
        // MIRFeature with MANY | OWNS, and bEnd is MIRFeature.Classifier, targeting MIRClassifier
        // with ONE | REQUIRED.
        MIRRole aEnd = new MIRRole(a, aName, b, aFlags);
        MIRRole bEnd = new MIRRole(b, bName, a, bFlags);
        // Points each end at the other, so getOpposite on either end returns its partner.
        aEnd.opposite = bEnd;
        bEnd.opposite = aEnd;
    }

    /**
     * Declares a link whose other end has no role: only a holds it.
     */
    private static void one(Class<? extends MIRObject> a, String aName, int aFlags, Class<? extends MIRObject> b) {
        // The new role is kept only through the maps. No opposite is set, so getOpposite returns
        // null and the target class gets no role back from this call.
        new MIRRole(a, aName, b, aFlags);
    }

    /**
     * @return the role of that name that the class or its nearest superclass holds
     * @throws IllegalArgumentException if there is none
     */
    public static MIRRole get(Class<?> holder, String name) {
        // Searches the nearest class first. get(MIRPresentationElement.class, "Diagram") finds the
        // role declared on MIRPresentationElement and never reaches the MIRModelElement one, while
        // get(MIRNote.class, "Note") finds nothing on MIRNote and returns MIRModelObject.Note. The
        // loop stops after Object, whose superclass is null, and interfaces are not searched.
        for (Class<?> type = holder; type != null; type = type.getSuperclass()) {
            Map<String, MIRRole> roles = ROLES.get(type);
            // A class that declares no roles has no map at all, hence the null test. Names must
            // match exactly, case included.
            if (roles != null && roles.containsKey(name))
                return roles.get(name);
        }
        // Reached when no class up the chain declares the name. A null holder skips the loop and
        // throws a NullPointerException here instead.
        throw new IllegalArgumentException(holder.getSimpleName() + " has no link role " + name);
    }

    /**
     * @return the role of that {@link #toString() name} ("MIRClassifier.Feature"), or null
     */
    public static MIRRole forName(String qualifiedName) {
        // Only the declaring class's name matches: forName("MIRNote.Note") returns null even
        // though get(MIRNote.class, "Note") succeeds. Unknown names give null rather than an
        // exception.
        return BY_NAME.get(qualifiedName);
    }

    /**
     * @return the roles that objects of the class hold, its own and inherited
     */
    public static List<MIRRole> getRoles(Class<?> holder) {
        // A new list is built on each call, so callers can change it without touching the
        // registry.
        List<MIRRole> roles = new ArrayList<MIRRole>();
        // A class's own roles come before inherited ones, but within one class the order follows
        // HashMap iteration and is not fixed. A name declared on both a class and its superclass
        // appears twice; for MIRPresentationElement, Diagram is listed twice.
        for (Class<?> type = holder; type != null; type = type.getSuperclass())
            if (ROLES.containsKey(type))
                roles.addAll(ROLES.get(type).values());
        return roles;
    }

    public Class<? extends MIRObject> getHolder() {
        return holder;
    }

    public String getName() {
        return name;
    }

    public Class<? extends MIRObject> getTarget() {
        return target;
    }

    /**
     * True for MANY; ONE sets no bit, so any role not declared MANY is single.
     */
    public boolean isMany() {
        return (flags & MANY) != 0;
    }

    /**
     * @return true if the holder owns the objects at this end
     */
    public boolean isComposite() {
        // Ownership can sit on either end: MIRElement.ClientOfElementMap is composite, while its
        // opposite MIRElementMap.ClientElement is not.
        return (flags & OWNS) != 0;
    }

    /**
     * @return true if an object that holds this role must have an object at this end to be valid
     */
    public boolean isMandatory() {
        // For MIRFeature.Classifier, ONE | REQUIRED is 4 and 4 & 4 is non-zero, so the method
        // returns true.
        return (flags & REQUIRED) != 0;
    }

    public MIRRole getOpposite() {
        return opposite;
    }

    /**
     * @return the name of the holder class and of the role, e.g. "MIRClassifier.Feature"
     */
    @Override
    public String toString() {
        // Uses getSimpleName, so the package is left out; the same string is the key in BY_NAME.
        return holder.getSimpleName() + "." + name;
    }

    static {
        // Each link call below declares both ends of one kind of link, and each one call declares
        // a single end. Here a namespace owns many elements and each element names its one
        // namespace, which is the pair that MIRNamespace and MIRNamespaceElement use.
        link(MIRNamespace.class, "NamespaceElement", MANY | OWNS, MIRNamespaceElement.class, "Namespace", ONE);
        // Many at both ends and no OWNS: a package imports elements owned elsewhere.
        // getDataPackage in MIRNamespaceElement reads the ImportedByPackage end.
        link(MIRPackage.class, "ImportedNamespaceElement", MANY, MIRNamespaceElement.class, "ImportedByPackage", MANY);
        link(MIRStoreModel.class, "DataPackage", MANY | OWNS, MIRDataPackage.class, "StoreModel", ONE);
        link(MIRStoreModel.class, "DesignPackage", MANY | OWNS, MIRDesignPackage.class, "StoreModel", ONE);
        // ONE | OWNS: the model owns a single metadata origin, and because ONE adds nothing the
        // flags equal OWNS alone.
        link(MIRModel.class, "MetadataOrigin", ONE | OWNS, MIRMetadataOrigin.class, "Model", ONE);
        link(MIRModel.class, "Type", MANY | OWNS, MIRType.class, "Model", ONE);
        link(MIRModel.class, "StoreConnection", MANY | OWNS, MIRStoreConnection.class, "Model", ONE);
        link(MIRModel.class, "PropertyElementTypeScope", MANY | OWNS, MIRPropertyElementTypeScope.class, "Model", ONE);
        link(MIRDesignPackage.class, "Diagram", MANY | OWNS, MIRDiagram.class, "DesignPackage", ONE);
        // REQUIRED on the feature's end marks its classifier as needed, while the classifier's end
        // owns many features.
        link(MIRClassifier.class, "Feature", MANY | OWNS, MIRFeature.class, "Classifier", ONE | REQUIRED);
        link(MIRFeature.class, "Type", ONE, MIRType.class, "Feature", MANY);
        link(MIRArgument.class, "Type", ONE, MIRType.class, "Argument", MANY);
        link(MIROperation.class, "ReturnType", ONE, MIRType.class, "Operation", MANY);
        link(MIROperation.class, "Argument", MANY | OWNS, MIRArgument.class, "Operation", ONE);
        link(MIRAliasType.class, "ActualType", ONE, MIRType.class, "AliasType", MANY);
        link(MIRDerivedType.class, "ArrayOfType", ONE, MIRType.class, "ArrayTypeOfDerivedType", MANY);
        link(MIRConcreteType.class, "DerivedType", MANY, MIRDerivedType.class, "DerivedFromConcreteType", ONE);
        link(MIRType.class, "TypeValue", MANY | OWNS, MIRTypeValue.class, "Type", ONE);
        link(MIRModelObject.class, "AssociatedBusinessRule", MANY, MIRBusinessRule.class, "AssociatedModelObject", MANY);
        link(MIRClass.class, "ClassType", ONE, MIRClassType.class, "AssociatedClass", ONE);
        // Targets the same class as ClassType but is declared through one, so MIRClassType gets no
        // role back for it.
        one(MIRClass.class, "CppClassType", ONE, MIRClassType.class);
        link(MIRClass.class, "Link", MANY, MIRMetaLink.class, "Class", ONE);
        link(MIRLevelAttribute.class, "DimensionAttribute", ONE, MIRDimensionAttribute.class, "LevelAttribute", MANY);
        link(MIRLevel.class, "DefaultLevelAttribute", ONE, MIRLevelAttribute.class, "DefaultOfLevel", ONE);
        // An owned, many-valued end whose target is the broad MIRModelElement, with no opposite.
        one(MIRMeasure.class, "AggregationRule", MANY | OWNS, MIRModelElement.class);
        link(MIRClass.class, "Key", MANY | OWNS, MIRKey.class, "AssociatedClass", ONE | REQUIRED);
        link(MIRClass.class, "PrimaryCandidateKey", ONE, MIRCandidateKey.class, "PrimaryOfClass", ONE);
        link(MIRKey.class, "Attribute", MANY, MIRAttribute.class, "Key", MANY);
        link(MIRCandidateKey.class, "ForeignKey", MANY, MIRForeignKey.class, "CandidateKey", ONE | REQUIRED);
        link(MIRKey.class, "Index", ONE, MIRIndex.class, "ImplementedKey", MANY);
        link(MIRIndex.class, "IndexMember", MANY | OWNS, MIRIndexMember.class, "Index", ONE | REQUIRED);
        link(MIRIndexMember.class, "Attribute", ONE | REQUIRED, MIRAttribute.class, "IndexMember", MANY);
        // MANY | OWNS | REQUIRED is 7, so the association owns its roles and needs them, and each
        // role needs its one association (ONE | REQUIRED is 4).
        link(MIRAssociation.class, "AssociationRole", MANY | OWNS | REQUIRED, MIRAssociationRole.class, "Association", ONE | REQUIRED);
        link(MIRAssociationRole.class, "AssociatedClass", ONE | REQUIRED, MIRClass.class, "AssociationRole", MANY);
        link(MIRAssociationRole.class, "ForeignKey", ONE, MIRForeignKey.class, "AssociationRole", ONE);
        link(MIRAssociation.class, "AssociatedClass", ONE, MIRClass.class, "Association", ONE);
        link(MIRForeignKey.class, "AssociationRoleNameMap", MANY | OWNS, MIRAssociationRoleNameMap.class, "ForeignKey", ONE);
        link(MIRAssociationRoleNameMap.class, "SourceAttribute", ONE, MIRAttribute.class, "SourceOfAssociationRoleNameMap", MANY);
        link(MIRAssociationRoleNameMap.class, "DestinationAttribute", ONE, MIRAttribute.class, "DestinationOfAssociationRoleNameMap", MANY);
        // Two roles run from MIRGeneralization to the same target class and differ only by name;
        // each has its own back end on MIRGeneralizationRole.
        link(MIRGeneralization.class, "SubtypeGeneralizationRole", MANY | OWNS | REQUIRED, MIRGeneralizationRole.class, "SubtypeOfGeneralization", ONE);
        link(MIRGeneralization.class, "SupertypeGeneralizationRole", MANY | OWNS | REQUIRED, MIRGeneralizationRole.class, "SupertypeOfGeneralization", ONE);
        link(MIRGeneralizationRole.class, "AssociatedClass", ONE | REQUIRED, MIRClass.class, "GeneralizationRole", MANY);
        link(MIRForeignKey.class, "GeneralizationRole", ONE, MIRGeneralizationRole.class, "ForeignKey", ONE);
        link(MIRCubeDimensionAssociation.class, "Cube", ONE, MIRCube.class, "CubeDimensionAssociation", MANY);
        link(MIRCubeDimensionAssociation.class, "Dimension", ONE, MIRDimension.class, "CubeDimensionAssociation", MANY);
        link(MIRHierarchyLevelAssociation.class, "Hierarchy", ONE, MIRHierarchy.class, "HierarchyLevelAssociation", MANY);
        link(MIRHierarchyLevelAssociation.class, "Level", ONE, MIRLevel.class, "HierarchyLevelAssociation", MANY);
        link(MIRDimension.class, "Hierarchy", MANY | OWNS, MIRHierarchy.class, "Dimension", ONE);
        link(MIRDrillPath.class, "DrillPathLevelAssociation", MANY, MIRHierarchyLevelAssociation.class, "DrillPath", MANY);
        link(MIRSQLViewAssociation.class, "SourceClassifier", ONE, MIRClassifier.class, "SourceOfSQLViewAssociation", MANY);
        link(MIRSQLViewAssociation.class, "DestinationSQLViewEntity", ONE, MIRSQLViewEntity.class, "DestinationOfSQLViewAssociation", MANY);
        link(MIRSQLViewAttribute.class, "SourceFeature", ONE, MIRFeature.class, "SourceOfSQLViewAttribute", MANY);
        link(MIRJoinRelationship.class, "LeftClassifier", ONE, MIRClassifier.class, "LeftOfJoinRelationship", MANY);
        link(MIRJoinRelationship.class, "RightClassifier", ONE, MIRClassifier.class, "RightOfJoinRelationship", MANY);
        link(MIRJoinRelationship.class, "JoinCondition", MANY | OWNS, MIRJoinCondition.class, "JoinRelationship", ONE);
        link(MIRJoinCondition.class, "LeftFeature", ONE, MIRFeature.class, "LeftOfJoinCondition", MANY);
        link(MIRJoinCondition.class, "RightFeature", ONE, MIRFeature.class, "RightOfJoinCondition", MANY);
        link(MIRJoin.class, "JoinRole", MANY | OWNS, MIRJoinRole.class, "Join", ONE);
        link(MIRJoinRole.class, "Classifier", ONE, MIRClassifier.class, "AssociatedJoinRole", MANY);
        link(MIRCube.class, "Join", MANY, MIRJoin.class, "Cube", MANY);
        link(MIRDimension.class, "Join", MANY, MIRJoin.class, "Dimension", MANY);
        link(MIRTermRelationship.class, "SourceTerm", ONE, MIRTerm.class, "SourceOfTermRelationship", MANY);
        link(MIRTermRelationship.class, "DestinationTerm", ONE, MIRTerm.class, "DestinationOfTermRelationship", MANY);
        link(MIRConceptualDomain.class, "RepresentedTerm", MANY, MIRTerm.class, "RepresentingConceptualDomain", MANY);
        // Both ends sit on MIRConceptualDomain, with many subtypes and one supertype. Their names
        // must differ, or the second put into the holder's map would replace the first.
        link(MIRConceptualDomain.class, "SubtypeConceptualDomain", MANY, MIRConceptualDomain.class, "SupertypeConceptualDomain", ONE);
        link(MIRModelObject.class, "Synonym", MANY, MIRSynonym.class, "SynonymOfModelObject", MANY);
        link(MIRModelObject.class, "Note", MANY | OWNS, MIRNote.class, "ModelObject", ONE);
        // MIRDiagram has two ends toward diagram content: this many-to-many ModelElement, and the
        // owned PresentationElement on the next line, whose opposite is declared on
        // MIRPresentationElement. get resolves Diagram on a presentation element to that second
        // pairing.
        link(MIRDiagram.class, "ModelElement", MANY, MIRModelElement.class, "Diagram", MANY);
        link(MIRDiagram.class, "PresentationElement", MANY | OWNS, MIRPresentationElement.class, "Diagram", ONE | REQUIRED);
        link(MIRPresentationElement.class, "SubjectModelObject", ONE, MIRModelObject.class, "PresentationPresentationElement", MANY);
        // Ownership sits on the far side here: an element's ClientOfElementMap end is MANY | OWNS,
        // so an element owns the maps in which it is the client.
        link(MIRElementMap.class, "ClientElement", ONE, MIRElement.class, "ClientOfElementMap", MANY | OWNS);
        link(MIRElementMap.class, "SupplierElement", MANY, MIRElement.class, "SupplierOfElementMap", MANY);
        link(MIRClassifierMap.class, "FeatureMap", MANY | OWNS, MIRFeatureMap.class, "ClassifierMap", ONE);
        link(MIRClassifierMap.class, "SourceClassifier", MANY, MIRClassifier.class, "SourceOfClassifierMap", MANY);
        link(MIRClassifierMap.class, "DestinationClassifier", ONE, MIRClassifier.class, "DestinationOfClassifierMap", MANY);
        link(MIRClassifierMap.class, "ControlClassifier", MANY, MIRClassifier.class, "ControlOfClassifierMap", MANY);
        // Here too the classifier's end owns the maps, while the map holds one Classifier without
        // OWNS.
        link(MIRClassifierMap.class, "Classifier", ONE, MIRClassifier.class, "ClassifierMap", MANY | OWNS);
        link(MIRClassifierMap.class, "Expression", ONE | OWNS, MIRExpression.class, "ClassifierMap", ONE);
        link(MIRFeatureMap.class, "SourceFeature", MANY, MIRFeature.class, "SourceOfFeatureMap", MANY);
        link(MIRFeatureMap.class, "DestinationFeature", ONE, MIRFeature.class, "DestinationOfFeatureMap", MANY);
        link(MIRFeatureMap.class, "ControlFeature", MANY, MIRFeature.class, "ControlOfFeatureMap", MANY);
        link(MIRFeatureMap.class, "Expression", ONE | OWNS, MIRExpression.class, "FeatureMap", ONE);
        // The feature's DestinationOfSummaryMap end owns the summary maps that target it.
        link(MIRSummaryMap.class, "DestinationFeature", ONE, MIRFeature.class, "DestinationOfSummaryMap", MANY | OWNS);
        link(MIRSummaryMap.class, "SourceFeature", MANY, MIRFeature.class, "SourceOfSummaryMap", MANY);
        link(MIRSummaryMap.class, "ControlFeature", MANY, MIRFeature.class, "ControlOfSummaryMap", MANY);
        link(MIRSummaryMap.class, "DataControlFeature", MANY, MIRFeature.class, "DataControlOfSummaryMap", MANY);
        link(MIRTransformation.class, "ClassifierMap", MANY | OWNS, MIRClassifierMap.class, "Transformation", ONE);
        link(MIRDiModel.class, "ClassifierMap", MANY | OWNS, MIRClassifierMap.class, "DiModel", ONE);
        link(MIROperation.class, "ClassifierMap", MANY | OWNS, MIRClassifierMap.class, "DatabaseOperation", ONE);
        link(MIRExpression.class, "StatementNode", MANY | OWNS, MIRStatementNode.class, "Expression", ONE);
        link(MIROperationNode.class, "ExpressionNode", MANY | OWNS, MIRExpressionNode.class, "OperationNode", ONE);
        link(MIROperationNode.class, "ElementNamePart", MANY | OWNS, MIRElementNamePart.class, "OperationNode", ONE);
        link(MIRDelimiterNode.class, "ExpressionNode", MANY | OWNS, MIRExpressionNode.class, "DelimiterNode", ONE);
        // Three single, owned operand slots that match the getters of MIROperatorNode; each child
        // points back to its parent through a different end.
        link(MIROperatorNode.class, "LeftExpressionNode", ONE | OWNS, MIRExpressionNode.class, "LeftOfOperatorNode", ONE);
        link(MIROperatorNode.class, "RightExpressionNode", ONE | OWNS, MIRExpressionNode.class, "RightOfOperatorNode", ONE);
        link(MIROperatorNode.class, "ConditionExpressionNode", ONE | OWNS, MIRExpressionNode.class, "ConditionOfOperatorNode", ONE);
        link(MIRBranchingNode.class, "ConditionExpressionNode", ONE | OWNS, MIRExpressionNode.class, "ConditionOfBranchingNode", ONE);
        link(MIRDelimiterNode.class, "ConditionExpressionNode", ONE | OWNS, MIRExpressionNode.class, "ConditionOfDelimiterNode", ONE);
        link(MIRPredicateNode.class, "Predicate", MANY | OWNS, MIRPredicate.class, "PredicateNode", ONE);
        link(MIRStatementNode.class, "ReferencedExpressionNode", MANY, MIRExpressionNode.class, "ReferencingStatementNode", MANY);
        link(MIRElementNode.class, "ElementNamePart", MANY | OWNS, MIRElementNamePart.class, "ElementNode", ONE);
        link(MIRElementNamePart.class, "ReferencedElement", MANY, MIRElement.class, "ReferencedByElementNamePart", MANY);
        link(MIRReport.class, "ReportItem", MANY | OWNS, MIRReportItem.class, "Report", ONE);
        // The report item tree: children are owned, each child has one parent, and both ends sit
        // on MIRReportItem under different names.
        link(MIRReportItem.class, "ChildReportItem", MANY | OWNS, MIRReportItem.class, "ParentReportItem", ONE);
        link(MIRReportItem.class, "Condition", MANY, MIRCondition.class, "ReportItem", MANY);
        link(MIRReportItem.class, "ReferencedReportItem", MANY, MIRReportItem.class, "ReferencingReportItem", MANY);
        link(MIRReportField.class, "Feature", ONE, MIRFeature.class, "ReportField", MANY);
        link(MIRDiModel.class, "Transformation", MANY | OWNS, MIRTransformation.class, "DiModel", ONE);
        link(MIRMappingModel.class, "SourceStoreConnection", MANY, MIRStoreConnection.class, "SourceOfMappingModel", ONE);
        link(MIRMappingModel.class, "DestinationStoreConnection", MANY, MIRStoreConnection.class, "DestinationOfMappingModel", ONE);
        link(MIRDiModel.class, "ParameterContext", MANY | OWNS, MIRParameterContext.class, "DiModel", ONE);
        link(MIRDiModel.class, "ParameterDefinition", MANY | OWNS, MIRParameterDefinition.class, "DiModel", ONE);
        link(MIRDiModel.class, "VariableConnectionDataSet", ONE | OWNS, MIRConnectionDataSet.class, "VariableOfDiModel", ONE);
        link(MIRDiModel.class, "OutputConnectionDataSet", MANY | OWNS, MIRConnectionDataSet.class, "OutputOfDiModel", ONE);
        link(MIRDiModel.class, "SqlQuery", ONE | OWNS, MIRSqlQuery.class, "DiModelOfQuery", ONE);
        link(MIRNamedParameterContext.class, "ChildParameterContext", MANY | OWNS, MIRNamedParameterContext.class, "ParentParameterContext", ONE);
        link(MIRParameterContext.class, "ParameterDefinition", MANY | OWNS, MIRParameterDefinition.class, "ParameterContext", ONE);
        link(MIREmbeddedCallTransformation.class, "Transformation", MANY | OWNS, MIRTransformation.class, "EmbeddedCallTransformation", ONE);
        link(MIRTransformation.class, "OutputTransformationDataSet", MANY | OWNS, MIRTransformationDataSet.class, "OutputOfTransformation", ONE);
        // Input data sets are owned by the transformation, yet their back end
        // InputOfTransformation is MANY, unlike the single OutputOfTransformation above.
        link(MIRTransformation.class, "InputTransformationDataSet", MANY | OWNS, MIRTransformationDataSet.class, "InputOfTransformation", MANY);
        link(MIRJoinTransformation.class, "LeftTransformationDataSet", ONE, MIRTransformationDataSet.class, "LeftOfJoinTransformation", MANY);
        link(MIRJoinTransformation.class, "RightTransformationDataSet", ONE, MIRTransformationDataSet.class, "RightOfJoinTransformation", MANY);
        link(MIRLookupTransformation.class, "ControlTransformationDataSet", ONE, MIRTransformationDataSet.class, "ControlOfLookupTransformation", MANY);
        link(MIRLookupTransformation.class, "DataTransformationDataSet", ONE, MIRTransformationDataSet.class, "DataOfLookupTransformation", MANY);
        link(MIRExpressionTransformation.class, "VariableTransformationDataSet", MANY, MIRTransformationDataSet.class, "VariableOfExpressionTransformation", MANY);
        link(MIRConnectedTransformation.class, "ConnectionDataSet", MANY, MIRConnectionDataSet.class, "ConnectedTransformation", ONE);
        link(MIRCallTransformation.class, "InputConnectionDataSet", MANY, MIRConnectionDataSet.class, "InputOfCallTransformation", MANY);
        // Several holders own a flat file descriptor through one, so MIRFlatFileDescriptor holds
        // no role back to any of them.
        one(MIRReaderTransformation.class, "FlatFileDescriptor", ONE | OWNS, MIRFlatFileDescriptor.class);
        one(MIRWriterTransformation.class, "FlatFileDescriptor", ONE | OWNS, MIRFlatFileDescriptor.class);
        one(MIRFlatTextFile.class, "FlatFileDescriptor", ONE | OWNS, MIRFlatFileDescriptor.class);
        // The same name is used at both ends on different holders, so the maps keep
        // MIRTransformation.InputOfEmbeddedTransformation and
        // MIRTransformationDataSet.InputOfEmbeddedTransformation apart.
        link(MIRTransformation.class, "InputOfEmbeddedTransformation", ONE, MIRTransformationDataSet.class, "InputOfEmbeddedTransformation", ONE);
        link(MIRTransformation.class, "OutputOfEmbeddedTransformation", ONE, MIRTransformationDataSet.class, "OutputOfEmbeddedTransformation", ONE);
        link(MIRTransformationDataAttribute.class, "TransformationSortItem", MANY | OWNS, MIRTransformationSortItem.class, "TransformationDataAttribute", ONE);
        link(MIRStoredProcedure.class, "ParametersDataSet", ONE | OWNS, MIRDataSet.class, "ParametersOfStoredProcedure", ONE);
        link(MIRStoredProcedure.class, "ResultDataSet", ONE | OWNS, MIRDataSet.class, "ResultOfStoredProcedure", ONE);
        // A query owns many sub-queries, and both ends sit on MIRSqlQuery.
        link(MIRSqlQuery.class, "SubSqlQuery", MANY | OWNS, MIRSqlQuery.class, "SubOfSqlQuery", ONE);
        one(MIRSqlQuery.class, "MetaClass", ONE, MIRClass.class);
        // The top join and the top union tie a query to the root of its join or union tree, and
        // the Left and Right links below form the branches that MIRQueryJoin and MIRQueryUnion
        // read.
        link(MIRSqlQuery.class, "TopQueryJoin", ONE, MIRQueryJoin.class, "TopOfSqlQuery", ONE);
        link(MIRSqlQuery.class, "TopQueryUnion", ONE, MIRQueryUnion.class, "TopOfSqlQuery", ONE);
        link(MIRQueryJoin.class, "LeftQueryJoin", ONE, MIRQueryJoin.class, "ParentOfLeftQueryJoin", ONE);
        link(MIRQueryJoin.class, "RightQueryJoin", ONE, MIRQueryJoin.class, "ParentOfRightQueryJoin", ONE);
        link(MIRQueryJoin.class, "LeftQueryTable", ONE, MIRQueryTable.class, "LeftOfQueryJoin", MANY);
        link(MIRQueryJoin.class, "RightQueryTable", ONE, MIRQueryTable.class, "RightOfQueryJoin", MANY);
        link(MIRQueryUnion.class, "LeftQueryUnion", ONE, MIRQueryUnion.class, "ParentOfLeftQueryUnion", ONE);
        link(MIRQueryUnion.class, "RightQueryUnion", ONE, MIRQueryUnion.class, "ParentOfRightQueryUnion", ONE);
        link(MIRQueryUnion.class, "LeftSqlQuery", ONE, MIRSqlQuery.class, "LeftOfQueryUnion", MANY);
        link(MIRQueryUnion.class, "RightSqlQuery", ONE, MIRSqlQuery.class, "RightOfQueryUnion", MANY);
        link(MIRQueryTable.class, "QuerySort", ONE | OWNS, MIRQuerySort.class, "QueryTable", ONE);
        // MIRQueryTable is one more holder that owns a flat file descriptor through one, again
        // with no back end.
        one(MIRQueryTable.class, "FlatFileDescriptor", ONE | OWNS, MIRFlatFileDescriptor.class);
        link(MIRQuerySort.class, "QuerySortItem", MANY | OWNS, MIRQuerySortItem.class, "QuerySort", ONE);
        link(MIRQuerySortItem.class, "QueryColumn", ONE, MIRQueryColumn.class, "QuerySortItem", MANY);
        link(MIRQueryLookup.class, "SourceQueryTable", ONE, MIRQueryTable.class, "SourceOfQueryLookup", ONE);
        // MIRMetaLink.getCount calls get with the SQL query's class and the meta link's name.
        link(MIRMetaLink.class, "SqlQuery", MANY, MIRSqlQuery.class, "MetaLink", MANY);
        link(MIRStepReference.class, "PredecessorStepElement", ONE, MIRStepElement.class, "PredecessorOfStepReference", MANY);
        link(MIRStepReference.class, "SuccessorStepElement", ONE, MIRStepElement.class, "SuccessorOfStepReference", MANY);
        link(MIRStoreConnection.class, "ConnectionPackage", MANY | OWNS, MIRConnectionPackage.class, "StoreConnection", ONE);
        link(MIRStoreConnection.class, "ConnectionNamespace", MANY | OWNS, MIRConnectionNamespace.class, "StoreConnection", ONE);
        link(MIRStoreConnection.class, "ConnectionElement", MANY | OWNS, MIRConnectionElement.class, "StoreConnection", ONE);
        link(MIRStoreConnection.class, "ConnectionClassifier", MANY | OWNS, MIRConnectionClassifier.class, "StoreConnection", ONE);
        link(MIRConnectionElement.class, "DefinedElement", MANY, MIRElement.class, "DefiningConnectionElement", MANY);
        link(MIRDirectoryStructureModel.class, "FolderContent", MANY | OWNS, MIRFolderContent.class, "DirectoryStructureModel", ONE);
        link(MIRFolder.class, "FolderContent", MANY | OWNS, MIRFolderContent.class, "Folder", ONE);
        link(MIRFolder.class, "ReferencedFolderContent", MANY, MIRFolderContent.class, "ReferencingFolder", MANY);
        link(MIRDirectoryStructureModel.class, "ConnectionStoreContent", MANY | OWNS, MIRStoreContent.class, "ConnectionOfDirectoryStructureModel", ONE);
        link(MIRContent.class, "Model", ONE, MIRModel.class, "Content", ONE);
        link(MIRContent.class, "ClientOfConnection", MANY | OWNS, MIRConnection.class, "ClientContent", ONE);
        link(MIRStoreContent.class, "SupplierOfConnection", MANY, MIRConnection.class, "SupplierStoreContent", ONE);
        link(MIRDiDesignContent.class, "ExecutedDiRuntimeContent", MANY, MIRDiRuntimeContent.class, "ExecutingDiDesignContent", ONE);
        // Declared on MIRElement, so get finds PropertyValue for each of its subclasses; each
        // value has one element as its owner.
        link(MIRElement.class, "PropertyValue", MANY | OWNS, MIRPropertyValue.class, "Element", ONE);
        link(MIRPropertyType.class, "InstanciatedPropertyValue", MANY, MIRPropertyValue.class, "PropertyType", ONE);
        // The last link of the property chain: MIRModel owns scopes, scopes own property types,
        // and property types link to values without owning them.
        link(MIRPropertyElementTypeScope.class, "PropertyType", MANY | OWNS, MIRPropertyType.class, "PropertyElementTypeScope", ONE);
    }
}
