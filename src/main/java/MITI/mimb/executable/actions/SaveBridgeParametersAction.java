/*
 * Saves a user's option values for one import or export bridge. It first requires a user identity,
 * then checks through the bridge library that the bridge is supported, and then takes one of two
 * paths. If the bridge loads in this process, the bridge's options are merged with the request's
 * options and each value is written into the inherited config, which is then saved. If it does not
 * load, the same request is rebuilt, sent as a string to MIRModelBridgeInterface, and its reply is
 * parsed. Every failure sets result to ERROR_EXE and success sets SUCCESS_SAVE_OPTIONS, and the
 * finally block unloads bridgeInterface after whichever path ran inside the try.
 */
package MITI.mimb.executable.actions;

import MITI.bridges.javabridgeinterface.BridgeLoader;
import MITI.bridges.javabridgeinterface.MimbOption;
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
import MITI.mimb.executable.oem.OEMCode;
import MITI.mimb.executable.requests.SaveBridgeParametersRequest;
import MITI.mimb.executable.responses.ErrorResponse;
import MITI.mimb.executable.responses.Response;
import MITI.util.Encryption;
import MITI.util.log.MIRLogger;

import java.io.IOException;
import java.util.Iterator;

public class SaveBridgeParametersAction extends Action
{
	protected String 		bridgeId;
	protected String 		bridgeDisplayName;
	protected boolean       isExport;
	protected String        language;


	public SaveBridgeParametersAction(BridgeLoader	bridgeLoader,
									  MIRSetup		setup, 
									  MIRModelBridges				        	modelBridges,
									  SaveBridgeParametersRequest	request,
									  OEMCode							                	oemCode)
	{
		super(bridgeLoader, setup, modelBridges, request.getUserIdentity(), oemCode);
		
		this.bridgeId           = request.getBridgeId();
		// Starts empty, so run fills it from the bridge library's display name.
		this.bridgeDisplayName  = "";
		this.isExport           = request.isExport();
		// userOptions is inherited from Action and holds the values the request asks to save.
		this.userOptions        = request.getUserOptions();
		this.language           = request.getLanguage();
	}

	@Override
	public void run()
	{
		MIRLogger logger = MIRLogger.getLogger();

		//a user identity is required
		if((this.userIdentity == null) || (this.userIdentity.isEmpty()))
		{
			// This check sits before the try, so its early return skips the finally block and no
			// bridge is unloaded.
			MIMB.TOOL_MISSING_USER_NAME.log(logger);

			this.result		= MimbExecutable.MIMBReturnCode.ERROR_EXE;
			this.response	= new ErrorResponse(this.result);
			return;
		}

		try
		{
			// A null library means the bridge id is not supported in the requested direction; the
			// log message names import or export to match isExport.
			BridgeLibrary bridgeLibrary = this.modelBridges.loadBridgeLibrary(this.bridgeId, this.isExport);
			if(bridgeLibrary == null)
			{
				//unsupported bridge
				if(this.isExport)
				{
					MIMB.TOOL_EXPORT_TOOL_NOT_SUPPORTED.log(logger, this.bridgeId);
				}
				else
				{
					MIMB.TOOL_IMPORT_TOOL_NOT_SUPPORTED.log(logger, this.bridgeId);
				}

				this.result = MimbExecutable.MIMBReturnCode.ERROR_EXE;
				this.response = new ErrorResponse(MimbExecutable.MIMBReturnCode.ERROR_EXE);
				return;
			}

			// Set the bridge displayName if not set already
			if(this.bridgeDisplayName.isEmpty())
			{
				this.bridgeDisplayName = bridgeLibrary.getDisplayName();
			}

			// A null interface means the bridge cannot run in this process, so the request is
			// handed to MIRModelBridgeInterface instead of being saved here.
			this.bridgeInterface = this.bridgeLoader.loadBridge(this.bridgeId, this.isExport);
			if(this.bridgeInterface==null)
			{
				/* The bridge could not be loaded here: forward the request to MIRModelBridgeInterface */
				SaveBridgeParametersRequest saveBridgeParametersRequest = new SaveBridgeParametersRequest();
				saveBridgeParametersRequest.setUserIdentity(this.userIdentity);
				saveBridgeParametersRequest.setLanguage(this.language);
				saveBridgeParametersRequest.setBridgeId(this.bridgeId);
				saveBridgeParametersRequest.setIsExport(this.isExport);
				saveBridgeParametersRequest.setUserOptions(this.userOptions);

				// convert request to string
				String saveBridgeParametersString = saveBridgeParametersRequest.toString();
				String saveBridgeParametersResult = null;
                // Sends whatever the delegated call prints into the logger, so its messages end up
                // in this process's log.
                MimbUtf8PrintStream psAll = new MimbUtf8PrintStream(new MimbMessageLogOutputStream(logger));
				try
				{
					// MIRModelBridgeInterface interface
					saveBridgeParametersResult = MIRModelBridgeInterface.execute(saveBridgeParametersString, this.language, psAll, this.setup, this.getOemToken());
				}
				catch(IOException e)
				{
					BLIB.DBG_DEBUG.log(logger, e, e.toString());

					this.result		= MimbExecutable.MIMBReturnCode.ERROR_EXE;
					this.response	= new ErrorResponse(this.result);
					return;
				}

				// parse execution result
				this.response = Response.parse(saveBridgeParametersResult, logger);
				if(this.response == null)
				{
					this.result		= MimbExecutable.MIMBReturnCode.ERROR_EXE;
					this.response	= new ErrorResponse(this.result);
					return;
				}

				// The parsed ErrorResponse is kept as the response, so the caller sees the error
				// the delegate reported.
				if(this.response instanceof ErrorResponse)
				{
					this.result		= MimbExecutable.MIMBReturnCode.ERROR_EXE;
					return;
				}

				// execution successful
				this.result = MimbExecutable.MIMBReturnCode.SUCCESS_SAVE_OPTIONS;
				return;
			}

			// This must run before the loop below, so that the request's options are applied on
			// top of the bridge's own option set.
			this.getBridgeOptions(this.bridgeId, this.isExport, logger);


			for(Iterator<MimbOption> it = this.userOptions.iterator(); it.hasNext();)
			{
				MimbOption option = it.next();

				this.setBridgeOption(option);
			}

			// The loop walks bridgeOptions rather than userOptions, so it saves a value for every
			// bridge parameter, including ones the request left untouched.
			for(Iterator<MimbOption> it = this.bridgeOptions.iterator(); it.hasNext();)
			{
				MimbOption option = it.next();

				Parameter parameter = option.getParameter();
				String key   		= option.getName();
				String value 		= option.getValue();

				if(parameter == null)
				{
					continue; // a customized option: no parameter of the bridge to save it for
				}
				// Passwords are encrypted before they reach config, so the saved file never holds
				// the plain value.
				if(parameter.getType() == Parameter.Type.PASSWORD)
				{
					value = Encryption.encrypt(option.getValue());
				}
				else if((parameter.getType() == Parameter.Type.FILE) || (parameter.getType() == Parameter.Type.DIRECTORY))
				{
					// For file and directory parameters, the text the client typed wins when it is
					// non-empty. For example, a typed relative path is saved as typed rather than
					// the resolved value.
					if(!option.getClientSpecifiedText().isEmpty())
					{
						value = option.getClientSpecifiedText();
					}
				}

				this.config.setSavedValue(key, value);
			}

			// Values are persisted in one save after all keys are set; an exception from any set
			// or from save lands in the catch below and nothing is reported as saved.
			this.config.save();
		}
		catch(Throwable ex)
		{
			// Catching Throwable also turns Errors raised by bridge code into an ERROR_EXE result.
			MIMB.GENERAL_ERROR.log(logger, ex, ex.getMessage());

			this.result		= MimbExecutable.MIMBReturnCode.ERROR_EXE;
			this.response	= new ErrorResponse(this.result);
			return;

		}
		finally
		{
			// This also runs on the forwarding path, where bridgeInterface is null.
			this.bridgeLoader.unloadBridge(this.bridgeInterface);
		}

		// This line is reached only when the local save path finishes without an early return.
		this.result = MimbExecutable.MIMBReturnCode.SUCCESS_SAVE_OPTIONS;
	}

	@Override
	public void printCommandLine(StringBuilder str)
	{
	}
}
