/*
 * Gathers what a client needs to present a bridge: its specification and its parameters, with the
 * user's saved and historical values filled in, returned as a BridgeInformationResponse in the
 * inherited response field. isExport picks the import or export side for loading the library and
 * the bridge and for reading the configuration. When no Java bridge loads on Windows, the same
 * request is resent as JSON through MIRModelBridgeInterface and its parsed response is used
 * instead. Failures set ERROR_EXE, except that a delegated ErrorResponse keeps its own return
 * code. The bridge is unloaded on every exit from the main block.
 */
package MITI.mimb.executable.actions;

import MITI.bridges.javabridgeinterface.BridgeLoader;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.mimb.BridgeLibrary;
import MITI.bridges.mimb.MIRModelBridgeInterface;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.bridges.mimb.MIRSetup;
import MITI.bridges.mimb.MimbMessageLogOutputStream;
import MITI.bridges.mimb.MimbUtf8PrintStream;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.Mimb.MIMB;
import MITI.mimb.executable.MimbExecutable;
import MITI.mimb.executable.configuration.BridgeConfiguration;
import MITI.mimb.executable.oem.OEMCode;
import MITI.mimb.executable.requests.GetBridgeInformationRequest;
import MITI.mimb.executable.responses.BridgeInformationResponse;
import MITI.mimb.executable.responses.ErrorResponse;
import MITI.mimb.executable.responses.Response;
import MITI.util.Encryption;
import MITI.util.MachineInfo;
import MITI.util.log.MIRLogger;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Get bridge information.
 */
public class GetBridgeInformationAction extends Action
{
    protected String bridgeId;
    protected String bridgeDisplayName;
    /**
     * True selects the export side of the library, the bridge and the bridge configuration; false
     * selects the import side.
     */
    protected boolean isExport;
    /**
     * Sent on in a delegated request and copied into the built response.
     */
    protected String language;
    
    /**
     * Constructor.
     *  
     * @param bridgeLoader provides methods to load and unload tool bridges
     * @param setup the setup
     * @param modelBridges the model bridges
     * @param request user request
     * @param oemCode oem code
     */
    public GetBridgeInformationAction(BridgeLoader                 bridgeLoader,
                                      MIRSetup                     setup,
                                      MIRModelBridges              modelBridges,
                                      GetBridgeInformationRequest  request,
                                      OEMCode                      oemCode)
    {
        super(bridgeLoader, setup, modelBridges, request.getUserIdentity(), oemCode);
        
        this.bridgeId = request.getBridgeId();
        // An empty display name is later replaced with the library's own name.
        this.bridgeDisplayName = request.getBridgeDisplayName();
        this.isExport = request.isExport();
        this.language = request.getLanguage();
    }
    
    /**
     * Retrieves the bridge specification and parameters, including the saved
     * and historical values of the user, and builds the bridge information response.
     */
    @Override
    public void run()
    {
        MIRLogger log = MIRLogger.getLogger();        
        try
        {
            // load bridge library
            BridgeLibrary bridgeLibrary = modelBridges.loadBridgeLibrary(bridgeId, isExport);
            // A missing library is logged as an unsupported import or export tool, depending on
            // isExport.
            if (bridgeLibrary == null)
            {
                if (isExport)
                {
                    MIMB.TOOL_EXPORT_TOOL_NOT_SUPPORTED.log(log, new Object[] { bridgeId });
                }
                else
                {
                    MIMB.TOOL_IMPORT_TOOL_NOT_SUPPORTED.log(log, new Object[] { bridgeId });
                }
                
                response = new ErrorResponse(MimbExecutable.MIMBReturnCode.ERROR_EXE);
                result = MimbExecutable.MIMBReturnCode.ERROR_EXE;
                return;
            }
            if (bridgeDisplayName.isEmpty())
            {
                bridgeDisplayName = bridgeLibrary.getDisplayName();
            }
            
            // load Java bridge interface
            bridgeInterface = bridgeLoader.loadBridge(bridgeId, isExport);
            // Same fallback as for an export: Windows delegates the request, while other systems
            // fail with BRIDGE_NOT_AVAILABLE_FOR_OPERATING_SYSTEM.
            if (bridgeInterface == null)
            {
                if (MachineInfo.isWindows())
                {
                    // forward the GetBridgeInformation request through the model bridge interface
                    GetBridgeInformationRequest request = new GetBridgeInformationRequest();
                    request.setUserIdentity(this.userIdentity);
                    request.setLanguage(language);
                    request.setBridgeId(bridgeId);
                    request.setBridgeDisplayName(bridgeDisplayName);
                    request.setIsExport(isExport);
                    
                    String jsonRequestString = request.toString();                
                    MimbUtf8PrintStream stdErrorPrintStream = new MimbUtf8PrintStream(new MimbMessageLogOutputStream(log));
                    String jsonResponseString = null;

                    try
                    {
                        jsonResponseString = MIRModelBridgeInterface.execute(jsonRequestString, language, stdErrorPrintStream, setup, getOemToken());
                    }
                    catch (IOException e)
                    {
                        BLIB.DBG_DEBUG.log(log, e, new Object[] { e.toString() });
                        response = new ErrorResponse(MimbExecutable.MIMBReturnCode.ERROR_EXE);
                        result = MimbExecutable.MIMBReturnCode.ERROR_EXE;
                        return;
                    }

                    // check JSON response
                    response = Response.parse(jsonResponseString, log);
                    // Unlike ExportAction, a delegated ErrorResponse passes its own return code
                    // through. A failed parse gives ERROR_EXE, and any other parsed response stays
                    // as the response with SUCCESS_BRIDGE_INFORMATION.
                    if (response == null)
                    {
                        response = new ErrorResponse(MimbExecutable.MIMBReturnCode.ERROR_EXE);
                        result = MimbExecutable.MIMBReturnCode.ERROR_EXE;
                        return;
                    }
                    else if (response instanceof ErrorResponse)
                    {
                        result = ((ErrorResponse)response).getReturnCode();
                        return;
                    }
                    else if (response instanceof BridgeInformationResponse)
                    {
                        // nothing to do
                    }
                    
                    result = MimbExecutable.MIMBReturnCode.SUCCESS_BRIDGE_INFORMATION;
                    // This return skips the code after the try block, but the finally block still
                    // runs.
                    return;
                }
                else
                {
                    MIMB.BRIDGE_NOT_AVAILABLE_FOR_OPERATING_SYSTEM.log(log, new Object[] { bridgeId, MachineInfo.getOperatingSystemName() });
                    response = new ErrorResponse(MimbExecutable.MIMBReturnCode.ERROR_EXE);
                    result = MimbExecutable.MIMBReturnCode.ERROR_EXE;
                    return;
                }
            }
            
            // get bridge specification
            BridgeSpecification specification = null;
            // The specification and parameter lookups each run bridge code, so each has its own
            // catch that logs which of the two failed.
            try
            {
                specification = bridgeInterface.getSpecification(bridgeId);
            }
            catch (Throwable e)
            {
                MIMB.TOOL_CANNOT_GET_SPECS.log(log, e, new Object[] { bridgeId, e.getMessage() });
                response = new ErrorResponse(MimbExecutable.MIMBReturnCode.ERROR_EXE);
                result = MimbExecutable.MIMBReturnCode.ERROR_EXE;
                return;
            }
            
            // get bridge parameters
            Parameters parameters;
            try
            {
                parameters = bridgeInterface.getParameters();
            }
            catch (Throwable e)
            {
                MIMB.TOOL_CANNOT_GET_OPTS.log(log, e, new Object[] { bridgeId, e.getMessage() });
                response = new ErrorResponse(MimbExecutable.MIMBReturnCode.ERROR_EXE);
                result = MimbExecutable.MIMBReturnCode.ERROR_EXE;
                return;
            }
            
            // load options from bridge library configuration
            if (userIdentity != null && !userIdentity.isEmpty())
            {
                BridgeConfiguration bridgeConfig = new BridgeConfiguration(userIdentity);
                // The configuration is read from the data history directory for this bridge id and
                // side.
                bridgeConfig.loadBridgeConfiguration(log, setup.getDataHistoryDirectory(), bridgeId, isExport);

                for (Iterator<Parameter> itr2 = parameters.iterator(); itr2.hasNext(); /* */)
                {
                    Parameter parameter = itr2.next();

                    // save options from bridge library configuration                    
                    if (bridgeConfig.hasSavedValue(parameter.getName()))
                    {
                        // get value
                        String option = bridgeConfig.getSavedValue(parameter.getName());
                        
                        // decrypt password
                        if (parameter.getType() == Parameter.Type.PASSWORD)
                        {
                            option = Encryption.decrypt(option);
                        }
                        
                        // add only possible values
                        if (parameter.isPossibleValue(option))
                        {
                            parameter.setSavedValue(option);
                        }
                    }
                    
                    // save historical options from bridge library configuration
                    List<String> options = bridgeConfig.getHistoricalValues(parameter.getName());
                    // A null list means there is no history for this parameter. Each entry goes
                    // through the same decrypt-and-check step as the saved value.
                    if (options != null)
                    {
                        for (Iterator<String> options2 = options.iterator(); options2.hasNext(); /* */)
                        {
                            // get value
                            String option = options2.next();
                            
                            // decrypt password
                            if (parameter.getType() == Parameter.Type.PASSWORD)
                            {
                                option = Encryption.decrypt(option);
                            }
                            
                            // add only possible values
                            if (parameter.isPossibleValue(option))
                            {
                                parameter.addHistoricalValue(option);
                            }
                        }
                    }
                }
            }

            // build bridge information response
            BridgeInformationResponse bridgeInformationResponse = new BridgeInformationResponse();
            // The response carries the resolved display name, the language and the user identity
            // alongside the specification and the filled-in parameters.
            bridgeInformationResponse.setBridgeId(bridgeId);
            bridgeInformationResponse.setBridgeDisplayName(bridgeDisplayName);
            bridgeInformationResponse.setIsExport(isExport);
            bridgeInformationResponse.setSpecification(specification);
            bridgeInformationResponse.setParameters(parameters);
            bridgeInformationResponse.setLanguage(language);
            bridgeInformationResponse.setUserIdentity(userIdentity);
            
            response = bridgeInformationResponse;
        }
        catch (Throwable t)
        {
            // Any other throwable in the main block becomes ERROR_EXE with its message logged.
            MIMB.GENERAL_ERROR.log(log, t, new Object[] { t.getMessage() });
            response = new ErrorResponse(MimbExecutable.MIMBReturnCode.ERROR_EXE);
            result = MimbExecutable.MIMBReturnCode.ERROR_EXE;
            return;
        }
        finally
        {
            // unload bridge
            bridgeLoader.unloadBridge(bridgeInterface);
        }
        
        // Reached only when the try block completed, with the response already set to the built
        // BridgeInformationResponse.
        result = MimbExecutable.MIMBReturnCode.SUCCESS_BRIDGE_INFORMATION;
    }

    
    /**
     * Prints the command line for this request.
     * 
     * @param commandLine this is where the command line text is saved.
     */
    @Override
    public void printCommandLine(StringBuilder commandLine)
    {
        // not supported
    }
}
