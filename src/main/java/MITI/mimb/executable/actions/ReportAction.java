/*
 * Writes a simple report on the model found in this action's temp directory, skipping it in the
 * cases where no report is wanted. Each skip counts as success. Only a failure while loading the
 * model or building the report sets the report error code and an error response.
 */
package MITI.mimb.executable.actions;

import MITI.bridges.mimb.MIRModelBridges;
import MITI.bridges.mimb.MIRSetup;
import MITI.messages.Mimb.MIMB;
import MITI.mimb.executable.MimbExecutable;
import MITI.mimb.executable.reports.SimpleReport;
import MITI.mimb.executable.requests.BridgeRunRequest;
import MITI.mimb.executable.responses.ErrorResponse;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.mix.MIRMIXImport;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;
import MITI.util.text.BridgeSpecificationLiteral;

import java.io.File;

public class ReportAction extends Action {
	
	/**
	 * Used only to find the specification's tool category.
	 */
	protected String bridgeId;

	/**
	 * Takes the bridge id and log switch from the request; run reads the inherited dir field,
	 * which this constructor does not set.
	 */
	public ReportAction(MIRSetup setup, String userIdentity, BridgeRunRequest request) {
		super(null, setup, null, userIdentity, null);
		this.bridgeId = request.getBridgeId();
		this.disableLog = request.getDisablelog();
	}

	@Override
	public void run() {
		MIRLogger log = MIRLogger.getLogger();
		BridgeSpecificationLiteral spec = MIRModelBridges.getBridgeSpecificationLiteral(this.bridgeId, false);
		// A missing specification does not skip the report; a known one must be in one of the
		// seven listed categories, otherwise run ends with success and no report.
		if (spec != null) {
			String toolCategory = spec.getMethodology_ToolCategory();
			if (!toolCategory.equals("Business Intelligence") && !toolCategory.equals("Relational Database") && !toolCategory.equals("NoSQL Database") 
					&& !toolCategory.equals("Data Integration") && !toolCategory.equals("Data Modeling") && !toolCategory.equals("Object Modeling") && !toolCategory.equals("XML Modeling")) {
				this.result = MimbExecutable.MIMBReturnCode.SUCCESS;
				return;
			}
		}

		// A multi-model file in the directory means no report is produced.
		File multiModelFile = MIRMixManager.getMultiModelFile(this.dir);
		if (multiModelFile.exists()) {
			this.result = MimbExecutable.MIMBReturnCode.SUCCESS;
			return;
		}

		File modelFile = MIRMixManager.getModelFile(this.dir);
		// 400*1024*1024 is 419,430,400 bytes, so a 500 MB model is skipped unless the logger's
		// local level is 6 or more.
		if (modelFile.length() > 400*1024*1024 && log.getLocalLevel() < 6) { // Don't run the report on models greater than 400 MB, unless the debug level is high enough
			this.result = MimbExecutable.MIMBReturnCode.SUCCESS;
			return;			
		}

		MIRObject object = null;
		try {
			object = MIRMIXImport.load(modelFile);
			// An object that is not a MIRModel loads without error but produces no report.
			if (object instanceof MIRModel) {
				SimpleReport report = new SimpleReport();
				MIRModel model = (MIRModel)object;
				report.run(model, log);
			}
		} catch (Throwable ex) {
			MIMB.GENERAL_ERROR.log(log, ex, ex.getMessage());
			this.result = MimbExecutable.MIMBReturnCode.ERROR_REPORT;
			this.response = new ErrorResponse(MimbExecutable.MIMBReturnCode.ERROR_REPORT);
			return;
		}

		this.result = MimbExecutable.MIMBReturnCode.SUCCESS;
	}

	@Override
	public void printCommandLine(StringBuilder sb){

	}

}
