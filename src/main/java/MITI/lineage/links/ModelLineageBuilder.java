/*
 * Turns a set of metadata model objects into a sorted set of typed lineage links between their
 * object identifiers, all resolved through one shared object cache. A single pass dispatches each
 * object on its instance checks. Structural objects get containment links that climb their parent
 * chain on demand. Mapping objects such as feature, classifier, element and summary maps, step
 * references and connections get data, control, semantic or activity links. Every link goes
 * through addLink, which records each child's parent in a map that doubles as the visited set;
 * deferred filter links and the base augmenter pass run after the main loop.
 */
package MITI.lineage.links;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.sdk.MIRActivityStep;
import MITI.sdk.MIRBusinessRule;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConceptualDomain;
import MITI.sdk.MIRConcreteType;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionElement;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementMap;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFilter;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRHierarchy;
import MITI.sdk.MIRHierarchyLevelAssociation;
import MITI.sdk.MIRJoin;
import MITI.sdk.MIRJoinCondition;
import MITI.sdk.MIRJoinRelationship;
import MITI.sdk.MIRJoinRole;
import MITI.sdk.MIRLevel;
import MITI.sdk.MIRLevelAttribute;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRMetaLink;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRObject;
import MITI.sdk.MIROperation;
import MITI.sdk.MIRPackage;
import MITI.sdk.MIRQueryJoin;
import MITI.sdk.MIRReportField;
import MITI.sdk.MIRReportItem;
import MITI.sdk.MIRSQLViewAttribute;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRSqlQuery;
import MITI.sdk.MIRStepElement;
import MITI.sdk.MIRStepReference;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRSummaryMap;
import MITI.sdk.MIRSynonym;
import MITI.sdk.MIRTerm;
import MITI.sdk.MIRTermRelationship;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRType;
import MITI.sdk.mix.MIRObjectCache;
import MITI.server.services.common.mir.ObjectIdentifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Builds lineage graph links
 */
public class ModelLineageBuilder extends AbstractLineageAugmenter {

  /**
   * Every identifier placed in a link comes from this cache, so all ids in one result are resolved
   * the same way.
   */
  private MIRObjectCache cache;

  /**
   * The result set. Being a TreeSet, links that compare equal under Link's ordering are stored
   * once, so re-adding a link on a repeated visit leaves a single copy.
   */
  private TreeSet<Link> list = new TreeSet<Link>();

  /**
   * Maps a child id to its parent id and is written only for __PARENT_CHILD_FLOW links. Presence
   * of a key is what isProcessed tests, so a node counts as visited only once its containment link
   * exists; getParentDataPackage also reads it to climb upward.
   */
  private TreeMap<ObjectIdentifier, ObjectIdentifier> parentIds =
      new TreeMap<ObjectIdentifier, ObjectIdentifier>();

  /**
   * One detector is reused for every feature map: getLinkType converts a map's expression and
   * reads the verdict right after, so those two calls must stay adjacent with no other map
   * converted in between.
   */
  private PassThroughDetector passThroughDetector = new PassThroughDetector(0, 0);

  /**
   * Builds lineage links between MIR objects
   *
   * @param mir  The MIRModel object that will be traversed
   * @param cache The cache
   * @return The Links object
   */
  static public Links buildLinks(MIRModel mir, MIRObjectCache cache) {
    // Passing null objects makes the three-argument form scan the model itself.
    return buildLinks(mir, cache, null);
  }

  /**
   * Builds lineage links between MIR objects
   *
   * @param mir  The MIRModel object that will be traversed
   * @param cache The cache
   * @param objects The objects to process, or null to collect them from the model
   * @return The Links object
   */
  static public Links buildLinks(MIRModel mir, MIRObjectCache cache, Set<MIRObject> objects) {
    // The sorted result is copied link by link into a Links container.
    Links links = new Links();
    // A new builder per call keeps the visited map and link set from carrying over between models
    // or calls.
    ModelLineageBuilder processor = new ModelLineageBuilder(cache);

    if (objects == null) {
      objects = LineageObjectCollector.process(mir);
    }
    
    // The updatable view set lets createFeatureMap add reverse links for writable view columns.
    for (Link link : processor.buildLineageGraphLinks(objects, UpdatableViewDetector.list(mir))) {
      links.addLink(link);
    }
    return links;
  }

  static public final Collection<Link> getLinks(MIRModel mir, MIRObjectCache cache) {
    return getLinks(mir, cache, null);
  }

  static public final Collection<Link> getLinks(
      MIRModel mir, MIRObjectCache cache, Set<MIRObject> objects) {
    // Same steps as buildLinks, but the builder's own sorted link set is returned instead of a
    // Links container.
    ModelLineageBuilder processor = new ModelLineageBuilder(cache);
    if (objects == null) {
      objects = LineageObjectCollector.process(mir);
    }
    return processor.buildLineageGraphLinks(objects, UpdatableViewDetector.list(mir));
  }

  private ModelLineageBuilder(MIRObjectCache cache) {
    this.cache = cache;
  }

  private final ObjectIdentifier getObjectIdentifier(MIRObject mirObject) {
    return cache.getObjectIdentifier(mirObject);
  }

  /**
   * Runs the main dispatch over all objects, then the deferred query-join and filter steps, then
   * the base augmenter pass, and returns the accumulated set.
   */
  private Collection<Link> buildLineageGraphLinks(Set<MIRObject> objects, Set<MIRSQLViewEntity> updatableViews) {
    List<MIRQueryJoin> queryJoins = new ArrayList<MIRQueryJoin>();
    List<MIRFilter> filters = new ArrayList<MIRFilter>();
    
    // The branches form an else-if chain, so an object matching several instance checks is handled
    // only by the first; reordering them changes which handler an object gets.
    for (MIRObject mirObject: objects) {
      if (mirObject.isInstanceOf((short)77)) {
        // Objects that also pass this second check get no feature node here.
        if (!mirObject.isInstanceOf((short)337)) {
          getFeatureLineageNode((MIRFeature)mirObject);
          // Query joins that have a top query are kept for a pass after the loop, once all nodes
          // exist.
          if (mirObject.isInstanceOf((short)334) && ((MIRQueryJoin)mirObject).getTopOfSqlQuery() != null) {
            queryJoins.add((MIRQueryJoin)mirObject);
          }
        }
      }
      else if (mirObject.isInstanceOf((short)123)) {
        createReportFieldLineageNode((MIRReportField)mirObject);
      }
      else if (mirObject.isInstanceOf((short)75)){
        // Filters still get their classifier node now, but are remembered for the report-field
        // control links built after the loop.
        if (mirObject.isInstanceOf((short)89)) {
          filters.add((MIRFilter)mirObject);
        }
        getClassifierLineageNode((MIRClassifier)mirObject);
      }
      else if (mirObject.isInstanceOf((short)90)) {
        getHierarchyLineageNode((MIRHierarchy)mirObject);
      }
      else if (mirObject.isInstanceOf((short)317)) {
        createConnectionElementLineageNode((MIRConnectionElement)mirObject);
      }
      else if (mirObject.isInstanceOf((short)203)) {
        getTermLineageNode((MIRTerm)mirObject);
      }
      else if (mirObject.isInstanceOf((short)205)) {
        getConceptualDomainLineageNode((MIRConceptualDomain)mirObject);
      }
      else if (mirObject.isInstanceOf((short)5)) {
        getTypeLineageNode((MIRDerivedType)mirObject);
      }
      else if (mirObject.isInstanceOf((short)321)) {
        getConnectionNamespaceLineageNode((MIRConnectionNamespace)mirObject);
      }
      else if (mirObject.isInstanceOf((short)215)) {
        getPackageLineageNode((MIRConnectionPackage)mirObject);
      }
      else if (mirObject.isInstanceOf((short)297)) {
        getStepLineageNode((MIRActivityStep)mirObject);
      }
      else if (mirObject.isInstanceOf((short)79)) {
        getTransformationLineageNode((MIRTransformation)mirObject);
      }
      else if (mirObject.isInstanceOf((short)159)) {
        getContentLineageNode((MIRContent)mirObject);
      }
      /*
       * create links for mappings
       */
      else if (mirObject.isInstanceOf((short)78)) {
        createFeatureMap((MIRFeatureMap)mirObject, updatableViews);
      }
      else if (mirObject.isInstanceOf((short)76)) {
        createClassifierMap((MIRClassifierMap)mirObject);
      }
      else if (mirObject.isInstanceOf((short)197)) {
        createElementMap((MIRElementMap)mirObject);
      }
      else if (mirObject.isInstanceOf((short)262)) {
        createSummaryMap((MIRSummaryMap)mirObject);
      }
      else if (mirObject.isInstanceOf((short)306)) {
        createStepReference((MIRStepReference)mirObject);
      }
      else if (mirObject.isInstanceOf((short)213)) {
        createConnection((MIRConnection)mirObject);
      }
      else if (mirObject.isInstanceOf((short)216)) {
        // Store connections reuse the package handler, so they sit in the same containment chain
        // as data packages.
        getPackageLineageNode((MIRStoreConnection)mirObject);
      }
    }
    
    for (MIRQueryJoin queryJoin: queryJoins) {
      processQueryJoin(queryJoin);
    }
    
    // Only a filter with exactly one feature qualifies, and only when that feature is a condition;
    // a filter with two features gets no links here.
    for (MIRFilter filter: filters) {
      if (filter.getFeatureCount() == 1) {
        MIRFeature filterFeature = (MIRFeature)filter.getFeatures().first();
        if (filterFeature instanceof MIRCondition) {
          // A TreeSet, so a field reached through several report items is linked once.
          Set<MIRReportField> reportFields = new TreeSet<MIRReportField>();
          for (MIRReportItem reportItem: ((MIRCondition)filterFeature).getReportItems()) {
            collectReportFields(reportItem, reportFields);
          }
          for (MIRReportField reportField: reportFields) {
            ObjectIdentifier reportFieldId = getObjectIdentifier(reportField);
            ObjectIdentifier filterId = getObjectIdentifier(filter);
            // The report field is both downstream end and container, so each filter-to-field
            // control link is grouped under that field.
            addLink(filterId, reportFieldId, reportFieldId, Link.ROW_CONTROL_FLOW);
          }
        }
      }      
    }
    

    // The base augmenter pass runs last; any links it adds through the addControlLink and
    // addDataLink overrides land in the same set.
    super.buildLineageGraphLinks(objects);

    return list;
  }

  /**
   * True once a containment link to this id has been recorded; nodes reached only by
   * non-containment links stay unmarked.
   */
  private final boolean isProcessed(ObjectIdentifier objectIdentifier) {
    return parentIds.containsKey(objectIdentifier);
  }

  /**
   * Builds the classifier's node first so its parent is recorded, then climbs: a data package
   * parent is the answer, a classifier parent is searched recursively, anything else gives null.
   * Example: a column classifier nested in a table classifier inside a package returns that
   * package.
   */
  private final MIRDataPackage getParentDataPackage(MIRClassifier classifier) {
    ObjectIdentifier classifierId = getClassifierLineageNode(classifier);
    ObjectIdentifier parentId = parentIds.get(classifierId);
    // The recorded parent id is turned back into its model object through the cache.
    MIRObject parent = cache.getMirObject(parentId);
    if (parent instanceof MIRDataPackage) {
      return (MIRDataPackage)parent;
    }
    if (parent instanceof MIRClassifier) {
      return getParentDataPackage((MIRClassifier)parent);
    }
    return null;  
  }

  /**
   * Depth-first collection: a report field is a leaf whose children are not visited, and any other
   * item contributes the fields found under its children.
   */
  private void collectReportFields(MIRReportItem reportItem, Set<MIRReportField> reportFields) {
    if (reportItem instanceof MIRReportField) {
      reportFields.add((MIRReportField)reportItem);
      return;
    }
    for (MIRReportItem childReportItem: reportItem.getChildReportItems()) {
      collectReportFields(childReportItem, reportFields);
    }
  }
  
  private void processQueryJoin(MIRQueryJoin queryJoin) {
  }

  /**
   * Builds a feature's node: a reference link to its dimension attribute for level attributes,
   * containment under its classifier's node, synonyms, and domain links from business rules.
   * Containment is added before synonyms and rules, so a re-entry through them finds the feature
   * already processed.
   */
  private ObjectIdentifier getFeatureLineageNode(MIRFeature feature) {
    ObjectIdentifier featureId = getObjectIdentifier(feature);
    if (isProcessed(featureId)) {
      return featureId;
    }
    
    if (feature instanceof MIRLevelAttribute) {
      MIRDimensionAttribute dimensionAttribute = ((MIRLevelAttribute)feature).getDimensionAttribute();
      if (dimensionAttribute != null) {
        ObjectIdentifier dimensionAttributeId = getObjectIdentifier(dimensionAttribute);
        addLink(featureId, dimensionAttributeId, dimensionAttributeId, Link.__REFERENCE);
      }
      
    }
    // Resolving the owning classifier may recursively build its whole package chain.
    ObjectIdentifier classId = getClassifierLineageNode(feature.getClassifier());
    addLink(classId, featureId, featureId, Link.__PARENT_CHILD_FLOW);
    processSynonymLineageNodes(feature);
    
    for (MIRBusinessRule businessRule: feature.getAssociatedBusinessRules()) {
      ObjectIdentifier businessRuleId = getBusinessRuleLineageNode(businessRule);
      // The rule is upstream and also container, so rule-to-feature links group under the rule.
      addLink(businessRuleId, featureId, businessRuleId, Link.DOMAIN_FLOW);
    }
    
    return featureId;
  }

  /**
   * Places the field under its chain of report items, then adds a pass-through link from the
   * feature it shows.
   */
  private void createReportFieldLineageNode(MIRReportField reportField) {
    ObjectIdentifier reportFieldId = getObjectIdentifier(reportField);
    if (isProcessed(reportFieldId)) {
      return;
    }
    
    MIRObject parent = LineageUtil.getReportItemParent(reportField);
    addLink(getReportItemLineageNode(parent), reportFieldId, reportFieldId, Link.__PARENT_CHILD_FLOW);
    // Only the feature's id is used; the feature's own node is not built here.
    addLink(getObjectIdentifier(reportField.getFeature()), reportFieldId, reportFieldId, Link.PASS_THROUGH_DATA_FLOW);
  }

  /**
   * Climbs report items recursively; an object passing the first check is used as-is and ends the
   * recursion without a link of its own.
   */
  private ObjectIdentifier getReportItemLineageNode(MIRObject reportItem) {
    if (reportItem.isInstanceOf((short)218)) {
      return getObjectIdentifier(reportItem);
    }
    ObjectIdentifier reportItemId = getObjectIdentifier(reportItem);
    if (isProcessed(reportItemId)) {
      return reportItemId;
    }
    MIRObject parent = LineageUtil.getReportItemParent(reportItem);
    addLink(getReportItemLineageNode(parent), reportItemId, reportItemId, Link.__PARENT_CHILD_FLOW);
    return reportItemId;
  }


  /**
   * Resolves a classifier's parent by a cascade where the first non-null wins: for a filter, the
   * single report item across its condition features; then the connection data package; then the
   * data package; then, in a store model of store type 2, the classifier owning the class type's
   * lone column; last the plain parent. A filter whose conditions reach two report items falls
   * through.
   */
  private ObjectIdentifier getClassifierLineageNode(MIRClassifier classifier) {
    ObjectIdentifier classifierId = getObjectIdentifier(classifier);
    if (isProcessed(classifierId)) {
      return classifierId;
    }
    MIRObject parent = null;
    if (classifier instanceof MIRFilter) {
      List<MIRReportItem> reportItems = new ArrayList<MIRReportItem>();
      for (MIRFeature feature: classifier.getFeatures()) {
        if (feature instanceof MIRCondition) {
          reportItems.addAll(((MIRCondition)feature).getReportItems());
        }
      }
      if (reportItems.size() == 1) {
        parent = reportItems.get(0);
      }
    }
    else if (classifier instanceof MIRLevel) {
      // Nothing is recorded for a level here, so it stays unprocessed until a hierarchy links it.
      return classifierId; //Levels are linked as children of their hierarchy.
    }
    if (parent == null) {
      parent = classifier.getConnectionDataPackage();
    }
    if (parent == null) {
      parent = classifier.getDataPackage();
    }
    if ((parent == null) && (classifier instanceof MIRClass) &&
          (classifier.getRootModel() instanceof MIRStoreModel) && 
          (((MIRStoreModel)classifier.getRootModel()).getStoreType() == 2)) {  
      MIRClass clazz = (MIRClass)classifier;
      
      if (clazz.getClassType() != null) {
        MIRType derivedType = (MIRType)clazz.getClassType();
        if (derivedType.getArrayTypeOfDerivedTypeCount() == 1) { //use the element type of an array type
          derivedType = (MIRType)derivedType.getArrayTypeOfDerivedType(null);
        }
        // Only a type with exactly one feature gives a parent; with none or several, the cascade
        // moves on to getParent.
        if (derivedType.getFeatureCount() == 1) {
          MIRFeature columnFeature = derivedType.getFeature(null);
          parent = columnFeature.getClassifier();
        }
      }
    }
    if (parent == null) {
      parent = classifier.getParent();
    }
    
    // A parent both named and typed Fake Root is skipped for its own parent, so that placeholder
    // is not used as the container.
    if (parent instanceof MIRElement && 
        parent.getName().equals("Fake Root") &&
        ((MIRElement)parent).getNativeType().equals("Fake Root")) {
      parent = parent.getParent();
    }

    // The parent's kind decides how its id is made: packages, store connections, transformations,
    // classifiers, report items and operations are built recursively, others use their own id or
    // the root model's id; an unlisted kind throws IllegalStateException.
    ObjectIdentifier parentId = null;
    if (parent.isInstanceOf((short)141)) {
      parentId = getPackageLineageNode((MIRPackage)parent);
    } 
    else if (parent.isInstanceOf((short)9)) {
      parentId = getObjectIdentifier(classifier.getRootModel());
    }
    else if (parent.isInstanceOf((short)216)) {
      parentId = getPackageLineageNode((MIRStoreConnection)parent);
    }
    else if (parent.isInstanceOf((short)79)) {
      parentId = getTransformationLineageNode((MIRTransformation)parent);
    }
    else if (parent.isInstanceOf((short)218)) {
      parentId = getObjectIdentifier(parent);
    }
    else if (parent.isInstanceOf((short)119)) {
      parentId = getObjectIdentifier(parent.getRootModel());
    }
    else if (parent.isInstanceOf((short)13) || parent.isInstanceOf((short)87)) {
      parentId = getClassifierLineageNode((MIRClassifier)parent);
    } else if (parent.isInstanceOf((short)124)) {
      parentId = getReportItemLineageNode(parent);
    } else if (parent.isInstanceOf((short)23)) {
      parentId = getOperationLineageNode((MIROperation)parent);
    } else {
      throw new IllegalStateException("Unexpected object: " + parent);
    }
    if (!(classifier instanceof MIRLevel)) {
      addLink(parentId, classifierId, classifierId, Link.__PARENT_CHILD_FLOW);
    }

    processSynonymLineageNodes(classifier);
    
    // Only joins where this classifier is the left side are walked, so each join relationship is
    // emitted once, from its left classifier. The classifier link and every condition's
    // feature-to-feature link all use the join as container.
    for (MIRJoinRelationship joinRelationship: classifier.getLeftOfJoinRelationships()) {
      ObjectIdentifier joinId = getObjectIdentifier(joinRelationship);
      addLink(classifierId, getObjectIdentifier(joinRelationship.getRightClassifier()), joinId, Link.JOIN_FLOW);

      for (MIRJoinCondition joinCondition: joinRelationship.getJoinConditions()) {
        addLink(getObjectIdentifier(joinCondition.getLeftFeature()), getObjectIdentifier(joinCondition.getRightFeature()), joinId, Link.JOIN_FLOW);
      }
    }
    for (MIRJoinRole joinRole: classifier.getAssociatedJoinRoles()) {
      // Join roles follow the same rule: only the left role emits, pointing at the right role's
      // classifier when one is found.
      if (joinRole.getLeft()) {
        MIRJoin join = joinRole.getJoin();
        ObjectIdentifier joinId = getObjectIdentifier(join);
        MIRJoinRole rightJoinRole = MIRBridgeLib.getRightJoinRole(join);
        if (rightJoinRole != null) {
          addLink(classifierId, getObjectIdentifier(rightJoinRole.getClassifier()), joinId, Link.JOIN_FLOW);
        }
      }
    }
    
    
    return classifierId;
  }

  /**
   * Returns the id of the operation's parent node, not of the operation, so a classifier nested in
   * an operation is placed directly under that operation's package, store connection, classifier
   * or root model.
   */
  private ObjectIdentifier getOperationLineageNode(MIROperation operation) {
    MIRObject parent = operation.getDataPackage();    
    if (parent == null) {
      parent = operation.getParent();
    }

    ObjectIdentifier parentId = null;
    if (parent.isInstanceOf((short)141)) {
      parentId = getPackageLineageNode((MIRPackage)parent);
    } 
    else if (parent.isInstanceOf((short)9)) {
      parentId = getObjectIdentifier(operation.getRootModel());
    }
    else if (parent.isInstanceOf((short)216)) {
      parentId = getPackageLineageNode((MIRStoreConnection)parent);
    }
    else if (parent.isInstanceOf((short)75)) {
      parentId = getClassifierLineageNode((MIRClassifier)parent);
    } else {
      throw new IllegalStateException("Unexpected object: " + parent);
    }

    return parentId;
  }
  
  
  /**
   * Links each level and each level's synonyms under the hierarchy, then the hierarchy under its
   * dimension's classifier node. The hierarchy's containment link is what marks each level
   * processed, since getLevelLineageNode records no parent for the level.
   */
  private ObjectIdentifier getHierarchyLineageNode(MIRHierarchy hierarchy) {
    ObjectIdentifier hierarchyId = getObjectIdentifier(hierarchy);
    if (isProcessed(hierarchyId)) {
      return hierarchyId;
    }
    for (MIRHierarchyLevelAssociation ha: hierarchy.getHierarchyLevelAssociations()) {
      MIRLevel level = ha.getLevel();
      ObjectIdentifier levelId = getLevelLineageNode(level);
      addLink(hierarchyId, levelId, levelId, Link.__PARENT_CHILD_FLOW);
      for (MIRSynonym synonym: level.getSynonyms()) {
        ObjectIdentifier synonymId = getObjectIdentifier(synonym);
        addLink(hierarchyId, synonymId, synonymId, Link.__PARENT_CHILD_FLOW);
      }
    }
    addLink(getClassifierLineageNode(hierarchy.getDimension()), hierarchyId, hierarchyId, Link.__PARENT_CHILD_FLOW);
    processSynonymLineageNodes(hierarchy);
    return hierarchyId;
  }

  /**
   * Expects every feature of a level to be a level attribute; the cast throws otherwise. Each
   * attribute's node is built, and attributes that are some level's default also get a default
   * link from this level.
   */
  private ObjectIdentifier getLevelLineageNode(MIRLevel level) {
    ObjectIdentifier levelId = getObjectIdentifier(level);
    if (isProcessed(levelId)) {
      return levelId;
    }
    
    for (MIRFeature feature: level.getFeatures()) {
      MIRLevelAttribute levelAttribute = (MIRLevelAttribute)feature;
      ObjectIdentifier featureId = getFeatureLineageNode(levelAttribute);
      if (levelAttribute.getDefaultOfLevel() != null) {
        addLink(levelId, featureId, featureId, Link.__DEFAULT_LEVEL_ATTRIBUTE);
      }
    }
    
    for (MIRSynonym synonym: level.getSynonyms()) {
      ObjectIdentifier synonymId = getObjectIdentifier(synonym);
      // Because the type is __SYNONYM, addLink also adds a SEMANTIC_FLOW link with the same ends.
      addLink(synonymId, levelId, synonymId, Link.__SYNONYM);
    }
    
    return levelId;
  }

  /**
   * Not guarded by isProcessed, so each call re-adds its links and the set keeps one copy.
   * Semantic links go from the element to each defined element, skipping suppliers that pass the
   * check, then the element goes under its store connection.
   */
  private ObjectIdentifier createConnectionElementLineageNode(MIRConnectionElement element) {
    ObjectIdentifier elementId = getObjectIdentifier(element);

    boolean addParentLink = true;
    for (MIRElement supplier: element.getDefinedElements()) {
      if (supplier.isInstanceOf((short)243)) {
        continue;
      }
      addLink(elementId, getObjectIdentifier(supplier), elementId, Link.SEMANTIC_FLOW);
    }
    if (addParentLink) {
      addLink(getPackageLineageNode(element.getStoreConnection()), elementId, elementId, Link.__PARENT_CHILD_FLOW);
    }    
    return elementId;
  }


  /**
   * For each unvisited synonym, finds a parent node: its data package if set, else the nearest
   * classifier or feature above it. A classifier gives its connection data package, data package
   * or parent as the package; a feature gives its parent classifier. The synonym then gets a
   * containment link and a synonym link to the object.
   */
  private void processSynonymLineageNodes(MIRModelObject modelObject) {
    ObjectIdentifier modelObjectId = getObjectIdentifier(modelObject);
    for (MIRSynonym synonym: modelObject.getSynonyms()) {
      ObjectIdentifier synonymId = getObjectIdentifier(synonym);
      if (isProcessed(synonymId)) {
        continue;
      }
      ObjectIdentifier parentId = null;
      MIRDataPackage dataPackage = synonym.getDataPackage();
      if (dataPackage == null) { 
        // walk up to the owning classifier or feature
        MIRObject parent = synonym.getParent();
        // Climbs one parent at a time until a classifier or feature is reached.
        while (!((parent instanceof MIRClassifier) || (parent instanceof MIRFeature))) {
          parent = parent.getParent();
        }
        if (parent instanceof MIRClassifier) {
          MIRClassifier classifier = (MIRClassifier)parent;
          MIRPackage parentPackage = null;
          if (classifier.getConnectionDataPackage() != null) {
            parentPackage = (MIRPackage)classifier.getConnectionDataPackage();
          } else if (classifier.getDataPackage() != null) {
            parentPackage = (MIRPackage)classifier.getDataPackage();
          } else {
            parentPackage = (MIRPackage)classifier.getParent();
          }
          parentId = getPackageLineageNode(parentPackage);
        }
        else if (parent instanceof MIRFeature) {
          parentId = getClassifierLineageNode((MIRClassifier)parent.getParent());
        }
      }
      else { //the synonym belongs to a package
        parentId = getPackageLineageNode((MIRPackage)dataPackage);
        
      }
      // Containment is added before recursing, which marks the synonym processed, so a synonym
      // chain that loops back stops at the check above.
      if (parentId != null) {
        addLink(parentId, synonymId, synonymId, Link.__PARENT_CHILD_FLOW);
        addLink(synonymId, modelObjectId, synonymId, Link.__SYNONYM);
        
        processSynonymLineageNodes(synonym);
      }
    }
  }

  /**
   * Only relationships of type 1 that have a source term produce links, from this term to the
   * source term's id; the source term's own node is not built here.
   */
  private ObjectIdentifier getTermLineageNode(MIRTerm term) {
    ObjectIdentifier termId = getObjectIdentifier(term);
    if (isProcessed(termId)) {
      return termId;
    }
    for (MIRTermRelationship termRelationship: term.getDestinationOfTermRelationships()) {
      MIRTerm subject = termRelationship.getSourceTerm();
      if (subject != null) {
        if (termRelationship.getType() == 1) {
          ObjectIdentifier subjectId = getObjectIdentifier(subject);
          addLink(termId, subjectId, termId, Link.SEMANTIC_FLOW);
        }
      }
    }
    ObjectIdentifier modelId = getObjectIdentifier(term.getRootModel()); 
    addLink(modelId, termId, termId, Link.__PARENT_CHILD_FLOW);
    processSynonymLineageNodes(term);
    return termId;
  }

  /**
   * Recurses into represented terms and subtype domains, linking the domain to each, then places
   * the domain under its root model.
   */
  private ObjectIdentifier getConceptualDomainLineageNode(MIRConceptualDomain conceptualDomain) {
    ObjectIdentifier conceptualDomainId = getObjectIdentifier(conceptualDomain);
    if (isProcessed(conceptualDomainId)) {
      return conceptualDomainId;
    }
    for (MIRTerm representedTerm: conceptualDomain.getRepresentedTerms()) {
      addLink(conceptualDomainId, getTermLineageNode(representedTerm), conceptualDomainId, Link.SEMANTIC_FLOW);
    }
    for (MIRConceptualDomain childDomain: conceptualDomain.getSubtypeConceptualDomains()) {
      addLink(conceptualDomainId, getConceptualDomainLineageNode(childDomain), conceptualDomainId, Link.SEMANTIC_FLOW);
    }
    ObjectIdentifier modelId = getObjectIdentifier(conceptualDomain.getRootModel()); 
    addLink(modelId, conceptualDomainId, conceptualDomainId, Link.__PARENT_CHILD_FLOW);
    return conceptualDomainId;
  }

  /**
   * Returns null for types not user-defined, so only user-defined types get nodes. There is no
   * isProcessed guard, so repeated calls re-add links the set keeps once.
   */
  private ObjectIdentifier getTypeLineageNode(MIRDerivedType derivedType) {
    if (!derivedType.getUserDefined()) {
      return null;
    }
    ObjectIdentifier derivedTypeId = getObjectIdentifier(derivedType);
    MIRConcreteType parentType = derivedType.getDerivedFromConcreteType();
    // A derived-from link is made only when the base type also passes this check and is
    // user-defined.
    if (parentType.isInstanceOf((short)5)) {
      if (parentType.getUserDefined()) {
        ObjectIdentifier derivedFromId = getObjectIdentifier(parentType);
        addLink(derivedFromId, derivedTypeId, derivedTypeId, Link.DOMAIN_FLOW);
      }
    }
    for (MIRFeature feature: derivedType.getFeatures()) {
      ObjectIdentifier featureId = getObjectIdentifier(feature);
      addLink(derivedTypeId, featureId, derivedTypeId, Link.DOMAIN_FLOW);
    }
    // Features of children that are not user-defined are linked from this type, since those
    // children get no node of their own.
    for (MIRDerivedType child: derivedType.getDerivedTypes()) {
      if (!child.getUserDefined()) {
        for (MIRFeature childFeature: child.getFeatures()) {
          ObjectIdentifier childFeatureId = getObjectIdentifier(childFeature);
          addLink(derivedTypeId, childFeatureId, derivedTypeId, Link.DOMAIN_FLOW);
        }
      }
    }
    for (MIRBusinessRule businessRule: derivedType.getAssociatedBusinessRules()) {
      ObjectIdentifier businessRuleId = getBusinessRuleLineageNode(businessRule);
      addLink(businessRuleId, derivedTypeId, businessRuleId, Link.DOMAIN_FLOW);
    }
    // Each type node goes under its root model, added after all its domain links.
    ObjectIdentifier rootId = getObjectIdentifier(derivedType.getRootModel()); 
    addLink(rootId, derivedTypeId, derivedTypeId, Link.__PARENT_CHILD_FLOW);
    return derivedTypeId;
  }

  private ObjectIdentifier getBusinessRuleLineageNode(MIRBusinessRule businessRule) {
    ObjectIdentifier businessRuleId = getObjectIdentifier(businessRule);
    if (isProcessed(businessRuleId)) {
      return businessRuleId;
    }
    ObjectIdentifier modelId = getObjectIdentifier(businessRule.getRootModel());
    addLink(modelId, businessRuleId, businessRuleId, Link.__PARENT_CHILD_FLOW);
    return businessRuleId;
  }
  
  /**
   * A nested namespace recurses to the outer namespace; one directly under a store connection goes
   * under that connection's package node.
   */
  private ObjectIdentifier getConnectionNamespaceLineageNode(MIRConnectionNamespace namespace) {
    ObjectIdentifier namespaceId = getObjectIdentifier(namespace);
    if (isProcessed(namespaceId)) {
      return namespaceId;
    }
    ObjectIdentifier parentId = null;
    MIRObject parent = namespace.getParent();
    if (parent.isInstanceOf((short)321)) {
      parentId = getConnectionNamespaceLineageNode((MIRConnectionNamespace)parent);
    }
    else if (parent.isInstanceOf((short)216)) {
      parentId = getPackageLineageNode((MIRStoreConnection)parent);
    }
    addLink(parentId, namespaceId, namespaceId, Link.__PARENT_CHILD_FLOW);
    return namespaceId;
  }
  
  /**
   * A nested step recurses to its parent step; a step whose parent passes neither check throws
   * IllegalArgumentException.
   */
  private ObjectIdentifier getStepLineageNode(MIRActivityStep step) {
    ObjectIdentifier stepId = getObjectIdentifier(step);
    if (isProcessed(stepId)) {
      return stepId;
    }
    ObjectIdentifier parentId = null;
    MIRObject parent = step.getParent();
    if (parent.isInstanceOf((short)218)) {
      parentId = getObjectIdentifier(parent);
    }
    else if (parent.isInstanceOf((short)315)) {
      parentId = getStepLineageNode((MIRActivityStep)parent);
    }
    else {
      throw new IllegalArgumentException();
    }
    addLink(parentId, stepId, stepId, Link.__PARENT_CHILD_FLOW);
    return stepId;
  }
  
  /**
   * Folders chain upward through parent folders until a non-folder parent, where the root model
   * becomes the parent. A folder under a folder also gets an EXPRESSION_DATA_FLOW link beside its
   * containment link.
   */
  private ObjectIdentifier getFolderLineageNode(MIRFolder folder) {
    ObjectIdentifier folderId = getObjectIdentifier(folder);
    if (isProcessed(folderId)) {
      return folderId;
    }
    ObjectIdentifier parentId = null;
    MIRObject parent = folder.getParent();
    if (parent instanceof MIRElement && 
        parent.getName().equals("Fake Root") &&
        ((MIRElement)parent).getNativeType().equals("Fake Root")) {
      parent = parent.getParent();
    }
    
    if (parent.getElementType() == 157) {
      parentId = getFolderLineageNode((MIRFolder)parent);
    }
    else {
      parentId = getObjectIdentifier(folder.getRootModel()); 
    }
    addLink(parentId, folderId, folderId, Link.__PARENT_CHILD_FLOW);
    if (parent instanceof MIRFolder) {
      addLink(parentId, folderId, folderId, Link.EXPRESSION_DATA_FLOW);
    }
    return folderId;
  }
  
  private ObjectIdentifier getContentLineageNode(MIRContent content) {
    ObjectIdentifier contentId = getObjectIdentifier(content);
    if (isProcessed(contentId)) {
      return contentId;
    }
    MIRModel rootModel = content.getRootModel();
    boolean hasFolders = false;
    // Folders count as parents only in a directory-structure root model of type 3 or 2; otherwise
    // content sits directly under the root model even when its parent is a folder.
    if (rootModel.isInstanceOf((short)286)) {
      byte modelType = ((MIRDirectoryStructureModel)rootModel).getType();
      hasFolders = (modelType == 3) 
                    || (modelType == 2);
    }
    
    ObjectIdentifier parentId = null;
    MIRObject parent = content.getParent();
    if (parent instanceof MIRElement && 
        parent.getName().equals("Fake Root") &&
        ((MIRElement)parent).getNativeType().equals("Fake Root")) {
      parent = parent.getParent();
    }
    
    if (hasFolders && parent.getElementType() == 157) {
      parentId = getFolderLineageNode((MIRFolder)parent);
    }
    else {
      parentId = getObjectIdentifier(content.getRootModel()); 
    }
    addLink(parentId, contentId, contentId, Link.__PARENT_CHILD_FLOW);
    return contentId;
  }
    
  /**
   * Serves both data packages and store connections, recursing through parent store connections or
   * data packages; any other parent makes the root model the parent. A data package inside a data
   * package also gets an EXPRESSION_DATA_FLOW link.
   */
  private ObjectIdentifier getPackageLineageNode(MIRModelObject dataPackage) {
    ObjectIdentifier packageId = getObjectIdentifier(dataPackage);
    if (isProcessed(packageId)) {
      return packageId;
    }
    ObjectIdentifier parentId = null;
    MIRObject parent = dataPackage.getParent();
    if (parent instanceof MIRElement && 
        parent.getName().equals("Fake Root") &&
        ((MIRElement)parent).getNativeType().equals("Fake Root")) {
      parent = parent.getParent();
    }
    
    if (parent.isInstanceOf((short)216)) {
      parentId = getPackageLineageNode((MIRStoreConnection)parent);
    }
    else if (parent.isInstanceOf((short)141)) {
      parentId = getPackageLineageNode((MIRDataPackage)parent);
    }
    if (parentId == null) {
      parentId = getObjectIdentifier(dataPackage.getRootModel()); 
    }
    addLink(parentId, packageId, packageId, Link.__PARENT_CHILD_FLOW);
    if ((dataPackage instanceof MIRDataPackage) && (parent instanceof MIRDataPackage)) {
      addLink(parentId, packageId, packageId, Link.EXPRESSION_DATA_FLOW);
    }
    return packageId;
  }

  /**
   * SQL queries go to getSqlQueryNode; other transformations sit under their DI model or, without
   * one, under their embedded call transformation, resolved recursively.
   */
  private ObjectIdentifier getTransformationLineageNode(MIRTransformation transformation) {
    ObjectIdentifier transformationId = getObjectIdentifier(transformation);
    if (isProcessed(transformationId)) {
      return transformationId;
    }
    if (transformation instanceof MIRSqlQuery) {
      return getSqlQueryNode((MIRSqlQuery)transformation);
    }
    ObjectIdentifier parentId = null;
    if (transformation.getDiModel() != null) {
      parentId = getObjectIdentifier(transformation.getDiModel());
    }
    else {
      parentId = getTransformationLineageNode(transformation.getEmbeddedCallTransformation());
    }
    addLink(parentId, transformationId, transformationId, Link.__PARENT_CHILD_FLOW);
    return transformationId;
  }
  
  /**
   * Collapses single-child levels: a query that is its DI model's only transformation returns the
   * model's id, and a sub-query that is its parent's only composite child returns the parent's
   * node; neither gets a node of its own then.
   */
  private ObjectIdentifier getSqlQueryNode(MIRSqlQuery sqlQuery) {
    ObjectIdentifier sqlQueryId = getObjectIdentifier(sqlQuery);
    if (isProcessed(sqlQueryId)) {
      return sqlQueryId;
    }
    ObjectIdentifier parentId = null;
    if (sqlQuery.getDiModel() != null) {
      MIRDiModel diModel = sqlQuery.getDiModel();
      if (diModel.getTransformationCount() == 1) {
        return getObjectIdentifier(diModel);
      }
      parentId = getObjectIdentifier(diModel);
    }
    else if (sqlQuery.getSubOfSqlQuery() != null) {
      MIRSqlQuery parent = sqlQuery.getSubOfSqlQuery();
      
      // count the children of the parent query over its composite links
      int count = 0;
      // Example: meta-link counts of 1 and 1 give a count of 2, the loop stops, and the sub-query
      // gets its own node under the parent; a lone child gives 1 and the parent's node is
      // returned.
      for (MIRMetaLink link: parent.getMetaClass().getLinks()) {
        if (link.getType() != 3) {
          continue;
        }
        count += link.getCount(parent);
        if (count > 1) {
          break;
        }
      }
      
      if (count == 1) {
        return getSqlQueryNode(sqlQuery.getSubOfSqlQuery());
      }

      parentId = getSqlQueryNode(sqlQuery.getSubOfSqlQuery());
    }
    else if (sqlQuery.getEmbeddedCallTransformation() != null) {
      parentId = getTransformationLineageNode(sqlQuery.getEmbeddedCallTransformation());
    }
    
    // A query with no DI model, parent query or call transformation gets no containment link and
    // stays unprocessed.
    if (parentId != null) {
      addLink(parentId, sqlQueryId, sqlQueryId, Link.__PARENT_CHILD_FLOW);
    }
    return sqlQueryId;
  }

  /**
   * True only for SQL view attributes whose owning view is in the updatable set.
   */
  private boolean isWritableSqlViewAttribute(MIRFeature targetFeature, Set<MIRSQLViewEntity> updatableViews) {
    if (targetFeature instanceof MIRSQLViewAttribute) {
      return updatableViews.contains(targetFeature.getClassifier());
    } 
    return false;
  }

  /**
   * Maps with no destination feature or no identifier are skipped. Each source links to the target
   * with a type from getLinkType, each control links as column control, and the map is the
   * container of every link.
   */
  private void createFeatureMap(MIRFeatureMap featureMap, Set<MIRSQLViewEntity> updatableViews) {
    MIRFeature target = featureMap.getDestinationFeature();
    if (target == null) {
      return;
    }

    ObjectIdentifier featureMapId = getObjectIdentifier(featureMap);
    if (featureMapId == null) {
      return;
    }

    ObjectIdentifier targetFeatureId = getFeatureLineageNode(target);
    
    for (MIRFeature source: featureMap.getSourceFeatures()) {
      ObjectIdentifier sourceFeatureId = getFeatureLineageNode(source);
      byte linkType = getLinkType(featureMap, target);
      addLink(sourceFeatureId, targetFeatureId, featureMapId, linkType);
      
      /*
       * create inverted link if target is writable SQL view column
       */
      if (isWritableSqlViewAttribute(target, updatableViews)) {
        // A writable view column flows back to its sources, so a reverse link of the same type is
        // added.
        addLink(targetFeatureId, sourceFeatureId, featureMapId, linkType);
      }

    }
    for (MIRFeature control: featureMap.getControlFeatures()) {
      ObjectIdentifier controlFeatureId = getObjectIdentifier(control);
      addLink(controlFeatureId, targetFeatureId, featureMapId, Link.COLUMN_CONTROL_FLOW);
    }

    // A map with neither sources nor controls still gets a self-link, so its target appears with
    // the map as container.
    if (featureMap.getSourceFeatureCount() + featureMap.getControlFeatureCount() == 0) {
      addLink(targetFeatureId, targetFeatureId, featureMapId, Link.EXPRESSION_DATA_FLOW);
    }
  }

  /**
   * Starts at row control for condition targets, else pass-through. Bulk maps become bulk; with no
   * expression, a non-empty operation makes it expression flow; with an expression, it stays
   * pass-through only if the detector agrees. Example: non-bulk, no expression, empty operation
   * gives pass-through, and a measure target with an aggregation rule then turns it into
   * expression flow.
   */
  private byte getLinkType(MIRFeatureMap featureMap, MIRFeature target) {
    int type = (target instanceof MIRCondition) ? Link.ROW_CONTROL_FLOW : Link.PASS_THROUGH_DATA_FLOW;
    if (featureMap.getBulk()) {
      type = Link.BULK_DATA_FLOW;
    } else if (featureMap.getExpression() == null) {
      if ((featureMap.getOperation() != null) && (featureMap.getOperation().length() > 0)) {
        type = Link.EXPRESSION_DATA_FLOW;
      }
    } else {
      passThroughDetector.convertExpression(featureMap);
      if (!passThroughDetector.isPassTrhough()) {
        type = Link.EXPRESSION_DATA_FLOW;
      }
    }
    // Only pass-through is changed here; bulk and row control keep their type even for measures,
    // and a measure with no rules and default aggregation 7 stays pass-through.
    if (type == Link.PASS_THROUGH_DATA_FLOW && target.isInstanceOf((short)97)) {
      MIRMeasure measure = (MIRMeasure)target;
      if (measure.getAggregationRuleCount() > 0 || measure.getDefaultAggregation() != 7) {
        type = Link.EXPRESSION_DATA_FLOW;
      }
    }
    return (byte)type;
  }
  
  /**
   * Adds classifier-level expression links from sources to target, transformation-level links when
   * both sides live in transformations, package-level links when both resolve to different data
   * packages, and row control links from controls. A source or control that is the target itself
   * gets no classifier link.
   */
  private void createClassifierMap(MIRClassifierMap classifierMap) {
    ObjectIdentifier classifierMapId = getObjectIdentifier(classifierMap);

    MIRClassifier target = classifierMap.getDestinationClassifier();
    MIRObject targetParent = target.getParent();
    MIRDataPackage targetDataPackage = getParentDataPackage(target);
    for (MIRClassifier source: classifierMap.getSourceClassifiers()) {
      if (target != source) {
        addLink(getObjectIdentifier(source), getObjectIdentifier(target),
            getObjectIdentifier(classifierMap), Link.EXPRESSION_DATA_FLOW);
      }
      MIRObject sourceParent = source.getParent();
      // When both sides belong to transformations, the side in a package sets the granularity: a
      // packaged source links each of its mapped features to the target transformation, a packaged
      // target gets a link from the source transformation at each mapped destination feature,
      // otherwise two distinct transformations are linked directly.
      if ((sourceParent instanceof MIRTransformation) && (targetParent instanceof MIRTransformation)) {
        if ((source.getDataPackage() != null) || (source.getConnectionDataPackage() != null)) {
          for (MIRFeatureMap fm: classifierMap.getFeatureMaps()) {
            for (MIRFeature sourceFeature: fm.getSourceFeatures()) {
              if (sourceFeature.getParent() == source) {
                addLink(getObjectIdentifier(sourceFeature),
                    getObjectIdentifier(targetParent), 
                    getObjectIdentifier(fm),
                    Link.TRANSFORMATION_FLOW);
              }
            }
          }
        }
        else if ((target.getDataPackage() != null) || (target.getConnectionDataPackage() != null)) {
          for (MIRFeatureMap fm: classifierMap.getFeatureMaps()) {
            addLink(getObjectIdentifier(sourceParent), 
                getObjectIdentifier(fm.getDestinationFeature()), 
                getObjectIdentifier(fm), 
                Link.TRANSFORMATION_FLOW);
          }          
        }
        else if (sourceParent != targetParent) {
          addLink(getObjectIdentifier(sourceParent),
              getObjectIdentifier(targetParent),
              classifierMapId,
              Link.TRANSFORMATION_FLOW);
        }
      }
      // The package-level link uses the target package as container; same-package or unresolved
      // sources add nothing.
      if (targetDataPackage != null) {
        MIRDataPackage sourceDataPackage = getParentDataPackage(source);
        if (sourceDataPackage != null) {
          if (sourceDataPackage != targetDataPackage) {
            addLink(getObjectIdentifier(sourceDataPackage),
                getObjectIdentifier(targetDataPackage),
                getObjectIdentifier(targetDataPackage),
                Link.EXPRESSION_DATA_FLOW);
          }
        }
      }
    }
    for (MIRClassifier control: classifierMap.getControlClassifiers()) {
      if (target != control) {
        ObjectIdentifier dprId = getObjectIdentifier(control);
        ObjectIdentifier cmId = getObjectIdentifier(classifierMap);
        ObjectIdentifier targetId = getObjectIdentifier(target);
        addLink(dprId, targetId, cmId, Link.ROW_CONTROL_FLOW);
      }
    }
    // Without feature maps, every destination feature gets a link from every source and control
    // feature. Example: 3 destination features and 2 sources with 4 features each give 24
    // expression links.
    if (classifierMap.getFeatureMapCount() == 0) {
      for (MIRFeature feature: classifierMap.getDestinationClassifier().getFeatures()) {
        ObjectIdentifier featureId = getObjectIdentifier(feature);
        for (MIRClassifier source: classifierMap.getSourceClassifiers()) {
          for (MIRFeature sourceFeature: source.getFeatures()) {
            ObjectIdentifier sourceFeatureId = getObjectIdentifier(sourceFeature);
            addLink(sourceFeatureId, featureId, classifierMapId, Link.EXPRESSION_DATA_FLOW);
          }
        }
        for (MIRClassifier control: classifierMap.getControlClassifiers()) {
          for (MIRFeature controlFeature: control.getFeatures()) {
            ObjectIdentifier controlFeatureId = getObjectIdentifier(controlFeature);
            addLink(controlFeatureId, featureId, classifierMapId, Link.ROW_CONTROL_FLOW);
          }
        }
      }
    }
  }

  /**
   * Each supplier element links semantically to the client element with the element map as
   * container; no nodes are built here.
   */
  private void createElementMap(MIRElementMap elementMap) {
    ObjectIdentifier elementMapId = getObjectIdentifier(elementMap);
    MIRElement clientElement = elementMap.getClientElement();
    ObjectIdentifier clientElementId = getObjectIdentifier(clientElement);
    for (MIRElement element: elementMap.getSupplierElements()) {
      ObjectIdentifier elementId = getObjectIdentifier(element);
      addLink(elementId, clientElementId, elementMapId, Link.SEMANTIC_FLOW);
    }
  }
  
  /**
   * Links a summary map's sources and controls to its target feature with the summary link types,
   * adding classifier-level links where a source's classifier differs and package-level links
   * where packages differ.
   */
  private void createSummaryMap(MIRSummaryMap summaryMap) {
    ObjectIdentifier summaryMapId = getObjectIdentifier(summaryMap);

    MIRFeature target = summaryMap.getDestinationFeature();
    ObjectIdentifier targetId = getObjectIdentifier(target);

    MIRClassifier targetClassifier = target.getClassifier();
    MIRDataPackage targetPackage = getParentDataPackage(targetClassifier);
    
    byte linkType = Link.SUMMARY_EXPRESSION_DATA_FLOW;
    
    // A map with no source and no data control features gets a self-link, except when the target
    // is named * and passes the instance check.
    if ((summaryMap.getSourceFeatureCount() == 0) && 
        (summaryMap.getDataControlFeatureCount() == 0) && 
        !("*".equals(target.getName()) && 
            target.isInstanceOf((short)261))) {
      addLink(targetId, targetId, summaryMapId, linkType);
    }
    else {
      // Bulk is chosen first, then an empty operation gives pass-through, and otherwise expression
      // flow stays.
      linkType = Link.SUMMARY_EXPRESSION_DATA_FLOW;
      if (summaryMap.getBulk()) {
        linkType = Link.SUMMARY_BULK_DATA_FLOW;
      }
      else if (summaryMap.getOperation().isEmpty()) {
        linkType = Link.SUMMARY_PASS_THROUGH_DATA_FLOW;
      }
      for (MIRFeature source: summaryMap.getSourceFeatures()) {
        addLink(getObjectIdentifier(source), targetId, summaryMapId, linkType);
        if (targetClassifier != source.getClassifier()) {
          addLink(getObjectIdentifier(source.getClassifier()), getObjectIdentifier(targetClassifier), 
              getObjectIdentifier(targetClassifier), Link.SUMMARY_EXPRESSION_DATA_FLOW);
        }

        if (targetPackage != null) {
          MIRDataPackage sourcePackage = getParentDataPackage(source.getClassifier());
          if (sourcePackage != null) {
            if (sourcePackage != targetPackage) {
              addLink(getObjectIdentifier(sourcePackage),
                  getObjectIdentifier(targetPackage),
                  getObjectIdentifier(targetPackage),
                  Link.SUMMARY_EXPRESSION_DATA_FLOW);
            }
          }
        }

      }
      for (MIRFeature source: summaryMap.getDataControlFeatures()) {
        addLink(getObjectIdentifier(source), targetId, summaryMapId, Link.SUMMARY_COLUMN_CONTROL_FLOW);
        if (targetClassifier != source.getClassifier()) {
          addLink(getObjectIdentifier(source.getClassifier()), getObjectIdentifier(targetClassifier), 
              getObjectIdentifier(targetClassifier), Link.SUMMARY_COLUMN_CONTROL_FLOW);
        }
      }
    }
    // Row control features are linked whichever branch ran above.
    for (MIRFeature control: summaryMap.getControlFeatures()) {
      addLink(getObjectIdentifier(control), targetId, summaryMapId, Link.SUMMARY_ROW_CONTROL_FLOW);
      if (targetClassifier != control.getClassifier()) {
        addLink(getObjectIdentifier(control.getClassifier()), getObjectIdentifier(targetClassifier), 
            getObjectIdentifier(targetClassifier), Link.SUMMARY_ROW_CONTROL_FLOW);
      }
    }
  }

  /**
   * One activity link from predecessor to successor, grouped under the step reference; the steps'
   * own nodes are not built here.
   */
  private void createStepReference(MIRStepReference stepReference) {
    ObjectIdentifier stepReferenceId = getObjectIdentifier(stepReference);
    MIRStepElement predecessor = stepReference.getPredecessorStepElement();
    MIRStepElement successor = stepReference.getSuccessorStepElement();
    addLink(getObjectIdentifier(predecessor), getObjectIdentifier(successor), 
        stepReferenceId, Link.ACTIVITY_FLOW);
  }
  
  /**
   * Connections without a supplier store content are skipped. Usage 0 links supplier to client,
   * usage 1 client to supplier, usage 2 both ways, and other values add nothing.
   */
  private void createConnection(MIRConnection connection) {
    ObjectIdentifier connectionId = getObjectIdentifier(connection);
    MIRStoreContent supplier = connection.getSupplierStoreContent();
    if (supplier == null) {
      return;
    }
    MIRContent client = connection.getClientContent();
    if (connection.getUsage() == 0 || connection.getUsage() == 2) {
      addLink(getObjectIdentifier(supplier), getObjectIdentifier(client), connectionId, Link.CONNECTION_FLOW);
    }
    if (connection.getUsage() == 1 || connection.getUsage() == 2) {
      addLink(getObjectIdentifier(client), getObjectIdentifier(supplier), connectionId, Link.CONNECTION_FLOW);
    }
  }
  
  /**
   * Control links from the base pass use the target feature as container.
   */
  @Override
  protected void addControlLink(MIRFeature actualTargetLink, MIRFeature actualSourceLink) {
    ObjectIdentifier sourceId = getObjectIdentifier(actualSourceLink);
    ObjectIdentifier targetId = getObjectIdentifier(actualTargetLink);
    ObjectIdentifier containerId = getObjectIdentifier(actualTargetLink);
    addLink(sourceId, targetId, containerId, Link.ROW_CONTROL_FLOW);
  }

  /**
   * A direct link is pass-through, any other is expression flow; the target feature is the
   * container.
   */
  @Override
  protected void addDataLink(MIRFeature actualTargetLink, MIRFeature actualSourceLink, boolean direct) {
    int linkType = Link.EXPRESSION_DATA_FLOW;
    
    if (direct) {
      linkType = Link.PASS_THROUGH_DATA_FLOW;
    }
    
    ObjectIdentifier sourceId = getObjectIdentifier(actualSourceLink);
    ObjectIdentifier targetId = getObjectIdentifier(actualTargetLink);
    ObjectIdentifier containerId = getObjectIdentifier(actualTargetLink);
    addLink(sourceId, targetId, containerId, (byte)linkType);
  }

  /**
   * Single entry point for every link. A null container falls back to the downstream id.
   * Containment links overwrite the child's entry in parentIds, so the last parent recorded wins;
   * synonym links add a second SEMANTIC_FLOW link with the same ends and container.
   */
  private final void addLink(ObjectIdentifier upstreamId, ObjectIdentifier downstreamId, ObjectIdentifier containerId, byte type) {
    if (containerId == null) {
      containerId = downstreamId;
    }
    Link link = new Link(upstreamId, downstreamId, containerId, type);
    list.add(link);
    
    /*
     * containment links record the parent; synonym links also get a direct link
     */
    
    if (type == Link.__PARENT_CHILD_FLOW) {
      parentIds.put(downstreamId, upstreamId);
    } else if (type == Link.__SYNONYM) {
      Link link2 = new Link(upstreamId, downstreamId, containerId, Link.SEMANTIC_FLOW);
      list.add(link2);
    }
  }

}
