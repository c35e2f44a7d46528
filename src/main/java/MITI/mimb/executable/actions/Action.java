package MITI.mimb.executable.actions;

import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.BridgeLoader;
import MITI.bridges.javabridgeinterface.MimbOption;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.bridges.mimb.MIRSetup;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.messages.Mimb.MIMB;
import MITI.mimb.executable.MimbExecutable;
import MITI.mimb.executable.configuration.BridgeConfiguration;
import MITI.mimb.executable.oem.OEMCode;
import MITI.mimb.executable.responses.ErrorResponse;
import MITI.mimb.executable.responses.Response;
import MITI.mimb.executable.responses.RunMimbResponse;
import MITI.util.DateUtil;
import MITI.util.VersionInfo;
import MITI.util.log.MIRLogger;
import MITI.util.text.BridgeSpecificationLiteral;

import java.io.File;

/**
 * One step of a MIMB request (import, export, list, information...). The steps of a request run in turn, each
 * one working on the model directory the previous one left.
 */
public abstract class Action implements Runnable {

	/** The bridge and display name of the internal hop through the MIMB neutral multi-model format */
	private static final String INTERMEDIATE_STEP_BRIDGE = "MetaIntegrationMultiModelXml";
	private static final String INTERMEDIATE_STEP_DISPLAY_NAME = "MIMB Intermediate Step";

	/** The user option that names the main file or directory of a bridge (-f and -t on the command line) */
	private static final String FILE_OR_DIRECTORY = "File/Directory";

	protected MimbExecutable.MIMBReturnCode result = MimbExecutable.MIMBReturnCode.SUCCESS;
	protected Response response;
	protected File dir;

	protected BridgeLoader bridgeLoader;
	protected MIRSetup setup;
	protected MIRModelBridges modelBridges;
	protected String userIdentity;
	protected OEMCode oemCode;
	protected boolean disableLog;

	protected BridgeInterface bridgeInterface;
	protected Parameters bridgeParameters;
	protected MimbOptions userOptions = new MimbOptions();
	protected MimbOptions bridgeOptions = new MimbOptions();
	protected BridgeConfiguration config;

	protected Action(BridgeLoader bridgeLoader, MIRSetup setup, MIRModelBridges modelBridges, String userIdentity, OEMCode oemCode) {
		this.bridgeLoader = bridgeLoader;
		this.setup = setup;
		this.modelBridges = modelBridges;
		this.userIdentity = (userIdentity != null) ? userIdentity : "";
		this.oemCode = oemCode;
	}

	/**
	 * Writes the command line lines that do this step.
	 */
	public abstract void printCommandLine(StringBuilder sb);

	/**
	 * Runs the step; when its log is disabled, nothing it logs is kept.
	 */
	public void execute() {
		MIRLogger logger = MIRLogger.getLogger();
		if (this.disableLog) {
			MIRLogger.setLogger(MIRLogger.getNullLogger());
		}
		try {
			run();
		} catch (Throwable ex) {
			MIMB.GENERAL_ERROR.log(logger, ex, ex.getMessage());
			this.result = MimbExecutable.MIMBReturnCode.ERROR_EXE;
			this.response = new ErrorResponse(this.result);
		} finally {
			MIRLogger.setLogger(logger);
		}
	}

	public File getDirectory() {
		return this.dir;
	}

	public void setDirectory(File dir) {
		this.dir = dir;
	}

	public MimbExecutable.MIMBReturnCode getResult() {
		return this.result;
	}

	/**
	 * @return the reply of the step; a step that gave none replies with its result
	 */
	public Response getResponse() {
		if (this.response == null) {
			return (this.result.getValue() > 0) ? new ErrorResponse(this.result) : new RunMimbResponse(this.result);
		}
		return this.response;
	}

	/**
	 * @return the caller id of the OEM, passed on to the processes the step starts ("" if none)
	 */
	protected String getOemToken() {
		return (this.oemCode == null || this.oemCode.getCallerId() == null) ? "" : this.oemCode.getCallerId();
	}

	/**
	 * @return true for the internal hop through the MIMB neutral multi-model format that an import or export
	 *         adds around a bridge that runs in the native MIMB
	 */
	public boolean isMIMBIntermediateStep(String bridgeId, String displayName) {
		return INTERMEDIATE_STEP_BRIDGE.equals(bridgeId) && INTERMEDIATE_STEP_DISPLAY_NAME.equals(displayName);
	}

	/**
	 * @return true for a bridge of Meta Integration itself
	 */
	public static boolean isMitiBridge(String bridgeId) {
		BridgeSpecificationLiteral spec = MIRModelBridges.getBridgeSpecificationLiteral(bridgeId, false);
		if (spec == null) {
			spec = MIRModelBridges.getBridgeSpecificationLiteral(bridgeId, true);
		}
		return (spec != null) ? spec.getVendor_Id().equals("MITI") : bridgeId.startsWith("MetaIntegration");
	}

	/**
	 * Gives the step the parameters of its bridge, each option at its default value, and the user's history of
	 * that bridge.
	 *
	 * @return true if the user's history of the bridge existed
	 */
	protected boolean getBridgeOptions(String bridgeId, boolean isExport, MIRLogger log) {
		this.bridgeParameters = this.bridgeInterface.getParameters();
		this.bridgeOptions = new MimbOptions();
		for (Parameter parameter : this.bridgeParameters) {
			this.bridgeOptions.addOption(parameter);
		}
		this.config = new BridgeConfiguration(this.userIdentity);
		return this.config.loadBridgeConfiguration(log, this.setup.getDataHistoryDirectory(), bridgeId, isExport);
	}

	/**
	 * Sets a bridge option to the value the user gave. "File/Directory" sets the main file or directory parameter of
	 * the bridge; an option the bridge does not have is kept without a parameter.
	 */
	protected void setBridgeOption(MimbOption userOption) {
		MimbOption option = this.bridgeOptions.getOption(userOption.getName());
		if (option == null && userOption.getName().equals(FILE_OR_DIRECTORY)) {
			option = getMainFileOption();
		}
		String name = (option != null) ? option.getName() : userOption.getName();
		MimbOption value = this.bridgeOptions.addOption(name, userOption.getValue(), userOption.getClientSpecifiedText());
		if (option != null) {
			value.setParameter(option.getParameter());
		}
	}

	private MimbOption getMainFileOption() {
		MimbOption first = null;
		for (MimbOption option : this.bridgeOptions) {
			Parameter parameter = option.getParameter();
			if (parameter != null && (parameter.getType() == Parameter.Type.FILE || parameter.getType() == Parameter.Type.DIRECTORY)) {
				if (parameter.isMandatory()) {
					return option;
				}
				first = (first != null) ? first : option;
			}
		}
		return first;
	}

	/**
	 * @return false if a mandatory option has no value
	 */
	protected boolean checkMandatoryOptions(boolean log) {
		boolean complete = true;
		for (MimbOption option : this.bridgeOptions) {
			if (option.getParameter() != null && option.getParameter().isMandatory() && option.getValue().isEmpty()) {
				if (log) {
					MBCM.MISSING_REQUIRED_OPTION.log(option.getName());
				}
				complete = false;
			}
		}
		return complete;
	}

	/**
	 * @return false if a file or directory that the bridge reads does not exist
	 */
	protected boolean testRequiredInputFiles(boolean isExport, MIRLogger log) {
		boolean found = true;
		for (MimbOption option : this.bridgeOptions) {
			Parameter parameter = option.getParameter();
			if (parameter == null || option.getValue().isEmpty()
					|| (parameter.getType() != Parameter.Type.FILE && parameter.getType() != Parameter.Type.DIRECTORY)) {
				continue;
			}
			Parameter.OpenMode mode = parameter.getOpenMode();
			boolean read = mode == Parameter.OpenMode.READ || (mode == Parameter.OpenMode.DEFAULT && !isExport);
			if (read && !new File(option.getValue()).exists()) {
				BLIB.WRN_FILE_NOT_FOUND.log(log, option.getValue());
				found = false;
			}
		}
		return found;
	}

	/**
	 * Logs what the bridge is (vendor, tool, methodology, version) and the options it runs with, passwords hidden.
	 */
	protected void displayBridgeInfo(Parameters parameters, String bridgeId, String displayName, boolean isExport,
			BridgeSpecificationLiteral spec, VersionInfo versions, MIRLogger log) {
		String version = (versions != null) ? versions.getVersionString() + " - " + versions.getDate() : "";
		if (spec != null) {
			(isExport ? MIMB.TOOL_EXPORT_SPECIFICATION : MIMB.TOOL_IMPORT_SPECIFICATION).log(log, spec.getVendor_Name(), spec.getTool_Name(),
					spec.getTool_Versions(), spec.getTool_Web());
			(isExport ? MIMB.TOOL_MODEL_EXPORT : MIMB.TOOL_MODEL_IMPORT).log(log, spec.getMethodology_Summary(), displayName, "");
		}
		(isExport ? MIMB.TOOL_EXPORT_BRIDGE : MIMB.TOOL_IMPORT_BRIDGE).log(log, bridgeId, version);
		for (MimbOption option : this.bridgeOptions) {
			Parameter parameter = option.getParameter();
			if (parameter == null || !parameter.isHidden()) {
			    boolean password = parameter != null && parameter.getType() == Parameter.Type.PASSWORD;
			    BLIB.DBG_DEBUG.log(log, option.getName() + "=" + (password ? "********" : option.getValue()));
			}
		}
	}

	protected String getCurrentDate() {
		return DateUtil.formatSimpleDate(System.currentTimeMillis(), false);
	}

	// The command line script of a request, in Windows batch form: a variable per part of the command

	public static void printCommandLineHeader(StringBuilder sb) {
		sb.append("@echo off");
	}

	public static void printCommandLineComment(StringBuilder sb, String comment) {
		sb.append("rem ").append(comment);
	}

	public static void printCommandLineIni(StringBuilder sb, String variable) {
		sb.append("set ").append(variable).append("=");
	}

	public static void printCommandLineAdd(StringBuilder sb, String variable) {
		sb.append("set ").append(variable).append("=%").append(variable).append("% ");
	}

	public static void printCommandLineUse(StringBuilder sb, String variable) {
		sb.append("%").append(variable).append("%");
	}
}
