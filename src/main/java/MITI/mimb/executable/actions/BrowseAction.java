/*
 * Runs a browse request against one bridge. It loads the bridge library, then browses either in
 * process, with the user's options laid over the bridge defaults, or, when the bridge cannot load
 * here, by forwarding the request text to MIRModelBridgeInterface on Windows and parsing its
 * reply. Every failure sets ERROR_BROWSE with a fresh ErrorResponse and returns early, and success
 * sets SUCCESS. The finally block hands the bridge interface back to the loader on every path.
 * Build it from a BrowseRequest, then call run directly or through Action.execute.
 */
package MITI.mimb.executable.actions;

import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeLoader;
import MITI.bridges.javabridgeinterface.MimbOption;
import MITI.bridges.mimb.BridgeLibrary;
import MITI.bridges.mimb.MIRModelBridgeInterface;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.bridges.mimb.MIRSetup;
import MITI.bridges.mimb.MimbMessageLogOutputStream;
import MITI.bridges.mimb.MimbUtf8PrintStream;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.Mimb.MIMB;
import MITI.mimb.executable.MimbExecutable;
import MITI.mimb.executable.oem.OEMCode;
import MITI.mimb.executable.requests.BrowseRequest;
import MITI.mimb.executable.responses.ErrorResponse;
import MITI.mimb.executable.responses.Response;
import MITI.sdk.validation.MIRValidationLevel;
import MITI.util.MachineInfo;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

/**
 * Action that asks a bridge to browse what one of its parameters designates (e.g. the models of a repository)
 * and to write the directory structure found to a file
 */
public class BrowseAction extends Action
{
	protected BrowseRequest				request;
	protected String					bridgeId;
	protected String					bridgeDisplayName;
	protected boolean					isExport;
	protected MIRValidationLevel.Enum	validationLevel;

	/**
	 * The request supplies the bridge, direction, user options and log switch. userOptions
	 * replaces the empty set that Action starts with, and disableLog is read later by execute.
	 */
	public BrowseAction(BridgeLoader			bridgeLoader,
						MIRSetup				setup,
						MIRModelBridges			modelBridges,
						BrowseRequest			request,
						MIRValidationLevel.Enum	validationLevel,
						OEMCode					oemCode)
	{
		super(bridgeLoader, setup, modelBridges, request.getUserIdentity(), oemCode);

		this.request			= request;
		this.bridgeId			= request.getBridgeId();
		this.bridgeDisplayName	= request.getBridgeDisplayName();
		this.isExport			= request.isExport();
		this.userOptions		= request.getUserOptions();
		this.disableLog			= request.getDisablelog();
		this.validationLevel	= validationLevel;
	}

	public String getBridgeId()
	{
		return this.bridgeId;
	}

	public boolean isExport()
	{
		return this.isExport;
	}

	@Override
	public void run()
	{
		MIRLogger logger = MIRLogger.getLogger();
		try
		{
			// A bridge with no library is reported as an unsupported import or export tool, chosen
			// by isExport, before any attempt to load the bridge itself.
			BridgeLibrary bridgeLibrary = this.modelBridges.loadBridgeLibrary(this.bridgeId, this.isExport);
			if(bridgeLibrary == null)
			{
				if(this.isExport)
				{
					MIMB.TOOL_EXPORT_TOOL_NOT_SUPPORTED.log(logger, this.bridgeId);
				}
				else
				{
					MIMB.TOOL_IMPORT_TOOL_NOT_SUPPORTED.log(logger, this.bridgeId);
				}
				this.result		= MimbExecutable.MIMBReturnCode.ERROR_BROWSE;
				this.response	= new ErrorResponse(this.result);
				return;
			}

			if(this.bridgeDisplayName.isEmpty())
			{
				this.bridgeDisplayName = bridgeLibrary.getDisplayName();
			}

			this.bridgeInterface = this.bridgeLoader.loadBridge(this.bridgeId, this.isExport);
			// A null interface means the bridge cannot run in this JVM; the fallback below never
			// builds or checks bridgeOptions.
			if(this.bridgeInterface == null)
			{
				/* The bridge could not be loaded here: forward the request to MIRModelBridgeInterface (Windows only) */
				if(!MachineInfo.isWindows())
				{
					MIMB.BRIDGE_NOT_AVAILABLE_FOR_OPERATING_SYSTEM.log(logger, this.bridgeId, MachineInfo.getOperatingSystemName());
					this.result		= MimbExecutable.MIMBReturnCode.ERROR_BROWSE;
					this.response	= new ErrorResponse(this.result);
					return;
				}

				String browseResult = null;
				// Routes the output of the forwarded run into the current logger.
				MimbUtf8PrintStream pAll = new MimbUtf8PrintStream(new MimbMessageLogOutputStream(logger));
				try
				{
					browseResult = MIRModelBridgeInterface.execute(this.request.toString(), this.request.getLanguage(), pAll, this.setup, this.getOemToken());
				}
				catch(IOException e)
				{
					BLIB.DBG_DEBUG.log(logger, e, e.toString());
					this.result		= MimbExecutable.MIMBReturnCode.ERROR_BROWSE;
					this.response	= new ErrorResponse(this.result);
					return;
				}

				this.response = Response.parse(browseResult, logger);
				// A reply that fails to parse, or that is itself an error, becomes a new
				// ErrorResponse, so any details in the parsed error are dropped.
				if(this.response == null || this.response instanceof ErrorResponse)
				{
					this.result		= MimbExecutable.MIMBReturnCode.ERROR_BROWSE;
					this.response	= new ErrorResponse(this.result);
					return;
				}
				this.result = MimbExecutable.MIMBReturnCode.SUCCESS;
				return;
			}

			// Resets bridgeOptions to every parameter at its default and loads the user's history.
			// Its true/false for whether that history existed is ignored, so a first run is not an
			// error.
			this.getBridgeOptions(this.bridgeId, this.isExport, logger);

			//apply the options passed in on the request to the bridge options
			for(Iterator<MimbOption> it = this.userOptions.iterator(); it.hasNext();)
			{
				// A "File/Directory" option lands on the bridge's main file or directory
				// parameter; names the bridge does not know are kept without a parameter.
				this.setBridgeOption(it.next());
			}

			// Logs every missing mandatory option before failing, so the user sees all of them at
			// once.
			if(!this.checkMandatoryOptions(true))
			{
				this.result		= MimbExecutable.MIMBReturnCode.ERROR_BROWSE;
				this.response	= new ErrorResponse(this.result);
				return;
			}

			BridgeEnvironment bridgeEnvironment = new BridgeEnvironment(this.setup, this.getOemToken(), this.validationLevel);
			if(!this.bridgeInterface.browse(this.bridgeId, this.request.getBrowseParameterIdentifier(), new File(this.request.getBrowseFile()),
					this.bridgeOptions, bridgeEnvironment, logger))
			{
				this.result		= MimbExecutable.MIMBReturnCode.ERROR_BROWSE;
				this.response	= new ErrorResponse(this.result);
				return;
			}
			this.result = MimbExecutable.MIMBReturnCode.SUCCESS;
		}
		catch(Throwable e)
		{
			// An exception inside run is reported here as ERROR_BROWSE, so execute's own catch,
			// which would set ERROR_EXE, is not reached.
			MIMB.GENERAL_ERROR.log(logger, e, e.getMessage());
			this.result		= MimbExecutable.MIMBReturnCode.ERROR_BROWSE;
			this.response	= new ErrorResponse(this.result);
		}
		finally
		{
			this.bridgeLoader.unloadBridge(this.bridgeInterface);
		}
	}

	@Override
	public void printCommandLine(StringBuilder str)
	{
	}
}
