/*
 * Runs a bridge's test for an import or export bridge id and reports SUCCESS or ERROR_TEST through
 * result and response. The bridge library confirms that the bridge is supported and supplies a
 * display name when the request gave none. If the bridge loads in this process, its options are
 * built from the bridge's own set plus the request's options, mandatory values are checked, bridge
 * and version details are logged, and bridgeInterface.test decides the outcome. If it does not
 * load, the request is rebuilt and forwarded to MIRModelBridgeInterface, but only on Windows; any
 * other system gets an error. In every case the finally block unloads bridgeInterface.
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
import MITI.mimb.executable.requests.TestRequest;
import MITI.mimb.executable.responses.ErrorResponse;
import MITI.mimb.executable.responses.Response;
import MITI.sdk.validation.MIRValidationLevel;
import MITI.util.MachineInfo;
import MITI.util.VersionInfo;
import MITI.util.log.MIRLogger;
import MITI.util.text.BridgeSpecificationLiteral;

import java.io.IOException;
import java.util.Iterator;

/**
 * Action that asks a bridge to run its test
 *
 */
public class TestAction extends Action
{
	protected String 		bridgeId;
	protected String 		bridgeDisplayName;
	protected boolean       isExport;
	protected String        language;
	protected String 		logLevel;

	public TestAction(BridgeLoader			bridgeLoader,
					  MIRSetup				setup,
					  MIRModelBridges		modelBridges,
					  TestRequest			request,
					  OEMCode       		oemCode)
	{
		super(bridgeLoader, setup, modelBridges, request.getUserIdentity(), oemCode);

		this.bridgeId 			= request.getBridgeId();
		// run calls isEmpty on this value, so a null display name in the request throws, and the
		// catch block turns that into ERROR_TEST.
		this.bridgeDisplayName	= request.getBridgeDisplayName();
		this.isExport			= request.isExport();
		this.userOptions		= request.getUserOptions();
		// disableLog is an inherited field and is passed on unchanged if the request is forwarded.
		this.disableLog 		= request.getDisablelog();
		this.logLevel 			= request.getLogLevel();
		this.language           = request.getLanguage();
	}

	@Override
	public void run()
	{
		MIRLogger logger = MIRLogger.getLogger();
		try
		{
			//get bridge library
			BridgeLibrary bridgeLibrary = this.modelBridges.loadBridgeLibrary(this.bridgeId, this.isExport);
			// Null means the bridge id is unsupported in this direction, which fails the test
			// before any bridge is loaded.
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

				this.result		= MimbExecutable.MIMBReturnCode.ERROR_TEST;
				this.response	= new ErrorResponse(MimbExecutable.MIMBReturnCode.ERROR_TEST);
				return;
			}

			// Set the bridge displayName if not set already
			if(this.bridgeDisplayName.isEmpty())
			{
				this.bridgeDisplayName = bridgeLibrary.getDisplayName();
			}

			this.bridgeInterface = this.bridgeLoader.loadBridge(this.bridgeId, this.isExport);
			// Null means the bridge cannot run in this process, so the test is forwarded instead
			// of run locally.
			if(this.bridgeInterface==null)
			{
				/* The bridge could not be loaded here: forward the request to MIRModelBridgeInterface */

				// forwarding is only done on Windows

                if (MachineInfo.isWindows()){

                    TestRequest testRequest = new TestRequest();
                    testRequest.setUserIdentity(this.userIdentity);
                    testRequest.setLanguage(language);
                    testRequest.setBridgeId(this.bridgeId);
                    // The forwarded request carries the display name resolved above, not
                    // necessarily the one the request supplied.
                    testRequest.setBridgeDisplayName(this.bridgeDisplayName);
                    testRequest.setDisableLog(this.disableLog);
                    testRequest.setUserOptions(this.userOptions);
                    testRequest.setIsExport(this.isExport);
                    testRequest.setLogLevel(this.logLevel);

                    // convert request to string
                    String testRequeststring = testRequest.toString();
                    String testResult = null;
                    // Sends the delegate's printed output to the logger.
                    MimbUtf8PrintStream pAll = new MimbUtf8PrintStream(new MimbMessageLogOutputStream(logger));
                    try
                    {
                        // MIRModelBridgeInterface interface
                        testResult = MIRModelBridgeInterface.execute(testRequeststring,language, pAll, this.setup, this.getOemToken());
                    }
                    catch(IOException e)
                    {
                        BLIB.DBG_DEBUG.log(logger, e, e.toString());

                        result		= MimbExecutable.MIMBReturnCode.ERROR_TEST;
                        response	= new ErrorResponse(result);
                        return;
                    }
                    // parse execution result
                    this.response = Response.parse(testResult, logger);
                    if(this.response == null)
                    {
                        this.result		= MimbExecutable.MIMBReturnCode.ERROR_TEST;
                        this.response	= new ErrorResponse(this.result);
                        return;
                    }

                    // The delegate's own ErrorResponse is kept as the response, and only result is
                    // changed.
                    if(this.response instanceof ErrorResponse)
                    {
                        this.result		= MimbExecutable.MIMBReturnCode.ERROR_TEST;
                        return;
                    }
                    //execution was successful
                    this.result = MimbExecutable.MIMBReturnCode.SUCCESS;
                }
                else
                {
                    // On systems other than Windows, an unloadable bridge cannot be tested at all,
                    // and the log names the bridge and the operating system.
                    MIMB.BRIDGE_NOT_AVAILABLE_FOR_OPERATING_SYSTEM.log(logger, this.bridgeId, MachineInfo.getOperatingSystemName()) ;
                    this.result		= MimbExecutable.MIMBReturnCode.ERROR_TEST;
                    this.response	= new ErrorResponse(this.result);
                    return;
                }
                // Keeps the forwarding path from falling through to the local test code; the
                // finally block still runs.
                return;

			}
			
			// Loads the bridge's option set first, so the request's values below are applied onto
			// it.
			this.getBridgeOptions(this.bridgeId, this.isExport, logger);

			//apply the options passed in on the request to the bridge options
			for(Iterator<MimbOption> it = this.userOptions.iterator(); it.hasNext();)
			{
				MimbOption option =it.next();

				this.setBridgeOption(option);
			}

			//now we have the complete set of parameter values.
			//check that no mandatory value is missing
			if(!this.checkMandatoryOptions(true))
			{
				this.result		= MimbExecutable.MIMBReturnCode.ERROR_TEST;
				this.response	= new ErrorResponse(this.result);
				return;
			}

			//let's print some information about that bridge to the log
			VersionInfo versionInfo = VersionInfo.loadMitiJar(this.bridgeInterface.getClass());
			BridgeSpecificationLiteral bridgeSpecification = MIRModelBridges.getBridgeSpecificationLiteral(this.bridgeId, this.isExport);
			displayBridgeInfo(this.bridgeParameters, this.bridgeId, this.bridgeDisplayName, this.isExport, bridgeSpecification, versionInfo, logger);

			//actually call the test method of the bridge interface
			MIMB.CALLING_TEST_METHOD.log(logger);

			// The environment passes the setup and OEM token with validation level NONE.
			BridgeEnvironment bridgeEnvironment = new BridgeEnvironment(this.setup, this.getOemToken(), MIRValidationLevel.NONE);

			// The boolean from the bridge's test alone decides the outcome; an exception it throws
			// is handled by the catch block as ERROR_TEST.
			if(this.bridgeInterface.test(this.bridgeId, this.bridgeOptions,  bridgeEnvironment, logger))
			{
				//test was successful
				this.result = MimbExecutable.MIMBReturnCode.SUCCESS;
				// On local success, response is not assigned here and keeps whatever Action set.
				return;
			}
			else
			{
				//test failed
				this.result		= MimbExecutable.MIMBReturnCode.ERROR_TEST;
				this.response	= new ErrorResponse(this.result);
				return;
			}
		}
		catch(Throwable e)
		{
			// Catching Throwable also turns Errors raised by bridge code into ERROR_TEST rather
			// than ending the action.
			MIMB.GENERAL_ERROR.log(logger, e, e.getMessage());
			this.result		= MimbExecutable.MIMBReturnCode.ERROR_TEST;
			this.response	= new ErrorResponse(this.result);
			return;
		}
		finally
		{
			// This runs on every return inside the try, including the forwarding path where
			// bridgeInterface is null.
			this.bridgeLoader.unloadBridge(this.bridgeInterface);
		}
	}

	@Override
	public void printCommandLine(StringBuilder str)
	{
	}
}
