/*
 * Runs an import bridge into a new temporary directory and reports the outcome through the
 * inherited result and response fields. run takes one of three paths. If the bridge class cannot
 * be loaded, it hands the import, plus a neutral-metadata export into the same directory, to an
 * extended MIMB request, on Windows only. For the intermediate step it copies the given file or
 * directory into place; otherwise it applies the user options, checks them and calls the bridge.
 * Only that last path, on success, saves option history and the last used import bridge, and
 * printCommandLine renders the bridge as script lines.
 */
package MITI.mimb.executable.actions;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeLoader;
import MITI.bridges.javabridgeinterface.MimbOption;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.mimb.BridgeLibrary;
import MITI.bridges.mimb.MIRModelBridgeInterface;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.bridges.mimb.MIRSetup;
import MITI.bridges.mimb.MimbMessageLogOutputStream;
import MITI.bridges.mimb.MimbUtf8PrintStream;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.Mimb.MIMB;
import MITI.mimb.executable.MimbExecutable;
import MITI.mimb.executable.configuration.MIMBConfiguration;
import MITI.mimb.executable.oem.OEMCode;
import MITI.mimb.executable.requests.BridgeRunRequest;
import MITI.mimb.executable.requests.RunMimbExtendedRequest;
import MITI.mimb.executable.responses.ErrorResponse;
import MITI.mimb.executable.responses.Response;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.validation.MIRValidationLevel;
import MITI.util.Encryption;
import MITI.util.MachineInfo;
import MITI.util.VersionInfo;
import MITI.util.file.FileUtil;
import MITI.util.log.MIRLogger;
import MITI.util.text.BridgeSpecificationLiteral;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

public class ImportAction extends Action {

	/**
	 * Bridge identifier from the request; every lookup here passes false as the direction flag,
	 * which selects the import side.
	 */
	private String bridgeId;
	/**
	 * May arrive empty, in which case run replaces it with the library's display name; that value
	 * then decides whether the last used import bridge is saved.
	 */
	private String bridgeDisplayName;
	/**
	 * Handed to the bridge environment on the direct path and to the extended request on the
	 * delegated path.
	 */
	private MIRValidationLevel.Enum validationLevel;
	/**
	 * Language for the extended request and its execution; the direct bridge run does not use it.
	 */
	private String language;
	/**
	 * Log level, forwarded only to the extended request.
	 */
	private String logLevel;

	/**
	 * Copies the request's bridge id, display name, user options and log switch; validation level,
	 * log level and language come from the caller, not the request.
	 */
	public ImportAction(BridgeLoader bridgeLoader, MIRSetup setup, MIRModelBridges modelBridges, BridgeRunRequest request, 
			MIRValidationLevel.Enum validationLevel, String logLevel, String language, OEMCode oemCode) {

		super(bridgeLoader, setup, modelBridges, request.getUserIdentity(), oemCode);
		this.bridgeId = request.getBridgeId();
		this.bridgeDisplayName = request.getBridgeDisplayName();
		// userOptions and disableLog are inherited fields; userOptions is the list that run
		// applies to the bridge and printCommandLine prints.
		this.userOptions = request.getUserOptions();
		this.disableLog = request.getDisablelog();

		this.validationLevel = validationLevel;
		this.logLevel = logLevel;
		this.language = language;
	}

	public String getBridgeId() {
		return bridgeId;
	}

	public String getBridgeDisplayName() {
		return bridgeDisplayName;
	}

	/**
	 * Looks up the import-direction specification for the current bridge id, again on every call.
	 */
	public BridgeSpecificationLiteral getBridgeSpec() {
		return MIRModelBridges.getBridgeSpecificationLiteral(bridgeId, false);
	}

	@Override
	public void run() {
		MIRLogger log = MIRLogger.getLogger();
		try {
			// A null library means the id has no import bridge, so the action fails before any
			// temp directory is created.
			BridgeLibrary bridgeLibrary = modelBridges.loadBridgeLibrary(bridgeId, false);
			if (bridgeLibrary == null) {
				MIMB.TOOL_IMPORT_TOOL_NOT_SUPPORTED.log(log, bridgeId);
				this.result = MimbExecutable.MIMBReturnCode.ERROR_IMPORT;
				this.response = new ErrorResponse(MimbExecutable.MIMBReturnCode.ERROR_IMPORT);
				return;
			}

			// The defaulted name is used by the delegated request and by the saved last-used
			// bridge.
			if (this.bridgeDisplayName.isEmpty()) {
				this.bridgeDisplayName = bridgeLibrary.getDisplayName();
			}

			// Each run gets its own temp directory under the setup's temp root, named from the
			// bridge id; the bridge, the copy step and the neutral export all write into it.
			this.dir = MIRBridgeLib.makeTempDir(setup.getTempDirectory(), this.bridgeId);
			MIMB.DBG_CREATED_TMP_DIR.log(log, this.dir.getPath());

			// A null interface sends the run down the delegated path instead of calling the bridge
			// directly.
			this.bridgeInterface = bridgeLoader.loadBridge(this.bridgeId, false);

			// The bridge cannot be loaded directly: delegate the import to an extended request (Windows only)
			if (this.bridgeInterface == null) {

				// The delegated path is only attempted on Windows; elsewhere the import fails with
				// an operating-system message.
				if (!MachineInfo.isWindows()) {
					MIMB.BRIDGE_NOT_AVAILABLE_FOR_OPERATING_SYSTEM.log(log, this.bridgeId, MachineInfo.getOperatingSystemName());
					this.result = MimbExecutable.MIMBReturnCode.ERROR_IMPORT;
					this.response = new ErrorResponse(MimbExecutable.MIMBReturnCode.ERROR_IMPORT);
					return;
				}

				// Build the import request for the requested bridge
				BridgeRunRequest importRequest = new BridgeRunRequest();
				// The import half repeats this action's own bridge id, display name, options and
				// log switch, with an empty language.
				importRequest.setUserIdentity(this.userIdentity);
				importRequest.setLanguage("");
				importRequest.setBridgeId(this.bridgeId);
				importRequest.setBridgeDisplayName(this.bridgeDisplayName);
				importRequest.setUserOptions(this.userOptions);
				importRequest.setDisableLog(this.disableLog);

				// Build export request for Neutral Metadata
				BridgeRunRequest exportRequest = new BridgeRunRequest();
				exportRequest.setUserIdentity(this.userIdentity);
				exportRequest.setLanguage("");
				// The export half writes the imported model as neutral metadata into this action's
				// temp directory, the same directory a direct run would write into.
				exportRequest.setBridgeId("MetaIntegrationMultiModelXml");
				exportRequest.setBridgeDisplayName("MIMB Intermediate Step");
				MimbOptions neutralMetaDataOptions = new MimbOptions();
				neutralMetaDataOptions.addOption("Directory", this.dir.getPath(), "");
				neutralMetaDataOptions.addOption("Verboseness Level", "Low", "");
				neutralMetaDataOptions.addOption("Remove textual information", "False", "");
				exportRequest.setUserOptions(neutralMetaDataOptions);
				// The export's log is turned off, and its display name matches the
				// intermediate-step name checked before the history is saved.
				exportRequest.setDisableLog(true);

				RunMimbExtendedRequest req = new RunMimbExtendedRequest();

				req.setUserIdentity(this.userIdentity);
				req.setLanguage(this.language);
				req.setImportRequest(importRequest);
				req.setExportRequest(exportRequest);
				req.setValidationLevel(this.validationLevel);
				req.setCommandLineFile("");
				req.setLogLevel(this.logLevel);

				// The combined request is serialized with toString and executed through the model
				// bridge interface, whose messages reach this logger through a UTF-8 print stream.
				String request = req.toString();
				MimbUtf8PrintStream p = new MimbUtf8PrintStream(new MimbMessageLogOutputStream(log));

				String executionOutput = null;
				try {
					executionOutput = MIRModelBridgeInterface.execute(request, this.language, p, this.setup, this.getOemToken());
				} catch (IOException e) {
					// An I/O failure during execution is logged at debug level and reported as an
					// import error.
					BLIB.DBG_DEBUG.log(log, e, e.toString());
					this.result = MimbExecutable.MIMBReturnCode.ERROR_IMPORT;
					this.response = new ErrorResponse(MimbExecutable.MIMBReturnCode.ERROR_IMPORT);
					return;
				}

				// The textual output is parsed back into a response; an unparsable result becomes
				// a new import error, while a parsed ErrorResponse is kept as the response.
				this.response = MITI.mimb.executable.responses.Response.parse(executionOutput, log);
				if (this.response == null) {
					this.result = MimbExecutable.MIMBReturnCode.ERROR_IMPORT;
					this.response = new ErrorResponse(MimbExecutable.MIMBReturnCode.ERROR_IMPORT);
					return;
				}

				if (this.response instanceof ErrorResponse) {
					this.result = MimbExecutable.MIMBReturnCode.ERROR_IMPORT;
					return;
				}

				// Returning here skips the history block below, so a delegated import leaves the
				// user's configuration unchanged.
				this.result = MimbExecutable.MIMBReturnCode.SUCCESS;
				return;
			}

			// For the intermediate step, copy the input file(s)
			// straight to the temporary directory rather than
			// running the bridge on them.
			if (this.isMIMBIntermediateStep(this.bridgeId, this.bridgeDisplayName)) {

				// A File option wins over a Directory option: the file is copied to the model file
				// name inside the temp directory, while a directory is copied onto the temp
				// directory itself; with neither, the step fails.
				MimbOption fileOption = this.userOptions.getOption("File");

				if (fileOption != null) {
					File from = new File(fileOption.getValue());
					File to = MIRMixManager.getModelFile(this.dir);
					MIMB.DBG_MOVING_FILES.log(log, from.getPath(), to.getPath());
					FileUtil.copy(from, to);
					this.result = MimbExecutable.MIMBReturnCode.SUCCESS;
					return;
				} else {
					MimbOption directoryOption = this.userOptions.getOption("Directory");
					if (directoryOption != null) {
						File from = new File(directoryOption.getValue());
						File to = this.dir;
						MIMB.DBG_MOVING_FILES.log(log, from.getPath(), to.getPath());
						FileUtil.copy(from, to);
						this.result = MimbExecutable.MIMBReturnCode.SUCCESS;
						return;
					}
				}
				this.result = MimbExecutable.MIMBReturnCode.ERROR_IMPORT;
				this.response = new ErrorResponse(MimbExecutable.MIMBReturnCode.ERROR_IMPORT);
				return;
			}

			// Called with the import flag before the user options are applied one by one in
			// request order; the mandatory-option and input-file checks run only after all of them
			// are set.
			this.getBridgeOptions(this.bridgeId, false, log);

			for (Iterator iterator = this.userOptions.iterator(); iterator.hasNext();) {
				MimbOption mimbOption = (MimbOption) iterator.next();
				this.setBridgeOption(mimbOption);
			}

			// Either check failing stops the run before the bridge is called; the finally block
			// still unloads the bridge.
			if (!this.checkMandatoryOptions(true)) {
				this.result = MimbExecutable.MIMBReturnCode.ERROR_IMPORT;
				this.response = new ErrorResponse(MimbExecutable.MIMBReturnCode.ERROR_IMPORT);
				return;
			}

			if (!this.testRequiredInputFiles(false, log)) {
				this.result = MimbExecutable.MIMBReturnCode.ERROR_IMPORT;
				this.response = new ErrorResponse(MimbExecutable.MIMBReturnCode.ERROR_IMPORT);
				return;
			}

			// Version information for the bridge class is loaded and displayed with its
			// specification and parameters before the run starts.
			VersionInfo versions = VersionInfo.loadMitiJar(this.bridgeInterface.getClass());

			BridgeSpecificationLiteral spec = MIRModelBridges.getBridgeSpecificationLiteral(this.bridgeId, false);
			this.displayBridgeInfo(this.bridgeParameters, this.bridgeId, this.bridgeDisplayName, false, spec, versions, log);

			MIMB.CALLING_RUN_METHOD.log(log);
			// The bridge gets the setup, OEM token and validation level through its environment
			// and writes into the temp directory; a false return is an import error.
			BridgeEnvironment bridgeEnvironment = new BridgeEnvironment(this.setup, this.getOemToken(), this.validationLevel);
			boolean rc = bridgeInterface.run(this.bridgeId, this.dir, this.bridgeOptions, bridgeEnvironment, log);

			if (!rc) {
				this.result = MimbExecutable.MIMBReturnCode.ERROR_IMPORT;
				this.response = new ErrorResponse(MimbExecutable.MIMBReturnCode.ERROR_IMPORT);
				return;
			}

			MIMB.TOOL_MODEL_IMPORTED.log(log, getCurrentDate());

		} catch (Throwable ex) {
			// Any throwable, errors included, is logged and turned into an import error.
			MIMB.GENERAL_ERROR.log(log, ex, ex.getMessage());
			this.result = MimbExecutable.MIMBReturnCode.ERROR_IMPORT;
			this.response = new ErrorResponse(MimbExecutable.MIMBReturnCode.ERROR_IMPORT);
			return;
		} finally {
			// Runs on every way out of the try, including early returns and the catch, so
			// unloadBridge is called on each path.
			bridgeLoader.unloadBridge(this.bridgeInterface);
		}

		// Persist the option history for the user, except for the intermediate step
		if (!this.userIdentity.isEmpty() && !this.bridgeDisplayName.equals("MIMB Intermediate Step")) {

			// Reached only after a direct bridge run succeeds with a non-empty user identity.
			// Options without a parameter, or hidden in the inherited config, are skipped.
			// Passwords are stored encrypted, and file or directory options store the
			// client-specified text when it is non-empty.
			for (Iterator iterator = this.bridgeOptions.iterator(); iterator.hasNext();) {
				MimbOption mimbOption = (MimbOption) iterator.next();

				Parameter parameter = mimbOption.getParameter();
				if (parameter == null) {
					continue;
				}

				// Make sure option is not hidden in option file
				String optionName = mimbOption.getName();
				if (config.isHidden(optionName)) {
					continue;
				}

				// Encrypt passwords; for files and directories keep the client-specified text if any
				String value = mimbOption.getValue();
				if (parameter.getType() == Parameter.Type.PASSWORD) {
					value = Encryption.encrypt(mimbOption.getValue());
				} else if (parameter.getType() == Parameter.Type.FILE || parameter.getType() == Parameter.Type.DIRECTORY) {
					if (!mimbOption.getClientSpecifiedText().isEmpty()) {
						value = mimbOption.getClientSpecifiedText();
					}
				}

				config.setHistoricalValue(optionName, value);
			}

			// Option history is saved first; the last used import bridge is then written through a
			// freshly loaded configuration for the same user identity.
			config.save();

			if (!this.bridgeDisplayName.isEmpty()) {
				// Update last used import bridge in configuration
				MIMBConfiguration configuration = new MIMBConfiguration(this.userIdentity);
				configuration.loadMIMBConfiguration(log, setup.getDataHistoryDirectory());
				configuration.setImportBridge(this.bridgeDisplayName);
				configuration.save();
			}
		}

		// Reached by the direct path only; the intermediate and delegated paths set their result
		// and return earlier.
		this.result = MimbExecutable.MIMBReturnCode.SUCCESS;
	}

	@Override
	public void printCommandLine(StringBuilder sb) {

		// Writes a commented block that selects the import bridge with -i, then one line per user
		// option, then the validation level with -v.
		this.printCommandLineComment(sb, "Defines the import bridge and its parameters");
		sb.append("\n");
		this.printCommandLineAdd(sb, "import");
		sb.append("-i ").append(this.bridgeId).append("\n");

		for (Iterator iterator = this.userOptions.iterator(); iterator.hasNext();) {
			MimbOption mimbOption = (MimbOption) iterator.next();
			String optionName = mimbOption.getName();
			String optionValue = mimbOption.getValue();
			// The File/Directory option becomes a quoted -f argument; any other option becomes -o
			// "name=value", so Verboseness Level with value Low gives -o "Verboseness Level=Low".
			if (optionName.equals("File/Directory")) {
				this.printCommandLineAdd(sb, "import");
				sb.append("-f \"").append(optionValue).append("\"\n");
			} else {
				this.printCommandLineAdd(sb, "import");
				sb.append("-o \"").append(optionName).append("=").append(optionValue).append("\"\n");
			}
		}

		sb.append("\n");
		this.printCommandLineComment(sb, "Defines the validation level");
		sb.append("\n");
		this.printCommandLineAdd(sb, "validate");
		// Prints the validation level's name, so validationLevel must be set before this method is
		// called.
		sb.append("-v ").append(this.validationLevel.getName()).append("\n");
		sb.append("\n");
	}
}
