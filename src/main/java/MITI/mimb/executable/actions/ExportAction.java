/*
 * Runs one export. It loads the export bridge library and converts the working model in dir with a
 * converter chosen from the bridge specification. It then either runs the Java bridge on dir or,
 * when no Java bridge loads on Windows, sends a JSON import-then-export request through
 * MIRModelBridgeInterface. An export to the MIMB Intermediate Step only moves the produced files
 * to the requested place. Outcomes are reported through the inherited response and result fields,
 * and the finally block unloads the bridge on every exit from the main block. After a normal
 * finish with a user identity, the bridge options and the chosen bridge are saved as the user's
 * history.
 */
package MITI.mimb.executable.actions;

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
import MITI.converter.MIRBiModelConverter;
import MITI.converter.MIRErModelConverter;
import MITI.converter.MIRErMultiModelConverter;
import MITI.converter.MIRExcelModelConverter;
import MITI.converter.MIRModelConverter;
import MITI.converter.MIRMultiModelConverter;
import MITI.converter.MIRNoModelConverter;
import MITI.converter.etl.MIREtlModelConverter;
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

/**
 * Export operation.
 */
public class ExportAction extends Action
{
    /**
     * Identifies the export bridge; it is passed with true as the export flag to the library,
     * specification and bridge loading calls.
     */
    private String bridgeId;
    /**
     * Taken from the request and replaced by the library's display name when empty. It is stored
     * in the MIMB configuration, and history saving is skipped when it equals "MIMB Intermediate
     * Step".
     */
    private String bridgeDisplayName;
    
    /**
     * Only forwarded in the Windows extended request; the direct bridge run uses
     * MIRValidationLevel.NONE instead.
     */
    private MIRValidationLevel.Enum validationLevel;
    /**
     * Language code for the Windows extended request and for the MIRModelBridgeInterface call; the
     * nested import and export requests are given an empty language.
     */
    private String language;
    /**
     * Only used as the log level of the Windows extended request.
     */
    private String logLevel;
    
    /**
     * Constructor.
     *  
     * @param bridgeLoader provides methods to load and unload tool bridges
     * @param setup the setup
     * @param modelBridges the model bridges
     * @param request user request
     * @param validationLevel validation level
     * @param logLevel log level of MIMB run
     * @param language language code
     * @param oemCode oem code
     */
    public ExportAction(BridgeLoader                bridgeLoader,
                        MIRSetup                    setup,
                        MIRModelBridges             modelBridges,
                        BridgeRunRequest            request,
                        MIRValidationLevel.Enum     validationLevel,
                        String                      logLevel,
                        String                      language,
                        OEMCode                     oemCode)
    {
        // The user identity comes from the request and later decides whether option history is
        // saved at all.
        super(bridgeLoader, setup, modelBridges, request.getUserIdentity(), oemCode);
        
        this.bridgeId = request.getBridgeId();
        this.bridgeDisplayName = request.getBridgeDisplayName();
        // userOptions and disableLog are inherited fields filled from the request. userOptions
        // feeds the converter subset value, the bridge options, the intermediate-step destinations
        // and the printed command line.
        this.userOptions = request.getUserOptions();
        this.disableLog = request.getDisablelog();
        
        this.validationLevel = validationLevel;
        this.logLevel = logLevel;
        this.language = language;
    }


    // Accessors
    
    public String getBridgeId()
    {
        return this.bridgeId;
    }


    public String getBridgeDisplayName()
    {
        return this.bridgeDisplayName;
    }

    
    public void setBridgeDisplayName(String bridgeDisplayName)
    {
        this.bridgeDisplayName = bridgeDisplayName;
    }


    /**
     * Get the specification of the export bridge.
     * 
     * @return the specification of the export bridge
     */
    public BridgeSpecificationLiteral getBridgeSpec()
    {
        // The true argument selects the export side, matching how loadBridgeLibrary and loadBridge
        // take isExport in GetBridgeInformationAction.
        return MIRModelBridges.getBridgeSpecificationLiteral(bridgeId, true);
    }


    /**
     * Run the export operation.
     */
    @Override
    public void run()
    {
        MIRLogger log = MIRLogger.getLogger();        
        try
        {
            // load export bridge library
            BridgeLibrary bridgeLibrary = modelBridges.loadBridgeLibrary(bridgeId, true);
            // A null library means the id is not a usable export bridge, so nothing is converted
            // and ERROR_EXPORT is set.
            if (bridgeLibrary == null)
            {
                MIMB.TOOL_EXPORT_TOOL_NOT_SUPPORTED.log(log, new Object[] { bridgeId });
                response = new ErrorResponse(MimbExecutable.MIMBReturnCode.ERROR_EXPORT);
                result = MimbExecutable.MIMBReturnCode.ERROR_EXPORT;
                return;
            }
            // An empty display name from the request falls back to the library's own name, so
            // logging, history and the intermediate-step check all see a real name.
            if (bridgeDisplayName.isEmpty())
            {
                bridgeDisplayName = bridgeLibrary.getDisplayName();
            }
            
            // get subset value
            String subsetValue = "";
            MimbOption subsetOption;
            // The value of the Connection option, or an empty string when the user gave none, is
            // handed to the converter as its subset value.
            subsetOption = userOptions.getOption("Connection");
            if (subsetOption != null)
            {
                subsetValue = subsetOption.getValue();
            }
            
            // run model converter            
            BridgeSpecificationLiteral bridgeSpec = MIRModelBridges.getBridgeSpecificationLiteral(bridgeId, true);
            // getConverter returns null only for a null specification; in that case conversion is
            // skipped and only a debug message is logged.
            MIRModelConverter modelConverter = getConverter(bridgeSpec);
            if (modelConverter != null)
            {
                modelConverter.setSubsetValue(subsetValue);
                // The converter is given the inherited working directory dir, which the later
                // bridge run or file move uses. A false return stops the export before any bridge
                // is loaded.
                if (!modelConverter.run(dir))
                {
                    MIMB.GENERAL_ERROR.log(log, new Object[] { "Failed to convert model" });
                    response = new ErrorResponse(MimbExecutable.MIMBReturnCode.ERROR_EXPORT);
                    result = MimbExecutable.MIMBReturnCode.ERROR_EXPORT;
                    return;
                }
            }
            else
            {
                MIMB.DBG_NO_CONVERTER.log(log, new Object[0]);
            }
            
            // load export bridge
            bridgeInterface = bridgeLoader.loadBridge(bridgeId, true);
            // No Java bridge could be loaded for this id. On Windows the export is delegated; on
            // other systems it fails with BRIDGE_NOT_AVAILABLE_FOR_OPERATING_SYSTEM.
            if (bridgeInterface == null)
            {
                if (MachineInfo.isWindows())
                {
                    // create an intermediate import step using a MetaIntegrationMultiModelXml bridge
                    BridgeRunRequest importRequest = new BridgeRunRequest();
                    importRequest.setUserIdentity(this.userIdentity);
                    importRequest.setLanguage("");
                    // The import half reads the converted model from dir with the
                    // MetaIntegrationMultiModelXml bridge, with logging disabled for this step.
                    importRequest.setBridgeId("MetaIntegrationMultiModelXml");
                    importRequest.setBridgeDisplayName("MIMB Intermediate Step");
                    MimbOptions importUserOptions = new MimbOptions();
                    importUserOptions.addOption("Directory", dir.getPath(), "");
                    importRequest.setUserOptions(importUserOptions);
                    importRequest.setDisableLog(true);
                    
                    BridgeRunRequest exportRequest = new BridgeRunRequest();
                    exportRequest.setUserIdentity(this.userIdentity);
                    exportRequest.setLanguage("");
                    exportRequest.setBridgeId(bridgeId);
                    exportRequest.setBridgeDisplayName(bridgeDisplayName);
                    // The export half reuses the user's options and log setting unchanged, so the
                    // delegated run gets the same parameters as a direct one.
                    exportRequest.setUserOptions(userOptions);
                    exportRequest.setDisableLog(disableLog);

                    RunMimbExtendedRequest request = new RunMimbExtendedRequest();
                    request.setUserIdentity(this.userIdentity);
                    request.setLanguage(language);
                    request.setImportRequest(importRequest);
                    request.setExportRequest(exportRequest);
                    request.setValidationLevel(validationLevel);
                    
                    // run the import and export steps through the run mimb extended API
                    request.setCommandLineFile("");
                    request.setLogLevel(logLevel);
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
                        response = new ErrorResponse(MimbExecutable.MIMBReturnCode.ERROR_EXPORT);
                        result = MimbExecutable.MIMBReturnCode.ERROR_EXPORT;
                        return;
                    }

                    // check JSON response
                    response = Response.parse(jsonResponseString, log);
                    if (response == null)
                    {
                        response = new ErrorResponse(MimbExecutable.MIMBReturnCode.ERROR_EXPORT);
                        result = MimbExecutable.MIMBReturnCode.ERROR_EXPORT;
                        return;
                    }
                    else if (response instanceof ErrorResponse)
                    {
                        result = MimbExecutable.MIMBReturnCode.ERROR_EXPORT;
                        return;
                    }
                    
                    result = MimbExecutable.MIMBReturnCode.SUCCESS;
                    // Returning here skips the option-history saving after the try block, although
                    // the finally block still runs.
                    return;
                }
                else
                {
                    MIMB.BRIDGE_NOT_AVAILABLE_FOR_OPERATING_SYSTEM.log(log, new Object[] { bridgeId, MachineInfo.getOperatingSystemName() });
                    response = new ErrorResponse(MimbExecutable.MIMBReturnCode.ERROR_EXPORT);
                    result = MimbExecutable.MIMBReturnCode.ERROR_EXPORT;
                    return;
                }
            }
            
            // special case: export to MIMB Intermediate Step means move mimb file or xml model file to destination directory or file
            if (isMIMBIntermediateStep(bridgeId, bridgeDisplayName))
            {
                // A multi-model file in dir means the whole directory is the output, so dir is
                // moved to the path in the Directory option.
                if (MIRMixManager.getMultiModelFile(dir).exists())
                {
                    // move mimb file to destination directory
                    MimbOption mimbDirOption = userOptions.getOption("Directory");
                    if (mimbDirOption == null)
                    {
                        MIMB.GENERAL_ERROR.log(log, new Object[] { "Directory parameter is not set" });
                        response = new ErrorResponse(MimbExecutable.MIMBReturnCode.ERROR_EXPORT);
                        result = MimbExecutable.MIMBReturnCode.ERROR_EXPORT;
                        return;
                    }
                    
                    File destinationDirectory = new File(mimbDirOption.getValue());
                    if (!FileUtil.move(dir, destinationDirectory))
                    {
                        BLIB.DBG_ERROR_COPYING_FILE.log(log, new Object[] { dir.getPath(), destinationDirectory.getPath() });
                        MIMB.GENERAL_ERROR.log(log, new Object[] { "Failed to move directory to destination" });
                        response = new ErrorResponse(MimbExecutable.MIMBReturnCode.ERROR_EXPORT);
                        result = MimbExecutable.MIMBReturnCode.ERROR_EXPORT;
                        return;
                    }
                    // dir is repointed so that later users of the inherited field find the content
                    // at its new location.
                    dir = destinationDirectory;
                }
                else
                {
                    // move xml model file to destination file
                    MimbOption mimbFileOption = userOptions.getOption("File");
                    // Without a File option, the Directory option serves as a parent folder. For
                    // example, Directory C:\out turns that option object's value into
                    // C:\out\model.xml, which is then used as the destination file.
                    if (mimbFileOption == null)
                    {
                        mimbFileOption = userOptions.getOption("Directory");
                        if (mimbFileOption == null)
                        {
                            MIMB.GENERAL_ERROR.log(log, new Object[] { "File parameter is not set" });
                            response = new ErrorResponse(MimbExecutable.MIMBReturnCode.ERROR_EXPORT);
                            result = MimbExecutable.MIMBReturnCode.ERROR_EXPORT;
                            return;
                        }
                        File parent = new File(mimbFileOption.getValue());
                        mimbFileOption.setValue(new File(parent, "model.xml").getPath());
                    }
                    
                    File modelFile = MIRMixManager.getModelFile(dir);
                    File file = new File(mimbFileOption.getValue());
                    MIMB.DBG_MOVING_FILES.log(log, new Object[] { modelFile.getPath(), file.getPath() });
                    // Only the single model file from dir is moved. A failed move logs both paths
                    // and sets ERROR_EXPORT.
                    if (!FileUtil.move(modelFile, file))
                    {
                        BLIB.DBG_ERROR_COPYING_FILE.log(log, new Object[] { modelFile.getPath(), file.getPath() });
                        MIMB.GENERAL_ERROR.log(log, new Object[] { "Failed to move model file to destination" });
                        response = new ErrorResponse(MimbExecutable.MIMBReturnCode.ERROR_EXPORT);
                        result = MimbExecutable.MIMBReturnCode.ERROR_EXPORT;
                        return;
                    }
                }
                
                // Success returns early, so no bridge parameters are checked and no history is
                // saved for the intermediate step.
                result = MimbExecutable.MIMBReturnCode.SUCCESS;
                return;
            }

            // load options in bridge parameters
            getBridgeOptions(bridgeId, true, log);
            
            // add user options
            for (Iterator<MimbOption> i = userOptions.iterator(); i.hasNext(); /* */)
            {
                MimbOption userOption = i.next();
                setBridgeOption(userOption);
            }
            
            // check mandatory parameters are provided
            if (!checkMandatoryOptions(true))
            {
                response = new ErrorResponse(MimbExecutable.MIMBReturnCode.ERROR_EXPORT);
                result = MimbExecutable.MIMBReturnCode.ERROR_EXPORT;
                return;
            }
            
            // check that required input files exist
            if (!testRequiredInputFiles(true, log))
            {
                response = new ErrorResponse(MimbExecutable.MIMBReturnCode.ERROR_EXPORT);
                result = MimbExecutable.MIMBReturnCode.ERROR_EXPORT;
                return;
            }
            
            // load the version information of the bridge jar
            VersionInfo bridgeVersion = VersionInfo.loadMitiJar(bridgeInterface.getClass());

            displayBridgeInfo(bridgeParameters, bridgeId, bridgeDisplayName, true, bridgeSpec, bridgeVersion, log);
            
            // call model bridge run function
            MIMB.CALLING_RUN_METHOD.log(log, new Object[0]);
            
            // The bridge always runs here with MIRValidationLevel.NONE, whatever validationLevel
            // the action was built with. It is given dir and the merged bridgeOptions.
            BridgeEnvironment environment = new BridgeEnvironment(setup, getOemToken(), MIRValidationLevel.NONE);
            if (!bridgeInterface.run(bridgeId, dir, bridgeOptions, environment, log))
            {
                response = new ErrorResponse(MimbExecutable.MIMBReturnCode.ERROR_EXPORT);
                result = MimbExecutable.MIMBReturnCode.ERROR_EXPORT;
                return;
            }
            
            // Only reached after a successful bridge run; the current date is logged with the
            // exported-model message.
            String pdtCurrentTime = getCurrentDate();
            MIMB.TOOL_MODEL_EXPORTED.log(log, new Object[] { pdtCurrentTime });
        }
        catch (Throwable e)
        {
            // Any exception or error thrown above, including one from bridge code, becomes
            // ERROR_EXPORT with its message logged.
            MIMB.GENERAL_ERROR.log(log, e, new Object[] { e.getMessage() });
            response = new ErrorResponse(MimbExecutable.MIMBReturnCode.ERROR_EXPORT);
            result = MimbExecutable.MIMBReturnCode.ERROR_EXPORT;
            return;
        }
        finally
        {
            // unload bridge
            bridgeLoader.unloadBridge(bridgeInterface);
        }
        
        // add options to MIMB configuration file
        if (!userIdentity.isEmpty())
        {
            if (!bridgeDisplayName.equals("MIMB Intermediate Step"))
            {
                // Each bridge option that has a parameter definition and is not hidden by the
                // configuration is stored as a historical value.
                for (Iterator<MimbOption> i = bridgeOptions.iterator(); i.hasNext(); /* */)
                {
                    MimbOption option = i.next();
                    Parameter parameter = option.getParameter();
                    if (parameter == null)
                    {
                        // skip parameters without definition, i.e. customized bridge options
                        continue;
                    }
                    
                    // skip hidden options
                    String optionName = option.getName();
                    if (config.isHidden(optionName))
                    {
                        continue;
                    }
                    
                    String optionValue = option.getValue();
                    // Passwords are encrypted before they go into the history.
                    if (parameter.getType() == Parameter.Type.PASSWORD)
                    {
                        optionValue = Encryption.encrypt(option.getValue());
                    }
                    else if (parameter.getType() == Parameter.Type.FILE || parameter.getType() == Parameter.Type.DIRECTORY)
                    {
                        // For file and directory options, the text the client typed is stored when
                        // present, instead of the option's current value.
                        if (!option.getClientSpecifiedText().isEmpty())
                        {
                            optionValue = option.getClientSpecifiedText();
                        }
                    }
                    
                    config.setHistoricalValue(optionName, optionValue);
                }

                // The configuration is saved once, after all options are recorded.
                config.save();
                
                // The export bridge's display name is also recorded in the user's MIMB
                // configuration. That configuration is loaded from the data history directory
                // before it is updated and saved.
                if (!bridgeDisplayName.isEmpty())
                {
                    MIMBConfiguration mimbConfig = new MIMBConfiguration(userIdentity);
                    mimbConfig.loadMIMBConfiguration(log, setup.getDataHistoryDirectory());
                
                    mimbConfig.setExportBridge(bridgeDisplayName);
                    mimbConfig.save();
                }
            }
        }
        
        // Reached only after the try block completed normally.
        result = MimbExecutable.MIMBReturnCode.SUCCESS;
    }
    
    
    /**
     * Chooses the converter from the specification's tool category, tool name, vendor id and
     * multi-model flag. For example, a Data Integration bridge with a multi-model repository gets
     * MIREtlModelConverter, and one without it gets MIRErModelConverter. A category outside the
     * three named ones gets MIRErMultiModelConverter or MIRErModelConverter by the same flag, and
     * a null specification yields null.
     */
    private MIRModelConverter getConverter(BridgeSpecificationLiteral bridgeSpec)
    {
        MIRModelConverter modelConverter = null;
        if (bridgeSpec != null)
        {
            // bi bridge
            if (bridgeSpec.getMethodology_ToolCategory().equals("Business Intelligence"))
            {
                modelConverter = new MIRBiModelConverter();
            }
            // etl bridge
            else if (bridgeSpec.getMethodology_ToolCategory().equals("Data Integration"))
            {
                if (bridgeSpec.isBridge_IsRepositoryMultiModel())
                {
                    modelConverter = new MIREtlModelConverter();
                }
                else
                {
                    modelConverter = new MIRErModelConverter();
                }
            }
            // metadata mgmt bridge
            else if (bridgeSpec.getMethodology_ToolCategory().equals("Metadata Management"))
            {
                // metadata mgmt excel bridge
                if (bridgeSpec.getTool_Name().equals("Metadata Excel Format"))
                {
                    modelConverter = new MIRExcelModelConverter();
                }
                // metadata mgmt xmi bridge
                else if (bridgeSpec.getVendor_Id().equals("MITI"))
                {
                    modelConverter = new MIRNoModelConverter();
                }
                else
                {
                    if (bridgeSpec.isBridge_IsRepositoryMultiModel())
                    {
                        modelConverter = new MIRMultiModelConverter();
                    }
                    else
                    {
                        modelConverter = new MIRErModelConverter();
                    }
                }
            }
            else
            {
                if (bridgeSpec.isBridge_IsRepositoryMultiModel())
                {
                    modelConverter = new MIRErMultiModelConverter();
                }
                else
                {
                    modelConverter = new MIRErModelConverter();
                }
            }
        }
        return modelConverter;
    }


    /**
     * Prints the command line for this request.
     * 
     * @param commandLine this is where the command line text is saved.
     */
    @Override
    public void printCommandLine(StringBuilder commandLine)
    {
        printCommandLineComment(commandLine, "Defines the export bridge and its parameters");
        commandLine.append("\n");
        
        // The bridge id is written after -e; each following line likewise begins with what
        // printCommandLineAdd writes for export.
        printCommandLineAdd(commandLine, "export");
        commandLine.append("-e ");
        commandLine.append(this.bridgeId).append("\n");

        for (Iterator<MimbOption> i = this.userOptions.iterator(); i.hasNext(); /* */)
        {
            MimbOption option = i.next();
            String optionName = option.getName();
            String optionValue = option.getValue();

            // The File/Directory option is printed as the -t model location. Every other option
            // becomes -p with name=value in quotes, so Directory with value C:\out prints -p
            // "Directory=C:\out".
            if (optionName.equals("File/Directory"))
            {
                // print model file or directory
                printCommandLineAdd(commandLine, "export");
                commandLine.append("-t \"");
                commandLine.append(optionValue).append("\" \n");
            }
            else
            {
                // print bridge parameter
                printCommandLineAdd(commandLine, "export");
                commandLine.append("-p \"");
                commandLine.append(optionName).append("=").append(optionValue).append("\" \n");
            }
        }
        
        commandLine.append("\n");
    }
}
