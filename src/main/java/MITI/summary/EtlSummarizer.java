package MITI.summary;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.profiles.ProfileIds;
import MITI.lineage.links.ModelLineageAugmenter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRSummaryUtil.SUMMY;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRCallTransformation;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConcreteType;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectedTransformation;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDiRuntimeContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRElementType;
import MITI.sdk.MIREmbeddedCallStep;
import MITI.sdk.MIREmbeddedCallTransformation;
import MITI.sdk.MIRExpression;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRJoinCondition;
import MITI.sdk.MIRJoinRelationship;
import MITI.sdk.MIRJoinTransformation;
import MITI.sdk.MIRLineageSummaryContent;
import MITI.sdk.MIRLookupTransformation;
import MITI.sdk.MIRMappingModel;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIROperatorNode;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRQueryColumn;
import MITI.sdk.MIRQueryJoin;
import MITI.sdk.MIRQueryTable;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRSqlQuery;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStructuralFeature;
import MITI.sdk.MIRSummaryMap;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRType;
import MITI.sdk.mix.MIRMixCache;
import MITI.sdk.util.ObjectCollector;
import MITI.util.EscapedStringTokenizer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.SortedSet;

public class EtlSummarizer extends Summarizer {
	/**
	 * Names given to the summary content and summary model that summarizeDirectoryStructure
	 * creates.
	 */
	public static final String SUMMARY_CONTENT_NAME = "Summary Content";
	public static final String SUMMARY_MODEL_NAME = "Summary Model";

	/** Map of features to source attributes. */
	private LinkedHashMap<MIRFeature, MIRConnectionDataAttribute> featureAttributes = new LinkedHashMap<MIRFeature, MIRConnectionDataAttribute>();
	/**
	 * Same cache as the one given to the superclass; used here to resolve content object ids and
	 * to load, save and release models.
	 */
	private MIRMixCache mixCache;
	/**
	 * Passed to every buildSummaryExpression call; buildSummaryLinks(MIRDiModel, boolean)
	 * overwrites it, so buildSummaryLinks(MIRDiModel) resets it to false whatever the constructor
	 * received.
	 */
	private boolean printFullyQualifiedNames;

	/**
	 * Keeps its own references to the cache and the naming flag besides handing them to the
	 * superclass, because the methods below read them as fields of this class.
	 */
	public EtlSummarizer(MIRMixCache cache, boolean printFullyQualifiedNames) {
		super(cache, printFullyQualifiedNames);
		mixCache = cache;
		this.printFullyQualifiedNames = printFullyQualifiedNames;
	}

	/**
	 * Returns the same profile id for every model; the argument is not read.
	 */
	public int getModelProfileId(MIRModel model) {
		return ProfileIds.META_INTEGRATION;
	}

	/**
	 * Add usage values. At any time the previous value of the usage must be
	 * passed as first blob (@see usage), and the usage value to add must be
	 * passed as second blob (@see value to add);
	 * 
	 * @param usage
	 *            the original usage.
	 * @param valueToAdd
	 *            the new usage value.
	 * @return the new usage.
	 */
	public static byte addUsage(byte usage, byte valueToAdd) {
		// Merges two usage values: 2 absorbs everything, 0 and 1 together give 2, a value merged
		// with itself stays as it is, and a start of -1 takes the added value. Examples:
		// addUsage(0, 1) = 2, addUsage(1, 1) = 1, addUsage(-1, 0) = 0, addUsage(0, -1) = 0. An
		// added value outside 0..2 leaves a start of 0 or 1 unchanged, and turns a start of -1 or
		// any other unknown value into -1.
		switch (usage) {
		case 0:
			switch (valueToAdd) {
			case 0:
				return 0;
			case 1:
				return 2;
			case 2:
				return 2;
			default:
				return 0;
			}
		case 1:
			switch (valueToAdd) {
			case 0:
				return 2;
			case 1:
				return 1;
			case 2:
				return 2;
			default:
				return 1;
			}
		case 2:
			return 2;
		// Any start other than 0, 1 or 2, including -1, yields the added value if it is 0, 1 or 2,
		// so the first real usage found replaces the "none yet" marker.
		default:
			switch (valueToAdd) {
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			default:
				return -1;
			}
		}
	}

	/**
	 * @param connection
	 * @return
	 */
	public static byte retUsage(MIRStoreConnection connection) {
		// Reads usage back from the connection's mapping-model links: both source and destination
		// give 2, destination only gives 1, and source only or no link at all both give 0, so an
		// unlinked connection reads as 0 rather than -1.
		return connection.getSourceOfMappingModel() != null ? connection
				.getDestinationOfMappingModel() != null ? (byte) 2
				: (byte) 0
				: connection.getDestinationOfMappingModel() != null ? (byte) 1
						: (byte) 0;
	}

	/**
	 * @param connection
	 * @param usage
	 */
	public static void ensureUsage(MIRStoreConnection connection, byte usage) {
		// Stores usage as mapping-model links, the inverse of retUsage: 0 or 2 make the owning
		// model the connection's source, 1 or 2 make it its destination, and a link that already
		// exists on a side is never replaced or removed. Usage -1 adds no link.
		MIRObject parent = connection.getParent();
		// Nothing happens unless the parent passes this type check, because only then can it be
		// used as the MIRMappingModel that the links point to.
		if (parent.isInstanceOf((short) 80)) {
			MIRMappingModel model = (MIRMappingModel) parent;
			if ((usage == 0 || usage == 2)
					&& connection.getSourceOfMappingModel() == null) {
				connection.addSourceOfMappingModel(model);
			}
			if ((usage == 1 || usage == 2)
					&& connection.getDestinationOfMappingModel() == null) {
				connection.addDestinationOfMappingModel(model);
			}
			// The matching connection in the model's content is found by physical name, falling
			// back to the plain name when the physical name is empty, and receives the same usage;
			// -1 is stored there as 0.
			MIRContent content = model.getContent();
			if (content != null) {
				MIRConnection contentConnection = content
						.getClientOfConnection(connection.getPhysicalName()
								.isEmpty() ? connection.getName() : connection
								.getPhysicalName());
				if (contentConnection != null) {
					contentConnection
							.setUsage(usage == -1 ? (byte) 0
									: usage);
				}
			}
		}
	}

	/**
	 * @param usage
	 * @return
	 */
	public static byte detectUsage(byte usage, MIRClassifier classifier) {
		// Merges into the running usage what one classifier shows about reads and writes. For a
		// connection data set with a connected transformation, the transformation kind decides:
		// the first two kinds count as read (0), the next as written (1), and for the last each
		// classifier map that lists the data set as a source adds 0 and each that targets it adds
		// 1. Other classifiers add nothing except query tables, handled below.
		if (classifier.isInstanceOf((short) 254)) {
			MIRConnectionDataSet dataSet = (MIRConnectionDataSet) classifier;
			MIRConnectedTransformation transformation = dataSet
					.getConnectedTransformation();
			if (transformation != null) {
				if (transformation
						.isInstanceOf((short) 251)
						|| transformation
								.isInstanceOf((short) 241)) {
					usage = addUsage(usage, (byte) 0);
				} else if (transformation
						.isInstanceOf((short) 260)) {
					usage = addUsage(usage, (byte) 1);
				} else if (transformation
						.isInstanceOf((short) 238)) {
					// A data set that is both a source of one classifier map and the destination
					// of another ends at 2 after this loop, e.g. start -1, add 0 gives 0, add 1
					// gives 2.
					Iterator<MIRClassifierMap> it = transformation
							.getClassifierMaps().iterator();
					while (it.hasNext()) {
						MIRClassifierMap classifierMap = it.next();
						if (classifierMap.containsSourceClassifier(dataSet)) {
							usage = addUsage(usage, (byte) 0);
						} else if (classifierMap.getDestinationClassifier() == dataSet) {
							usage = addUsage(usage, (byte) 1);
						}
					}
				}
			} else {
				// Without a connected transformation the data set's own classifier-map roles
				// decide: being a source or control of any classifier map counts as read, being a
				// destination counts as written, and both together give 2.
				if (dataSet.getSourceOfClassifierMapCount() > 0
						|| dataSet.getControlOfClassifierMapCount() > 0) {
					usage = addUsage(usage, (byte) 0);
				}
				if (dataSet.getDestinationOfClassifierMap() != null) {
					usage = addUsage(usage, (byte) 1);
				}
			}
		} else if (classifier.isInstanceOf((short) 243)) {
			// Query tables count as read when they are the input of an embedded transformation and
			// as written when they are its output.
			MIRQueryTable queryTable = (MIRQueryTable) classifier;
			if (queryTable.getInputOfEmbeddedTransformation() != null) {
				usage = addUsage(usage, (byte) 0);
			}
			if (queryTable.getOutputOfEmbeddedTransformation() != null) {
				usage = addUsage(usage, (byte) 1);
			}
		}
		return usage;
	}

	/**
	 * @param connection
	 * @throws MIRException
	 */
	public static byte detectUsage(MIRStoreConnection connection)
			throws MIRException {
		// Starts at -1 and folds in every classifier reachable from the connection: elements,
		// imported elements and classifiers of each nested namespace collected by the depth
		// traversal, then the classifiers and namespace elements of each connection package. The
		// result stays -1 only if none of them shows a read or a write.
		byte usage = -1;
		ObjectCollector collector = new ObjectCollector(
				new short[] { 321 });
		connection.depthTraversal(collector);
		Iterator<MIRConnectionNamespace> it = collector.getObjects().iterator();
		while (it.hasNext()) {
			MIRConnectionNamespace namespace = it.next();
			SortedSet<MIRNamespaceElement> elementIterator = namespace
					.getNamespaceElements();
			Iterator<MIRNamespaceElement> itElement = elementIterator
					.iterator();
			while (itElement.hasNext()) {
				MIRNamespaceElement element = itElement.next();
				if (element.isInstanceOf((short) 75)) {
					// Feeding the running value both to detectUsage and to addUsage gives the same
					// result as merging once, since addUsage(u, addUsage(u, v)) equals addUsage(u,
					// v) for every u and v.
					usage = addUsage(usage, detectUsage(usage,
							(MIRClassifier) element));
				}
			}
			itElement = namespace.getImportedNamespaceElements().iterator();
			while (itElement.hasNext()) {
				MIRNamespaceElement element = itElement.next();
				if (element.isInstanceOf((short) 75)) {
					usage = addUsage(usage, detectUsage(usage,
							(MIRClassifier) element));
				}
			}
			Iterator<MIRClassifier> itClassifier = namespace.getClassifiers()
					.iterator();
			while (itClassifier.hasNext()) {
				MIRClassifier classifier = itClassifier.next();
				usage = addUsage(usage, detectUsage(usage, classifier));
			}
		}
		Iterator<MIRConnectionPackage> it2 = connection
				.getConnectionPackages().iterator();
		while (it2.hasNext()) {
			MIRConnectionPackage pakkage = it2.next();
			Iterator<MIRClassifier> itClassifier = pakkage.getClassifiers()
					.iterator();
			while (itClassifier.hasNext()) {
				MIRClassifier classifier = itClassifier.next();
				usage = addUsage(usage, detectUsage(usage, classifier));
			}
			Iterator<MIRNamespaceElement> itNamespaceElement = pakkage
					.getNamespaceElements().iterator();
			while (itNamespaceElement.hasNext()) {
				MIRNamespaceElement namespaceElement = itNamespaceElement
						.next();
				if (namespaceElement
						.isInstanceOf((short) 75)) {
					usage = addUsage(usage, detectUsage(usage,
							(MIRClassifier) namespaceElement));
				}
			}
		}
		return usage;
	}

	/**
	 * Derive the usage of a summary connection from the connections of its
	 * store content and apply it to the connection.
	 * 
	 * @param directoryStructureModel
	 *            the directory structure model.
	 * @param connection
	 *            the summary store connection.
	 * @return the derived usage.
	 */
	private static byte ensureSummaryUsage(
			MIRDirectoryStructureModel directoryStructureModel,
			MIRStoreConnection connection) {
		// Finds the store content behind a summary connection in three steps: a connection store
		// content of the same name, else a folder content of that name if it passes the
		// store-content check, else the supplier store content of the same-named connection in the
		// connection's root-model content.
		byte usage = -1;
		MIRStoreContent storeContent = directoryStructureModel
				.getConnectionStoreContent(connection.getName());
		if (storeContent == null) {
			MIRFolderContent folderContent = directoryStructureModel
					.getFolderContent(connection.getName());
			if (folderContent != null
					&& folderContent
							.isInstanceOf((short) 295)) {
				storeContent = (MIRStoreContent) folderContent;
			} else if (connection.getRootModel().getContent() != null) {
				MIRConnection contentConnection = connection.getRootModel()
						.getContent().getClientOfConnection(
								connection.getName());
				if (contentConnection != null) {
					storeContent = contentConnection
							.getSupplierStoreContent();
				}
			}
		}

		// detect usage
		if (storeContent != null) {
			// The usage is the merge over every connection that is a client or a supplier of that
			// store content, e.g. one reader at 0 and one writer at 1 give 2.
			Iterator<MIRConnection> it = storeContent.getClientOfConnections()
					.iterator();
			while (it.hasNext()) {
				MIRConnection connectionStore = it.next();
				usage = addUsage(usage, connectionStore.getUsage());
			}
			it = storeContent.getSupplierOfConnections().iterator();
			while (it.hasNext()) {
				MIRConnection connectionStore = it.next();
				usage = addUsage(usage, connectionStore.getUsage());
			}
		}

		// Applied even when no store content was found, in which case usage is -1: no
		// mapping-model link is added and the content connection, if any, gets 0.
		ensureUsage(connection, usage);

		return usage;
	}

	/**
	 * Append the description of a feature map to a summary map, unless it is
	 * already contained.
	 * 
	 * @param featureMap
	 * @param summaryMap
	 */
	private static void summarizeDescriptions(MIRFeatureMap featureMap,
			MIRSummaryMap summaryMap) {

		// Appends the feature map's description with a "." separator unless it is empty or already
		// appears as a substring, e.g. "Load orders" plus "Trim" gives "Load orders.Trim" and a
		// second "Trim" adds nothing.
		if (!featureMap.getDescription().isEmpty()
				&& !summaryMap.getDescription().contains(
						featureMap.getDescription())) {
			String newDescription = summaryMap.getDescription()
					+ (summaryMap.getDescription().isEmpty() ? "" : ".")
					+ featureMap.getDescription();
			summaryMap.setDescription(newDescription);
		}
	}

	/**
	 * Trace a feature upstream and collect its source and control features
	 * into the summary map.
	 * 
	 * @param feature
	 * @param summaryMap
	 * @param sourceQuery
	 * @param traceSources
	 * @param intermediateFeatures
	 */
	protected void traceFeature(MIRFeature feature, MIRSummaryMap summaryMap,
			boolean sourceQuery, LinkedHashSet<MIRFeature> traceSources,
			LinkedHashSet<MIRFeature> intermediateFeatures) {
		// trace cycles
		if (feature != null
				&& (sourceQuery ? !traceSources.contains(feature)
						: !intermediateFeatures.contains(feature))) {

			// intermediate feature
			if (sourceQuery) {
				// Source and control walks use separate visited sets, so a feature reached first
				// as a source and later as a control is still visited once for each role, while
				// cycles inside one role stop here.
				traceSources.add(feature);
			} else {
				intermediateFeatures.add(feature);
			}

			// decoration
			MIRPropertyType propertyType = MIRUdpLib.fetchPropertyType(feature
					.getRootModel(), feature.getElementType(), "Masking",
					(byte) 0, "INFA", "", "SQL_VARCHAR", false);
			if (propertyType != null) {
				MIRPropertyValue propertyValue = MIRUdpLib.getPropertyValue(
						propertyType, feature);
				if (propertyValue != null) {
					// The decoration reads M(value), and each distinct one is appended once to the
					// comma-separated list, e.g. "M(x)" then "M(y)" give "M(x), M(y)".
					String decoration = "M(" + propertyValue.getValue() + ")";
					if (!decoration.isEmpty()
							&& summaryMap.getDecorations().indexOf(decoration) == -1) {
						summaryMap.setDecorations(summaryMap.getDecorations()
								+ (summaryMap.getDecorations().isEmpty() ? ""
										: ", ") + decoration);
					}
				}
			}

			// recursively process
			if (feature.getDestinationOfFeatureMapCount() == 0) {
				// A feature with no incoming feature map ends the walk: if it passes this type
				// check it becomes a source or control of the summary map, except when it is the
				// map's own destination feature.
				if (feature
						.isInstanceOf((short) 261)) {
					if (summaryMap.getDestinationFeature() != feature) {
						if (sourceQuery) {
							if (!summaryMap.containsSourceFeature(feature)) {
								summaryMap.addSourceFeature(feature);
							}
						} else {
							if (!summaryMap.containsControlFeature(feature)) {
								summaryMap.addControlFeature(feature);
							}
						}
					}
				} else {
					// add expression for the feature
					if (featureSummaries.get(feature) == null) {
						// Other leaf features get a non-name expression for
						// buildSummaryExpression, namely the structural feature's initial value,
						// or an empty string for features that fail the structural check; an entry
						// that already exists is kept.
						String expression = "";
						if (feature
								.isInstanceOf((short) 99)) {
							expression = ((MIRStructuralFeature) feature)
									.getInitialValue();
						}
						featureSummaries.put(feature, new SummaryExpression(
								expression, false, false));
					}
				}
			} else {
				// iterate
				Iterator<MIRFeatureMap> it = feature
						.getDestinationOfFeatureMaps().iterator();
				while (it.hasNext()) {
					MIRFeatureMap featureMap = it.next();
					// While only the start feature has been recorded as a source, each incoming
					// map first resets bulk to true, so the flag becomes the AND of the bulk flags
					// of the source-side feature maps walked below it.
					if (traceSources.size() == 1) {
						summaryMap.setBulk(true);
					}
					// merge descriptions
					summarizeDescriptions(featureMap, summaryMap);
					// check if bulk
					if (sourceQuery) {
						summaryMap.setBulk(summaryMap.getBulk()
								&& featureMap.getBulk());
					}

					// simple feature map
					if (featureMap.getSourceFeatureCount() == 0
							&& featureMap.getControlFeatureCount() == 0) {
						// update expression
						if (featureSummaries.get(feature) == null) {
							// A feature map with neither source nor control features contributes
							// its operation text as the feature's expression, unless an expression
							// was already recorded.
							String expression = featureMap.getOperation();
							featureSummaries.put(feature, new SummaryExpression(
									expression, false, false));
						}
					} else {
						// add original features
						Iterator<MIRFeature> iterator = featureMap
								.getSourceFeatures().iterator();
						while (iterator.hasNext()) {
							MIRFeature feature2 = iterator.next();
							// Source features keep the current role, while control features always
							// continue as control, so everything below a control feature ends up
							// among the summary map's control features.
							traceFeature(feature2, summaryMap, sourceQuery,
									traceSources, intermediateFeatures);
						}
						iterator = featureMap.getControlFeatures().iterator();
						while (iterator.hasNext()) {
							MIRFeature feature2 = iterator.next();
							traceFeature(feature2, summaryMap, false,
									traceSources, intermediateFeatures);
						}
					}
				}
			}
		}
	}

	/**
	 * Trace a feature upstream and add the features without incoming feature
	 * maps as source or control features of the summary map.
	 * 
	 * @param feature
	 * @param summaryMap
	 * @param sourceQuery
	 * @param traceSources
	 * @param intermediateFeatures
	 */
	void traceForSourceFeature(MIRFeature feature, MIRSummaryMap summaryMap,
			boolean sourceQuery, LinkedHashSet<MIRFeature> traceSources,
			LinkedHashSet<MIRFeature> intermediateFeatures) {
		// trace cycles
		if (feature != null
				&& (sourceQuery ? !traceSources.contains(feature)
						: !intermediateFeatures.contains(feature))) {
			// intermediate feature
			if (sourceQuery) {
				// Walks the feature-map graph like traceFeature but records no decorations or
				// expressions, and every feature without incoming maps becomes a source or control
				// feature whatever its type, including the start feature itself.
				traceSources.add(feature);
			} else {
				intermediateFeatures.add(feature);
			}
			// recursively process
			if (feature.getDestinationOfFeatureMaps().size() > 0) {
				// iterate
				Iterator<MIRFeatureMap> it = feature
						.getDestinationOfFeatureMaps().iterator();
				while (it.hasNext()) {
					MIRFeatureMap featureMap = it.next();
					if (traceSources.size() == 1) {
						summaryMap.setBulk(true);
					}
					// merge descriptions
					summarizeDescriptions(featureMap, summaryMap);
					// check if bulk
					if (sourceQuery) {
						summaryMap.setBulk(summaryMap.getBulk()
								&& featureMap.getBulk());
					}

					// add original features
					Iterator<MIRFeature> iterator = featureMap
							.getSourceFeatures().iterator();
					while (iterator.hasNext()) {
						MIRFeature feature2 = iterator.next();
						traceForSourceFeature(feature2, summaryMap,
								sourceQuery, traceSources, intermediateFeatures);
					}
					iterator = featureMap.getControlFeatures().iterator();
					while (iterator.hasNext()) {
						MIRFeature feature2 = iterator.next();
						traceForSourceFeature(feature2, summaryMap, false,
								traceSources, intermediateFeatures);
					}
				}
			} else {
				// The containment checks keep a feature reached along several paths from being
				// added twice.
				if (sourceQuery) {
					if (!summaryMap.containsSourceFeature(feature)) {
						summaryMap.addSourceFeature(feature);
					}
				} else {
					if (!summaryMap.containsControlFeature(feature)) {
						summaryMap.addControlFeature(feature);
					}
				}
			}
		}
	}

	// =================================================================
	// QUERY IMPLEMENTATION
	// =================================================================
	private String getContentId(MIRMappingModel mappingModel) {
		// Returns the mix-cache object id of the mapping model's content as a decimal string, or
		// an empty string when the model has no content or the cache has no identifier for it.
		String id = new String();
		MIRContent content = mappingModel.getContent();
		if (content != null && mixCache.getObjectIdentifier(content) != null) {
			id = Integer.toString(mixCache.getObjectIdentifier(content)
					.getObjectId());
		}
		return id;
	}

	/**
	 * Trace a feature to its upstream features and build an expression for it.
	 * 
	 * @param feature
	 *            the MIRFeature.
	 * @throws MIRException
	 */
	protected String traceFeature(MIRFeature feature,
			LinkedHashSet<MIRFeature> visitedFeatures) throws MIRException {
		// Produces the flattened expression text of one feature through a temporary summary map,
		// and adds the ultimate source features to visitedFeatures when that set is not null. The
		// temporary map is deleted in the finally block, so nothing persists in the model even
		// when tracing throws.
		MIRSummaryMap summaryMap = new MIRSummaryMap();

		String result = "";
		try {
			// flatten
			if (feature.isInstanceOf((short) 334)) {
				// Features passing this check are walked with traceForSourceFeature, the others
				// with traceFeature, which also records decorations and constant expressions.
				traceForSourceFeature(feature, summaryMap, true,
						new LinkedHashSet<MIRFeature>(),
						new LinkedHashSet<MIRFeature>());
			} else {
				traceFeature(feature, summaryMap, true,
						new LinkedHashSet<MIRFeature>(),
						new LinkedHashSet<MIRFeature>());
			}

			// check name patterns
			boolean qualifySources = false;
			boolean qualifyPackages = false;
			boolean qualifyNamespaces = false;
			String firstNamespace = "";
			String firstPackage = "";
			String firstClassifier = "";
			boolean first = true;
			// Decides how much qualification source names need, comparing case-insensitively with
			// the first source. Sources of one classifier stay bare (A, B); different classifiers
			// in one package give T1.A and T2.B; different packages add the package prefix; a
			// different namespace sets all three levels and ends the scan at once.
			Iterator<MIRFeature> it = summaryMap.getSourceFeatures()
					.iterator();
			while (it.hasNext()) {
				MIRFeature sourceFeature = it.next();
				String currentFeatureName = "";
				String currentPackageName = "";
				String currentNamespaceName = "";
				MIRClassifier classifier = sourceFeature.getClassifier();
				String currentClassifierName = MIRBridgeLib
						.getPhysicalName(classifier);
				MIRConnectionDataPackage pkg = classifier
						.getConnectionDataPackage();
				if (pkg != null) {
					currentPackageName = MIRBridgeLib.getPhysicalName(pkg);
					MIRNamespace nmspace = pkg.getNamespace();
					if (nmspace != null) {
						currentNamespaceName = MIRBridgeLib
								.getPhysicalName(nmspace);
					}
				}
				if (first) {
					first = false;
					firstNamespace = currentNamespaceName;
					firstPackage = currentPackageName;
					firstClassifier = currentClassifierName;
				} else {
					if (firstNamespace
							.compareToIgnoreCase(currentNamespaceName) != 0) {
						qualifyNamespaces = true;
						qualifyPackages = true;
						qualifySources = true;
						break;
					}
					if (firstPackage.compareToIgnoreCase(currentPackageName) != 0) {
						qualifyPackages = true;
						qualifySources = true;
					}
					if (firstClassifier
							.compareToIgnoreCase(currentClassifierName) != 0) {
						qualifySources = true;
					}
				}
			}
			// initialize summaries with original feature names
			Iterator<MIRFeature> it2 = summaryMap.getSourceFeatures()
					.iterator();
			while (it2.hasNext()) {
				MIRFeature sourceFeature = it2.next();
				// Each source is seeded as a name expression, built inner to outer, e.g. with
				// package qualification source A of classifier T in package P becomes P.T.A; a
				// missing package or namespace drops that prefix.
				String currentFeatureName = makeNameSafe(MIRBridgeLib
						.getPhysicalName(sourceFeature));
				if (qualifySources) {
					MIRClassifier classifier = sourceFeature.getClassifier();
					currentFeatureName = makeNameSafe(MIRBridgeLib
							.getPhysicalName(classifier))
							+ "." + currentFeatureName;
					if (qualifyPackages) {
						MIRConnectionDataPackage pkg = classifier
								.getConnectionDataPackage();
						if (pkg != null) {
							currentFeatureName = makeNameSafe(MIRBridgeLib
									.getPhysicalName(pkg))
									+ "." + currentFeatureName;
							if (qualifyNamespaces) {
								MIRNamespace nmspace = pkg.getNamespace();
								if (nmspace != null) {
									currentFeatureName = makeNameSafe(MIRBridgeLib
											.getPhysicalName(nmspace))
											+ "." + currentFeatureName;
								}
							}
						}
					}
				}
				featureSummaries.put(sourceFeature, new SummaryExpression(
						currentFeatureName, true, false));
			}

			// trace
			buildSummaryExpression(feature, printFullyQualifiedNames);
			// buildSummaryExpression has just filled featureSummaries from the seeded sources, so
			// the start feature's entry is read here to get its expression.
			SummaryExpression expression = featureSummaries.get(feature);
			if (!expression.isPassThrough()) {
				// strip wrapping brackets
				String expr = expression.getExpression();
				if (expr.length() > 1) {
					// Only a pass-through result leaves the operation unset; otherwise one outer
					// pair is removed when the text starts with "(" and ends with ")", e.g. "(A +
					// B)" becomes "A + B".
					if (expr.charAt(0) == '('
							&& expr.charAt(expr.length() - 1) == ')') {
						expression.setExpression(expression.getExpression()
								.substring(1, expr.length() - 1));
					}
				}
				summaryMap.setOperation(expression.getExpression());
			}
			summaryMap.setAggregated(expression.isAggregated());
			// featureSummaries is shared instance state, so it is emptied here to keep entries
			// from this feature out of the next trace.
			featureSummaries.clear();
		} finally {
			// return result
			result = summaryMap.getOperation();
			if (visitedFeatures != null) {
				Iterator<MIRFeature> it = summaryMap.getSourceFeatures()
						.iterator();
				while (it.hasNext()) {
					visitedFeatures.add(it.next());
				}
			}
			summaryMap.delete();
		}
		return result;
	}

	/**
	 * Process MIRConnectionDataSet to create MIRSummaryMap to represent
	 * MIRMapping between features
	 * 
	 * @param mappingModel
	 *            the MIRMappingModel.
	 * @param dataSet
	 *            the MIRConnectionDataSet.
	 * @throws MIRException
	 */
	protected void processDataSet(MIRMappingModel mappingModel,
			MIRClassifier dataSet) throws MIRException {
		// Builds a lasting summary map for each feature of the data set that has an incoming
		// feature map and passes the type check, using the same tracing, name qualification and
		// expression steps as traceFeature(MIRFeature, LinkedHashSet) but keeping the map and
		// tagging it with the model's content id.
		String contentId = getContentId(mappingModel);
		Iterator<MIRFeature> it = dataSet.getFeatures().iterator();
		while (it.hasNext()) {
			MIRFeature feature = it.next();
			if (feature.getDestinationOfFeatureMap() != null) {
				if (feature
						.isInstanceOf((short) 261)) {
					// flatten
					MIRSummaryMap summaryMap = new MIRSummaryMap();
					summaryMap.setExternalContentId(contentId);
					summaryMap.addDestinationFeature(feature);
					// The final bulk flag comes from the trace, which resets it to true at the
					// first level and ANDs in each source-side feature map's flag.
					summaryMap.setBulk(false);
					traceFeature(feature, summaryMap, true,
							new LinkedHashSet<MIRFeature>(),
							new LinkedHashSet<MIRFeature>());

					// check name patterns
					boolean qualifySources = false;
					boolean qualifyPackages = false;
					boolean qualifyNamespaces = false;
					String firstNamespace = "";
					String firstPackage = "";
					String firstClassifier = "";
					boolean first = true;
					// Same qualification rules as in traceFeature: bare names for one classifier,
					// classifier, package and namespace prefixes as the sources spread further
					// apart.
					Iterator<MIRFeature> it2 = summaryMap.getSourceFeatures()
							.iterator();
					while (it2.hasNext()) {
						MIRFeature sourceFeature = it2.next();
						String currentFeatureName = "";
						String currentPackageName = "";
						String currentNamespaceName = "";
						MIRClassifier classifier = sourceFeature.getClassifier();
						String currentClassifierName = MIRBridgeLib
								.getPhysicalName(classifier);
						MIRConnectionDataPackage pkg = classifier
								.getConnectionDataPackage();
						if (pkg != null) {
							currentPackageName = MIRBridgeLib
									.getPhysicalName(pkg);
							MIRNamespace nmspace = pkg.getNamespace();
							if (nmspace != null) {
								currentNamespaceName = MIRBridgeLib
										.getPhysicalName(nmspace);
							}
						}
						if (first) {
							first = false;
							firstNamespace = currentNamespaceName;
							firstPackage = currentPackageName;
							firstClassifier = currentClassifierName;
						} else {
							if (firstNamespace
									.compareToIgnoreCase(currentNamespaceName) != 0) {
								qualifyNamespaces = true;
								qualifyPackages = true;
								qualifySources = true;
								break;
							}
							if (firstPackage
									.compareToIgnoreCase(currentPackageName) != 0) {
								qualifyPackages = true;
								qualifySources = true;
							}
							if (firstClassifier
									.compareToIgnoreCase(currentClassifierName) != 0) {
								qualifySources = true;
							}
						}
					}
					// initialize summaries with original feature names
					Iterator<MIRFeature> it3 = summaryMap.getSourceFeatures()
							.iterator();
					while (it3.hasNext()) {
						MIRFeature sourceFeature = it3.next();
						String currentFeatureName = makeNameSafe(MIRBridgeLib
								.getPhysicalName(sourceFeature));
						if (qualifySources) {
							MIRClassifier classifier = sourceFeature
									.getClassifier();
							currentFeatureName = makeNameSafe(MIRBridgeLib
									.getPhysicalName(classifier))
									+ "." + currentFeatureName;
							if (qualifyPackages) {
								MIRConnectionDataPackage pkg = classifier
										.getConnectionDataPackage();
								if (pkg != null) {
									currentFeatureName = makeNameSafe(MIRBridgeLib
											.getPhysicalName(pkg))
											+ "." + currentFeatureName;
									if (qualifyNamespaces) {
										MIRNamespace nmspace = pkg
												.getNamespace();
										if (nmspace != null) {
											currentFeatureName = makeNameSafe(MIRBridgeLib
													.getPhysicalName(nmspace))
													+ "."
													+ currentFeatureName;
										}
									}
								}
							}
						}
						// Sources are seeded as name expressions so buildSummaryExpression stops
						// at them and prints the qualified name.
						featureSummaries.put(sourceFeature,
								new SummaryExpression(currentFeatureName, true, false));
					}

					// trace
					buildSummaryExpression(feature, printFullyQualifiedNames);
					SummaryExpression expression = featureSummaries
							.get(feature);
					if (!expression.isPassThrough()) {
						// strip wrapping brackets
						String expr = expression.getExpression();
						if (expr.length() > 1) {
							if (expr.charAt(0) == '('
									&& expr.charAt(expr.length() - 1) == ')') {
								expression.setExpression(expression
										.getExpression().substring(1,
												expr.length() - 1));
							}
						}
						summaryMap.setOperation(expression.getExpression());
					}
					summaryMap.setAggregated(expression.isAggregated());
					// Cleared after every destination feature so that entries traced for one
					// feature are not reused for the next.
					featureSummaries.clear();
				}
			}
		}
	}

	/**
	 * @param embeddedTransformation
	 * @throws MIRException
	 */
	protected void buildSummaryLinks(
			MIREmbeddedCallTransformation embeddedTransformation)
			throws MIRException {
		// Recursively processes an embedded call: connection data sets of connected
		// transformations and input data sets of call transformations are summarized against the
		// embedded call's root model, and nested embedded calls are descended into.
		Iterator<MIRTransformation> it = embeddedTransformation
				.getTransformations().iterator();
		while (it.hasNext()) {
			MIRTransformation transformation = it.next();
			if (transformation
					.isInstanceOf((short) 220)) {
				Iterator<MIRConnectionDataSet> dataSetIterator = ((MIRConnectedTransformation) transformation)
						.getConnectionDataSets().iterator();
				while (dataSetIterator.hasNext()) {
					// The root model is cast to MIRDiModel, so processDataSet records that model's
					// content id on the summary maps it creates.
					processDataSet((MIRDiModel) embeddedTransformation
							.getRootModel(), dataSetIterator.next());
				}
			} else if (transformation
					.isInstanceOf((short) 257)) {
				Iterator<MIRConnectionDataSet> dataSetIterator = ((MIRCallTransformation) transformation)
						.getInputConnectionDataSets().iterator();
				while (dataSetIterator.hasNext()) {
					processDataSet((MIRDiModel) embeddedTransformation
							.getRootModel(), dataSetIterator.next());
				}
			} else if (transformation
					.isInstanceOf((short) 320)) {
				MIREmbeddedCallTransformation embeddedCallTransformation = (MIREmbeddedCallTransformation) transformation;
				buildSummaryLinks(embeddedCallTransformation);
			}
		}
	}

	/**
	 * Build summary links.
	 * 
	 * @throws MIRException
	 */
	public void buildSummaryLinks(MIRSqlQuery sqlQuery) throws MIRException {
		// Creates a summary map for each query column-like feature of the query's output data
		// sets, then recurses into sub-queries, so nested queries get their own maps as well.
		Iterator<MIRTransformationDataSet> it = sqlQuery
				.getOutputTransformationDataSets().iterator();
		while (it.hasNext()) {
			MIRTransformationDataSet transformationDataSet = it.next();
			// Output data sets that belong to no connection data package and are imported by none
			// are skipped.
			if (transformationDataSet.getConnectionDataPackage() != null
					|| transformationDataSet.getImportedByPackageCount() > 0) {
				Iterator<MIRFeature> itFeature = transformationDataSet
						.getFeatures().iterator();
				while (itFeature.hasNext()) {
					MIRFeature feature = itFeature.next();
					if (feature
							.isInstanceOf((short) 242)
							|| feature
									.isInstanceOf((short) 329)) {
						MIRSummaryMap summaryMap = new MIRSummaryMap();
						summaryMap.setExternalContentId("");
						summaryMap.addDestinationFeature(feature);
						// When the query table has a group-by, a column outside it is first marked
						// aggregated; this flag is then replaced with the expression's own
						// aggregated flag below.
						if (((MIRQueryTable) feature.getClassifier())
								.getQueryGroupBy() != null) {
							summaryMap
									.setAggregated(((MIRQueryColumn) feature)
											.getQueryGroupBy() == null);
						}
						// The content id is left empty here, and the sources are collected with
						// traceForSourceFeature, which neither records decorations nor seeds names
						// in featureSummaries.
						traceForSourceFeature(feature, summaryMap, true,
								new LinkedHashSet<MIRFeature>(),
								new LinkedHashSet<MIRFeature>());

						buildSummaryExpression(feature,
								printFullyQualifiedNames);
						SummaryExpression expression = featureSummaries
								.get(feature);
						if (!expression.isPassThrough()) {
							// strip wrapping brackets
							String expr = expression.getExpression();
							if (expr.length() > 1) {
								if (expr.charAt(0) == '('
										&& expr.charAt(expr.length() - 1) == ')') {
									expression
											.setExpression(expression
													.getExpression()
													.substring(1,
															expr.length() - 1));
								}
							}
							summaryMap
									.setOperation(expression.getExpression());
						}
						summaryMap.setAggregated(expression.isAggregated());
						// When the expression gave no operation, the text of the feature's own
						// incoming feature map is used, if it has one.
						if (summaryMap.getOperation().isEmpty()) {
							MIRFeatureMap featureMap = feature
									.getDestinationOfFeatureMap();

							if (featureMap != null) {
								summaryMap.setOperation(featureMap
										.getOperation());
							}
						}
					}
				}
			}
		}
		// Sub-queries are handled after this query's own data sets, depth-first.
		Iterator<MIRSqlQuery> itSql = sqlQuery.getSubSqlQueries().iterator();
		while (itSql.hasNext()) {
			MIRSqlQuery subSqlQuery = itSql.next();
			buildSummaryLinks(subSqlQuery);
		}
	}

	/**
	 * Build summary links.
	 * 
	 * @throws MIRException
	 */
	public void buildSummaryLinks(MIRDiModel diModel) throws MIRException {
		// Same as the two-argument form with fully qualified names off; note that this also
		// overwrites the flag given to the constructor.
		buildSummaryLinks(diModel, false);
	}

	public void buildSummaryLinks(MIRDiModel diModel,
			boolean printFullyQualifiedNames) throws MIRException {
		// Stored in the field because the helper methods called below read the field, not the
		// parameter.
		this.printFullyQualifiedNames = printFullyQualifiedNames;
		@SuppressWarnings("unused")
		ModelLineageAugmenter modelLineageAugmenter = new ModelLineageAugmenter(
				diModel);

		// iterate model context to create summary maps
		Iterator<MIRConnectionDataSet> dataSetIterator = diModel
				.getOutputConnectionDataSets().iterator();
		// Summary maps are built first for the model's output connection data sets, then for the
		// variable data set, then for the data sets reached through each transformation.
		while (dataSetIterator.hasNext()) {
			processDataSet(diModel, dataSetIterator.next());
		}

		// check if we have a Variable Data Set
		if (diModel.getVariableConnectionDataSet() != null) {
			processDataSet(diModel, diModel.getVariableConnectionDataSet());
		}

		Iterator<MIRTransformation> transformationIterator = diModel
				.getTransformations().iterator();
		// Each transformation kind supplies its own data sets: connected transformations all of
		// theirs, call transformations their inputs, embedded calls are handled recursively, and
		// queries get temporary feature maps before their links are built.
		while (transformationIterator.hasNext()) {
			MIRTransformation transformation = transformationIterator.next();
			if (transformation
					.isInstanceOf((short) 220)) {
				dataSetIterator = ((MIRConnectedTransformation) transformation)
						.getConnectionDataSets().iterator();
				while (dataSetIterator.hasNext()) {
					processDataSet(diModel, dataSetIterator.next());
				}
			} else if (transformation
					.isInstanceOf((short) 257)) {
				dataSetIterator = ((MIRCallTransformation) transformation)
						.getInputConnectionDataSets().iterator();
				while (dataSetIterator.hasNext()) {
					processDataSet(diModel, dataSetIterator.next());
				}
			} else if (transformation
					.isInstanceOf((short) 320)) {
				MIREmbeddedCallTransformation embeddedCallTransformation = (MIREmbeddedCallTransformation) transformation;
				buildSummaryLinks(embeddedCallTransformation);
			} else if (transformation
					.isInstanceOf((short) 318)) {
				// temporary feature map for staged features
				ArrayList<MIRFeatureMap> featureMaps = new ArrayList<MIRFeatureMap>();
				MIRSqlQuery sqlQuery = (MIRSqlQuery) transformation;
				Iterator<MIRTransformationDataSet> it = sqlQuery
						.getOutputTransformationDataSets().iterator();
				while (it.hasNext()) {
					MIRTransformationDataSet ds = it.next();
					Iterator<MIRSqlQuery> itSqlQueries = sqlQuery
							.getSubSqlQueries().iterator();
					while (itSqlQueries.hasNext()) {
						Iterator<MIRTransformationDataSet> itDataSetOfSqlQuery = itSqlQueries
								.next().getOutputTransformationDataSets()
								.iterator();
						while (itDataSetOfSqlQuery.hasNext()) {
							MIRTransformationDataSet subDs = itDataSetOfSqlQuery
									.next();
							// create temporary feature maps from sub queries
							// returned features to sql query returned feauture
							Iterator<MIRFeature> itTargetFeature = ds
									.getFeatures().iterator();
							while (itTargetFeature.hasNext()) {
								MIRFeature targetFeature = itTargetFeature
										.next();
								// Only a target column without an incoming feature map gets a
								// temporary one; once created, that column is skipped for any
								// later sub-query data set.
								if (targetFeature.getDestinationOfFeatureMap() == null) {
									Iterator<MIRFeature> itSourceFeature = subDs
											.getFeatures().iterator();
									while (itSourceFeature.hasNext()) {
										MIRFeature sourceFeature = itSourceFeature
												.next();
										// Columns are paired by position, e.g. the sub-query
										// column at position 3 becomes the source of the query
										// column at position 3.
										if (sourceFeature.getPosition() == targetFeature
												.getPosition()) {
											// check if already existing
											MIRFeatureMap featureMap = targetFeature
													.getDestinationOfFeatureMap();
											if (featureMap == null) {
												featureMap = new MIRFeatureMap();
												featureMap
														.addDestinationFeature(targetFeature);
												featureMaps.add(featureMap);
											}
											if (!featureMap
													.containsSourceFeature(sourceFeature)) {
												featureMap
														.addSourceFeature(sourceFeature);
											}
										}
									}
								}
							}
						}
					}
				}
				buildSummaryLinks((MIRSqlQuery) transformation);
				// delete temporary feature maps
				while (!featureMaps.isEmpty()) {
					// Deleting only after buildSummaryLinks keeps the summary maps traced through
					// these temporary maps while leaving no extra feature maps in the model.
					MIRFeatureMap featureMap = featureMaps.get(0);
					featureMap.delete();
					featureMaps.remove(0);
				}
			}
		}
		// traverse the comments
		diModel
				.depthTraversal(new ObjectCollector(
						new short[] { 76 }));

		// remove condition control features from feature maps
		ObjectCollector collector = new ObjectCollector(
				new short[] { 78 });
		// Every feature map in the model loses its control features that pass the condition check,
		// so conditions do not show as controls in the model after this pass.
		diModel.depthTraversal(collector);
		Iterator<MIRFeatureMap> it = collector.getObjects().iterator();
		while (it.hasNext()) {
			MIRFeatureMap colMap = it.next();
			ArrayList<MIRFeature> features = new ArrayList<MIRFeature>();
			Iterator<MIRFeature> itFeature = colMap.getControlFeatures()
					.iterator();
			while (itFeature.hasNext()) {
				MIRFeature feature = itFeature.next();
				if (feature.isInstanceOf((short) 84)) {
					features.add(feature);
				}
			}
			// The features are gathered into a separate list first so that the map's
			// control-feature collection is not changed while it is being iterated.
			itFeature = features.iterator();
			while (itFeature.hasNext()) {
				MIRFeature conditionFeature = itFeature.next();
				colMap.removeControlFeature(conditionFeature);
			}
		}

		// factor types
		MIRTypeLib.factorizeTypes(diModel, true, true);
	}

	// =================================================================
	// WRITE SUMMARY
	// =================================================================

	/**
	 * @return a reference for a model object.
	 */
	String getReference(MIRObject object) {
		// Builds a "/"-separated path of physical names from the outermost ancestor down to the
		// object; the climb stops below the first ancestor that passes this check, and an object
		// passing the check itself yields an empty string. Each name goes through
		// EscapedStringTokenizer.escapeChar with '/' and '\\' before it is joined.
		if (object.isInstanceOf((short) 218)) {
			return "";
		}
		String physicalName = EscapedStringTokenizer.escapeChar(
				MIRBridgeLib.getPhysicalName(object), '/', '\\');
		if (object.getParent() != null
				&& !object.getParent()
						.isInstanceOf((short) 218)) {
			return getReference(object.getParent()) + "/" + physicalName;
		} else {
			return physicalName;
		}
	}

	/**
	 * @return a reference for an activity step.
	 */
	String getActivityStepReference(MIREmbeddedCallStep activityStep) {
		// Activity steps use the same path reference as any other model object.
		return getReference(activityStep);
	}

	/**
	 * @return a reference for a store connection.
	 */
	String getStoreConnectionReference(MIRStoreConnection storeConnection) {
		// Store connections are referenced by physical name alone, without a parent path;
		// mergeStoreConnections uses this to find the matching content connection.
		return MIRBridgeLib.getPhysicalName(storeConnection);
	}

	/**
	 * @return a reference for a transformation task call.
	 */
	String getTransformationTaskCallReference(
			MIRCallTransformation transformationTaskCall) {
		// Transformation task calls use the same path reference as any other model object.
		return getReference(transformationTaskCall);
	}

	/**
	 * Add missing attributes to target model object
	 * 
	 * @param source
	 *            the source MIRModelObject.
	 * @param target
	 *            the target MIRModelObject.
	 */
	void mergeAttributes(MIRModelObject source, MIRModelObject target) {
		// The source comment is copied only when the target has none, so the first merged model's
		// comment wins.
		if (target.getComment().isEmpty() && !source.getComment().isEmpty()) {
			target.setComment(source.getComment());
		}

		// merge descriptions
		if (target.getDescription().trim().isEmpty()) {
			if (!source.getDescription().trim().isEmpty()) {
				target.setDescription(source.getDescription());
			}
		} else {
			// A non-blank source description is appended after a space unless it already occurs in
			// the target, compared trimmed and case-insensitively, e.g. target "Orders table" with
			// source "orders" stays unchanged.
			if (!source.getDescription().trim().isEmpty()
					&& target.getDescription().trim().toUpperCase().indexOf(
							source.getDescription().toUpperCase().trim()) == -1) {
				target
						.setDescription(target.getDescription() + " "
								+ source.getDescription());
			}
		}
	}

	/**
	 * Copy a type and the types it derives from to the summary model.
	 * 
	 * @param type
	 *            the MIRType.
	 * @param summaryModel
	 *            the target MIRModel.
	 */
	protected MIRConcreteType copyTypesChain(MIRType type, MIRModel summaryModel) {
		// Copies a type into the summary model along with the chain it derives from, base first,
		// e.g. a derived type D over base B yields a new B and a new D derived from it. Each call
		// makes fresh copies without looking for existing ones; a null type, or one that passes
		// neither check, yields null and adds nothing.
		MIRConcreteType newType = null;
		if (type != null) {
			MIRObject newTypeObject = null;
			if (type.isInstanceOf((short) 5)) {
				MIRDerivedType derivedType = (MIRDerivedType) type;
				// Recursing first means the copied base exists before the derived copy is linked
				// to it.
				MIRConcreteType mirOriginalType = copyTypesChain(derivedType
						.getDerivedFromConcreteType(), summaryModel);
				newTypeObject = new MIRDerivedType(derivedType);
				((MIRDerivedType) newTypeObject)
						.addDerivedFromConcreteType(mirOriginalType);
			} else if (type.isInstanceOf((short) 4)) {
				newTypeObject = new MIRBaseType((MIRBaseType) type);
			}
			if (newTypeObject != null) {
				summaryModel.addType((MIRType) newTypeObject);
			}
			newType = (MIRConcreteType) newTypeObject;
		}
		return newType;
	}

	/**
	 * Merge a MIRElement to a target MIRNamespace.
	 * 
	 * @param sourceNamespace
	 *            the source MIRModelObject.
	 * @param element
	 *            the element to merge.
	 * @param targetNamespace
	 *            the target MIRNamespace.
	 */
	void mergeClassifier(MIRElement sourceNamespace, MIRElement element,
			MIRNamespace targetNamespace,
			LinkedHashSet<MIRFeature> attributeFeatureVisitedList) {

		// get the sql query
		if (element.isInstanceOf((short) 254)) {
			// For connection data sets whose transformation has a user-defined query, the query
			// text is added to the source data set's description before the merge, so
			// mergeAttributes carries it into the summary data set.
			MIRConnectionDataSet dataSet = (MIRConnectionDataSet) element;
			MIRConnectedTransformation connectedTransformation = dataSet
					.getConnectedTransformation();
			// When the data set has no connected transformation, its parent is used instead if
			// that parent passes the transformation check.
			if (connectedTransformation == null) {
				// fall back to the parent transformation
				MIRObject object = dataSet.getParent();
				if (object.isInstanceOf((short) 79)) {
					connectedTransformation = (MIRConnectedTransformation) object;
				}
			}
			
			if (connectedTransformation != null 
					&& connectedTransformation.getUserDefinedQuery() &&
					connectedTransformation.getRootModel() != null ) {			
				// The root model's path is appended once, followed by a newline, and is skipped
				// when the description already contains it.
				String queryDescription = connectedTransformation.getRootModel().getPath();
				if (!queryDescription.isEmpty()	&& dataSet.getDescription().indexOf(queryDescription) == -1) {
					dataSet.setDescription(dataSet.getDescription()	+ queryDescription + "\n");
				}
				// The transformation kind decides which classifier maps hold the SQL: the data
				// set's source maps for the first and third kinds, its destination map for the
				// second; each non-empty operation is appended as "SQL (name) : text" plus a
				// newline.
				if (connectedTransformation.isInstanceOf((short) 251)) {
					Iterator<MIRClassifierMap> it = dataSet.getSourceOfClassifierMaps().iterator();
					while (it.hasNext()) {
						queryDescription = it.next().getOperation();
						if (!queryDescription.isEmpty()) {
							dataSet.setDescription(dataSet.getDescription() + "SQL ("	+ connectedTransformation.getName() + ") : " + queryDescription + "\n");
						}
					}
				} else if (connectedTransformation .isInstanceOf((short) 260)) {
					MIRClassifierMap classifierMap = dataSet.getDestinationOfClassifierMap();
					if (classifierMap != null) {
						queryDescription = classifierMap.getOperation();
						if (!queryDescription.isEmpty()) {
							dataSet.setDescription(dataSet.getDescription() + "SQL ("	+ connectedTransformation.getName() + ") : " + queryDescription + "\n");
						}
					}
				} else if (connectedTransformation .isInstanceOf((short) 241)) {
					Iterator<MIRClassifierMap> it = dataSet.getSourceOfClassifierMaps().iterator();
					while (it.hasNext()) {
						queryDescription = it.next().getOperation();
						if (!queryDescription.isEmpty()) {
							dataSet.setDescription(dataSet.getDescription() + "SQL ("	+ connectedTransformation.getName() + ") : " + queryDescription + "\n");
						}
					}
				}
			}
		}

		// Only connection data sets and query tables are merged; other elements are logged as the
		// wrong object type for this connection.
		if (element.isInstanceOf((short) 254)
				|| element.isInstanceOf((short) 243)) {
			MIRClassifier classifier = (MIRClassifier) element;
			String name = MIRBridgeLib.getPhysicalName(classifier);
			MIRNamespaceElement classifierTarget = targetNamespace
					.getNamespaceElement(name);
			// Targets are matched by physical name within the target namespace; an existing
			// element of another kind under that name is logged as a collision and the classifier
			// is skipped.
			if (classifierTarget == null
					|| classifierTarget
							.isInstanceOf((short) 254)) {
				// When nothing exists yet the cast is applied to null, and the null case below
				// creates the data set.
				MIRConnectionDataSet targetDataSet = (MIRConnectionDataSet) classifierTarget;
				if (targetDataSet == null) {
					// A new summary data set copies the classifier's attributes, keeps its
					// physical name as the name and clears the physical name.
					targetDataSet = new MIRConnectionDataSet();
					targetDataSet.setFrom(classifier);
					targetDataSet.setName(name);
					targetDataSet.setPhysicalName("");
					targetNamespace.addNamespaceElement(targetDataSet);

				}
				mergeAttributes(classifier, targetDataSet);

				// get features
				Iterator<MIRFeature> it = classifier.getFeatures().iterator();
				// Some feature kinds are ignored outright; the attribute-like kinds are merged
				// into summary attributes, and any remaining kind other than conditions is logged
				// as the wrong object type.
				while (it.hasNext()) {
					MIRFeature feature = it.next();
					if (feature
							.isInstanceOf((short) 334)
							|| feature
									.isInstanceOf((short) 335)
							|| feature
									.isInstanceOf((short) 333)
							|| feature
									.isInstanceOf((short) 337)) {
						// ignore
					} else if (feature
							.isInstanceOf((short) 261)
							|| feature
									.isInstanceOf((short) 242)
							|| feature
									.isInstanceOf((short) 329)) {
						// Attributes are matched by physical name within the summary data set, so
						// the same column seen in several models merges into one attribute.
						String attributeName = MIRBridgeLib
								.getPhysicalName(feature);
						MIRConnectionDataAttribute connectionDataAttribute = (MIRConnectionDataAttribute) targetDataSet
								.getFeature(attributeName);
						if (connectionDataAttribute == null) {
							connectionDataAttribute = new MIRConnectionDataAttribute();
							connectionDataAttribute.setFrom(feature);
							connectionDataAttribute.setName(attributeName);
							connectionDataAttribute.setPhysicalName("");
							targetDataSet
									.addFeature(connectionDataAttribute);
							// Only a newly created attribute gets a copy of the feature's type
							// chain, added to the summary model that holds the target namespace.
							MIRConcreteType isOfType = copyTypesChain(feature
									.getType(), targetNamespace
									.getRootModel());
							if (isOfType != null) {
								connectionDataAttribute.addType(isOfType);
							}
						}

						// merge attributes
						mergeAttributes(feature, connectionDataAttribute);

						// The visited list and featureAttributes are filled together here, so
						// summarizeModel can rely on every visited feature having a summary
						// attribute.
						attributeFeatureVisitedList.add(feature);

						featureAttributes.put(feature,
								connectionDataAttribute);
					} else {
						// Conditions are skipped without a message; any other unexpected feature
						// kind is logged with the source namespace and feature paths.
						if (!feature
								.isInstanceOf((short) 84)) {
							SUMMY.ERR_MODEL_CONNECTION_REFERS_TO_WRONG_OBJECT_TYPE
									.log(new Object[] { sourceNamespace.getPath(),
											feature.getPath() });
						}
					}
				}
			} else {
				// Reports the target namespace, the kind of the element already there and the
				// classifier that collided with it.
				BLIB.ERR_FILE_DIRECTORY_COLLISION.log(new Object[] {
						targetNamespace.getPath(),
						MIRElementType.getName(classifierTarget.getElementType()),
						classifier.getPath() });
			}
		} else {
			SUMMY.ERR_MODEL_CONNECTION_REFERS_TO_WRONG_OBJECT_TYPE
					.log(new Object[] { sourceNamespace.getPath(),
							element.getPath() });
		}
	}

	/**
	 * Extend summary model with store connections.
	 * 
	 * @param sourceModel
	 *            the MIRMappingModel.
	 * @param summaryModel
	 *            the summary MIRModel.
	 * @throws MIRException
	 */
	void mergeStoreConnections(MIRMappingModel sourceModel, MIRMappingModel summaryModel,LinkedHashSet<MIRFeature> attributeFeatureVisitedList)
			throws MIRException {
		// Merges every store connection of the source model into the summary model by physical
		// name, creating the connection and its content-level connection the first time, then
		// merges its packages and namespaces and finally copies the source model's join
		// relationships.
		Iterator<MIRStoreConnection> itStoreConnection = sourceModel
				.getStoreConnections().iterator();
		while (itStoreConnection.hasNext()) {
			MIRStoreConnection sourceConnection = itStoreConnection.next();
			MIRContent content = summaryModel.getRootModel().getContent();
			String contentNativeType = "";
			// When the summary content's root model passes the directory-structure check, the
			// native type of the same-named connection store content is kept as a fallback for
			// connections that carry none.
			if (content.getRootModel().isInstanceOf(
					(short) 286)) {
				MIRStoreContent storeContent = ((MIRDirectoryStructureModel) content
						.getRootModel()).getConnectionStoreContent(sourceConnection
						.getName());
				if (storeContent != null) {
					contentNativeType = storeContent.getNativeType();
				}
			}
			// Connections are matched by physical name, so the same store used by several mappings
			// ends up as one summary connection.
			MIRStoreConnection summaryConnection = (MIRStoreConnection) summaryModel
					.getStoreConnection(MIRBridgeLib
							.getPhysicalName(sourceConnection));
			if (summaryConnection == null) {
				summaryConnection = new MIRStoreConnection(sourceConnection);
				if (summaryConnection.getNativeType().isEmpty()) {
					summaryConnection.setNativeType(contentNativeType);
				}
				summaryModel.addStoreConnection(summaryConnection);
				String connectionId = getStoreConnectionReference(summaryConnection);
				// The content-level connection is created only if the source model's content has
				// one for this connection, and it points to the same supplier store content.
				MIRConnection connection = content
						.getClientOfConnection(connectionId);
				if (connection == null) {
					MIRConnection sourceContentConnection = sourceModel
							.getRootModel()
							.getContent()
							.getClientOfConnection(
									MIRBridgeLib.getPhysicalName(sourceConnection));
					if (sourceContentConnection != null) {
						connection = new MIRConnection();
						connection.setName(connectionId);
						connection.addClientContent(content);
						connection.addSupplierStoreContent(sourceContentConnection
								.getSupplierStoreContent());
						// Usage starts at -1 so that ensureSummaryUsage, run after all folders are
						// merged, is the step that determines it.
						connection.setUsage((byte) -1);
					}
				}

			}
			// Packages are matched by physical name and created from the source package on first
			// sight before their classifiers are merged.
			Iterator<MIRConnectionPackage> itConnectionPackage = sourceConnection
					.getConnectionPackages().iterator();
			while (itConnectionPackage.hasNext()) {
				MIRConnectionPackage sourcePackage = itConnectionPackage.next();
				MIRConnectionPackage targetPackage = (MIRConnectionPackage) summaryConnection
						.getConnectionPackage(MIRBridgeLib
								.getPhysicalName(sourcePackage));
				if (targetPackage == null) {
					targetPackage = new MIRConnectionPackage(sourcePackage);
					summaryConnection.addConnectionPackage(targetPackage);
				}
				mergeConnectionDataPackageClassifers(sourcePackage,
						targetPackage, attributeFeatureVisitedList);
			}

			// Namespaces are matched the same way, and their nested namespaces are merged
			// recursively as well.
			Iterator<MIRConnectionNamespace> itConnectionNamespace = sourceConnection
					.getConnectionNamespaces().iterator();
			while (itConnectionNamespace.hasNext()) {
				MIRConnectionNamespace sourcePackage = itConnectionNamespace
						.next();
				MIRConnectionNamespace targetPackage = (MIRConnectionNamespace) summaryConnection
						.getConnectionNamespace(MIRBridgeLib
								.getPhysicalName(sourcePackage));
				if (targetPackage == null) {
					targetPackage = new MIRConnectionNamespace(sourcePackage);
					summaryConnection.addConnectionNamespace(targetPackage);
				}
				mergeConnectionDataPackageClassifers(sourcePackage,
						targetPackage, attributeFeatureVisitedList);
				mergeConnectionNamespaceClassifers(sourcePackage,
						targetPackage, attributeFeatureVisitedList);
			}
		}

		// join relationship
		ObjectCollector oc = new ObjectCollector(
				new short[] { 346 });
		// Each join relationship found in the source model is re-created between the summary
		// counterparts of its two classifiers; when either counterpart is missing,
		// mergeJoinRelationship adds nothing.
		sourceModel.depthTraversal(oc);
		Iterator<MIRJoinRelationship> it = oc.getObjects().iterator();
		while (it.hasNext()) {
			MIRJoinRelationship joinRelationship = it.next();
			MIRConnectionDataSet leftDataSet = searchSummyConnectionDataSet(
					joinRelationship.getLeftClassifier(), summaryModel);
			MIRConnectionDataSet rightDataSet = searchSummyConnectionDataSet(
					joinRelationship.getRightClassifier(), summaryModel);
			String contextIds = joinRelationship.getContexts();
			// A relationship without contexts is tagged with the source model's content id.
			if (contextIds.isEmpty()) {
				contextIds = getContentId(sourceModel);
			}
			mergeJoinRelationship(summaryModel, leftDataSet, rightDataSet,
					joinRelationship.getType(), joinRelationship
							.getCondition(), contextIds);
		}
	}

	private void mergeConnectionNamespaceClassifers(MIRConnectionNamespace sourceNamespace, MIRConnectionNamespace connectionNamespace, LinkedHashSet<MIRFeature> attributeFeatureVisitedList) {
		// Recursively mirrors nested namespaces into the summary namespace by physical name,
		// merging the classifiers of each level before descending.
		Iterator<MIRNamespaceElement> it = sourceNamespace.getNamespaceElements().iterator();
		while (it.hasNext()) {
			MIRNamespaceElement connectionNamespaceElement = it.next();
			if(connectionNamespaceElement.isInstanceOf((short) 321)){
				MIRNamespaceElement classifierTargetSummary = connectionNamespace.getNamespaceElement(MIRBridgeLib.getPhysicalName(connectionNamespaceElement));
				if (classifierTargetSummary == null) {
					classifierTargetSummary = new MIRConnectionNamespace((MIRConnectionNamespace)connectionNamespaceElement);
					connectionNamespace.addNamespaceElement(classifierTargetSummary);
				}else if(!classifierTargetSummary.isInstanceOf((short) 321)){
	                   // An element of another kind already holding that name is logged as a
	                   // collision and that branch is not descended into.
	                   BLIB.ERR_FILE_DIRECTORY_COLLISION.log(new Object[]{connectionNamespace.getPath(), MIRElementType.getName(classifierTargetSummary.getElementType()), connectionNamespaceElement.getPath()});
	                   continue;
				}
				mergeConnectionDataPackageClassifers((MIRConnectionNamespace)connectionNamespaceElement,(MIRConnectionDataPackage)classifierTargetSummary, attributeFeatureVisitedList);
				mergeConnectionNamespaceClassifers((MIRConnectionNamespace)connectionNamespaceElement,(MIRConnectionNamespace)classifierTargetSummary, attributeFeatureVisitedList);
			}
		}	
	}

	private void mergeConnectionDataPackageClassifers(MIRConnectionDataPackage sourcePackage,	MIRConnectionDataPackage targetPackage, LinkedHashSet<MIRFeature> attributeFeatureVisitedList) {
		// Classifiers, plain namespace elements and imported elements are all merged into the same
		// target package; since mergeClassifier matches by physical name, an element reached by
		// more than one of these routes merges into the same target.
		Iterator<MIRClassifier> it = sourcePackage.getClassifiers().iterator();
		while (it.hasNext()) {
			MIRClassifier classifier = it.next();
			mergeClassifier(sourcePackage, classifier, targetPackage, attributeFeatureVisitedList);
		}

		Iterator<MIRNamespaceElement> it2 = sourcePackage.getNamespaceElements().iterator();
		while (it2.hasNext()) {
			MIRNamespaceElement namespaceElement = it2.next();
			// Nested namespaces are left to mergeConnectionNamespaceClassifers, which mirrors them
			// as namespaces.
			if(namespaceElement.isInstanceOf((short) 321) == false){
				mergeClassifier(sourcePackage, namespaceElement, targetPackage, attributeFeatureVisitedList);
			}
		}
		
		// The source package is cast to MIRDataPackage to reach its imported elements.
		Iterator<MIRNamespaceElement> it3 = ((MIRDataPackage)sourcePackage).getImportedNamespaceElements().iterator();
		while (it3.hasNext()) {
			MIRNamespaceElement namespaceElement = it3.next();
			mergeClassifier(sourcePackage, namespaceElement, targetPackage, attributeFeatureVisitedList);
		}		
	}

	/**
	 * Get an join relationship.
	 * 
	 * @param leftDataSet
	 *            the MIRConnectionDataSet.
	 * @param rightDataSet
	 *            the MIRConnectionDataSet.
	 * @param joinType
	 *            the join type.
	 * @param condition
	 *            the condition.
	 */
	private MIRJoinRelationship getJoinRelationship(
			MIRClassifier leftDataSet, MIRClassifier rightDataSet,
			byte joinType, String condition) {
		// Returns the first relationship where leftDataSet is on the left, rightDataSet is the
		// same object on the right, the condition text is equal case-sensitively and the join type
		// matches; otherwise null.
		MIRJoinRelationship existingJoinRelationship = null;
		Iterator<MIRJoinRelationship> itJoinRelationship = leftDataSet.getLeftOfJoinRelationships().iterator();
		while (itJoinRelationship.hasNext()) {
			MIRJoinRelationship joinRelationship = itJoinRelationship.next();
			if (joinRelationship.getRightClassifier() != null
					&& joinRelationship.getRightClassifier() == rightDataSet
					&& joinRelationship.getCondition().compareTo(condition) == 0
					&& joinRelationship.getType() == joinType) {
				existingJoinRelationship = joinRelationship;
				break;
			}
		}
		return existingJoinRelationship;

	}

	/**
	 * Merge a join relationship to a model.
	 * 
	 * @param targetModel
	 *            the MIRMappingModel.
	 * @param leftDataSet
	 *            the MIRConnectionDataSet.
	 * @param rightDataSet
	 *            the MIRConnectionDataSet.
	 * @param joinType
	 *            the join relationship.
	 * @param condition
	 *            the join condition.
	 * @param contexts
	 *            the comment.
	 * @return the MIRJoinRelationship.
	 */
	private MIRJoinRelationship mergeJoinRelationship(MIRMappingModel targetModel, MIRClassifier leftDataSet, MIRClassifier rightDataSet, byte joinType, String condition, String contexts) {
		// Nothing is created when either side is missing, which happens when
		// searchSummyConnectionDataSet found no summary counterpart.
		if (leftDataSet == null || rightDataSet == null) {
			return null;
		}
		MIRJoinRelationship existingJoinRelationship = getJoinRelationship(leftDataSet,
				rightDataSet, joinType, condition);
		if (existingJoinRelationship == null) {
			existingJoinRelationship = new MIRJoinRelationship();
			// A new relationship is named "left=>right" from the classifier names, e.g.
			// ORDERS=>CUSTOMERS.
			existingJoinRelationship.setName(leftDataSet.getName() + "=>" + rightDataSet.getName());
			existingJoinRelationship.addLeftClassifier(leftDataSet);
			existingJoinRelationship.addRightClassifier(rightDataSet);
			existingJoinRelationship.setType(joinType);
			existingJoinRelationship.setCondition(condition);
			existingJoinRelationship.setContexts(contexts);
		} else {
			// merge comment
			if (existingJoinRelationship.getContexts().indexOf(contexts) == -1) {
				// Contexts already present as a substring are skipped; others are appended after
				// ", ", e.g. "12" then "34" give "12, 34".
				existingJoinRelationship.setContexts(existingJoinRelationship
						.getContexts()
						+ (existingJoinRelationship.getContexts().isEmpty() ? "" : ", ")
						+ contexts);
			}
		}
		return existingJoinRelationship;
	}

	/**
	 * Trace condition.
	 * 
	 * @param inputConnectionDataSets
	 *            the LinkedHashSet of MIRConnectionDataSet.
	 * @param currentFeature
	 *            the MIRFeature.
	 * @param visitedFeatures
	 *            the LinkedHashSet of MIRFeature.
	 */
	LinkedHashSet<MIRConnectionDataSet> traceCondition(
			LinkedHashSet<MIRConnectionDataSet> inputConnectionDataSets,
			MIRFeature currentFeature,
			LinkedHashSet<MIRFeature> visitedFeatures) {
		// Follows incoming feature maps upstream from a feature until it reaches features of
		// connection data sets and adds those data sets to the set, which is also returned. The
		// visited set stops cycles; a feature with no incoming map that is not in a connection
		// data set adds nothing.
		if (!visitedFeatures.contains(currentFeature)) {
			visitedFeatures.add(currentFeature);
			MIRClassifier classifier = currentFeature.getClassifier();
			if (classifier != null
					&& classifier
							.isInstanceOf((short) 254)) {
				MIRConnectionDataSet dataSet = (MIRConnectionDataSet) classifier;
				if (!inputConnectionDataSets.contains(dataSet)) {
					inputConnectionDataSets.add(dataSet);
				}
			} else {
				MIRFeatureMap featureMap = currentFeature
						.getDestinationOfFeatureMap();
				if (featureMap != null) {
					Iterator<MIRFeature> it = featureMap.getSourceFeatures()
							.iterator();
					while (it.hasNext()) {
						MIRFeature sourceFeature = it.next();
						traceCondition(inputConnectionDataSets, sourceFeature,
								visitedFeatures);
					}
				}
			}
		}
		return inputConnectionDataSets;
	}

	/**
	 * Search summary data set.
	 * 
	 * @param currentClassifier
	 *            the MIRClassifier.
	 * @param summaryMappingModel
	 *            the model to search.
	 * @return the data set.
	 */
	private MIRConnectionDataSet searchSummyConnectionDataSet(MIRClassifier currentClassifier, MIRMappingModel summaryMappingModel) {
		// Maps a classifier to its data set in the summary model through the same names used when
		// merging: package (or a namespace passing the package check), then the package's store
		// connection, then summary connection, summary package and element by physical name. A
		// miss at any step returns null.
		if (currentClassifier != null && summaryMappingModel != null) {
			MIRConnectionDataPackage pkg = currentClassifier.getConnectionDataPackage();
			if(pkg == null) {
				MIRNamespaceElement namespaceElement = currentClassifier.getNamespace();
				if(namespaceElement != null && namespaceElement.isInstanceOf((short) 215)) {
					pkg = (MIRConnectionPackage)namespaceElement;
				}
			}
			if (pkg != null) {
				MIRStoreConnection storeConnection = MIRBridgeLib.getStoreConnection(pkg);
				if(storeConnection != null) {
					MIRStoreConnection targetStoreConnection = summaryMappingModel.getStoreConnection(MIRBridgeLib.getPhysicalName(storeConnection));
					if(targetStoreConnection != null) {						
						MIRConnectionPackage targetPackage = targetStoreConnection.getConnectionPackage(MIRBridgeLib.getPhysicalName(pkg));
						if(targetPackage != null) {
							return (MIRConnectionDataSet)targetPackage.getNamespaceElement(MIRBridgeLib.getPhysicalName(currentClassifier));
						}				
					}
				}
			}
		}
		return null;
	}

	/**
	 * Process condition.
	 * 
	 * @param sourceFeature
	 *            the MIRFeature.
	 * @param targetFeature
	 *            the MIRFeature.
	 * @return the join conditions.
	 */
	private LinkedHashSet<MIRJoinCondition> getExpressionJoinConditions(
			MIRFeature sourceFeature, MIRFeature targetFeature) throws MIRException {
		// Builds join conditions between the ultimate sources of two features: each is traced with
		// traceFeature, and every pair from the two source sets gets a condition. E.g. sources {A}
		// and {B1, B2} give A=>B1 and A=>B2. An existing condition from the left feature to the
		// same right feature is reused rather than duplicated.
		LinkedHashSet<MIRJoinCondition> joinConditions = new LinkedHashSet<MIRJoinCondition>();
		LinkedHashSet<MIRFeature> visitedFeatures = new LinkedHashSet<MIRFeature>();
		LinkedHashSet<MIRFeature> sourceFeatures = new LinkedHashSet<MIRFeature>();
		LinkedHashSet<MIRFeature> targetFeatures = new LinkedHashSet<MIRFeature>();

		// traceFeature also clears featureSummaries, so no expression state survives this call.
		traceFeature(sourceFeature, visitedFeatures);
		Iterator<MIRFeature> it = visitedFeatures.iterator();
		while (it.hasNext()) {
			MIRFeature join = it.next();
			sourceFeatures.add(join);
		}
		visitedFeatures.clear();
		traceFeature(targetFeature, visitedFeatures);
		it = visitedFeatures.iterator();
		while (it.hasNext()) {
			MIRFeature join = it.next();
			targetFeatures.add(join);
		}
		Iterator<MIRFeature> it2 = sourceFeatures.iterator();
		while (it2.hasNext()) {
			MIRFeature sourceJoin = it2.next();
			Iterator<MIRFeature> it3 = targetFeatures.iterator();
			while (it3.hasNext()) {
				MIRFeature targetJoin = it3.next();
				MIRJoinCondition joinCondition = null;
				// Existing conditions are matched by identity of the right feature among the left
				// feature's left-side conditions.
				Iterator<MIRJoinCondition> it4 = sourceJoin
						.getLeftOfJoinConditions().iterator();
				while (it4.hasNext()) {
					MIRJoinCondition leftJoinCondition = it4.next();
					if (targetJoin == leftJoinCondition
							.getRightFeature()) {
						joinCondition = leftJoinCondition;
						break;
					}
				}
				// A new condition is named "left=>right" from the feature names and is attached to
				// no relationship yet.
				if (joinCondition == null) {
					joinCondition = new MIRJoinCondition();
					joinCondition.setName(sourceJoin.getName() + "=>" + targetJoin.getName());
					BLIB.DBG_DEBUG.log(new Object[] { "MIRJoinCondition: " + joinCondition.getName() } ); 
					joinCondition.addLeftFeature(sourceJoin);
					joinCondition.addRightFeature(targetJoin);
				}
				joinConditions.add(joinCondition);
			}
		}
		return joinConditions;
	}

	/**
	 * get referenced feature by element.
	 * */
	private MIRFeature getReferencedFeature(MIRElementNode condition,
			MIRFeatureMap featureMap) {
		// Looks in the node's name parts that reference element type 77 for a feature feeding the
		// given feature map, descending into referenced element nodes that pass the second check;
		// the scan over name parts stops at the first one that yields a feature.
		MIRFeature parameterFeature = null;
		Iterator<MIRElementNamePart> itNamePart2 = condition
				.getElementNameParts().iterator();
		while (itNamePart2.hasNext()) {
			MIRElementNamePart namePart2 = itNamePart2.next();
			if (namePart2.getSourceElementType() == 77) {
				Iterator<MIRElement> itElement = namePart2
						.getReferencedElements().iterator();
				while (itElement.hasNext()) {
					MIRElement element = itElement.next();
					if (element.isInstanceOf((short) 77)) {
						Iterator<MIRFeatureMap> itFeatureMap = ((MIRFeature) element)
								.getSourceOfFeatureMaps().iterator();
						while (itFeatureMap.hasNext()) {
							if (itFeatureMap.next() == featureMap) {
								parameterFeature = (MIRFeature) element;
								break;
							}
						}
					} else if (element
							.isInstanceOf((short) 111)) {
						parameterFeature = getReferencedFeature((MIRElementNode)element,
								featureMap);
					}
				}
			}
			if (parameterFeature != null) {
				break;
			}
		}
		return parameterFeature;
	}

	/**
	 * Process condition.
	 * 
	 * @param sourceFeature
	 *            the MIRFeature.
	 * @param featureMap
	 *            the MIRFeatureMap.
	 * @return the join conditions.
	 */
	private LinkedHashSet<MIRJoinCondition> getExpressionJoinConditions(
			MIRFeature sourceFeature, MIRFeatureMap featureMap) throws MIRException {
		// Finds the operand opposite the source feature in a comparison inside the feature map's
		// expression, or inside its classifier map's expression when the feature map has none, and
		// turns that pair into join conditions.
		MIRExpression expression = featureMap.getExpression();
		if(expression == null) {
			expression = featureMap.getClassifierMap().getExpression();
		}
		LinkedHashSet<MIRJoinCondition> joinConditions = new LinkedHashSet<MIRJoinCondition>();
		if (expression != null) {
			// Each place where the source feature is named is examined until one lies inside this
			// map's expression under an operator.
			Iterator<MIRElementNamePart> itNamePart = sourceFeature
					.getReferencedByElementNameParts().iterator();
			while (itNamePart.hasNext()) {
				MIRElementNamePart namePart = itNamePart.next();
				MIRObject condition = namePart.getParent();
				MIRExpression rootExpression = null;
				MIROperatorNode operatorCondition = null;
				boolean sourceFeatureIsInLeftCall = false;
				// Climbs from the name part: element nodes tell whether the feature sits on the
				// left of an operator, the nearest operator is kept, and the climb ends at the
				// enclosing expression.
				while (condition != null) {
					if (condition
							.isInstanceOf((short) 111)) {
						sourceFeatureIsInLeftCall = ((MIRElementNode) condition)
								.getLeftOfOperatorNode() != null;
					}
					if (operatorCondition == null
							&& condition
									.isInstanceOf((short) 115)) {
						operatorCondition = (MIROperatorNode) condition;
					}
					if (condition
							.isInstanceOf((short) 112)) {
						rootExpression = (MIRExpression) condition;
						break;
					}
					condition = condition.getParent();
				}
				// Only a reference inside this same expression with an operator above it counts;
				// the method returns at the first such reference, even when it yields no
				// conditions.
				if (rootExpression == expression && operatorCondition != null) {
					MIRElementNode parameterCondition = null;
					// get referenced feature
					MIRExpressionNode parameterExpressionNode = sourceFeatureIsInLeftCall ? operatorCondition
							.getRightExpressionNode()
							: operatorCondition.getLeftExpressionNode();
					// The other side must be an element node for a feature to be resolved from it.
					if (parameterExpressionNode != null
							&& parameterExpressionNode
									.isInstanceOf((short) 111)) {
						parameterCondition = (MIRElementNode) parameterExpressionNode;
					}

					// trace or returns joinConditions
					if (parameterCondition != null) {
						MIRFeature parameterFeature = getReferencedFeature(parameterCondition,
								featureMap);
						if (parameterFeature != null) {
							// Sides keep their order in the expression, e.g. for X = Y with X as
							// the source feature, conditions go from X's sources to Y's sources.
							joinConditions = getExpressionJoinConditions(sourceFeatureIsInLeftCall ? sourceFeature
									: parameterFeature,
									sourceFeatureIsInLeftCall ? parameterFeature
											: sourceFeature);
						}
					}
					return joinConditions;
				}
			}
		}
		return joinConditions;
	}

	/**
	 * Attach a join condition to the join relationship between the classifiers
	 * of its features, or delete it if there is none.
	 * 
	 * @param joinCondition
	 *            the MIRJoinCondition.
	 * @param mappingModel
	 *            the MIRMappingModel.
	 * @param condition
	 *            the condition.
	 * @param joinType
	 *            the join type.
	 * @param contexts
	 *            the contexts.
	 */
	private void addJoinCondition(MIRJoinCondition joinCondition, MIRMappingModel mappingModel,	String condition, byte joinType, String contexts) {
		// Acts only on a condition with both features and no relationship yet; it is attached to
		// the relationship merged between the two features' classifiers, or deleted when no
		// relationship can be made because a classifier is null.
		if(joinCondition.getJoinRelationship() == null && joinCondition.getLeftFeature() != null && joinCondition.getRightFeature() != null){
			MIRJoinRelationship joinRelationship = mergeJoinRelationship(mappingModel,
					joinCondition.getLeftFeature().getClassifier(),
					joinCondition.getRightFeature().getClassifier(), joinType,
					condition, contexts);
			if (joinRelationship != null) {
				joinRelationship.addJoinCondition(joinCondition);
			} else {
				joinCondition.delete();
			}
		}
	}

	/**
	 * Process condition.
	 * 
	 * @param mappingModel
	 *            the MIRMappingModel.
	 * @param transformation
	 *            the transformation.
	 * @param joinType
	 *            the join type.
	 * @param leftDataSet
	 *            the MIRClassifier.
	 * @param rightDataSet
	 *            the MIRClassifier.
	 * @throws MIRException
	 */
	private void processJoinTransformations(MIRMappingModel mappingModel,
			MIRElement transformation, byte joinType,
			MIRClassifier leftDataSet, MIRClassifier rightDataSet) throws MIRException {
		// get the condition elements
		ObjectCollector objectCollector = new ObjectCollector(new short[] { 84 });
		// Collects the condition feature maps of one join-like transformation, derives join
		// conditions from each, and attaches them to relationships between the classifiers
		// involved, deleting any condition that ends up unattached.
		transformation.depthTraversal(objectCollector);
		ArrayList<MIRFeatureMap> conditions = new ArrayList<MIRFeatureMap>();
		String contentId = getContentId(mappingModel);
		Iterator<MIRCondition> it2 = objectCollector.getObjects().iterator();
		while (it2.hasNext()) {
			MIRCondition joinTransformationCondition = it2.next();
			// Only conditions fed by a feature map take part; the map's operation and source
			// features describe the condition.
			if (joinTransformationCondition.getDestinationOfFeatureMap() != null) {
				conditions.add(joinTransformationCondition.getDestinationOfFeatureMap());
			}
		}
		// local fields join 
		if (transformation.isInstanceOf((short) 334)) {
			// A query join passing this check can carry its own incoming feature map, which is
			// treated as one more condition.
			if (((MIRQueryJoin)transformation).getDestinationOfFeatureMap() != null ) {
				conditions.add(((MIRQueryJoin)transformation).getDestinationOfFeatureMap());
			}
		}
		// Without any condition, two known data sets still get a relationship with an empty
		// condition, tagged with the content id.
		if(conditions.size() == 0 && leftDataSet != null && rightDataSet != null) {
			mergeJoinRelationship(mappingModel, leftDataSet, rightDataSet, joinType, "", contentId);
		}		
		Iterator<MIRFeatureMap> it = conditions.iterator();
		while (it.hasNext()) {
			MIRFeatureMap conditionFeatureMap = it.next();
			String condition = conditionFeatureMap.getOperation();

			// join conditions
			MIRJoinCondition joinCondition;
			LinkedHashSet<MIRJoinCondition> joinConditions;
			LinkedHashSet<MIRConnectionDataSet> leftJoinDataSets = new LinkedHashSet<MIRConnectionDataSet>();
			LinkedHashSet<MIRConnectionDataSet> rightJoinDataSets = new LinkedHashSet<MIRConnectionDataSet>();
			MIRJoinRelationship existingJoinRelationship;
			joinCondition = new MIRJoinCondition();
			// The condition text comes from tracing the condition's destination feature rather
			// than from the map's operation.
			condition = traceFeature(conditionFeatureMap.getDestinationFeature(), null);
			Iterator<MIRFeature> it3 = conditionFeatureMap.getSourceFeatures().iterator();
			while (it3.hasNext()) {
				MIRFeature sourceCondition = it3.next();
				// NORMAL WAY
				joinConditions = getExpressionJoinConditions(sourceCondition, conditionFeatureMap);
				// The expression-based conditions are attached first; the fallback below runs only
				// when that produced none for this source feature.
				Iterator<MIRJoinCondition> itCondition = joinConditions.iterator();
				while (itCondition.hasNext()) {
					addJoinCondition(itCondition.next(), mappingModel, condition, joinType, contentId);
				}

				// Fallback: a source feature of the left data set fills the left slot, any other
				// the right slot, and only the first feature of each side is kept.
				if (joinConditions.size() == 0 && leftDataSet != null  && rightDataSet != null) {
					boolean sourceCondisLeft = leftDataSet.containsFeature(sourceCondition);
					// self join
					if (leftDataSet == rightDataSet
							&& rightJoinDataSets.size() == 0
							&& leftJoinDataSets.size() > 0) {
						// In a self join both sides are the same data set, so once the left side
						// has data sets and the right has none, the next source feature goes to
						// the right.
						sourceCondisLeft = false;
					}
					if (sourceCondisLeft) {
						traceCondition(leftJoinDataSets, sourceCondition,
								new LinkedHashSet<MIRFeature>());
						if (joinCondition.getLeftFeature() == null) {
							joinCondition.addLeftFeature(sourceCondition);
						}
					} else {
						traceCondition(rightJoinDataSets, sourceCondition,
								new LinkedHashSet<MIRFeature>());
						if (joinCondition.getRightFeature() == null) {
							joinCondition.addRightFeature(sourceCondition);
						}
					}
				}
			}
			// The fallback condition is attached only when both sides are filled and either no
			// relationship with this condition exists yet or neither feature carries lineage
			// option 1.
			if (joinCondition.getLeftFeature() != null
					&& joinCondition.getRightFeature() != null) {
				existingJoinRelationship = getJoinRelationship(
						leftDataSet, rightDataSet, joinType, condition);
				if ((existingJoinRelationship == null)
						|| (!joinCondition.getLeftFeature()
								.hasLineageOption(1) && !joinCondition
								.getRightFeature().hasLineageOption(1))) {
					joinCondition.setName(joinCondition.getLeftFeature().getName()
							+ "=>" + joinCondition.getRightFeature().getName());
					addJoinCondition(joinCondition, mappingModel, condition, joinType,	contentId);
				}
			}
			// A condition that was not attached to any relationship is deleted so no loose
			// condition stays in the model.
			if (joinCondition.getJoinRelationship() == null) {
				joinCondition.delete();
			}
		}
	}

	/**
	 * Trace join conditions from the intermediaty features connected to a join
	 * transformation or a lookup to the embedded transformation input data
	 * sets.
	 * 
	 * @param mappingModel
	 *            the mapping model to scan for link.
	 * @param diModel
	 *            the DI Model.
	 * @param transformation
	 *            the join transformation.
	 * @type the join or lookup type of join.
	 * @leftDataSet the left transformation input data set.
	 * @rightDataSet the right transformation input data set.
	 */
	private void processJoinTransformations(MIRMappingModel mappingModel,
			MIRDiModel diModel, MIRTransformation transformation,
			byte joinType, MIRTransformationDataSet leftDataSet,
			MIRTransformationDataSet rightDataSet) throws MIRException {
		// Builds relationships in the summary model for one join-like transformation: each
		// condition's source features are split by membership in the left data set, traced
		// upstream to connection data sets, and every left and right pair is joined through its
		// summary counterparts. Nothing happens unless both sides are known.
		if (leftDataSet == null || rightDataSet == null) {
			return;
		}
		// get the condition elements
		ObjectCollector objectCollector = new ObjectCollector(new short[] { 84 });
		// The first collector gathers conditions anywhere inside the transformation; conditions
		// not fed by a feature map are skipped.
		transformation.depthTraversal(objectCollector);
		Iterator<MIRCondition> it2 = objectCollector.getObjects().iterator();
		while (it2.hasNext()) {
			MIRCondition joinTransformationCondition = it2.next();
			MIRFeatureMap featureMap = joinTransformationCondition
					.getDestinationOfFeatureMap();
			if (featureMap != null) {
				// join conditions
				String condition = featureMap.getOperation();
				LinkedHashSet<MIRConnectionDataSet> leftJoinDataSets = new LinkedHashSet<MIRConnectionDataSet>();
				LinkedHashSet<MIRConnectionDataSet> rightJoinDataSets = new LinkedHashSet<MIRConnectionDataSet>();
				Iterator<MIRFeature> it3 = featureMap.getSourceFeatures()
						.iterator();
				while (it3.hasNext()) {
					MIRFeature sourceCondition = it3.next();
					// Source features not in the left data set are all treated as the right side.
					if (leftDataSet.containsFeature(sourceCondition)) {
						traceCondition(leftJoinDataSets, sourceCondition,
								new LinkedHashSet<MIRFeature>());
					} else {
						traceCondition(rightJoinDataSets, sourceCondition,
								new LinkedHashSet<MIRFeature>());
					}
				}
				// Relationships are created only when both sides reach at least one connection
				// data set; the condition text is the feature map's operation and the context is
				// the mapping model's content id.
				if (leftJoinDataSets.size() > 0 && rightJoinDataSets.size() > 0) {
					Iterator<MIRConnectionDataSet> itLeft = leftJoinDataSets
							.iterator();
					while (itLeft.hasNext()) {
						MIRConnectionDataSet leftJoinDataSet = itLeft.next();
						Iterator<MIRConnectionDataSet> itRight = rightJoinDataSets
								.iterator();
						while (itRight.hasNext()) {
							MIRConnectionDataSet rightJoinDataSet = itRight
									.next();
							// A side with no counterpart in the summary model is null, which makes
							// mergeJoinRelationship add nothing for that pair.
							MIRConnectionDataSet summaryLeft = searchSummyConnectionDataSet(
									leftJoinDataSet, diModel);
							MIRConnectionDataSet summaryRight = searchSummyConnectionDataSet(
									rightJoinDataSet, diModel);
							mergeJoinRelationship(diModel, summaryLeft,
									summaryRight, joinType, condition,
									getContentId(mappingModel));
						}
					}
				}
			}
		}
	}

	/**
	 * Extend summary model with join relationship.
	 * 
	 * @param mappingModel
	 *            the MIRMappingModel.
	 * @throws MIRException
	 */
	public void processJoinRelationship(MIRMappingModel mappingModel) throws MIRException {
		// Builds join relationships inside the mapping model itself, for join transformations,
		// query joins, lookups and readers whose classifier maps read several data sets;
		// featureSummaries is cleared first because condition tracing goes through traceFeature.
		this.featureSummaries.clear();
		ObjectCollector objectCollector = new ObjectCollector(new short[] { 240 });
		// Join transformations use their left and right data sets and their own join type.
		mappingModel.depthTraversal(objectCollector);
		Iterator<MIRJoinTransformation> it = objectCollector.getObjects().iterator();
		while (it.hasNext()) {
			MIRJoinTransformation joinTransformation = it.next();
			MIRTransformationDataSet leftDataSet = joinTransformation.getLeftTransformationDataSet();
			MIRTransformationDataSet rightDataSet = joinTransformation.getRightTransformationDataSet();
			this.processJoinTransformations(mappingModel, joinTransformation,				joinTransformation.getType(), leftDataSet, rightDataSet);
		}

		// local fields join 
		objectCollector = new ObjectCollector(new short[] { 334 });
		// Query joins use their left and right query tables and their join type.
		mappingModel.depthTraversal(objectCollector);
		Iterator<MIRQueryJoin> itQueryJoin = objectCollector.getObjects().iterator();
		while (itQueryJoin.hasNext()) {
			MIRQueryJoin queryJoin = itQueryJoin.next();
			MIRQueryTable leftDataSet = queryJoin.getLeftQueryTable();
			MIRQueryTable rightDataSet = queryJoin.getRightQueryTable();
			processJoinTransformations(mappingModel, queryJoin,	queryJoin.getJoinType(), leftDataSet, rightDataSet);
		}

		objectCollector = new ObjectCollector(new short[] { 241 });
		mappingModel.depthTraversal(objectCollector);
		Iterator<MIRLookupTransformation> itLookup = objectCollector.getObjects().iterator();
		while (itLookup.hasNext()) {
			MIRLookupTransformation lookupTransformation = itLookup.next();
			MIRTransformationDataSet leftDataSet = lookupTransformation	.getControlTransformationDataSet();
			MIRTransformationDataSet rightDataSet = lookupTransformation.getDataTransformationDataSet();
			// A lookup missing its control or data side uses its output data set in its place, and
			// lookups always get join type 5.
			if (leftDataSet == null) {
				leftDataSet = lookupTransformation.getOutputTransformationDataSet();
			}
			if (rightDataSet == null) {
				rightDataSet = lookupTransformation.getOutputTransformationDataSet();
			}
			this.processJoinTransformations(mappingModel, lookupTransformation, (byte) 5, leftDataSet, rightDataSet);
		}

		// extract data conditions to build a join relation ship
		objectCollector = new ObjectCollector(new short[] { 251 });
		// For a classifier map reading several connection data sets, the first one found is the
		// left side and every other distinct one is a right side, e.g. sources A, B, C give pairs
		// A-B and A-C, each processed with join type 0.
		mappingModel.depthTraversal(objectCollector);
		Iterator<MIRReaderTransformation> itReader = objectCollector.getObjects().iterator();
		while (itReader.hasNext()) {
			MIRReaderTransformation pkgReader = itReader.next();
			Iterator<MIRClassifierMap> itClsMap = pkgReader.getClassifierMaps().iterator();
			while (itClsMap.hasNext()) {
				MIRClassifierMap classifierMap = itClsMap.next();
				// loads sql query
				LinkedHashSet<MIRConnectionDataSet> leftJoinDataSets = new LinkedHashSet<MIRConnectionDataSet>();
				LinkedHashSet<MIRConnectionDataSet> rightJoinDataSets = new LinkedHashSet<MIRConnectionDataSet>();
				Iterator<MIRClassifier> sourceClassifiers = classifierMap.getSourceClassifiers().iterator();
				while (sourceClassifiers.hasNext()) {
					MIRClassifier sourceCls = sourceClassifiers.next();
					if (sourceCls.isInstanceOf((short) 254)) {
						// Duplicates of the left data set are not excluded from the right set, so
						// a data set listed twice is paired with itself.
						if (leftJoinDataSets.size() == 0) {
							leftJoinDataSets.add((MIRConnectionDataSet) sourceCls);
						} else if (!rightJoinDataSets.contains(sourceCls)) {
							rightJoinDataSets.add((MIRConnectionDataSet) sourceCls);
						}
					}
				}
				if (leftJoinDataSets.size() > 0 && rightJoinDataSets.size() > 0) {
					// check cross join
					Iterator<MIRConnectionDataSet> itLeft = leftJoinDataSets.iterator();
					while (itLeft.hasNext()) {
						MIRConnectionDataSet leftJoinDataSet = itLeft.next();
						Iterator<MIRConnectionDataSet> itRight = rightJoinDataSets.iterator();
						while (itRight.hasNext()) {
							MIRConnectionDataSet rightJoinDataSet = itRight	.next();
							this.processJoinTransformations(mappingModel, pkgReader, (byte) 0, leftJoinDataSet, rightJoinDataSet);
						}
					}
				}
			}
		}
	}

	/**
	 * @param mappingModel
	 * @param diModel
	 * @throws MIRException
	 */
	private void processJoinRelationship(MIRMappingModel mappingModel,	MIRDiModel diModel) throws MIRException {
		// Same scan as the public processJoinRelationship, but writes relationships between
		// summary data sets of diModel; query joins are not scanned, and lookups have no
		// output-data-set fallback, so a lookup missing a side adds nothing.
		ObjectCollector objectCollector = new ObjectCollector(new short[] { 240 });
		mappingModel.depthTraversal(objectCollector);
		Iterator<MIRJoinTransformation> it = objectCollector.getObjects().iterator();
		while (it.hasNext()) {
			MIRJoinTransformation joinTransformation = it.next();
			MIRTransformationDataSet leftDataSet = joinTransformation.getLeftTransformationDataSet();
			MIRTransformationDataSet rightDataSet = joinTransformation.getRightTransformationDataSet();
			this.processJoinTransformations(mappingModel, diModel,joinTransformation, joinTransformation.getType(),leftDataSet, rightDataSet);
		}

		objectCollector = new ObjectCollector(new short[] { 241 });
		mappingModel.depthTraversal(objectCollector);
		Iterator<MIRLookupTransformation> itLookup = objectCollector.getObjects().iterator();
		while (itLookup.hasNext()) {
			MIRLookupTransformation lookupTransformation = itLookup.next();
			// Missing control or data sides stay null here, and the diModel overload then returns
			// without doing anything.
			MIRTransformationDataSet leftDataSet = lookupTransformation	.getControlTransformationDataSet();
			MIRTransformationDataSet rightDataSet = lookupTransformation.getDataTransformationDataSet();
			this.processJoinTransformations(mappingModel, diModel, lookupTransformation, (byte) 5, leftDataSet, rightDataSet);
		}

		// extract data conditions to build a join relation ship
		objectCollector = new ObjectCollector(new short[] { 251 });
		mappingModel.depthTraversal(objectCollector);
		Iterator<MIRReaderTransformation> itReader = objectCollector.getObjects().iterator();
		while (itReader.hasNext()) {
			MIRReaderTransformation pkgReader = itReader.next();
			Iterator<MIRClassifierMap> itClsMap = pkgReader.getClassifierMaps().iterator();
			while (itClsMap.hasNext()) {
				MIRClassifierMap classifierMap = itClsMap.next();
				// loads sql query
				LinkedHashSet<MIRConnectionDataSet> leftJoinDataSets = new LinkedHashSet<MIRConnectionDataSet>();
				LinkedHashSet<MIRConnectionDataSet> rightJoinDataSets = new LinkedHashSet<MIRConnectionDataSet>();
				Iterator<MIRClassifier> sourceClassifiers = classifierMap.getSourceClassifiers().iterator();
				while (sourceClassifiers.hasNext()) {
					MIRClassifier sourceCls = sourceClassifiers.next();
					if (sourceCls.isInstanceOf((short) 254)) {
						if (leftJoinDataSets.size() == 0) {
							leftJoinDataSets.add((MIRConnectionDataSet) sourceCls);
						} else if (!rightJoinDataSets.contains(sourceCls)) {
							rightJoinDataSets.add((MIRConnectionDataSet) sourceCls);
						}
					}
				}
				if (leftJoinDataSets.size() > 0 && rightJoinDataSets.size() > 0) {
					// check cross join
					Iterator<MIRConnectionDataSet> itLeft = leftJoinDataSets.iterator();
					while (itLeft.hasNext()) {
						MIRConnectionDataSet leftJoinDataSet = itLeft.next();
						Iterator<MIRConnectionDataSet> itRight = rightJoinDataSets.iterator();
						while (itRight.hasNext()) {
							MIRConnectionDataSet rightJoinDataSet = itRight	.next();
							MIRConnectionDataSet summaryLeft = searchSummyConnectionDataSet(leftJoinDataSet, diModel);
							MIRConnectionDataSet summaryRight = searchSummyConnectionDataSet(rightJoinDataSet,diModel);
							// Reader relationships in the summary use join type 0 and the
							// classifier map's operation as their condition.
							mergeJoinRelationship(diModel, summaryLeft,	summaryRight, (byte) 0,	classifierMap.getOperation(), getContentId(mappingModel));
						}
					}
				}
			}
		}
	}

	/**
	 * Complete the summary model with the informations present in the source
	 * model.
	 * 
	 * @param mappingModel
	 *            the MIRMappingModel.
	 * @param summaryModel
	 *            the summary MIRModel.
	 * @throws MIRException
	 */
	public void summarizeModel(MIRMappingModel mappingModel,
			MIRDiModel summaryModel) throws MIRException {
		// Collects every attribute-like source feature that mergeClassifier maps to a summary
		// attribute, so the link step below visits exactly those.
		LinkedHashSet<MIRFeature> sourceFeatures = new LinkedHashSet<MIRFeature>();
		// merge store connections
		this.mergeStoreConnections(mappingModel, summaryModel, sourceFeatures);
		// Join relationships are built after the merge because searchSummyConnectionDataSet needs
		// the summary data sets to exist.
		this.processJoinRelationship(mappingModel, summaryModel);
		// create links
		Iterator<MIRFeature> it = sourceFeatures.iterator();
		// Each merged feature's incoming summary maps are copied onto its summary attribute, with
		// sources, controls and data controls replaced by their summary attributes.
		while (it.hasNext()) {
			MIRFeature feature = it.next();
			MIRConnectionDataAttribute connectionDataAttribute = this.featureAttributes
					.get(feature);
			// The attribute is always found here, because mergeClassifier adds a feature to the
			// visited list and to featureAttributes at the same time.
			if (feature
					.isInstanceOf((short) 261)
					|| feature
							.isInstanceOf((short) 242)
					|| feature
							.isInstanceOf((short) 329)) {
				Iterator<MIRSummaryMap> it2 = feature
						.getDestinationOfSummaryMaps().iterator();
				while (it2.hasNext()) {
					MIRSummaryMap featureSummary = it2.next();
					// search for same summary already fetch with content id
					MIRSummaryMap targetFeatureMap = null;
					// An existing summary map on the attribute with the same operation and content
					// id, compared case-insensitively, is reused so repeated runs of the same
					// mapping add features to one map instead of making copies.
					Iterator<MIRSummaryMap> it3 = ((MIRConnectionDataAttribute) connectionDataAttribute).getDestinationOfSummaryMaps().iterator();
					while (it3.hasNext()) {
						MIRSummaryMap fetchedSummary = it3.next();
						if (fetchedSummary.getOperation().compareToIgnoreCase(featureSummary.getOperation()) == 0 && fetchedSummary.getExternalContentId().compareToIgnoreCase(featureSummary.getExternalContentId()) == 0) {

							targetFeatureMap = fetchedSummary;
						}
					}

					// Otherwise a copy of the map is made, targeted at the summary attribute and
					// tagged with this mapping model's content id.
					if (targetFeatureMap == null) {
						targetFeatureMap = new MIRSummaryMap(featureSummary);
						targetFeatureMap
								.addDestinationFeature(connectionDataAttribute);
						targetFeatureMap.setExternalContentId(getContentId(mappingModel));
					}
					Iterator<MIRFeature> itSource = featureSummary
							.getSourceFeatures().iterator();
					while (itSource.hasNext()) {
						MIRFeature sourceFeature = itSource.next();
						// Source features without a summary attribute are left out, so only links
						// between merged attributes reach the summary.
						MIRConnectionDataAttribute sourceAttribute = this.featureAttributes
								.get(sourceFeature);
						if (sourceAttribute != null) {
							if (!targetFeatureMap
									.containsSourceFeature(sourceAttribute)) {
								targetFeatureMap
										.addSourceFeature(sourceAttribute);
							}
						}
					}
					itSource = featureSummary.getControlFeatures().iterator();
					while (itSource.hasNext()) {
						MIRFeature sourceFeature = itSource.next();
						MIRConnectionDataAttribute sourceAttribute = this.featureAttributes
								.get(sourceFeature);
						if (sourceAttribute != null) {
							if (!targetFeatureMap
									.containsControlFeature(sourceAttribute)) {
								targetFeatureMap
										.addControlFeature(sourceAttribute);
							}
						}
					}
					itSource = featureSummary.getDataControlFeatures().iterator();
					while (itSource.hasNext()) {
						MIRFeature sourceFeature = itSource.next();
						MIRConnectionDataAttribute sourceAttribute = this.featureAttributes
								.get(sourceFeature);
						if (sourceAttribute != null) {
							if (!targetFeatureMap
									.containsDataControlFeature(sourceAttribute)) {
								targetFeatureMap
										.addDataControlFeature(sourceAttribute);
							}
						}
					}
					// detach a summary map that ended up with no features and no operation
					if (targetFeatureMap.getSourceFeatureCount() == 0 && targetFeatureMap.getControlFeatureCount() == 0 && targetFeatureMap.getDataControlFeatureCount() == 0 && targetFeatureMap.getOperation().isEmpty()) {
						// A copied map that got no features and has no operation carries no
						// information, so its destination is removed.
						targetFeatureMap.removeDestinationFeature();
					}
				}
			}
		}
	}

	/**
	 * Processes a Runtime Content.
	 * 
	 * @param runtimeContent
	 *            the MIRDiRuntimeContent.
	 * @param summaryModel
	 *            the Summary MIRDiModel.
	 * @throws MIRException
	 */
	protected void summarizeRuntime(MIRDiRuntimeContent runtimeContent,
			MIRDiModel summaryModel) throws MIRException {
		// Loads the runtime model, merges it into the summary and then releases it from the cache
		// and deletes it.
		try {
			MIRDiModel mappingModel = (MIRDiModel) mixCache
					.loadModel(runtimeContent);
			this.summarizeModel(mappingModel, summaryModel);
			mixCache.removeModel(mappingModel);
			mappingModel.delete();
			mappingModel = null;
		} catch (MIRException e) {
			// A MIRException in one runtime content is logged at debug level and swallowed, so the
			// remaining contents are still summarized.
			BLIB.DBG_DEBUG.log(e, new Object[]{"Fail to process summary of runtime"}); 
		}
	}

	/**
	 * Processes a Folder.
	 * 
	 * @param folderContent
	 *            the MIRFolderContent.
	 * @param summaryModel
	 *            the summary MIRDiModel.
	 * @throws MIRException
	 */
	protected void summarizeFolder(MIRFolderContent folderContent,
			MIRDiModel summaryModel) throws MIRException {
		// Folders are walked recursively; design contents contribute the runtime contents they
		// executed, but only when marked executable, and runtime contents are summarized directly.
		if (folderContent.isInstanceOf((short) 157)) {
			 Iterator<MIRFolderContent> it = ((MIRFolder)folderContent).getFolderContents().iterator();
			 while(it.hasNext()) {
			 	MIRFolderContent child = it.next();
					summarizeFolder(child, summaryModel);
			 }
		} else if (folderContent.isInstanceOf((short) 278)) {
			MIRDiDesignContent designContent = (MIRDiDesignContent) folderContent;
			// Non-executable design contents are skipped.
			if(designContent.getExecutable()) {
				Iterator<MIRDiRuntimeContent> contentIterator = designContent
						.getExecutedDiRuntimeContents().iterator();
				while (contentIterator.hasNext()) {
					MIRDiRuntimeContent runtimeContent = contentIterator.next();
					summarizeRuntime(runtimeContent, summaryModel);
				}
			}
		} else if (folderContent
				.isInstanceOf((short) 283)) {
			summarizeRuntime((MIRDiRuntimeContent) folderContent, summaryModel);
		}
	}

	/**
	 * Produce a summary content for the Platform Content.
	 * 
	 * @param directoryStructureModel
	 *            the MIRDirectoryStructureModel.
	 * @throws MIRException
	 */
	public MIRLineageSummaryContent summarizeDirectoryStructure(
			MIRDirectoryStructureModel directoryStructureModel)
			throws MIRException {
		// create summary content
		MIRLineageSummaryContent summaryContent = new MIRLineageSummaryContent();
		// The summary content is stamped with the current time and added to the directory
		// structure before any model is merged into it.
		summaryContent.setName(EtlSummarizer.SUMMARY_CONTENT_NAME);
		summaryContent.setLastModificationTime(MIRDate.getCurrentDate());
		directoryStructureModel.addFolderContent(summaryContent);
		// create summary model
		MIRDiModel summaryModel = new MIRDiModel();
		summaryModel.setName(EtlSummarizer.SUMMARY_MODEL_NAME);
		summaryContent.addModel(summaryModel);
		MIRMetadataOrigin metadataOrigin = new MIRMetadataOrigin();
		summaryModel.addMetadataOrigin(metadataOrigin);
		// The metadata origin copies the directory structure's origin when there is one, and
		// always gets the runtime-summary profile id.
		if (directoryStructureModel.getMetadataOrigin() != null) {
			metadataOrigin.setFrom(directoryStructureModel.getMetadataOrigin());
		}
		metadataOrigin
				.setProfileId(ProfileIds.META_INTEGRATION_ETL_SUMMARY__RUNTIME_SUMMARY);
		// iterate DI contents
		Iterator<MIRFolderContent> it2 = directoryStructureModel.getFolderContents()
				.iterator();
		// Every top-level folder content is summarized into the single summary model.
		while (it2.hasNext()) {
			MIRFolderContent folderContent = it2.next();
			summarizeFolder(folderContent, summaryModel);
		}

		// iterate over store content to collect all MIConnections
		Iterator<MIRStoreConnection> itStoreConnections = summaryModel
				.getStoreConnections().iterator();
		// Usage is derived only after all folders are merged, so each summary connection sees the
		// connections of its store content from every model.
		while (itStoreConnections.hasNext()) {
			EtlSummarizer.ensureSummaryUsage(directoryStructureModel,
					itStoreConnections.next());
		}

		// Types are factorized after the merge, since copyTypesChain adds a fresh copy for each
		// new attribute.
		MIRTypeLib.factorizeTypes(summaryModel, true, true);
		// The content is saved before the summary model is released from the cache and deleted in
		// memory; the returned content stays in the directory structure.
		mixCache.saveModel(summaryContent);
		mixCache.removeModel(summaryModel);
		summaryModel.delete();
		summaryModel = null;
		return summaryContent;
	}
}
