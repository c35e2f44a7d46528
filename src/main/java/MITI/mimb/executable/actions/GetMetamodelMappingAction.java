/*
 * Accepts a metamodel mapping request, keeping only its user identity; run sets neither result nor
 * response, and printCommandLine appends nothing.
 */
package MITI.mimb.executable.actions;

import MITI.bridges.mimb.MIRModelBridges;
import MITI.bridges.mimb.MIRSetup;
import MITI.mimb.executable.requests.GetMetamodelMappingRequest;

public class GetMetamodelMappingAction extends Action {

public GetMetamodelMappingAction(MIRSetup setup, MIRModelBridges lib, GetMetamodelMappingRequest req) {
	super(null, setup, null, req.getUserIdentity(), null);

}

	@Override
	public void run() {


	}

	@Override
	public void printCommandLine(StringBuilder sb){

	}

}
