/*
 * Converter for element type 2 with store types 2, 3, 1, 0 and 4 that prepares a store model
 * according to its store type, applies the E/R conversion and writes it back to the same file.
 */
package MITI.converter;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRRelationalLib;
import MITI.bridges.bridgelib.MIRRolapLib;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;

public class MIRErModelConverter extends MIRModelConverter {
	
	private static final String NAME = "E/R";
	
	public MIRErModelConverter() {
		acceptsElement(
				(short) 2);
		
		acceptsStore(
				(byte) 2);
		acceptsStore(
				(byte) 3);
		acceptsStore(
				(byte) 1);
		acceptsStore(
				(byte) 0);
		acceptsStore(
				(byte) 4);
	}
	
	@Override
	protected String getName() {
		return NAME;
	}

	@Override
	protected boolean convert(File store) throws MIRException {
		MIRMixManager manager =
			new MIRMixManager(store);
		MIRObject object =
			manager.readFile(store);
		
		boolean supported =
				supports(object);
		
		if (supported) {
			//if the manager couldn't recognize it as a model, then leave the file untouched
			if(object.getElementType() == 2){
				MIRStoreModel model =
					(MIRStoreModel)object;
				
				// Store types 1 and 4 are first switched to 0 and then run through ROLAP reverse
				// engineering, and type 2 gets UML class type processing; types 0 and 3 go
				// straight to convertErModel.
				if(model.getStoreType() == 1 || model.getStoreType() == 4){
					convertModelStoreType(model, (byte) 0);
					
					MIRRolapLib rolapLib=new MIRRolapLib();
					rolapLib.reverseEngineerROLAPModel(model);
				}else if(model.getStoreType() == 2){
					MIRRelationalLib.processUMLClassTypes(model, false);
				}
				
				convertErModel(model);
				manager.writeFile(store, model);
			}
		}
		
		// Runs whether or not the object was supported.
		object.delete();
		
		return supported;
	}

}
