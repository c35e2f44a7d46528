/*
 * Runs model import/export, browse, test and metadata queries against a MIMB server reached
 * through an AbstractMimbClient, and attaches the OEM license token and user identity fixed at
 * construction to the requests. The long-running operations follow one path: build bridge
 * parameters, upload local files through RemoteFileProcessor objects when files are collected and
 * the server is not local, start a server process, then poll its status and print its log until it
 * ends, is aborted or times out. After that, the same processors get a chance to download results.
 * startImportExport, getMimbExecutionStatus and stopMimbExecution expose that cycle so a caller
 * can drive the polling itself. Remote failures in most methods are handed to
 * AbstractMimbClient.processRemoteException.
 */
package MITI.sf.client.mimb;

import MITI.messages.MimbAxis.SFCL;
import MITI.sf.client.axis.AbstractMimbClient;
import MITI.sf.client.axis.Log;
import MITI.sf.client.axis.MimbClient;
import MITI.sf.client.axis.MimbUtil;
import MITI.sf.client.axis.gen.BridgeListType;
import MITI.sf.client.axis.gen.BridgeParameterType;
import MITI.sf.client.axis.gen.BridgeRunConfigurationType;
import MITI.sf.client.axis.gen.BrowseType;
import MITI.sf.client.axis.gen.DirectionType;
import MITI.sf.client.axis.gen.ExportSemanticTypesRequest;
import MITI.sf.client.axis.gen.ExportSemanticTypesResponse;
import MITI.sf.client.axis.gen.GenerateTemporaryFileRequest;
import MITI.sf.client.axis.gen.GenerateTemporaryFileResponse;
import MITI.sf.client.axis.gen.GetBridgeInformationRequest;
import MITI.sf.client.axis.gen.GetBridgeInformationResponse;
import MITI.sf.client.axis.gen.GetBridgeListResponse;
import MITI.sf.client.axis.gen.GetBridgeSpecsRequest;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponse;
import MITI.sf.client.axis.gen.GetMetamodelMappingRequest;
import MITI.sf.client.axis.gen.GetMetamodelMappingResponse;
import MITI.sf.client.axis.gen.GetMimbExecutionStatusRequest;
import MITI.sf.client.axis.gen.GetMimbExecutionStatusResponse;
import MITI.sf.client.axis.gen.MappingTypeType;
import MITI.sf.client.axis.gen.MimbAgentFault;
import MITI.sf.client.axis.gen.MimbErrorResponse;
import MITI.sf.client.axis.gen.OEMLicenseToken;
import MITI.sf.client.axis.gen.OpenModeType;
import MITI.sf.client.axis.gen.ResetCacheType;
import MITI.sf.client.axis.gen.RunMimbType;
import MITI.sf.client.axis.gen.StartBrowseRequest;
import MITI.sf.client.axis.gen.StartBrowseResponse;
import MITI.sf.client.axis.gen.StartMimbRequest;
import MITI.sf.client.axis.gen.StartMimbResponse;
import MITI.sf.client.axis.gen.StartTestRequest;
import MITI.sf.client.axis.gen.StartTestResponse;
import MITI.sf.client.axis.gen.StopMimbExecutionRequest;
import MITI.sf.client.axis.gen.TestType;
import MITI.sf.client.axis.gen.TypeType;
import MITI.sf.client.axis.gen.UpgradeRequest;
import MITI.sf.client.axis.gen.UpgradeResponse;
import MITI.sf.client.axis.gen.UploadTemporaryFileRequest;
import MITI.sf.client.axis.gen.ValidationLevelType;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Executes MIMB through a remote MIMB Server
 * 
 */

public class RemoteMimbDriver extends MimbDriver {

    /**
     * Client for every server call made here. It is also passed to each RemoteFileProcessor so
     * uploads and downloads go to the same server.
     */
    private AbstractMimbClient mimbClient;

    /**
     * When true, the operations never build RemoteFileProcessor lists, so no files are uploaded or
     * downloaded, whatever the collect flags say.
     */
    private boolean isMimbServerLocal;

    // Compress data sent across the wire
    private boolean compressData = false;

    // OEM License info
    private OEMLicenseToken oemLicenseToken = null;

    // User identity to submit with each request
    private String userIdentity = null;

    public RemoteMimbDriver(String mimbServerUrl, String oemLicenseString) throws IOException {
        // The local flag is derived from the URL, and compression is always off on this path.
        this(mimbServerUrl, isLocalUrl(mimbServerUrl), false, oemLicenseString);
    }

    public RemoteMimbDriver(String mimbServerUrl, String oemLicenseString, String userIdentity) throws IOException {
        this(mimbServerUrl, isLocalUrl(mimbServerUrl), false, oemLicenseString, userIdentity);
    }

    public RemoteMimbDriver(String mimbServerUrl, boolean isMimbServerLocal, boolean compressData,
    		String oemLicenseString) throws IOException {
        this(mimbServerUrl, isMimbServerLocal, compressData, oemLicenseString, null);
    }

    public RemoteMimbDriver(String mimbServerUrl, boolean isMimbServerLocal, boolean compressData,
    		String oemLicenseString, String userIdentity) throws IOException {
    	// Wraps the URL in a new MimbClient, so every string-URL constructor ends up in the
    	// client-based constructor below.
    	this(new MimbClient(mimbServerUrl), isMimbServerLocal, compressData, oemLicenseString, userIdentity);
    }
    
    public RemoteMimbDriver(AbstractMimbClient mimbClient, boolean isMimbServerLocal, boolean compressData,
    		String oemLicenseString, String userIdentity) throws IOException {
        // The license lookup below uses the mimbClient parameter. Creating the token therefore
        // costs a call through that client at construction time, and any IOException it raises
        // aborts construction.
        this.mimbClient = mimbClient;
		// With no license string the token stays null, and that null is then sent with every
		// request.
		if (oemLicenseString != null) {
			this.oemLicenseToken = MimbUtil.getOemLicenseToken(mimbClient, oemLicenseString);
		}
		this.isMimbServerLocal = isMimbServerLocal;
		this.compressData = compressData;
        this.userIdentity = userIdentity;
    }

    /**
     * Check if the given url points to something local (localhost, 127.0.0.1)
     */
	private static boolean isLocalUrl(String url) {
		url = url.toLowerCase();
		if (url.startsWith("http://localhost:") || url.startsWith("https://localhost:") 
				|| url.startsWith("http://127.0.0.1:") || url.startsWith("https://127.0.0.1:")) {
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see MITI.sf.client.mimb.MimbDriver#toString()
	 */
	@Override
	public String toString() {
		// Only the client's URL is shown. License and identity are left out.
		return "Remote MIMB at: " + mimbClient.getMimbUrl();
	}

	/* (non-Javadoc)
	 * @see MITI.sf.client.mimb.MimbDriver#executeImportExport(java.lang.String, MITI.sf.client.axis.gen.GetBridgeInformationResponse, java.util.Map, boolean, java.lang.String, MITI.sf.client.axis.gen.GetBridgeInformationResponse, java.util.Map, boolean, MITI.sf.client.axis.gen.ResetCacheType, MITI.sf.client.axis.gen.ValidationLevelType, MITI.sf.client.axis.Log, int)
	 */
	@Override
	public boolean executeImportExport(
			String importBridgeId, GetBridgeInformationResponse importBridgeInfo,
			Map<String,String> importParams, boolean collectImportFiles, 
			String exportBridgeId, GetBridgeInformationResponse exportBridgeInfo,
			Map<String,String> exportParams, boolean collectExportFiles, 
			ResetCacheType resetCache, ValidationLevelType validationLevel,
			Log log, int logLevel)
			throws RemoteException, IOException {
        // The catch below hands a RemoteException to processRemoteException. The following throw
        // is needed because a value-returning method may not fall off the end of a catch block.
        try {
            String importBridgeName = null;
            // The display name is optional. A null info leaves it null, and initBridgeConfig then
            // leaves the display name unset.
            if (importBridgeInfo != null) {
            	importBridgeName = importBridgeInfo.getBridgeDisplayName();
            }
            String exportBridgeName = null;
            if (exportBridgeInfo != null) {
            	exportBridgeName = exportBridgeInfo.getBridgeDisplayName();
            }
            
            // Collect list of files to be uploaded to MIMB Server
            ArrayList<RemoteFileProcessor> importFiles = null;
            // A null list means no files are tracked for this direction. Import and export each
            // get their own list, so their collect flags work independently.
            if (collectImportFiles && ! isMimbServerLocal) {
            	importFiles = new ArrayList<RemoteFileProcessor>();
            }
            // Only import and export transfers honour compressData. browse and test always pass
            // false.
            BridgeParameterType[] importParameters = prepareBridgeParameters(importBridgeId, DirectionType.IMPORT, importBridgeInfo, importParams, importFiles, compressData);

          	// Collect list of files to be uploaded to MIMB Server
            ArrayList<RemoteFileProcessor> exportFiles = null;
            if (collectExportFiles && ! isMimbServerLocal) {
            	exportFiles = new ArrayList<RemoteFileProcessor>();
            }
            // Parameter preparation for both directions happens before any upload, so all
            // processors are registered before preprocessing starts.
            BridgeParameterType[] exportParameters = prepareBridgeParameters(exportBridgeId, DirectionType.EXPORT, exportBridgeInfo, exportParams, exportFiles, compressData);

            // Preprocess (upload) files to MIMB Server
            preProcessFiles(importFiles);
            // Uploads must finish before the server process starts, since that process reads the
            // prepared parameter values.
            preProcessFiles(exportFiles);

            // The literal 10 is the maximum number of log lines requested per status poll. The
            // timeout comes from getWaitTimeout.
            boolean importExportSuccessful = executeMimb(mimbClient, validationLevel, 
            	importBridgeId, importBridgeName, importParameters, 
                exportBridgeId, exportBridgeName, exportParameters, 
            	resetCache, log, logLevel, 10, getWaitTimeout(), oemLicenseToken);

            // Postprocess (download) temporary files from MIMB Server
            postProcessFiles(importFiles, importExportSuccessful);
            // Downloads run only if executeMimb returns. If it throws, neither list is
            // post-processed. The success flag lets each processor decide what to do for a failed
            // run.
            postProcessFiles(exportFiles, importExportSuccessful);
            
            return importExportSuccessful;
        } catch (RemoteException e) {
            AbstractMimbClient.processRemoteException(e);
            throw new IllegalStateException(); // no such exception thrown
        }	
     }

	/* (non-Javadoc)
	 * @see MITI.sf.client.mimb.MimbDriver#browse(java.lang.String, MITI.sf.client.axis.gen.DirectionType, MITI.sf.client.axis.gen.GetBridgeInformationResponse, java.util.Map, java.lang.String, boolean, java.lang.String, MITI.sf.client.axis.Log, int)
	 */
	@Override
	public boolean browse(String bridgeId, DirectionType bridgeDirection,
			GetBridgeInformationResponse bridgeInfo,
			Map<String,String> parameterValues, String browseParameterId,
			boolean collectFiles, String localFileName, Log log, int logLevel)
			throws RemoteException, IOException {
        try {
            // Collect list of files to be uploaded to MIMB Server
            ArrayList<RemoteFileProcessor> files = null;
            BridgeParameterType fileParam = null;
            // The browse output is registered as a WRITE-mode file so the processor can set up its
            // remote counterpart. This happens only when collecting files for a non-local server.
            if (collectFiles && ! isMimbServerLocal) {
            	files = new ArrayList<RemoteFileProcessor>();
            	
            	// Register the local output file so the processor can map it to a remote one
            	fileParam = new BridgeParameterType();
            	fileParam.set_value(localFileName);
            	files.add(new RemoteFileProcessor(OpenModeType.WRITE, TypeType.FILE, fileParam, false));
            }
            // The extra output processor is passed in with the list, so preparation may add more
            // processors alongside it.
            BridgeParameterType[] bridgeParameters = prepareBridgeParameters(bridgeId, bridgeDirection, bridgeInfo, parameterValues, files, false);

         	// Preprocess (upload) files to MIMB Server
            preProcessFiles(files);

            // The value is read back after preprocessing, so the file name sent to the server is
            // whatever the processor left in fileParam. With no processor, the caller's local name
            // is sent unchanged.
            if (fileParam != null) {
            	localFileName = fileParam.get_value();
            }
            // As in the other operations, 10 log lines are fetched per poll, and the timeout comes
            // from getWaitTimeout.
            boolean browseSuccessful = browseMimb(mimbClient, bridgeId, bridgeDirection, bridgeParameters,
                    browseParameterId, localFileName, log, logLevel, 10, getWaitTimeout(), oemLicenseToken);

            // Postprocess (download) temporary files from MIMB Server
            postProcessFiles(files, browseSuccessful);

			return browseSuccessful;
	    } catch (RemoteException e) {
	        AbstractMimbClient.processRemoteException(e);
	        throw new IllegalStateException(); // no such exception thrown
	    }	
	}

	/* (non-Javadoc)
	 * @see MITI.sf.client.mimb.MimbDriver#test(java.lang.String, MITI.sf.client.axis.gen.DirectionType, MITI.sf.client.axis.gen.GetBridgeInformationResponse, java.util.Map, boolean, MITI.sf.client.axis.Log, int)
	 */
	@Override
	public boolean test(String bridgeId, DirectionType bridgeDirection,
			GetBridgeInformationResponse bridgeInformation,
			Map<String,String> parameterValues, boolean collectFiles, Log log,
			int logLevel) throws RemoteException, IOException {
        try {
            // Collect list of files to be uploaded to MIMB Server
            ArrayList<RemoteFileProcessor> files = null;
            // Same gating as import/export: there is no list for a local server or when
            // collectFiles is false. In either case preProcessFiles and postProcessFiles do
            // nothing.
            if (collectFiles && ! isMimbServerLocal) {
            	files = new ArrayList<RemoteFileProcessor>();
            }
            BridgeParameterType[] bridgeParameters = prepareBridgeParameters(bridgeId, bridgeDirection, bridgeInformation, parameterValues, files, false);

         	// Preprocess (upload) files to MIMB Server
            preProcessFiles(files);

            // If this throws, postProcessFiles is skipped.
            boolean testSuccessful = testMimb(mimbClient, bridgeId, bridgeDirection, bridgeParameters, log, logLevel, 10, getWaitTimeout(), oemLicenseToken);

            // Postprocess (download) temporary files from MIMB Server
            postProcessFiles(files, testSuccessful);

			return testSuccessful;
	    } catch (RemoteException e) {
	        AbstractMimbClient.processRemoteException(e);
	        throw new IllegalStateException(); // no such exception thrown
	    }
	}

	/* (non-Javadoc)
	 * @see MITI.sf.client.mimb.MimbDriver#getBridgeInfo(java.lang.String, MITI.sf.client.axis.gen.DirectionType)
	 */
	@Override
	public GetBridgeInformationResponse getBridgeInfo(String bridgeId, DirectionType bridgeDirection)
			throws MimbAgentFault, MimbErrorResponse, RemoteException {
        // Unlike its neighbours, this call has no try/catch, so a RemoteException reaches the
        // caller as thrown. The request carries the driver's language.
        return mimbClient.getMimb().getBridgeInformation(new GetBridgeInformationRequest(bridgeId, bridgeDirection, null, getLanguage(), null), oemLicenseToken);
	}

	/* (non-Javadoc)
	 * @see MITI.sf.client.mimb.MimbDriver#getBridgeList(MITI.sf.client.axis.gen.DirectionType)
	 */
	@Override
	public GetBridgeListResponse getBridgeList(DirectionType bridgeDirection)
			throws MimbAgentFault, MimbErrorResponse, RemoteException {
        try {
			// Boolean.FALSE is passed along with the direction and the driver's language. The
			// response is returned unchanged.
			return mimbClient.getMimb().getBridgeList(new BridgeListType(bridgeDirection, Boolean.FALSE, null, getLanguage()), oemLicenseToken);
	    } catch (RemoteException e) {
	        AbstractMimbClient.processRemoteException(e);
	        throw new IllegalStateException(); // no such exception thrown
	    }
	}

	/* (non-Javadoc)
	 * @see MITI.sf.client.mimb.MimbDriver#getBridgeSpecs()
	 */
	@Override
	public GetBridgeSpecsResponse getBridgeSpecs() throws MimbAgentFault, MimbErrorResponse, RemoteException {
        try {
			// A request with no bridge or direction set; compare the two-argument overload below.
			return mimbClient.getMimb().getBridgeSpecs(new GetBridgeSpecsRequest(), oemLicenseToken);
	    } catch (RemoteException e) {
	        AbstractMimbClient.processRemoteException(e);
	        throw new IllegalStateException(); // no such exception thrown
	    }
	}

	/* (non-Javadoc)
	 * @see MITI.sf.client.mimb.MimbDriver#getBridgeSpecs(java.lang.String, MITI.sf.client.axis.gen.DirectionType)
	 */
	@Override
	public GetBridgeSpecsResponse getBridgeSpecs(String bridgeId, DirectionType bridgeDirection)
			throws MimbAgentFault, MimbErrorResponse, RemoteException {
        try {
			// Narrows the specs request to one bridge and direction.
			return mimbClient.getMimb().getBridgeSpecs(new GetBridgeSpecsRequest(bridgeId, bridgeDirection), oemLicenseToken);
	    } catch (RemoteException e) {
	        AbstractMimbClient.processRemoteException(e);
	        throw new IllegalStateException(); // no such exception thrown
	    }
	}

	/* (non-Javadoc)
	 * @see MITI.sf.client.mimb.MimbDriver#getMetamodelMapping(java.lang.String, java.lang.String, MITI.sf.client.axis.gen.MappingTypeType, boolean)
	 */
	@Override
	public GetMetamodelMappingResponse getMetamodelMapping(
			String importBridgeIdentifier, String exportBridgeIdentifier,
			MappingTypeType mappingType, boolean mergeModels)
			throws MimbAgentFault, MimbErrorResponse, RemoteException {
        try {
			// mergeModels and mappingType go to the server as given. The language comes from
			// getLanguage.
			return mimbClient.getMimb().getMetamodelMapping(new GetMetamodelMappingRequest(importBridgeIdentifier, exportBridgeIdentifier, mappingType, getLanguage(), null, mergeModels), oemLicenseToken);
	    } catch (RemoteException e) {
	        AbstractMimbClient.processRemoteException(e);
	        throw new IllegalStateException(); // no such exception thrown
	    }
	}

	/* (non-Javadoc)
	 * @see MITI.sf.client.mimb.MimbDriver#deinit()
	 */
	@Override
	public void deinit() {
		// After this the client is handed to the client's own deinit. Later calls on this driver
		// go to that client in whatever state deinit leaves it.
		mimbClient.deinit();
	}

	// Preprocess (upload) files to MIMB Server
    private void preProcessFiles(Collection<RemoteFileProcessor> files) throws RemoteException, IOException {
    	// A null collection, used when files are not transferred, does nothing. Otherwise
    	// processors run in list order, and an exception from one stops the rest.
    	if (files != null) {
    		for (RemoteFileProcessor file : files) {
    			file.preprocess(mimbClient);
    		}
    	}
	}

    // Postprocess (download) temporary files from MIMB Server
    private void postProcessFiles(Collection<RemoteFileProcessor> files, boolean isSuccessful) throws RemoteException, IOException {
    	// Same null rule as preProcessFiles. Every processor receives the same success flag.
    	if (files != null) {
    		for (RemoteFileProcessor file : files) {
    			file.postprocess(mimbClient, isSuccessful);
    		}
    	}
	}

    /**
     * Convenience form: it keeps the cache, collects no files and uses log level 0.
     */
    public String startImportExport(
            String importBridgeId, GetBridgeInformationResponse importBridgeInfo,
            Map<String,String> importParams, 
            String exportBridgeId, GetBridgeInformationResponse exportBridgeInfo,
            Map<String,String> exportParams, 
            ValidationLevelType validationLevel)
            throws RemoteException, IOException {
        return startImportExport(importBridgeId, importBridgeInfo, importParams, 
        		exportBridgeId, exportBridgeInfo, exportParams,
        		ResetCacheType.KEEP, false, validationLevel, 0);
    }

    public String startImportExport(
            String importBridgeId, GetBridgeInformationResponse importBridgeInfo,
            Map<String,String> importParams, 
            String exportBridgeId, GetBridgeInformationResponse exportBridgeInfo,
            Map<String,String> exportParams, 
            ResetCacheType resetCache, boolean collectFiles, ValidationLevelType validationLevel)
            throws RemoteException, IOException {
        // The same as the full form except that the log level is fixed at 0.
        return startImportExport(importBridgeId, importBridgeInfo, importParams, 
        		exportBridgeId, exportBridgeInfo, exportParams,
        		resetCache, collectFiles, validationLevel, 0);
    }

    /**
     * Starts the run and returns its process id without waiting. The caller then polls with
     * getMimbExecutionStatus and can cancel with stopMimbExecution.
     */
    private String startImportExport(
            String importBridgeId, GetBridgeInformationResponse importBridgeInfo,
            Map<String,String> importParams, 
            String exportBridgeId, GetBridgeInformationResponse exportBridgeInfo,
            Map<String,String> exportParams, 
        	ResetCacheType resetCache, boolean collectFiles, ValidationLevelType validationLevel,
            int logLevel)
            throws RemoteException, IOException {
        try {
            String importBridgeName = null;
            if (importBridgeInfo != null) {
            	importBridgeName = importBridgeInfo.getBridgeDisplayName();
            }
            String exportBridgeName = null;
            if (exportBridgeInfo != null) {
            	exportBridgeName = exportBridgeInfo.getBridgeDisplayName();
            }
            
            // Collect list of files to be uploaded to MIMB Server
            ArrayList<RemoteFileProcessor> files = null;
            // Here a single list is shared by both directions, unlike executeImportExport, which
            // keeps two.
            if (collectFiles && ! isMimbServerLocal) {
            	files = new ArrayList<RemoteFileProcessor>();
            }
            BridgeParameterType[] importParameters = prepareBridgeParameters(importBridgeId, DirectionType.IMPORT, importBridgeInfo, importParams, files, compressData);
            BridgeParameterType[] exportParameters = prepareBridgeParameters(exportBridgeId, DirectionType.EXPORT, exportBridgeInfo, exportParams, files, compressData);

            // Preprocess (upload) files to MIMB Server
            preProcessFiles(files);

            StartMimbResponse asyncExecution = startMimb(mimbClient, validationLevel, logLevel, importBridgeId, 
            		importBridgeName, importParameters, exportBridgeId, exportBridgeName, exportParameters, resetCache, oemLicenseToken);
            // The returned id is the only handle to the run. A caller that loses it cannot query
            // or stop the process through this class.
            String processId = asyncExecution.getMimbProcessId();
            return processId;
        } catch (RemoteException e) {
            AbstractMimbClient.processRemoteException(e);
            throw new IllegalStateException(); // no such exception thrown
        }
    }

    /**
     * Get the execution status of a running MIMB process.
     * 
     * @param processId - the MIMB process id
     * @param maxLogLines - maximum number of log lines to return
     * @param waitSecondsIfRunning - seconds to wait if the process is still running
     */
    @Override
    public GetMimbExecutionStatusResponse getMimbExecutionStatus(String processId, int maxLogLines, 
    		int waitSecondsIfRunning) throws RemoteException {
        try {
        	// The request is filled through setters, with the caller's wait time and line limit
        	// passed straight through.
        	GetMimbExecutionStatusRequest req = new GetMimbExecutionStatusRequest();
        	req.setMimbProcessId(processId);
        	req.setWaitForSecondsIfRunning(waitSecondsIfRunning);
        	req.setMaxLogLines(maxLogLines);
            return mimbClient.getMimb().getMimbExecutionStatus(req, oemLicenseToken);
        } catch (RemoteException e) {
            AbstractMimbClient.processRemoteException(e);
            throw new IllegalStateException(); // no such exception thrown
        }
    }

    public void stopMimbExecution(String processId) throws RemoteException {
        try {
            // Unlike the other methods, no throw follows the catch, so the method returns normally
            // whenever processRemoteException returns.
            mimbClient.getMimb().stopMimbExecution(new StopMimbExecutionRequest(processId));
        } catch (RemoteException e) {
            AbstractMimbClient.processRemoteException(e);
        }
    }
    
    private boolean executeMimb(
    		AbstractMimbClient mimbClient, ValidationLevelType validationLevel,
            String importBridgeId, String importBridgeName, BridgeParameterType[] importParameters,
    		String exportBridgeId, String exportBridgeName, BridgeParameterType[] exportParameters,
    		ResetCacheType resetCache, 
            Log log, int logLevel, int maxLogLines, int timeoutSeconds, OEMLicenseToken oemLicenseToken) 
    		throws MimbErrorResponse, RemoteException {
        // This is the blocking form: it starts the run, then waits for it on the same process id.
        StartMimbResponse asyncExecution = startMimb(mimbClient, validationLevel, logLevel, importBridgeId, importBridgeName, importParameters, 
    		exportBridgeId, exportBridgeName, exportParameters, resetCache, oemLicenseToken);
        String processId = asyncExecution.getMimbProcessId();
        return waitForMimbProcessCompletion(mimbClient, processId, log, maxLogLines, timeoutSeconds, oemLicenseToken);
    }

    private StartMimbResponse startMimb(
    		AbstractMimbClient mimbClient, ValidationLevelType validationLevel, int logLevel,
    		String importBridgeId, String importBridgeName, BridgeParameterType[] importParameters,
    		String exportBridgeId, String exportBridgeName, BridgeParameterType[] exportParameters,
    		ResetCacheType resetCache, OEMLicenseToken oemLicenseToken) throws MimbErrorResponse, RemoteException {
        RunMimbType mimbType = new RunMimbType();
        mimbType.setValidationLevel(validationLevel);
        // The identity is set only when one was given at construction. Otherwise the field of
        // RunMimbType is left at its default.
        if (userIdentity != null) {
        	mimbType.setUserIdentity(userIdentity);
        }
        mimbType.setLogLevel(logLevel);
        // Every run carries the language from getLanguage, the same value used by the metadata
        // queries.
        mimbType.setLanguage(getLanguage());
        mimbType.setResetCache(resetCache);
        
        BridgeRunConfigurationType importConfig = new BridgeRunConfigurationType();
        BridgeRunConfigurationType exportConfig = new BridgeRunConfigurationType();
        
        // The same helper fills both configurations. Its parameter names say "import", but it
        // serves the export side just as well.
        initBridgeConfig(importConfig, importBridgeId, importBridgeName, importParameters);
        mimbType.set_import(importConfig);

        initBridgeConfig(exportConfig, exportBridgeId, exportBridgeName, exportParameters);
        mimbType.setExport(exportConfig);

        StartMimbResponse asyncExecution = mimbClient.getMimb().startMimb(new StartMimbRequest(mimbType, null), oemLicenseToken);
		return asyncExecution;
	}

	private void initBridgeConfig(BridgeRunConfigurationType bridgeConfig,
			String importBridgeId, String importBridgeName,
			BridgeParameterType[] importParameters) {
		// The bridge id is always set, even when null. The display name is set only when present.
		bridgeConfig.setBridgeIdentifier(importBridgeId);
        if (importBridgeName != null) {
        	bridgeConfig.setBridgeDisplayName(importBridgeName);
        }
        
        // Disable the log for the intermediate step
        if ("MIMB Intermediate Step".equals(importBridgeName)) {
        	bridgeConfig.setDisableLog(true);
        }
        
        // The array from prepareBridgeParameters is attached as is.
        bridgeConfig.setBridgeParameter(importParameters);
	}

    private boolean browseMimb(
    		AbstractMimbClient mimbClient, String bridgeIdentifier, DirectionType direction, BridgeParameterType[] parameters,
            String browseParameterIdentifier, String file, Log log, int logLevel, int maxLogLines, int timeoutSeconds, 
            OEMLicenseToken oemLicenseToken) 
            throws MimbErrorResponse, RemoteException {
        // Builds the browse request. Its log is never disabled, and the optional output file name
        // goes to the server in the file field.
        BrowseType browseType = new BrowseType();
        browseType.setLogLevel(logLevel);
        browseType.setBridgeIdentifier(bridgeIdentifier);
        browseType.setDirection(direction);
        browseType.setBridgeParameter(parameters);
        browseType.setBrowseParameterIdentifier(browseParameterIdentifier);
        browseType.setDisableLog(false);
        browseType.setFile(file);
        browseType.setLogLevel(logLevel);
        // The browse runs as its own process and is waited on like import/export, so it uses the
        // same abort and timeout handling.
        StartBrowseResponse asyncExecution = mimbClient.getMimb().startBrowse(new StartBrowseRequest(browseType, null), oemLicenseToken);
        String processId = asyncExecution.getMimbProcessId();
        return waitForMimbProcessCompletion(mimbClient, processId, log, maxLogLines, timeoutSeconds, oemLicenseToken);
    }

    private boolean waitForMimbProcessCompletion(
    		AbstractMimbClient mimbClient, String processId, 
    		Log log, int maxLogLines, int timeoutSeconds, OEMLicenseToken oemLicenseToken)
    		throws MimbErrorResponse, RemoteException {
        // The loop polls the server repeatedly. Each pass makes exactly one status call before any
        // exit check, so even an abort or a timeout costs at least one more poll.
        int msWaitFromLastLogCollection = 0;
        long startTimeMs = System.currentTimeMillis();
        while (true) {
            // Invoke service to get status of current MIMB Process, waiting up to 1 sec while it runs.
            GetMimbExecutionStatusResponse statusData;
	        // maxLogLines limits each batch of log lines. A long log therefore needs several
	        // polls, even after the process has stopped.
	        statusData = mimbClient.getMimb().getMimbExecutionStatus(
	        	new GetMimbExecutionStatusRequest(processId, 1000, maxLogLines), oemLicenseToken);
	        boolean mimbIsRunning = statusData.isIsRunning();
	        boolean stillGettingLogData = statusData.getLog().isHasMoreLines();
	        boolean mimbIsSuccessful = statusData.isIsSuccessful();
	        // Print the log output.
	        log.printMimbLog(statusData.getLog());
            
	        // Quit when MIMB is no longer running and log data is empty.
	        if (! mimbIsRunning && ! stillGettingLogData) {
	            // Indicate where MIMB succeeded or failed.
	        	return mimbIsSuccessful;
	        }
	
            // Check if we should abort this MIMB
            if (getEnvironment() != null && getEnvironment().isAbortRequested()) {
            	SFCL.DBG_ABORT_REQUESTED.log();
            	mimbClient.getMimb().stopMimbExecution(new StopMimbExecutionRequest(processId));
            	return false;
            }

	        // Check if we should stop waiting because of timeout
            if (timeoutSeconds > 0 && System.currentTimeMillis() - startTimeMs > timeoutSeconds * 1000L) {
            	// On timeout the remote process is explicitly stopped, and false is returned even
            	// if the process might still have succeeded.
            	mimbClient.getMimb().stopMimbExecution(new StopMimbExecutionRequest(processId));
            	return false;
            }
        }
    }

    private boolean testMimb(AbstractMimbClient mimbClient, String bridgeId, DirectionType bridgeDirection, 
    		BridgeParameterType[] bridgeParameters, Log log, int logLevel, int maxLogLines, int timeoutSeconds, 
            OEMLicenseToken oemLicenseToken) 
    		throws MimbErrorResponse, RemoteException {
        // The test run keeps its log enabled and sends only id, direction and parameters; it
        // carries no log level or language.
        TestType testType = new TestType();
        testType.setBridgeIdentifier(bridgeId);
        testType.setDirection(bridgeDirection);
        testType.setBridgeParameter(bridgeParameters);
        testType.setDisableLog(Boolean.FALSE);
        StartTestResponse asyncExecution = mimbClient.getMimb().startTest(new StartTestRequest(testType, null), oemLicenseToken);
        String processId = asyncExecution.getMimbProcessId();
        // Test results come back through the same polling loop, so success here means the remote
        // test process reported success.
        return waitForMimbProcessCompletion(mimbClient, processId, log, maxLogLines, timeoutSeconds, oemLicenseToken);
    }

    public boolean updateSemanticTypes(Log log, String file)
            throws RemoteException {
        try {
        	// This uses the client's data quality service rather than the MIMB service, and it
        	// sends only the file argument.
        	ExportSemanticTypesResponse response = mimbClient.getDataQuality().updateSemanticTypes(new ExportSemanticTypesRequest(file));
            // log must not be null. The result is true whenever the call returns without an
            // exception.
            log.printMimbLog(response.getLog());
            return true;
        } catch (RemoteException e) {
            AbstractMimbClient.processRemoteException(e);
            throw new IllegalStateException(); // no such exception thrown
        }
    }

    /**
     * Upgrade a remote MIMB Server with a bundle
     * 
     * @param log - how to log results of upgrade
     * @param bundleFile - bundle file to submit
     * @throws IOException if failing to submit file to the server or the upgrade fails
     */
    public boolean upgrade(Log log, File bundleFile) throws IOException {
        try {
            // Submit file to be upgraded to MIMB
        	GenerateTemporaryFileResponse temporaryFileResponse = mimbClient.getFileaccess().generateTemporaryFile(new GenerateTemporaryFileRequest("mimb-" + bundleFile.getName(), null));
            String temporaryFileHandle = temporaryFileResponse.getFileHandle();
        	// The bundle is uploaded under the handle before the upgrade call, which refers to the
        	// file only by that handle.
        	mimbClient.getFileaccess().uploadTemporaryFile(new UploadTemporaryFileRequest(temporaryFileHandle, bundleFile));

        	// Upgrade MIMB
            UpgradeResponse upgradeResponse = mimbClient.getUpgrade().upgrade(new UpgradeRequest(temporaryFileHandle));
            // Unlike the other operations, a null log is allowed here, and the upgrade log is then
            // simply not printed.
            if (log != null) {
                log.printMimbLog(upgradeResponse.getLog());
            }
            // True means only that no exception was raised. Any failure reported as a
            // RemoteException goes through processRemoteException.
            return true;
        } catch (RemoteException e) {
            AbstractMimbClient.processRemoteException(e);
            throw new IllegalStateException(); // no such exception thrown
        }
    }

}
