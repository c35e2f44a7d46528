/*
 * Merges the result trees of BI connections into the store models of a directory structure. For
 * each store content in the connections folder, its store model is loaded and combined with the
 * store connection that each client mapping model records under the connection's name. The merge
 * adds packages, directories, classifiers, features and types that are missing, reuses same-named
 * (or same-position) ones, and logs conflicts. Elements without lineage get lineage option 1.
 * After every connection model is handled, loaded models are removed from the contents and the
 * directory structure is saved, with SDK case sensitivity forced on throughout.
 */
package MITI.BiBridgeLib;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.javabridge.ModelChecksum;
import MITI.messages.MIRBiBridgeLib.BILIB;
import MITI.sdk.MIRAllClasses;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConcreteType;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElementType;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFileDirectory;
import MITI.sdk.MIRFlatFileDescriptor;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObjectCollections;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRPackage;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.mix.checksum.DetailedChecksum;
import MITI.sdk.mix.checksum.MixChecksum;
import MITI.sdk.util.ObjectCollector;
import MITI.sdk.validation.MIRValidation;
import MITI.util.StringUtil;

import java.io.File;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Implements ModelChecksum so that compute can supply the checksum passed to saveModel for each
 * merged connection model.
 */
public class MIRBiSummarizer implements ModelChecksum {
	/**
	 * Order matters: connection models are merged and saved first, then models are detached from
	 * contents, then the structure is saved. The previous case-sensitivity setting is restored in
	 * the finally block even when a merge throws.
	 */
	public void run(MIRDirectoryStructureModel directoryStructureModel, MIRMixManager mixManager) throws MIRException {
		boolean caseSensitive = MIRObjectCollections.__getSdkCaseSensitive();
		try {
			// Forcing case sensitivity makes the name lookups used during merging treat names that
			// differ only in case as different elements.
			MIRObjectCollections.__setSdkCaseSensitive(true);
			BILIB.STS_BI_SUMMARIZER.log();

			// Process each store content of the connections folder: merge the result trees of its connections into its model
			for (MIRStoreContent connectionContent : directoryStructureModel.getConnectionStoreContents()) {
				BILIB.DBG_PROCESSING_CONNECTION_MODEL.log(connectionContent.getName(), connectionContent.getNativeId());
				processConnectionModel(connectionContent, mixManager);
			}

			// Remove the loaded model from every content
			ObjectCollector<MIRContent> contentCollector = new ObjectCollector<MIRContent>(new short[]{159});
			// The traversal fills the collector completely before any model is removed, so the
			// tree is not changed while it is being walked.
			directoryStructureModel.depthTraversal(contentCollector);
			for (MIRContent content : contentCollector.getObjects()) {
				content.removeModel();
			}

			// Save the updated directory structure model
			mixManager.saveDirectoryStructure(directoryStructureModel);
		} finally {
			MIRObjectCollections.__setSdkCaseSensitive(caseSensitive);
		}
	}

	// This is where we merge in object model (result tree) to the native id model
	private void processConnectionModel(MIRStoreContent connectionContent, MIRMixManager mixManager) throws MIRException {
		// Starts as a new MIRDate and ends as the latest last-modification time among the client
		// contents whose store connection was merged; it is then written to the connection
		// content.
		MIRDate newestModificationTime = new MIRDate();
		// A TreeSet keeps keys sorted and unique, so the joined key does not depend on connection
		// order; e.g. client keys B, A, B join to AB.
		TreeSet<String> modelKeys = new TreeSet<>();
		boolean mergedConnectionNamespaces = false;
		File connectionModelFile = mixManager.getFile(connectionContent);
		// A missing file is only logged; loading is still attempted, and a null model skips all
		// further work.
		if (connectionModelFile == null || !connectionModelFile.exists()) {
			BILIB.ERR_CONNECTION_MODEL_MISSING_FILE.log(connectionContent.getName(), connectionContent.getNativeId());
		}
		MIRModel connectionModel = mixManager.loadModel(connectionContent);
		// Only models of element type 2 are merged, and the MIRStoreModel cast in the loop happens
		// only under this check.
		if (connectionModel != null && connectionModel.getElementType() == 2) {
			for (MIRConnection connection : connectionContent.getSupplierOfConnections()) {
				// Each connection leads to its client content, whose model holds the store
				// connection that bears the connection's name.
				MIRModel mappingModel = mixManager.loadModel(connection.getClientContent());
				if (mappingModel != null) {
					MIRStoreConnection storeConnection = mappingModel.getStoreConnection(connection.getName());
					if (storeConnection != null) {

						// A strictly later time replaces the current one; an equal time keeps the
						// value already held.
						if (connection.getClientContent().getLastModificationTime().compareTo(newestModificationTime) > 0) {
							newestModificationTime = connection.getClientContent().getLastModificationTime();
						}
						modelKeys.add(connection.getClientContent().getModelKey());

						mergeModels((MIRStoreModel) connectionModel, storeConnection);
						mergedConnectionNamespaces = true;
					}
					// The mapping model is deleted after use whether or not a matching store
					// connection was found.
					mappingModel.delete();
				}
			}
			// When no store connection was merged, nothing is saved and the content's time and key
			// stay unchanged, but the model is still deleted below.
			if (mergedConnectionNamespaces) {
				connectionModel.setDesignLevel((byte) 2);
				if (connectionModel.getNativeType().isEmpty()) {
					connectionModel.setNativeType(connectionContent.getNativeType());
				}
				if (connectionModel.getSystemType().isEmpty()) {
					// mergeModels may already have copied a system type from a connection; only
					// when none supplied one is ODBC assumed, with a warning.
					BILIB.WRN_SYSTEM_TYPE.log(MIRValidation.buildValidationName(connectionModel), "ODBC");
					connectionModel.setSystemType("ODBC");
				}
				// Runs once after all merges, since getType adds a new type to the root model for
				// every feature or derived type that lacked one.
				MIRTypeLib.factorizeTypes(connectionModel, false, true);
				connectionContent.setLastModificationTime(newestModificationTime);
				// Keys are joined with an empty separator, e.g. {A, B} becomes AB.
				connectionContent.setModelKey(StringUtil.join(modelKeys, ""));

				// The checksum is computed on the final merged model, after type factorization and
				// all setters above.
				mixManager.saveModel(connectionContent, compute(connectionModel));
			}
			connectionModel.delete();
		}
	}

	// result tree namespaces features can be of any type and can provide missing information from the connection model
	private void mergeModels(MIRStoreModel connectionModel, MIRStoreConnection storeConnection) {
		// A store type mismatch is accepted only while the model has no data packages: the model
		// then takes the connection's store type with a warning. Otherwise the whole store
		// connection is skipped with an error.
		if (connectionModel.getStoreType() != storeConnection.getStoreType()) {
			if (connectionModel.getDataPackageCount() != 0) {
				BILIB.ERR_STORE_TYPE.log(MIRValidation.buildValidationName(connectionModel), MIRValidation.buildValidationName(storeConnection));
				return;
			}
			connectionModel.setStoreType(storeConnection.getStoreType());
			BILIB.WRN_STORE_TYPE.log(MIRValidation.buildValidationName(connectionModel), MIRValidation.buildValidationName(storeConnection));
		}
		// The system type and its three version parts are copied together and only when the model
		// has none, so versions come only with the system type they belong to.
		if (connectionModel.getSystemType().isEmpty()) {
			connectionModel.setSystemType(storeConnection.getSystemType());
			connectionModel.setSystemMajorVersion(storeConnection.getSystemMajorVersion());
			connectionModel.setSystemMinorVersion(storeConnection.getSystemMinorVersion());
			connectionModel.setSystemReleaseVersion(storeConnection.getSystemReleaseVersion());
		}
		for (MIRConnectionPackage connectionPackage : storeConnection.getConnectionPackages()) {
			String connectionPackageName = connectionPackage.getNamespaceName(connectionPackage);
			// Packages are matched by name and created on demand, with a kind chosen from the
			// store type.
			MIRDataPackage connectionModelPackage = getDataPackage(connectionModel, connectionPackageName);
			mergePackages(connectionModelPackage, connectionPackage);
		}

		for (MIRConnectionNamespace connectionNamespace : storeConnection.getConnectionNamespaces()) {
			String connectionNamespaceName = MIRBridgeLib.getPhysicalName(connectionNamespace);
			// Connection namespaces match top-level directories by physical name, not by plain
			// name.
			MIRFileDirectory connectionDirectory = getDirectory(connectionModel, connectionNamespaceName);
			mergeConnectionNamespace(connectionDirectory, connectionNamespace);
		}
	}

	/**
	 * Scans top-level data packages for a directory with the given physical name. A same-named
	 * package that fails the directory check is passed over, and a new directory is added to the
	 * model beside it.
	 */
	private MIRFileDirectory getDirectory(MIRStoreModel storeModel, String directoryName) {
		MIRFileDirectory fileDirectory = null;
		for (Iterator<MIRDataPackage> dataPackageIterator = storeModel.getDataPackageIterator(); dataPackageIterator.hasNext();) {
			MIRDataPackage dataPackage = dataPackageIterator.next();
			if (dataPackage.isInstanceOf((short) 207) && directoryName.equals(MIRBridgeLib.getPhysicalName(dataPackage))) {
				fileDirectory = (MIRFileDirectory) dataPackage;
				break;
			}
		}
		if (fileDirectory == null) {
			fileDirectory = new MIRFileDirectory();
			fileDirectory.setName(directoryName);
			if ("Fake Root".equals(directoryName)) {
				fileDirectory.setNativeType(directoryName);	// marks this directory as the root of the directory structure
			}
			storeModel.addDataPackage(fileDirectory);
		}
		return fileDirectory;
	}

	/**
	 * Linear search by physical name that returns the first match or null. Any element kind can
	 * match, so callers must check the kind themselves.
	 */
	private MIRNamespaceElement getNamespaceElement(MIRFileDirectory fileDirectory, String namespaceElementName) {
		MIRNamespaceElement namespaceElement = null;
		for (Iterator<MIRNamespaceElement> namespaceElementIterator = fileDirectory.getAllNamespaceElementIterator(); namespaceElementIterator.hasNext();) {
			MIRNamespaceElement childNamespaceElement = namespaceElementIterator.next();
			if (namespaceElementName.equals(MIRBridgeLib.getPhysicalName(childNamespaceElement))) {
				namespaceElement = childNamespaceElement;
				break;
			}
		}
		return namespaceElement;
	}

	/**
	 * Finds or creates a child directory. A same-named element of another kind is a conflict: it
	 * is logged and null is returned, so mergeConnectionNamespace skips that whole subtree. A new
	 * directory takes the connection namespace's native type.
	 */
	private MIRFileDirectory getDirectory(MIRFileDirectory fileDirectory, String directoryName, String nativeType) {
		MIRFileDirectory childFileDirectory = null;
		MIRNamespaceElement namespaceElement = getNamespaceElement(fileDirectory, directoryName);
		if (namespaceElement != null) {
			if (!namespaceElement.isInstanceOf((short) 207)) {
				String fileDirectoryElementTypeName = MIRElementType.getName(fileDirectory.getElementType());
				String fileDirectoryName = MIRBridgeLib.getPhysicalName(fileDirectory);
				String namespaceElementTypeName = MIRElementType.getName(namespaceElement.getElementType());
				String fileDirectoryTypeName = MIRElementType.getName((short) 207);
				BILIB.ERR_NAMESPACE_ELEMENT_CONFLICT.log(fileDirectoryElementTypeName, fileDirectoryName, namespaceElementTypeName, directoryName, fileDirectoryTypeName, directoryName);
				return null;
			}
			childFileDirectory = (MIRFileDirectory) namespaceElement;
		}
		if (childFileDirectory == null) {
			childFileDirectory = new MIRFileDirectory();
			childFileDirectory.setName(directoryName);
			childFileDirectory.setNativeType(nativeType);
			fileDirectory.addNamespaceElement(childFileDirectory);
		}
		return childFileDirectory;
	}

	/**
	 * Walks the connection namespace tree in step with the store-model directory tree. Nested
	 * namespaces descend into the matching child directories, classifiers are merged into the
	 * current directory, and elements of any other kind are ignored.
	 */
	private void mergeConnectionNamespace(MIRFileDirectory storeModelNamespace, MIRConnectionNamespace connectionNamespace) {
		for (Iterator<MIRNamespaceElement> namespaceElementIterator = connectionNamespace.getAllNamespaceElementIterator(); namespaceElementIterator.hasNext();) {
			MIRNamespaceElement namespaceElement = namespaceElementIterator.next();
			if (namespaceElement.isInstanceOf((short) 321)) {
				// recursion only for namespaces that correspond to MIRFileDirectory objects
				MIRFileDirectory childFileDirectory = getDirectory(storeModelNamespace, MIRBridgeLib.getPhysicalName(namespaceElement), namespaceElement.getNativeType());
				if (childFileDirectory != null) {
					mergeConnectionNamespace(childFileDirectory, (MIRConnectionNamespace) namespaceElement);
				}
			} else if (namespaceElement.isInstanceOf((short) 75)) {
				MIRClassifier connectionClassifier = (MIRClassifier) namespaceElement;
				MIRClassifier storeModelClassifier = getClassifier(storeModelNamespace, connectionClassifier);
				// Null means a name conflict was logged in getClassifier; the classifier is then
				// left out of the merge.
				if (storeModelClassifier != null) {
					mergeClassifiers(storeModelClassifier, connectionClassifier);
					// When hasLineage finds nothing for the connection classifier, the store-model
					// classifier gets lineage option 1.
					if (!hasLineage(connectionClassifier)) {
						storeModelClassifier.setLineageOption(1);
					}
				}
			}
		}
	}

	/**
	 * Merges owned elements first, recursing into child packages, then imported classifiers.
	 * Imported elements that are not classifiers are neither merged nor recursed into.
	 */
	private void mergePackages(MIRPackage storeModelPackage, MIRConnectionPackage connectionPackage) {
		for (MIRNamespaceElement namespaceElement : connectionPackage.getNamespaceElements()) {
			if (namespaceElement.isInstanceOf((short) 75)) {
				MIRClassifier connectionClassifier = (MIRClassifier) namespaceElement;
				MIRClassifier storeModelClassifier = getClassifier(storeModelPackage, connectionClassifier);
				if (storeModelClassifier != null) {
					mergeClassifiers(storeModelClassifier, connectionClassifier);
					if (!hasLineage(connectionClassifier)) {
						storeModelClassifier.setLineageOption(1);
					}
				}
			} else if (namespaceElement.isInstanceOf((short) 215)) {
				// recursion only for packages that correspond to MIRPackage objects
				MIRConnectionPackage childConnectionPackage = (MIRConnectionPackage) namespaceElement;
				// The child's empty-package check runs inside this call, before the parent reaches
				// its own check at the end.
				mergePackages(getPackage(storeModelPackage, childConnectionPackage), childConnectionPackage);
			}
		}
		for (MIRNamespaceElement namespaceElement : connectionPackage.getImportedNamespaceElements()) {
			if (namespaceElement.isInstanceOf((short) 75)) {
				MIRClassifier connectionClassifier = (MIRClassifier) namespaceElement;
				// Imported classifiers are found or created by name in the store package itself,
				// just like owned ones.
				MIRClassifier storeModelClassifier = getClassifier(storeModelPackage, connectionClassifier);
				if (storeModelClassifier != null) {
					mergeClassifiers(storeModelClassifier, connectionClassifier);
					if (!hasLineage(connectionClassifier)) {
						storeModelClassifier.setLineageOption(1);
					}
				}
			}
		}

		if (storeModelPackage.getNamespaceElementCount() == 0) { // drop packages that received no elements
			storeModelPackage.delete();
		}
	}

	/**
	 * For classifiers that pass the flat-file check, features are matched by position instead of
	 * by name, because their columns may lack physical names.
	 */
	private void mergeClassifiers(MIRClassifier storeModelClassifier, MIRClassifier connectionClassifier) {
		boolean uniqueFlatFilecolumnName = false;
		if (storeModelClassifier.isInstanceOf((short) 209)) {
			uniqueFlatFilecolumnName = true;
		}
		for (MIRFeature connectionFeature : connectionClassifier.getFeatures()) {
			// getFeature always returns a feature, existing or newly added, so storeModelFeature
			// is never null here.
			MIRFeature storeModelFeature = getFeature(storeModelClassifier, connectionFeature, uniqueFlatFilecolumnName);
			mergeFeatures(storeModelFeature, connectionFeature);
			if (!hasLineage(connectionFeature)) {
				storeModelFeature.setLineageOption(1);
			}
		}
		// A classifier left with no features also gets lineage option 1; e.g. an empty connection
		// classifier merged into a new store classifier ends with zero features.
		if (storeModelClassifier.getFeatureCount() == 0) {
			storeModelClassifier.setLineageOption(1);
		}
	}

	private void mergeFeatures(MIRFeature storeModelFeature, MIRFeature connectionFeature) {
		// keep just to reflect existence and without deep contents which was lost in result tree.
		MIRType connectionType = connectionFeature.getType();
		// getType always returns a type: the feature's own, or a copy of the connection type that
		// is attached to the feature.
		MIRType storeModelType = getType(storeModelFeature, connectionType);
		// because connection lost deep type info we are very limited in what can be changed.
		if (connectionType.getElementType() == 5 && storeModelType.getElementType() == 5) {
			MIRDerivedType connectionDerivedType = (MIRDerivedType) connectionType;
			MIRDerivedType storeModelDerivedType = (MIRDerivedType) storeModelType;
			mergeDerivedTypes(storeModelDerivedType, connectionDerivedType);
		}
	}

	/**
	 * Walks both derived-from chains in step, creating base types that are missing on the store
	 * side, and stops as soon as either side is not element type 5.
	 */
	private void mergeDerivedTypes(MIRDerivedType storeModelDerivedType, MIRDerivedType connectionDerivedType) {
		MIRConcreteType connectionType = connectionDerivedType.getDerivedFromConcreteType();
		MIRType storeModelType = getType(storeModelDerivedType, connectionType);
		if (connectionType.getElementType() == 5 && storeModelType.getElementType() == 5) {
			mergeDerivedTypes((MIRDerivedType) storeModelType, (MIRDerivedType) connectionType);
		}
	}

	/**
	 * Name lookup with creation on a miss: store type 1 yields an OLAP schema, 2 a file directory,
	 * and any other value a database schema.
	 */
	private MIRDataPackage getDataPackage(MIRStoreModel storeModel, String name) {
		Object dataPackage = storeModel.getDataPackage(name);
		if (dataPackage == null) {
			switch (storeModel.getStoreType()) {
			case 1:
				dataPackage = new MIROlapSchema();
				break;
			case 2:
				dataPackage = new MIRFileDirectory();
				break;
			default:
				dataPackage = new MIRDatabaseSchema();
				break;
			}
			((MIRDataPackage) dataPackage).setName(name);
			storeModel.addDataPackage((MIRDataPackage) dataPackage);
		}
		return (MIRDataPackage) dataPackage;
	}

	/**
	 * A missing child package is created with the parent's element type, so nested packages keep
	 * the kind of their base package.
	 */
	private MIRPackage getPackage(MIRPackage basePackage, MIRConnectionPackage connectionPackage) {
		String packageName = connectionPackage.getNamespaceName(connectionPackage);
		MIRPackage childPackage = (MIRPackage) basePackage.getNamespaceElement(packageName);
		if (childPackage == null) {
			childPackage = (MIRPackage) MIRAllClasses.createMIRObject(basePackage.getElementType());
			childPackage.setName(packageName);
			basePackage.addNamespaceElement(childPackage);
		}
		return childPackage;
	}

	/**
	 * Resolves the store-side classifier by namespace name. A same-named classifier is reused. A
	 * same-named directory is deleted and a new classifier is created in its place. Any other
	 * same-named element is logged as a conflict, and null is returned so callers skip the merge.
	 */
	private MIRClassifier getClassifier(MIRNamespace namespace, MIRClassifier connectionClassifier) {
		String name = connectionClassifier.getNamespaceName(namespace);
		MIRNamespaceElement namespaceElement = namespace.getNamespaceElement(name);
		MIRClassifier classifier = null;
		if (namespaceElement != null) {
			if (namespaceElement.isInstanceOf((short) 75)) {
				classifier = (MIRClassifier) namespaceElement;
			} else if (namespaceElement.isInstanceOf((short) 207)) {
				// a file directory with the same name as the classifier is deleted
				String namespaceElementTypeName = MIRElementType.getName(namespace.getElementType());
				String namespaceName = MIRBridgeLib.getPhysicalName(namespace);
				String namespaceElementName = MIRElementType.getName(namespaceElement.getElementType());
				BILIB.ERR_NAMESPACE_ELEMENT_CONFLICT_DELETE.log(namespaceElementTypeName, namespaceName, namespaceElementName, name);
				namespaceElement.delete();
			} else {
				String namespaceElementTypeName = MIRElementType.getName(namespace.getElementType());
				String namespaceName = MIRBridgeLib.getPhysicalName(namespace);
				String namespaceElementName = MIRElementType.getName(namespaceElement.getElementType());
				String mergeClassifierName = MIRElementType.getName(connectionClassifier.getElementType());
				BILIB.ERR_NAMESPACE_ELEMENT_CONFLICT.log(namespaceElementTypeName, namespaceName, namespaceElementName, name, mergeClassifierName, name);
				return null;
			}
		}
		if (classifier == null) {
			// A new classifier copies kind, name, native type and lineage options from the
			// connection classifier; flat text files also get a descriptor, and classes get the
			// C++ class type.
			classifier = (MIRClassifier) MIRAllClasses.createMIRObject(connectionClassifier.getElementType());
			classifier.setName(name);
			classifier.setNativeType(connectionClassifier.getNativeType());
			if (classifier.isInstanceOf((short) 209)) {
				MIRFlatTextFile connectionFlatTextFile = (MIRFlatTextFile) connectionClassifier;
				if (connectionFlatTextFile.getFlatFileDescriptor() != null) {
					// The descriptor is copied into a new object of the same element type rather
					// than attached from the connection model.
					MIRFlatFileDescriptor flatFileDescriptor = (MIRFlatFileDescriptor) MIRAllClasses.createMIRObject(connectionFlatTextFile.getFlatFileDescriptor().getElementType());
					flatFileDescriptor.setFrom(connectionFlatTextFile.getFlatFileDescriptor());
					((MIRFlatTextFile) classifier).addFlatFileDescriptor(flatFileDescriptor);
				}
			} else if (classifier.isInstanceOf((short) 13)) {
				((MIRClass) classifier).setCppClassType(((MIRClass) connectionClassifier).getCppClassType());
			}
			classifier.setLineageOption(connectionClassifier.getLineageOptions());
			namespace.addNamespaceElement(classifier);
		}
		return classifier;
	}

	private MIRFeature getFeature(MIRClassifier classifier, MIRFeature connectionFeature, boolean uniqueFlatFilecolumnName) {
		MIRFeature childFeature = null;
		String featureName = connectionFeature.getName();
		if (uniqueFlatFilecolumnName) {
			// Position matching: e.g. a connection column at position 3 merges into the store
			// column at position 3, whatever its name.
			childFeature = getFeatureByPosition(classifier, connectionFeature.getPosition());
		} else {
			childFeature = classifier.getFeature(featureName);
		}
		if (childFeature == null) {
			// An unmatched feature copies kind, name, physical name, position and lineage options
			// and is added through addFeatureUniqueName.
			childFeature = (MIRFeature) MIRAllClasses.createMIRObject(connectionFeature.getElementType());
			childFeature.setName(featureName);
			childFeature.setPhysicalName(connectionFeature.getPhysicalName());
			childFeature.setPosition(connectionFeature.getPosition());
			childFeature.setLineageOption(connectionFeature.getLineageOptions());
			classifier.addFeatureUniqueName(childFeature);
		}
		return childFeature;
	}

	/**
	 * It is expected to find most of flat file columns without a physical name (unless flat file physical layout,) so, we query with a position number instead of the physical name in
	 * order to find the actual column names.
	 * 
	 * @param classifier
	 *            MIRClassifier object to query for a column by position.
	 * @param position
	 *            short contains the column from which we can retrieve the MIRFeature.
	 */
	private MIRFeature getFeatureByPosition(MIRClassifier classifier, short position) {
		// The first feature with that position wins. A null result makes getFeature create a new
		// feature.
		for (MIRFeature childFeature : classifier.getFeatures()) {
			if (childFeature.getPosition() == position) {
				return childFeature;
			}
		}
		return null;
	}

	/**
	 * Reuses the feature's existing type. Otherwise a new object of the connection type's element
	 * type is filled with setFrom, attached to the feature and registered in the feature's root
	 * model.
	 */
	private MIRType getType(MIRFeature storeModelFeature, MIRType connectionType) {
		MIRType storeModelType = storeModelFeature.getType();
		if (storeModelType == null) {
			storeModelType = (MIRType) MIRAllClasses.createMIRObject(connectionType.getElementType());
			storeModelType.setFrom(connectionType);
			storeModelFeature.addType(storeModelType);
			storeModelFeature.getRootModel().addType(storeModelType);
		}
		return storeModelType;
	}

	/**
	 * Same find-or-copy rule for the concrete type a derived type is based on: the new type is
	 * attached to the derived type and registered in its root model.
	 */
	private MIRType getType(MIRDerivedType storeModelDerivedType, MIRConcreteType connectionType) {
		MIRConcreteType storeModelType = storeModelDerivedType.getDerivedFromConcreteType();
		if (storeModelType == null) {
			storeModelType = (MIRConcreteType) MIRAllClasses.createMIRObject(connectionType.getElementType());
			storeModelType.setFrom(connectionType);
			storeModelDerivedType.addDerivedFromConcreteType(storeModelType);
			storeModelDerivedType.getRootModel().addType(storeModelType);
		}
		return storeModelType;
	}

	// Lineage through classifier or feature instances is followed to their destinations
	private boolean hasLineage(MIRClassifier connectionClassifier) {
		// A classifier that controls any classifier map counts as having lineage at once.
		// Otherwise each source map is checked: a destination of element type 101 counts only if
		// it has lineage itself, checked recursively, any other destination counts at once, and a
		// null destination is skipped.
		if (connectionClassifier.getControlOfClassifierMapCount() > 0) {
			return true;
		} else if (connectionClassifier.getSourceOfClassifierMapCount() > 0) {
			for (MIRClassifierMap classifierMap : connectionClassifier.getSourceOfClassifierMaps()) {
				MIRClassifier classifier = classifierMap.getDestinationClassifier();
				if (classifier != null) {
					if (classifier.getElementType() == 101) {
						if (hasLineage(classifier)) {
							return true;
						}
					} else {
						return true;
					}
				}
			}
		}
		return false;
	}

	private boolean hasLineage(MIRFeature connectionFeature) {
		// Same rule for features: a control map counts at once, and a destination feature of
		// element type 102 is followed recursively, while any other destination counts at once.
		if (connectionFeature.getControlOfFeatureMapCount() > 0) {
			return true;
		} else if (connectionFeature.getSourceOfFeatureMapCount() > 0) {
			for (MIRFeatureMap featureMap : connectionFeature.getSourceOfFeatureMaps()) {
				MIRFeature feature = featureMap.getDestinationFeature();
				if (feature != null) {
					if (feature.getElementType() == 102) {
						if (hasLineage(feature)) {
							return true;
						}
					} else {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Fills a DetailedChecksum through the SDK ModelChecksum interface and returns it as the
	 * MixChecksum passed with the model to saveModel.
	 */
	@Override
	public MixChecksum compute(MIRModel model) throws MIRException {
		DetailedChecksum mixChecksum = new DetailedChecksum();
		((MITI.sdk.mix.checksum.ModelChecksum) mixChecksum).compute(model);
		return mixChecksum;
	}
}
