/*
 * Extends the E/R converter, keeping the element 2 registrations made by the superclass
 * constructor and adding element 286 with directory structure types 3, 0 and 2. A lone store model
 * is handled the same way as in the parent. For a type 3 directory structure, each contained store
 * content is loaded, converted when its store type is 2, and saved back.
 */
package MITI.converter;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRRelationalLib;
import MITI.bridges.bridgelib.MIRRolapLib;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;

import java.io.File;
import java.util.Set;

public class MIRErMultiModelConverter extends MIRErModelConverter {
	
	private static final String NAME = "E/R Multi";
	
	public MIRErMultiModelConverter() {
		acceptsElement(
				(short) 286);
		
		acceptsDirectoryStructure(
				(byte) 3);
		acceptsDirectoryStructure(
				(byte) 0);
		acceptsDirectoryStructure(
				(byte) 2);
	}
	
	@Override
	protected String getName() {
		return NAME;
	}
	
	@Override
	protected boolean convert(File zip) throws MIRException {
		MIRMixManager manager =
			new MIRMixManager(zip);
		MIRObject object =
			manager.readFile(zip);
		
		boolean supported =
				supports(object);
		
		if (supported) {
			if(object.getElementType() == 286){
				MIRDirectoryStructureModel directory =
					(MIRDirectoryStructureModel)object;
				
				if (directory.getType() == 3) {
					// Collects the objects of element type 295 from the directory; directories of
					// types 0 and 2 are accepted but left unchanged.
					ObjectCollector collector =
						new ObjectCollector(new short[] {
							295
						});
					
					collector.collect(directory);

					for(MIRStoreContent model : (Set<MIRStoreContent>) (Set) collector.getObjects()){
						MIRStoreModel converted =
								(MIRStoreModel)manager.loadModel(model);
						
						if (converted.getStoreType() == 2) {
							MIRRelationalLib.processUMLClassTypes(converted, false);
							convertErModel(converted);
						}
						
						// Each content is saved even when its model was not converted, and the
						// loaded model is deleted only after the save.
						manager.saveModel(model);
						
						converted.delete();
					}
				}
			} else if (object.getElementType() == 2){
				MIRStoreModel model =
					(MIRStoreModel)object;
				
				if(model.getStoreType() == 1  || model.getStoreType() == 4){
					convertModelStoreType(model, (byte) 0);
					
					MIRRolapLib rolapLib=new MIRRolapLib();
					rolapLib.reverseEngineerROLAPModel(model);
				}else if(model.getStoreType() == 2){
					MIRRelationalLib.processUMLClassTypes(model, false);
				}
				
				convertErModel(model);
				manager.writeFile(zip, model);
			}
		}
		
		object.delete();
		
		return supported;
	}

}
