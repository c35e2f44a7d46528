package MITI.sf.client.mimb;

import MITI.messages.MimbAxis.SFCL;
import MITI.sdk.validation.MIRValidationLevel;
import MITI.sf.client.axis.Log;
import MITI.sf.client.axis.gen.BridgeParameterType;
import MITI.sf.client.axis.gen.DirectionType;
import MITI.sf.client.axis.gen.GetBridgeInformationResponse;
import MITI.sf.client.axis.gen.GetBridgeInformationResponseBridgeParameter;
import MITI.sf.client.axis.gen.GetBridgeListResponse;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponse;
import MITI.sf.client.axis.gen.GetMetamodelMappingResponse;
import MITI.sf.client.axis.gen.GetMimbExecutionStatusResponse;
import MITI.sf.client.axis.gen.MappingTypeType;
import MITI.sf.client.axis.gen.MimbAgentFault;
import MITI.sf.client.axis.gen.MimbErrorResponse;
import MITI.sf.client.axis.gen.OpenModeType;
import MITI.sf.client.axis.gen.ResetCacheType;
import MITI.sf.client.axis.gen.RunMimbType;
import MITI.sf.client.axis.gen.TypeType;
import MITI.sf.client.axis.gen.ValidationLevelType;
import MITI.sf.client.rest.MimbRest;
import MITI.util.config.MitiLocale;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Root class for the MimbClient.
 */
public abstract class MimbDriver
{
/** Display name given to the intermediate step bridges. */
    public static final String XMI_INTERMEDIATE_STEP_DISPLAY_NAME = "MIMB Intermediate Step";

    private GetBridgeInformationResponse importXmiBridgeInfo = null;
    private GetBridgeInformationResponse importMmXmiBridgeInfo = null;
    private GetBridgeInformationResponse exportXmiBridgeInfo = null;
    private GetBridgeInformationResponse exportMmXmiBridgeInfo = null;
    
    /** time out from MimbClient in waiting for bridge completion */
    private int waitTimeout = 0;
    
    public int getWaitTimeout() {
    	return waitTimeout;
    }
    
    public void setWaitTimeout(int waitTimeout) {
    	this.waitTimeout =  waitTimeout;
    }
    

	/** Execution environment controlling interruptions and deadlines. */
    private InterruptibleEnvironment environment = null;


    /**
     * @return returns an instance of the interruption/deadline controller.
     */
    public InterruptibleEnvironment getEnvironment() {
        return environment;
    }


    /**
     * Sets a new controller for the interruptions and deadlines.
     * @param environment new instance
     */
    public void setEnvironment(InterruptibleEnvironment environment) {
        this.environment = environment;
    }


	/**
	 * Getting current locale
	 * @return current language code
	 */
	public static String getLanguage() {
		return MitiLocale.getLang();
	}

	/**
	 * Setup new locale.
	 * @param info locale info
	 */
	public static void setLanguage(String info) {
		MitiLocale.setLocale(info);
	}

	/**
	 * Requests list of bridges
	 *
	 * @param direction import/export
	 * @return response
	 * @throws MimbAgentFault on fault
	 * @throws MimbErrorResponse on unspecific server error
	 * @throws RemoteException problems with communication
	 */
	abstract public GetBridgeListResponse getBridgeList(DirectionType direction) throws MimbAgentFault, MimbErrorResponse, RemoteException;
	/**
	 * Requests specifications of all bridges
	 *
	 * @return response
	 * @throws MimbAgentFault on fault
	 * @throws MimbErrorResponse on unspecific server error
	 * @throws RemoteException problems with communication
	 */
	abstract public GetBridgeSpecsResponse getBridgeSpecs() throws MimbAgentFault, MimbErrorResponse, RemoteException;
	/**
	 * Requests bridge specifications
	 *
	 * @return response
	 * @param bridgeIdentifier bridge's name
	 * @param direction import/export
	 * @throws MimbAgentFault on fault
	 * @throws MimbErrorResponse on unspecific server error
	 * @throws RemoteException problems with communication
	 */
	abstract public GetBridgeSpecsResponse getBridgeSpecs(String bridgeIdentifier,  DirectionType direction) throws MimbAgentFault, MimbErrorResponse, RemoteException;

	/**
	 * Requests information for a bridge
	 *
	 * @param bridgeIdentifier bridge's name
	 * @param direction import/export
	 * @return response
	 * @throws MimbAgentFault on fault
	 * @throws MimbErrorResponse on unspecific server error
	 * @throws RemoteException problems with communication
	 */
	abstract public GetBridgeInformationResponse getBridgeInfo(String bridgeIdentifier, DirectionType direction) throws MimbAgentFault, MimbErrorResponse, RemoteException;
	/**
	 * Requests metamodel mapping information for a bridge
	 *
	 * @param bridgeIdentifier bridge's name
	 * @param metamodelIdentifier meta-model mapping to get
	 * @param mappingType mapping type
	 * @param forceOriginal if specified - MIMB returns original (default) mapping.  If not specified, calls can return user-specific customized mapping.
	 * @return response
	 * @throws MimbAgentFault on fault
	 * @throws MimbErrorResponse on unspecific server error
	 * @throws RemoteException problems with communication
	 */
	abstract public GetMetamodelMappingResponse getMetamodelMapping(String bridgeIdentifier, String metamodelIdentifier, MappingTypeType mappingType, boolean forceOriginal) throws MimbAgentFault, MimbErrorResponse, RemoteException;

	/**
	 * Import-export convenience method with default ResetCacheType(KEEP).
	 *
	 * @param importBridgeId import bridge identifier
	 * @param importParams mutable import parameters map.  Any parameters not specified, but mandatory in bridge spec will be added automatically to the map.
	 * @param exportBridgeId export bridge identifier
	 * @param exportParams mutable export parameters map.  Any parameters not specified, but mandatory in bridge spec will be added automatically to the map.
	 * @param log logger.
	 *
	 * @return true if import-export was successful, false otherwise
	 * @throws RemoteException problems with the communications module
	 * @throws IOException file access problems
	 */
	public boolean executeImportExport(String importBridgeId, Map<String, String> importParams, String exportBridgeId, Map<String, String> exportParams, Log log) throws RemoteException, IOException {
		ValidationLevelType level = ValidationLevelType.BASIC;
		if (MIRValidationLevel.ADVANCED == MIRValidationLevel.getDefaultLevel()) {
			level = ValidationLevelType.ADVANCED;
		} else if (MIRValidationLevel.NONE == MIRValidationLevel.getDefaultLevel()) {
			level = ValidationLevelType.NONE;
		}
		return executeImportExport(importBridgeId, null, importParams, true, exportBridgeId, null, exportParams, true, ResetCacheType.KEEP, level, log, 0);

	}

	/**
	 * Import-export convenience method with default ResetCacheType(KEEP).
	 *
	 * @param importBridgeId import bridge identifier
	 * @param importBridgeInfo optional import bridge specification to prevent its repetitive request.
	 * @param importParams mutable import parameters map.  Any parameters not specified, but mandatory in bridge spec will be added automatically to the map.
	 * @param exportBridgeId export bridge identifier
	 * @param exportBridgeInfo optional export bridge specification to prevent its repetitive request.
	 * @param exportParams mutable export parameters map.  Any parameters not specified, but mandatory in bridge spec will be added automatically to the map.
	 * @param validationLevel MIR validation setup
	 * @param log logger.
	 *
	 * @return true if import-export was successful, false otherwise
	 * @throws RemoteException problems with the communications module
	 * @throws IOException file access problems
	 */
	public boolean executeImportExport(String importBridgeId, GetBridgeInformationResponse importBridgeInfo, Map<String, String> importParams, String exportBridgeId, GetBridgeInformationResponse exportBridgeInfo, Map<String, String> exportParams, ValidationLevelType validationLevel, Log log) throws RemoteException, IOException {
		return executeImportExport(importBridgeId, importBridgeInfo, importParams, true, exportBridgeId, exportBridgeInfo, exportParams, true, ResetCacheType.KEEP, validationLevel, log, 0);
	}

	/**
	 * Import-export convenience method.
	 *
	 * @param importBridgeId import bridge identifier
	 * @param importBridgeInfo optional import bridge specification to prevent its repetitive request.
	 * @param importParams mutable import parameters map.  Any parameters not specified, but mandatory in bridge spec will be added automatically to the map.
	 * @param exportBridgeId export bridge identifier
	 * @param exportBridgeInfo optional export bridge specification to prevent its repetitive request.
	 * @param exportParams mutable export parameters map.  Any parameters not specified, but mandatory in bridge spec will be added automatically to the map.
	 * @param resetCache conditions for cache reset before this import-export job execution
	 * @param validationLevel MIR validation setup
	 * @param log logger.
	 *
	 * @return true if import-export was successful, false otherwise
	 * @throws RemoteException problems with the communications module
	 * @throws IOException file access problems
	 */
	public boolean executeImportExport(String importBridgeId, GetBridgeInformationResponse importBridgeInfo, Map<String, String> importParams, String exportBridgeId, GetBridgeInformationResponse exportBridgeInfo, Map<String, String> exportParams, ResetCacheType resetCache, ValidationLevelType validationLevel, Log log) throws RemoteException, IOException {
		return executeImportExport(importBridgeId, importBridgeInfo, importParams, true, exportBridgeId, exportBridgeInfo, exportParams, true, resetCache, validationLevel, log, 0);
	}

	/**
	 * Import-export convenience method with default ResetCacheType(KEEP).
	 *
	 * @param importBridgeId import bridge identifier
	 * @param importBridgeInfo optional import bridge specification to prevent its repetitive request.
	 * @param importParams mutable import parameters map.  Any parameters not specified, but mandatory in bridge spec will be added automatically to the map.
	 * @param exportBridgeId export bridge identifier
	 * @param exportBridgeInfo optional export bridge specification to prevent its repetitive request.
	 * @param exportParams mutable export parameters map.  Any parameters not specified, but mandatory in bridge spec will be added automatically to the map.
	 * @param validationLevel MIR validation setup
	 * @param log logger.
	 * @param timeout time out
	 *
	 * @return true if import-export was successful, false otherwise
	 * @throws RemoteException problems with the communications module
	 * @throws IOException file access problems
	 */
	public boolean executeImportExport(String importBridgeId, GetBridgeInformationResponse importBridgeInfo, Map<String, String> importParams, String exportBridgeId, GetBridgeInformationResponse exportBridgeInfo, Map<String, String> exportParams, ValidationLevelType validationLevel, Log log, int timeout) throws RemoteException, IOException {
		return executeImportExport(importBridgeId, importBridgeInfo, importParams, true, exportBridgeId, exportBridgeInfo, exportParams, true, ResetCacheType.KEEP, validationLevel, log, timeout);
	}

	/**
	 * Import-export convenience method.
	 *
	 * @param importBridgeId import bridge identifier
	 * @param importBridgeInfo optional import bridge specification to prevent its repetitive request.
	 * @param importParams mutable import parameters map.  Any parameters not specified, but mandatory in bridge spec will be added automatically to the map.
	 * @param exportBridgeId export bridge identifier
	 * @param exportBridgeInfo optional export bridge specification to prevent its repetitive request.
	 * @param exportParams mutable export parameters map.  Any parameters not specified, but mandatory in bridge spec will be added automatically to the map.
	 * @param resetCache conditions for cache reset before this import-export job execution
	 * @param validationLevel MIR validation setup
	 * @param log logger.
	 * @param timeout time out
	 *
	 * @return true if import-export was successful, false otherwise
	 * @throws RemoteException problems with the communications module
	 * @throws IOException file access problems
	 */
	public boolean executeImportExport(String importBridgeId, GetBridgeInformationResponse importBridgeInfo, Map<String, String> importParams, String exportBridgeId, GetBridgeInformationResponse exportBridgeInfo, Map<String, String> exportParams, ResetCacheType resetCache, ValidationLevelType validationLevel, Log log, int timeout) throws RemoteException, IOException {
		return executeImportExport(importBridgeId, importBridgeInfo, importParams, true, exportBridgeId, exportBridgeInfo, exportParams, true, resetCache, validationLevel, log, timeout);
	}

	/**
	 * Import-export convenience method.
	 *
	 * @param importBridgeId import bridge identifier
	 * @param importBridgeInfo optional import bridge specification to prevent its repetitive request.
	 * @param importParams mutable import parameters map.  Any parameters not specified, but mandatory in bridge spec will be added automatically to the map.
	 * @param importCompress whether to compress imported file
	 * @param exportBridgeId export bridge identifier
	 * @param exportBridgeInfo optional export bridge specification to prevent its repetitive request.
	 * @param exportParams mutable export parameters map.  Any parameters not specified, but mandatory in bridge spec will be added automatically to the map.
	 * @param exportCompress whether to compress exported file
	 * @param validationLevel MIR validation setup
	 * @param log logger.
	 *
	 * @return true if import-export was successful, false otherwise
	 * @throws RemoteException problems with the communications module
	 * @throws IOException file access problems
	 */
	public boolean executeImportExport(String importBridgeId, GetBridgeInformationResponse importBridgeInfo, Map<String, String> importParams, boolean importCompress, String exportBridgeId, GetBridgeInformationResponse exportBridgeInfo, Map<String, String> exportParams, boolean exportCompress, ValidationLevelType validationLevel, Log log) throws RemoteException, IOException {
		return executeImportExport(importBridgeId, importBridgeInfo, importParams, importCompress, exportBridgeId, exportBridgeInfo, exportParams, exportCompress, ResetCacheType.KEEP, validationLevel, log,
				(MIRLogger.getLogger().getLevel() == 6 ? 6 : 0));
	}

	/**
	 * Import-export convenience method.
	 *
	 * @param importBridgeId import bridge identifier
	 * @param importBridgeInfo optional import bridge specification to prevent its repetitive request.
	 * @param importParams mutable import parameters map.  Any parameters not specified, but mandatory in bridge spec will be added automatically to the map.
	 * @param importCompress whether to compress imported file
	 * @param exportBridgeId export bridge identifier
	 * @param exportBridgeInfo optional export bridge specification to prevent its repetitive request.
	 * @param exportParams mutable export parameters map.  Any parameters not specified, but mandatory in bridge spec will be added automatically to the map.
	 * @param exportCompress whether to compress exported file
	 * @param resetCache conditions for cache reset before this import-export job execution
	 * @param validationLevel MIR validation setup
	 * @param log logger.
	 *
	 * @return true if import-export was successful, false otherwise
	 * @throws RemoteException problems with the communications module
	 * @throws IOException file access problems
	 */
	public boolean executeImportExport(String importBridgeId, GetBridgeInformationResponse importBridgeInfo, Map<String, String> importParams, boolean importCompress, String exportBridgeId, GetBridgeInformationResponse exportBridgeInfo, Map<String, String> exportParams, boolean exportCompress, ResetCacheType resetCache, ValidationLevelType validationLevel, Log log) throws RemoteException, IOException {
		return executeImportExport(importBridgeId, importBridgeInfo, importParams, importCompress, exportBridgeId, exportBridgeInfo, exportParams, exportCompress, resetCache, validationLevel, log, 0);
	}

	/**
	 * Import-export convenience method.
	 *
	 * @param importBridgeId import bridge identifier
	 * @param importBridgeInfo optional import bridge specification to prevent its repetitive request.
	 * @param importParams mutable import parameters map.  Any parameters not specified, but mandatory in bridge spec will be added automatically to the map.
	 * @param importCompress whether to compress imported file
	 * @param exportBridgeId export bridge identifier
	 * @param exportBridgeInfo optional export bridge specification to prevent its repetitive request.
	 * @param exportParams mutable export parameters map.  Any parameters not specified, but mandatory in bridge spec will be added automatically to the map.
	 * @param exportCompress whether to compress exported file
	 * @param resetCache conditions for cache reset before this import-export job execution
	 * @param validationLevel MIR validation setup
	 * @param log logger.
	 * @param timeout time out
	 *
	 * @return true if import-export was successful, false otherwise
	 * @throws RemoteException problems with the communications module
	 * @throws IOException file access problems
	 */
	abstract public boolean executeImportExport(String importBridgeId, GetBridgeInformationResponse importBridgeInfo, Map<String, String> importParams, boolean importCompress, String exportBridgeId, GetBridgeInformationResponse exportBridgeInfo, Map<String, String> exportParams, boolean exportCompress, ResetCacheType resetCache, ValidationLevelType validationLevel, Log log, int timeout) throws RemoteException, IOException;

	/**
	 * Requests status of an active MIMB workflow execution.
	 * @param executionId execution id
	 * @param fromC index of a first log message
	 * @param toC is index of the latest log message (exclusive)
	 *
	 * @return response
	 * @throws RemoteException problems with the communications module
	 */
	abstract public GetMimbExecutionStatusResponse getMimbExecutionStatus(String executionId, int fromC, int toC) throws RemoteException;


	/**
	 * Executes a single bridge on the main tab
	 *
	 * @param bridgeId is bridge identifier
	 * @param direction import/export
	 * @param bridgeInfo optional bridge specification to prevent its repetitive request.
	 * @param params mutable import parameters map.  Any parameters not specified, but mandatory in bridge spec will be added automatically to the map.
	 * @param resetCache conditions for cache reset before this import-export job execution
	 * @param validationLevel MIR validation setup
	 * @param compress whether to compress exported file
	 * @param log logger.
	 * @param timeout time out
	 *
	 * @return true if execution was successful, false otherwise
	 * @throws RemoteException problems with the communications module
	 * @throws IOException file access problems
	 */
	abstract public boolean browse(String bridgeId, DirectionType direction, GetBridgeInformationResponse bridgeInfo, Map<String, String> params, String resetCache, boolean validationLevel, String compress, Log log, int timeout) throws RemoteException, IOException;

	/**
	 * Executes a single-tab test job.
	 *
	 * @param bridgeId importer identifier
	 * @param direction import/export
	 * @param bridgeInfo optional importer specification to prevent its repetitive request.
	 * @param params mutable importer parameters map.  Any parameters not specified, but mandatory in bridge spec will be added automatically to the map.
	 * @param log logger.
	 *
	 * @return true if import was successful, false otherwise
	 * @throws RemoteException problems with the communications module
	 * @throws IOException file access problems
	 */
	public boolean test(String bridgeId, DirectionType direction, GetBridgeInformationResponse bridgeInfo, Map<String, String> params, Log log) throws RemoteException, IOException {
		return test(bridgeId, direction, bridgeInfo, params, true, log);
	}

	/**
	 * Executes a single-tab test job.
	 *
	 * @param bridgeId importer identifier
	 * @param direction import/export
	 * @param bridgeInfo optional importer specification to prevent its repetitive request.
	 * @param params mutable importer parameters map.  Any parameters not specified, but mandatory in bridge spec will be added automatically to the map.
	 * @param compress whether to compress exported file
	 * @param log logger.
	 *
	 * @return true if import was successful, false otherwise
	 * @throws RemoteException problems with the communications module
	 * @throws IOException file access problems
	 */
	public boolean test(String bridgeId, DirectionType direction, GetBridgeInformationResponse bridgeInfo, Map<String, String> params, boolean compress, Log log) throws RemoteException, IOException {
		return test(bridgeId, direction, bridgeInfo, params, compress, log, 0);
	}

	/**
	 * Executes a single-tab test job.
	 *
	 * @param bridgeId importer identifier
	 * @param direction import/export
	 * @param bridgeInfo optional importer specification to prevent its repetitive request.
	 * @param params mutable importer parameters map.  Any parameters not specified, but mandatory in bridge spec will be added automatically to the map.
	 * @param compress whether to compress exported file
	 * @param log logger.
	 * @param timeout time out
	 *
	 * @return true if import was successful, false otherwise
	 * @throws RemoteException problems with the communications module
	 * @throws IOException file access problems
	 */
	abstract public boolean test(String bridgeId, DirectionType direction, GetBridgeInformationResponse bridgeInfo, Map<String, String> params, boolean compress, Log log, int timeout) throws RemoteException, IOException;


    /**
     * Deinitializes the this instance's agent.
     */
    abstract public void deinit();

    /**
	 * Prepares arrays of bridge parameters.  In case any remote file was encountered, its handle will be stored in RemoteFileProcessor object.<br>
	 * <b>Note</b>: it is extremely important to check the handles stored into RemoteFileProcessor objects.  These will be needed to get the output
	 * file back from the agent and delete temporary remote agent files.
	 *
	 * @param bridgeId bridge identifier
	 * @param direction import/export
	 * @param bridgeInfo optional importer specification to prevent its repetitive request.
	 * @param parameters input parameter map
	 * @param remoteFiles list for storing objects with handles of the bridge's remote file parameters.  Can be null if not intended to use.
	 * @param compress whether to compress exported file
	 *
	 * @return array of populated parameters
	 *
	 * @throws RemoteException server-side problems with the communications module
	 */
	protected BridgeParameterType[] prepareBridgeParameters(String bridgeId, DirectionType direction, GetBridgeInformationResponse bridgeInfo, Map<String, String> parameters, Collection<RemoteFileProcessor> remoteFiles, boolean compress) throws RemoteException {
        if (bridgeInfo == null) {
            bridgeInfo = getBridgeInfo(bridgeId, direction);
        }

        ArrayList<BridgeParameterType> parms = new ArrayList<BridgeParameterType>();

        HashSet<String> processed = new HashSet<String>();
        for (int i = 0; i < bridgeInfo.getBridgeParameter().length; i++) {
            GetBridgeInformationResponseBridgeParameter param = bridgeInfo.getBridgeParameter()[i];
            String value = parameters.get(param.getBridgeParameterIdentifier());

            processed.add(param.getBridgeParameterIdentifier());

            if (value != null) {
            	BridgeParameterType bridgeParam = new BridgeParameterType();
                bridgeParam.setBridgeParameterIdentifier(param.getBridgeParameterIdentifier());
                bridgeParam.set_value(value);
                parms.add(bridgeParam);

                if (remoteFiles != null && (TypeType.FILE.equals(param.getType()) || TypeType.DIRECTORY.equals(param.getType())) && param.isTransferable() && !value.isEmpty()) {
                    OpenModeType om = param.getOpenMode();

                    // Default open mode value depends on the job direction
                    if (OpenModeType.DEFAULT.equals(om)) {
                    	if (DirectionType.IMPORT.equals(direction)) {
                    		om = OpenModeType.READ;
                    	} else {
                    		om = OpenModeType.WRITE;
                    	}
                    }

                    remoteFiles.add(new RemoteFileProcessor(om, param.getType(), bridgeParam, compress));
                }
            }
        }

        // Add extra parameters that are not specified by the MIMB itself
        for (String param: parameters.keySet()) {
            if (!processed.contains(param)) {
                String value = parameters.get(param);
                BridgeParameterType bridgeParam = new BridgeParameterType();
                bridgeParam.setBridgeParameterIdentifier(param);
                bridgeParam.set_value(value);
                parms.add(bridgeParam);
            }
        }

        return parms.toArray(new BridgeParameterType[parms.size()]);

    }


	/**
	 * Note: Do not use MimbUtil.importExport for this method, as it does not use importer/importerInfo and exporter/exporterInfo
	 *
	 * @param element XML document produced by the original EXE version of client where an importer and an exporter is linked together through a MIR.
	 * @param compressImport whether to compress imported file
	 * @param importParameters import parameters.  Can be null (use default importer parameters).
	 * @param compressExport whether to compress exported file
	 * @param exportParameters Can be null (uses default export parameters).
	 * @param importer importer MimbClient
	 * @param importerInfo optional importer specification to prevent its repetitive request.
	 * @param exporter exporter MimbClient
	 * @param exporterInfo optional exporter specification to prevent its repetitive request.
	 * @param log logger.
	 * @param timeout time out
	 *
	 * @return true if export was successful, false otherwise
	 * @throws MimbAgentFault MIMB server problems
	 * @throws MimbErrorResponse communications error
	 * @throws RemoteException problems with the communications module
	 * @throws IOException file access problems
	 */
	@Deprecated
	public static boolean execute(
			Element element,
			boolean compressImport, Map<String, String> importParameters,
			boolean compressExport, Map<String, String> exportParameters,
			MimbDriver importer, GetBridgeInformationResponse importerInfo,
			MimbDriver exporter, GetBridgeInformationResponse exporterInfo,
			Log log,   int timeout) throws MimbAgentFault, MimbErrorResponse, RemoteException, IOException {
		if (importParameters == null) {
			importParameters = new HashMap<String, String>();
		}
		if (exportParameters == null) {
			exportParameters = new HashMap<String, String>();
		}


		String	importBridgeIdentifier, exportBridgeIdentifier;
		if ("RunMimbRequest".equals(element.getNodeName())) {
			RunMimbType req = MimbRest.parseRunMimbRequest(element);
			if(req.get_import() != null && req.getExport() != null) {
				importBridgeIdentifier = req.get_import().getBridgeIdentifier();
				exportBridgeIdentifier = req.getExport().getBridgeIdentifier();

				BridgeParameterType []importParms = req.get_import().getBridgeParameter();
				for (int i=0; importParms != null && i<importParms.length; i++) {
					String pName = importParms[i].getBridgeParameterIdentifier();

					if (pName != null && pName.length() > 0) {
						String pValue = importParameters.get(pName);

						if (pValue == null) {
							importParameters.put(pName, importParms[i].get_value());
						}
					}
				}

				BridgeParameterType []exportParms = req.getExport().getBridgeParameter();
				for (int i=0; exportParms != null && i<exportParms.length; i++) {
					String pName = exportParms[i].getBridgeParameterIdentifier();

					if (pName != null && pName.length() > 0) {
						String pValue = exportParameters.get(pName);

						if (pValue == null) {
							exportParameters.put(pName, exportParms[i].get_value());
						}
					}
				}

				return execute(
						importer, importBridgeIdentifier, importerInfo, compressImport, importParameters,
						exporter, exportBridgeIdentifier, exporterInfo, compressExport, exportParameters,
						req.getValidationLevel(), log, timeout);
			}
		}

		throw new IllegalArgumentException(SFCL.ERR_UNSUPPORTED_MIMB_XML.getMessage());
	}


    /**
     * Note: Do not use MimbUtil.importExport for this method, as it does not use importer/importerInfo and exporter/exporterInfo
     *
     * @param importer importer MimbClient
     * @param importBridgeIdentifier importer name
     * @param importerInfo optional importer specification to prevent its repetitive request.
     * @param importParams import parameters.  Can not be null.
     * @param compressImport whether to compress imported file
     * @param exporter exporter MimbClient
     * @param exportBridgeIdentifier exporter name
     * @param exporterInfo optional exporter specification to prevent its repetitive request.
     * @param exportParams Can not be null.
     * @param compressExport whether to compress exported file
     * @param validationLevel The MIR Validation level to be used
     * @param log logger.
     * @param timeout time out
     *
     * @return true if export was successful, false otherwise
     * @throws MimbAgentFault MIMB server problems
     * @throws MimbErrorResponse communications error
     * @throws RemoteException problems with the communications module
     * @throws IOException file access problems
     */
    @Deprecated
    public static boolean execute(
            MimbDriver importer, String importBridgeIdentifier, GetBridgeInformationResponse importerInfo, boolean compressImport, Map<String, String> importParams,
            MimbDriver exporter, String exportBridgeIdentifier, GetBridgeInformationResponse exporterInfo, boolean compressExport, Map<String, String> exportParams,
            ValidationLevelType validationLevel, Log log,   int timeout) throws MimbAgentFault, MimbErrorResponse, RemoteException, IOException {
        File tmpFile = null;
        boolean res = true;

        if (importer != exporter) {
            GetBridgeInformationResponse intermediateStepImporter;
            GetBridgeInformationResponse intermediateStepExporter;
            Map<String, String> params = new HashMap<String, String>();
            String destParameterIdentifier;

            // First, importing data to an intermediate XML-formatted file
            if (importerInfo == null) {
                importerInfo = importer.getBridgeInfo(importBridgeIdentifier, DirectionType.IMPORT);
            }

            if (importerInfo.getSpecification().isIsMultiModel()) {
                destParameterIdentifier = "Directory";
                tmpFile = File.createTempFile("mimb", ".mir");
                tmpFile.delete();
                if (tmpFile.mkdir() == false) {
                    throw new IOException(SFCL.ERR_FAILED_TO_CREATE_TEMP_DIR.getMessage(tmpFile.getAbsolutePath()));
                }

                intermediateStepImporter = importer.getIntermediateStepMmXmiImportBridgeInfo();
                intermediateStepExporter = exporter.getIntermediateStepMmXmiExportBridgeInfo();
            }
            else {
                destParameterIdentifier = "File";

                tmpFile = File.createTempFile("mimb", ".xml");
                tmpFile.deleteOnExit();  // JVM will delete it on exit if the next step fails for some reason
                intermediateStepImporter = importer.getIntermediateStepXmiImportBridgeInfo();
                intermediateStepExporter = exporter.getIntermediateStepXmiExportBridgeInfo();
            }
            params.put(destParameterIdentifier, tmpFile.getAbsolutePath());
            importer.setWaitTimeout(timeout);
    		res = importer.executeImportExport(
                    importBridgeIdentifier, importerInfo, importParams, compressImport,
                    intermediateStepExporter.getBridgeIdentifier(), intermediateStepExporter, params, true,
                    validationLevel, log);


            // Now, the exporting part
            if (res) {
            	exporter.setWaitTimeout(timeout);
            	res = exporter.executeImportExport(
                        intermediateStepImporter.getBridgeIdentifier(), intermediateStepImporter, params, true,
                        exportBridgeIdentifier, exporterInfo, exportParams, compressExport,
                        validationLevel, log);
            }

            // Cleanup
            deleteFile(tmpFile);
        } else {
        	importer.setWaitTimeout(timeout);
        	res = importer.executeImportExport(importBridgeIdentifier, importerInfo, importParams, compressImport, exportBridgeIdentifier, exporterInfo, exportParams, compressExport, validationLevel, log);
        }

        return res;
    }

    /**
     * Recursively deletes a directory hierarchy
     * 
     * @param file file or directory to delete
     */
    public static void deleteFile(File file) {
    	if (file.isDirectory()) {
    		File[] children = file.listFiles();
    		if (children != null) {
        		for (File child: children) {
        			deleteFile(child);
        		}
    		}
    	}
    	file.delete();
    }

	/**
	 * Gets the endpoint's bridge info instance corresponding to a generic XML importer.
	 * Its specification data will be taken from the MIR in XML file.
	 * <p/>Note: specification and information requests happen only once per MimbClient instance, the repetitive calls return a cached instance.
	 * <b>This instance must not be changed</b>, as it is used in other parts of the code.
	 *
	 * @return importer specification and information
	 *
	 * @throws RemoteException problems with the communications module
	 * @throws MimbAgentFault MIMB server problems
	 * @throws MimbErrorResponse communications error
	 */
	public synchronized GetBridgeInformationResponse getIntermediateStepXmiImportBridgeInfo() throws MimbAgentFault, MimbErrorResponse, RemoteException {
		if (importXmiBridgeInfo == null) {
			importXmiBridgeInfo = getBridgeInfo("MetaIntegrationXml", DirectionType.IMPORT);
			importXmiBridgeInfo.setBridgeDisplayName(XMI_INTERMEDIATE_STEP_DISPLAY_NAME);
		}
		return importXmiBridgeInfo;
	}

	/**
	 * Gets the endpoint's bridge info instance corresponding to a generic XML importer.
	 * Its specification data will be taken from the MIR in MM-XMI file.
	 * <p/>Note: specification and information requests happen only once per MimbClient instance, the repetitive calls return a cached instance.
	 * <b>This instance must not be changed</b>, as it is used in other parts of the code.
	 *
	 * @return importer specification and information
	 *
	 * @throws RemoteException problems with the communications module
	 * @throws MimbAgentFault MIMB server problems
	 * @throws MimbErrorResponse communications error
	 */
	public synchronized GetBridgeInformationResponse getIntermediateStepMmXmiImportBridgeInfo() throws MimbAgentFault, MimbErrorResponse, RemoteException {
		if (importMmXmiBridgeInfo == null) {
			importMmXmiBridgeInfo = getBridgeInfo("MetaIntegrationMultiModelXml", DirectionType.IMPORT);
			importMmXmiBridgeInfo.setBridgeDisplayName(XMI_INTERMEDIATE_STEP_DISPLAY_NAME);
		}
		return importMmXmiBridgeInfo;
	}

	/**
	 * Gets the endpoint's bridge info instance corresponding to a generic XML exporter.
	 * Its specification data will be taken from the MIR in XML file.
	 * <p/>Note: specification and information requests happen only once per MimbClient instance, the repetitive calls return a cached instance.
	 * <b>This instance must not be changed</b>, as it is used in other parts of the code.
	 *
	 * @return exporter specification and information
	 *
	 * @throws RemoteException problems with the communications module
	 * @throws MimbAgentFault MIMB server problems
	 * @throws MimbErrorResponse communications error
	 */
	public synchronized GetBridgeInformationResponse  getIntermediateStepXmiExportBridgeInfo() throws MimbAgentFault, MimbErrorResponse, RemoteException {
		if (exportXmiBridgeInfo == null) {
			exportXmiBridgeInfo = getBridgeInfo("MetaIntegrationXml", DirectionType.EXPORT);
			exportXmiBridgeInfo.setBridgeDisplayName(XMI_INTERMEDIATE_STEP_DISPLAY_NAME);
		}
		return exportXmiBridgeInfo;
	}

	/**
	 * Gets the endpoint's bridge info instance corresponding to a generic XML exporter.
	 * Its specification data will be taken from the MIR in directory with MM-XMI files.
	 * <p/>Note: specification and information requests happen only once per MimbClient instance, the repetitive calls return a cached instance.
	 * <b>This instance must not be changed</b>, as it is used in other parts of the code.
	 *
	 * @return exporter specification and information
	 *
	 * @throws RemoteException problems with the communications module
	 * @throws MimbAgentFault MIMB server problems
	 * @throws MimbErrorResponse communications error
	 */
	public synchronized GetBridgeInformationResponse  getIntermediateStepMmXmiExportBridgeInfo() throws MimbAgentFault, MimbErrorResponse, RemoteException {
		if (exportMmXmiBridgeInfo == null) {
			exportMmXmiBridgeInfo = getBridgeInfo("MetaIntegrationMultiModelXml", DirectionType.EXPORT);
			exportMmXmiBridgeInfo.setBridgeDisplayName(XMI_INTERMEDIATE_STEP_DISPLAY_NAME);
		}
		return exportMmXmiBridgeInfo;
	}
}
