package MITI.mimb.executable.actions;

import MITI.bridges.mimb.BridgeLibrary;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.bridges.mimb.MIRSetup;
import MITI.messages.Mimb.MIMB;
import MITI.mimb.executable.MimbExecutable;
import MITI.mimb.executable.configuration.MIMBConfiguration;
import MITI.mimb.executable.oem.OEMCode;
import MITI.mimb.executable.requests.GetBridgeListRequest;
import MITI.mimb.executable.responses.BridgeListResponse;
import MITI.mimb.executable.responses.ErrorResponse;
import MITI.util.log.MIRLogger;
import MITI.util.text.BridgeSpecificationLiteral;

import java.util.Collection;

/**
 * Lists the enabled import or export bridges that the OEM code allows, plus the bridge this user
 * last used in that direction.
 */
public class GetBridgeListAction extends Action {

	protected boolean isExport = false;
	protected boolean withSpecification = false;

	/**
	 * Processes request to return list of import or export bridges.
	 * @param setup - configuration setup
	 * @param modelBridges - available model bridges
	 * @param request - request for list of bridges
	 * @param oem - list of approved bridges
	 */
	public GetBridgeListAction(MIRSetup setup, MIRModelBridges modelBridges, GetBridgeListRequest request, OEMCode oem) {
		// No bridge loader is passed because this action only lists bridges and never loads one.
		super(null, setup, modelBridges, request.getUserIdentity(), oem);
		this.isExport = request.isExport();
		this.withSpecification = request.withSpecification();
	}

	/**
	 * Gets a list of all enabled bridge libraries that are valid for the OEM code.
	 * Creates a response containing the last used bridge (based on user identity)
	 * and a list of available bridges.
	 */
	@Override
	public void run() {
		MIRLogger log = MIRLogger.getLogger();
		try{
			//also put last used import/export bridge id in GetBridgeListResponse if user identity is available
			String bridgeDisplayName = "";
			// With an empty user identity no configuration is read and the last bridge is sent as
			// an empty string.
			if ( !userIdentity.isEmpty() ){
				MIMBConfiguration config = new MIMBConfiguration(userIdentity);
				config.loadMIMBConfiguration(log, setup.getDataHistoryDirectory());

				if (isExport){
					bridgeDisplayName = config.getExportBridge();
				}
				else bridgeDisplayName = config.getImportBridge();

			}

			//get all bridge libraries currently available from configuration
			Collection<BridgeLibrary> bridgeList = modelBridges.getBridges(isExport);

			//create and populate response object
			BridgeListResponse response = new BridgeListResponse();
			response.setLastBridge(bridgeDisplayName);
			for(BridgeLibrary lb : bridgeList){
				if(lb.isEnabled()){ //for all enabled libraries
					BridgeSpecificationLiteral lit = MIRModelBridges.getBridgeSpecificationLiteral(lb.getBridgeId(), isExport);
					if(oemCode.isValidBridge(lit, isExport)){ //only transmit bridges allowed by the OEM code
						// The specification literal is attached only when the request asked for
						// it; otherwise null is sent in its place.
						response.addBridge(lb, this.withSpecification ? lit : null);
					}
				}
			}
			response.setIsExport(isExport);
			response.setWithSpecification(withSpecification);
			// The response is assigned only after the whole list is built, so a failure part-way
			// never leaves a partial list as the response.
			this.response = response;
		}catch (Throwable ex){
			MIMB.GENERAL_ERROR.log(log, ex, ex.getMessage());
			this.result = MimbExecutable.MIMBReturnCode.ERROR_EXE;
			this.response = new ErrorResponse(MimbExecutable.MIMBReturnCode.ERROR_EXE);
			return;
		}
		// Reached only when the try block finished without throwing, since the catch returns.
		this.result = MimbExecutable.MIMBReturnCode.SUCCESS_BRIDGE_LIST;
	}

	@Override
	public void printCommandLine(StringBuilder sb){

	}
}
