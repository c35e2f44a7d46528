/*
 * Converter registered for element type 2 with store types 2, 3, 1 and 0 that rewrites a supported
 * store model into store type 1 after E/R conversion.
 */
package MITI.converter;

import MITI.MIRException;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;

public class MIRBiModelConverter extends MIRModelConverter {
	
	private static final String NAME = "BI";
	
	public MIRBiModelConverter() {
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
				
				// A model already of store type 1 is neither converted nor written, so the file is
				// left as it was; other models are written back after both conversions.
				if(model.getStoreType() != 1){
					convertErModel(model);
					convertModelStoreType(model, (byte) 1);
					manager.writeFile(store, model);
				}
			}
			
			object.delete();
		}
		
		return supported;
	}
}
