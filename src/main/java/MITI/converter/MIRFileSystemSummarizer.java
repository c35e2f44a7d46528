package MITI.converter;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFileDirectory;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRPropertyElementTypeScope;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;
import MITI.sdk.mix.MIRMixManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Utility class to summarize a directory structure model originated from a file system.
 *
 */
public class MIRFileSystemSummarizer {
	/**
	 * Both fields are set by run and read by the merge methods, so an instance serves one run at a
	 * time.
	 */
	private MIRMixManager mixManager;
	private MIRStoreModel model;

	/**
	 * Create a summary report for the specified input file system directory structure model.
	 * @param inputModel directory structure model contining the data retrieved during a recursive
	 * file system scan, where the main content is composed by MIR model files.
	 * @param mixManager the MIR mix manager used to load the contained low level MIR models
	 * @return a store model resulting by merging the metadata of each
	 * contained MIR model file, or null if the input model is not of the expected type.
	 * @throws MIRException if one or more low level MIR models cannot be loaded thru the specified mixManager
	 */
	public MIRStoreModel run(MIRDirectoryStructureModel inputModel, MIRMixManager mixManager)
	throws MIRException {

		// Checked before any field is set, so a wrong type leaves the summarizer unchanged.
		if (inputModel.getType() != 3) {
			return null;
		}
		this.mixManager = mixManager;

		model = new MIRStoreModel();
		model.setFrom(inputModel);
		// Only contained models with this same store type are merged. Others are loaded and
		// discarded.
		model.setStoreType((byte) 2);
		// The origin is copied into a new object rather than shared with the input model.
		MIRMetadataOrigin metadataOrigin = new MIRMetadataOrigin();
		metadataOrigin.setFrom(inputModel.getMetadataOrigin());
		model.addMetadataOrigin(metadataOrigin);

		for (MIRFolderContent folderContent : inputModel.getFolderContents()) {
			mergeFolderContent(folderContent, null);
		}

		// If empty design packages are present, delete them
		MIRBridgeLib.deleteEmptyDesignPackages(model);

		// Factorize duplicated types and type references
		MIRTypeLib.factorizeTypes(model, false, true);
		
		return model;
	}

	private void mergeFolderContent(MIRFolderContent folderContent, MIRDesignPackage designPackage)
	throws MIRException
	{
		// Folders map to design packages of the same name, and store contents merge into the
		// current package. Other element types are ignored.
		switch (folderContent.getElementType()) {
		case 157:
			mergeFolder((MIRFolder)(Object)folderContent, designPackage);
			break;

		case 295:
			mergeStoreContent((MIRStoreContent)folderContent, designPackage);
			break;
		}
	}
	
	/**
	 * Returns the design package with this name under parentDp, or at model level when parentDp is
	 * null, and creates it if absent. Same-named folders thus share one package. isUserDefined
	 * only applies when a package is created.
	 */
	private MIRDesignPackage getDesignPackage(MIRDesignPackage parentDp, String name, boolean isUserDefined) {
		MIRDesignPackage designPackage = null;
		if (parentDp != null) {
			for (MIRNamespaceElement obj : parentDp.getNamespaceElements()) {
				if (obj.getElementType() == 9 &&
						obj.getName().equals(name))
				{
					designPackage = (MIRDesignPackage)obj;
					break;
				}
			}
		} else {
			designPackage = model.getDesignPackage(name);
		}
		
		if (designPackage == null) {
			designPackage = new MIRDesignPackage();
			designPackage.setName(name);
			designPackage.setUserDefined(isUserDefined);
			
			if (parentDp != null) {
				parentDp.addNamespaceElement(designPackage);
			} else {
				model.addDesignPackage(designPackage);
			}
		}
		
		return designPackage;
	}
	
	private void mergeFolder(MIRFolder folder, MIRDesignPackage designPackage) throws MIRException {
		designPackage = getDesignPackage(designPackage, folder.getName(), false);
		for (MIRFolderContent folderContent : folder.getFolderContents()) {
			mergeFolderContent(folderContent, designPackage);
		}
	}

	private void mergeStoreContent(MIRStoreContent storeContent, MIRDesignPackage designPackage)
	throws MIRException
	{
		// A null result skips the entry. Any loaded model is deleted after merging, whatever its
		// type.
		MIRModel m = mixManager.loadModel(storeContent);
		if (m != null) {
			if (m instanceof MIRStoreModel) {
				MIRStoreModel sm = (MIRStoreModel)m;
				BLIB.DBG_DEBUG.log("Summarizing model " + sm.getName());
				if (sm.getStoreType() == model.getStoreType()) {
					mergeStoreModel((MIRStoreModel)m, designPackage);
				}
			}
			m.delete();
		}
	}

	private void mergeStoreModel(MIRStoreModel storeModel, MIRDesignPackage designPackage) {
		for (MIRDataPackage dp : storeModel.getDataPackages()) {
			mergeDataPackage(dp);
		}

		for (MIRDesignPackage dp : storeModel.getDesignPackages()) {
			mergeDesignPackage(dp, designPackage);
		}

		// A fresh iterator is fetched each time, since the element is moved out of the collection
		Iterator<MIRType> it;
		while ((it = storeModel.getTypeIterator()).hasNext()) {
			MIRType type = it.next();
			storeModel.removeType(type);
			model.addType(type);
		}

		for (MIRPropertyElementTypeScope pets : storeModel.getPropertyElementTypeScopes()) {
			for (MIRPropertyType pt : pets.getPropertyTypes()) {
				mergePropertyType(pt);
			}
		}
	}

	private void mergePropertyType(MIRPropertyType pt) {
		MIRPropertyType pt0 =
			MIRUdpLib.fetchPropertyType(
					model,
					pt.getPropertyElementTypeScope().getScope(),
					pt.getName(),
					pt.getDesignLevel(),
					pt.getUsage(),
					pt.getGroup(),
					pt.getDataType(),
					true,
					pt.getInitialValue());
		Iterator<MIRPropertyValue> it;
		// Values move to the matching property type of the summary model. The loop ends once pt
		// has none left.
		while ((it = pt.getInstanciatedPropertyValueIterator()).hasNext()) {
			MIRPropertyValue pv = it.next();
			pt.removeInstanciatedPropertyValue(pv);
			pt0.addInstanciatedPropertyValue(pv);
		}
	}

	private void mergeDesignPackage(MIRDesignPackage designPackage, MIRDesignPackage parentDesignPackage) {
		parentDesignPackage = getDesignPackage(parentDesignPackage, designPackage.getName(), designPackage.getUserDefined());

		// Iterates over a copy because moved elements are removed from designPackage during the
		// loop.
		for (MIRNamespaceElement obj : new ArrayList<MIRNamespaceElement>(designPackage.getNamespaceElements())) {
			if (obj.getElementType() == 9) {
				mergeDesignPackage((MIRDesignPackage)obj, parentDesignPackage);
			} 
			else {
				designPackage.removeNamespaceElement(obj);
				parentDesignPackage.addNamespaceElementUniqueName(obj);
			}
		}
	}

	private void mergeDataPackage(MIRDataPackage dataPackage0) {
		String name = dataPackage0.getNamespaceName(dataPackage0);
		MIRDataPackage dataPackage = model.getDataPackage(name);
		if (dataPackage == null) {
			// When the summary has no data package with this name, only element type 207 packages
			// get a new file directory. Other packages are skipped along with their content.
			if (dataPackage0.getElementType() != 207) {
				return;
			}

			dataPackage = new MIRFileDirectory();
			dataPackage.setName(name);
			model.addDataPackage(dataPackage);
		}

		Iterator<MIRNamespaceElement> it;
		while ((it = dataPackage0.getNamespaceElementIterator()).hasNext()) {
			MIRNamespaceElement obj = it.next();
			// Done before the move, while the element still belongs to the source package.
			computeNativeId(obj, dataPackage0);
			dataPackage0.removeNamespaceElement(obj);
			dataPackage.addNamespaceElementUniqueName(obj);
		}

		while ((it = dataPackage0.getImportedNamespaceElementIterator()).hasNext()) {
			MIRNamespaceElement obj = it.next();
			computeNativeId(obj, dataPackage0);
			dataPackage0.removeImportedNamespaceElement(obj);
			dataPackage.addImportedNamespaceElementUniqueName(obj);
		}
	}

	private void computeNativeId(MIRNamespaceElement obj, MIRDataPackage dataPackage0) {
		// Elements with an empty native id get the source model's name, so they still record which
		// model they came from after merging.
		if (obj.getNativeId().isEmpty()) {
			obj.setNativeId(dataPackage0.getStoreModel().getName());
		}
	}
}
