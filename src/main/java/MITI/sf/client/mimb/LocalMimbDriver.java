package MITI.sf.client.mimb;

import MITI.MIRException;
import MITI.bridges.dataquality.DataQualityUtil;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.mimb.BridgeLibrary;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MimbAxis.SFCL;
import MITI.mimb.executable.MimbExecutable;
import MITI.mimb.executable.requests.BridgeRunRequest;
import MITI.mimb.executable.requests.BrowseRequest;
import MITI.mimb.executable.requests.GetBridgeInformationRequest;
import MITI.mimb.executable.requests.GetBridgeListRequest;
import MITI.mimb.executable.requests.GetBridgeSpecsRequest;
import MITI.mimb.executable.requests.GetMetamodelMappingRequest;
import MITI.mimb.executable.requests.Request;
import MITI.mimb.executable.requests.RunMimbExtendedRequest;
import MITI.mimb.executable.requests.TestRequest;
import MITI.mimb.executable.responses.BridgeInformationResponse;
import MITI.mimb.executable.responses.BridgeListResponse;
import MITI.mimb.executable.responses.BridgeSpecsResponse;
import MITI.mimb.executable.responses.ErrorResponse;
import MITI.mimb.executable.responses.Response;
import MITI.mimb.executable.responses.RunMimbResponse;
import MITI.sdk.validation.MIRValidationLevel;
import MITI.server.services.common.LogEvent;
import MITI.sf.client.axis.Log;
import MITI.sf.client.axis.gen.BridgeParameterValue;
import MITI.sf.client.axis.gen.BridgeSpecificationType;
import MITI.sf.client.axis.gen.BridgeType;
import MITI.sf.client.axis.gen.BridgeTypeDisplayName;
import MITI.sf.client.axis.gen.DirectionType;
import MITI.sf.client.axis.gen.GetBridgeInformationResponse;
import MITI.sf.client.axis.gen.GetBridgeInformationResponseBridgeParameter;
import MITI.sf.client.axis.gen.GetBridgeInformationResponseBridgeParameterPossibleValue;
import MITI.sf.client.axis.gen.GetBridgeListResponse;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponse;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridge;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeBridge;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeMethodology;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverage;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcess;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessDesign;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessReport;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataIntegrationProcess;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataStore;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeTool;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeToolInterface;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridgeVendor;
import MITI.sf.client.axis.gen.GetMetamodelMappingResponse;
import MITI.sf.client.axis.gen.GetMimbExecutionStatusResponse;
import MITI.sf.client.axis.gen.LogType;
import MITI.sf.client.axis.gen.MappingTypeType;
import MITI.sf.client.axis.gen.MessageLevel;
import MITI.sf.client.axis.gen.MessageType;
import MITI.sf.client.axis.gen.MimbAgentFault;
import MITI.sf.client.axis.gen.MimbErrorResponse;
import MITI.sf.client.axis.gen.OpenModeType;
import MITI.sf.client.axis.gen.ResetCacheType;
import MITI.sf.client.axis.gen.TypeType;
import MITI.sf.client.axis.gen.ValidationLevelType;
import MITI.util.log.BufferedLogEventHandler;
import MITI.util.log.LogEventHandler;
import MITI.util.log.MIRLogger;
import MITI.util.text.BridgeSpecificationLiteral;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;

/**
 * This class manages the bridges using the local installation of the MIMB tool.
 */
public class LocalMimbDriver extends MimbDriver
{
  public static final String MIMB_ERROR_RESPONSE = "MimbErrorResponse";

  private String oemPartnerToken = null;
  private String userIdentity = null;
  private File mimbHomeDir = null;
  /**
   * Registry of live MIMB threads keyed by thread name. A thread adds itself in its constructor
   * and removes itself in the finally block of run, so an entry exists from construction until the
   * request has ended. Every read or write of the map must hold its monitor, because both caller
   * threads and MIMB threads change it.
   */
  private HashMap<String,LocalMimbThread> mimbThreads = new HashMap<String,LocalMimbThread>();

  /**
   * Constructor.
   *
   * @param mimbHomePath The MIMB home directory.
   * @param oemPartnerToken The text token to pass to the MIMB API.
   */
  public LocalMimbDriver(String mimbHomePath, String oemPartnerToken) { this(mimbHomePath,oemPartnerToken,null); }

  /**
   * Constructor.
   *
   * @param mimbHomePath The MIMB home directory.
   * @param oemPartnerToken The text token to pass to the MIMB API.
   * @param userIdentity A unique identifier for the MIMB tenant.
   */
  public LocalMimbDriver(String mimbHomePath, String oemPartnerToken, String userIdentity)
  {
    this.oemPartnerToken = oemPartnerToken;
    this.userIdentity = userIdentity;
    // mimbHomePath must not be null; new File throws NullPointerException on null.
    this.mimbHomeDir = new File(mimbHomePath);
  }


  /**
   * Returns the specification of the service.
   * @return A string describing the service.
   */
  @Override
  public String toString() { return "Local MIMB at: "+this.mimbHomeDir.getPath(); }


  /**
   * Starts a new MIMB thread.
   *
   * @param importBridgeIdentifier The import bridge id.
   * @param importBridgeInfo The import bridge info (if null it will be retrieved).
   * @param importBridgeOptions The import bridge options.
   * @param reuseImportModel Whether to reuse the latest model (for repository bridges).
   * @param exportBridgeIdentifier The export bridge id.
   * @param exportBridgeInfo The export bridge info (if null it will be retrieved).
   * @param exportBridgeOptions The export bridge options.
   * @param reuseExportModel Whether to reuse the latest model (for repository bridges).
   * @param resetCache Whether to reset the harvesters and models cache (for repository bridges).
   * @param validationLevel The level of validation for the harvested model.
   * @param logger The logger to use.
   * @param logLevel The log level of information sent to the logger.
   *
   * @return The name of the thread.
   *
   * @throws RemoteException If thrown by the MIMB operation.
   * @throws IOException If thrown by the MIMB operation.
   * @throws SAXException If thrown by the MIMB operation.
   */
  public String startImportExport(
    String importBridgeIdentifier, GetBridgeInformationResponse importBridgeInfo, Map<String,String> importBridgeOptions, boolean reuseImportModel,
    String exportBridgeIdentifier, GetBridgeInformationResponse exportBridgeInfo, Map<String,String> exportBridgeOptions, boolean reuseExportModel,
    ResetCacheType resetCache, ValidationLevelType validationLevel,
    Log logger, int logLevel
  ) throws RemoteException, IOException, SAXException {
    // Returns as soon as the thread is started. The name is the key for getMimbExecutionStatus and
    // stopMimbExecution. Errors while preparing options, including fetching bridge info, are
    // thrown here before any thread exists.
    return this.startMimb(
      importBridgeIdentifier, importBridgeInfo, importBridgeOptions, reuseImportModel,
      exportBridgeIdentifier, exportBridgeInfo, exportBridgeOptions, reuseExportModel,
      resetCache, validationLevel, logger, logLevel
    ).getName();
  }

  /**
   * Returns the status of the MIMB thread corresponding to the specified thread name.
   *
   * @param mimbThreadName The thread name.
   * @param flagsLevel The flags to pass in the request.
   * @param blockingMode Whether to wait synchronously for the new MIMB status (if only new logged info is requested,
   * this means whether to wait for a new event to be logged).
   *
   * @return The detailed status of the requested thread, if not null.
   *
   * @throws RemoteException If thrown by the MIMB operation.
   */
  @Override
  public GetMimbExecutionStatusResponse getMimbExecutionStatus(String mimbThreadName, int flagsLevel, int blockingMode) throws RemoteException
  {
    LocalMimbThread mimbThread = null;

    synchronized (this.mimbThreads) {
      mimbThread = this.mimbThreads.get(mimbThreadName);
    }
    // flagsLevel and blockingMode are not used. The response carries only isRunning, which is true
    // while the name is registered. An unknown or finished name gives false, and an interrupted
    // thread that has not yet exited still gives true.
    GetMimbExecutionStatusResponse response = new GetMimbExecutionStatusResponse();
    response.setIsRunning(mimbThread != null);

    return response;
  }

  /**
   * Stops the corresponding MIMB thread.
   *
   * @param mimbThreadName The MIMB thread name.
   */
  public void stopMimbExecution(String mimbThreadName)
  {
    LocalMimbThread mimbThread = null;

    // Only the lookup holds the lock. The interrupt is sent outside it, and an unknown or already
    // finished name does nothing.
    synchronized (this.mimbThreads) {
      mimbThread = this.mimbThreads.get(mimbThreadName);
    }
    if (mimbThread != null) {
      this.stopMimb(mimbThread);
    }
  }


  /**
   * Imports and/or exports a bridge synchronously.
   *
   * @param importBridgeIdentifier The import bridge id.
   * @param importBridgeInfo The optional import bridge info (if null it will be retrieved).
   * @param importBridgeOptions The import bridge options.
   * @param reuseImportModel Whether to reuse the latest model (for repository bridges).
   * @param exportBridgeIdentifier The export bridge id.
   * @param exportBridgeInfo The optional export bridge info (if null it will be retrieved).
   * @param exportBridgeOptions The export bridge options.
   * @param reuseExportModel Whether to reuse the latest model (for repository bridges).
   * @param resetCache Whether to reset the harvesters and models cache (for repository bridges).
   * @param validationLevel The level of validation for the harvested model.
   * @param logger The logger to use.
   * @param logLevel The log level of information sent to the logger.
   *
   * @return True if the operation succeeded, false otherwise.
   *
   * @throws RemoteException If thrown by the MIMB operation.
   */
  @Override
  public boolean executeImportExport(
    String importBridgeIdentifier, GetBridgeInformationResponse importBridgeInfo, Map<String,String> importBridgeOptions, boolean reuseImportModel,
    String exportBridgeIdentifier, GetBridgeInformationResponse exportBridgeInfo, Map<String,String> exportBridgeOptions, boolean reuseExportModel,
    ResetCacheType resetCache, ValidationLevelType validationLevel,
    Log logger, int logLevel
  ) throws RemoteException {
    // Blocks until the run ends, is aborted or times out, using the timeout from getWaitTimeout.
    Response response = this.waitForMimb(
      this.startMimb(
        importBridgeIdentifier, importBridgeInfo, importBridgeOptions, reuseImportModel,
        exportBridgeIdentifier, exportBridgeInfo, exportBridgeOptions, reuseExportModel,
        resetCache, validationLevel, logger, logLevel
      ), this.getWaitTimeout()
    );

    // A null response (abort, timeout or thrown request) and any non-run response both count as
    // failure.
    return (response instanceof RunMimbResponse);
  }


  /** This class manages a MIMB thread. */
  private class LocalMimbThread extends Thread
  {
    private Request request = null;
    private Response response = null;
    private LogEventHandler handler = null;

    /**
     * Constructor.
     *
     * @param request The request to execute in the thread.
     * @param handler The event handler for the thread.
     */
    LocalMimbThread(Request request, LogEventHandler handler)
    {
      this.request = request;
      this.handler = handler;

      // The name is built and registered under the map lock, so no other thread changes the size
      // between reading it and the put. The thread is therefore visible to getMimbExecutionStatus
      // before start is called.
      synchronized (LocalMimbDriver.this.mimbThreads) {
        // Example: at 1000 ms with two threads already registered, the name is "MIMB-1000-2". The
        // size suffix separates threads created in the same millisecond only while the earlier
        // ones are still registered.
        this.setName("MIMB-"+String.valueOf(System.currentTimeMillis()+"-"+LocalMimbDriver.this.mimbThreads.size()));
        LocalMimbDriver.this.mimbThreads.put(this.getName(),this);
      }
    }

    /**
     * Returns the response to the request.
     * @return The response.
     */
    Response getResponse()
    {
      return this.response;
    }

    /**
     * Executes the request in the thread.
     */
    @Override
    public void run()
    {
      // Events go both to the caller's handler and to a separate buffer. The caller's handler may
      // itself be a BufferedLogEventHandler that handleMimbError later reads.
      MIRLogger logger = MIRLogger.init(new LogEventHandler[] { this.handler, new BufferedLogEventHandler() });

      try {
        this.response = MimbExecutable.executeRequest(this.request,logger,LocalMimbDriver.this.mimbHomeDir,LocalMimbDriver.this.oemPartnerToken);
      }
      catch (Throwable t) {
        // Throwable is caught so the thread always reaches the cleanup in finally. The response
        // then stays null, and callers see the same null they get from an abort or a timeout.
        SFCL.ERR_MIMB_REQUEST.log(t,new Object[] {t.getClass().getName()+(t.getMessage()!=null?": "+t.getMessage():"") });
      }
      finally {
        // Thread.interrupted also clears the interrupt flag. It is set when stopMimb was called,
        // and the abort is then logged for that case.
        if (Thread.interrupted()) { SFCL.DBG_ABORT_REQUESTED.log(new Object[0]); }

        // Removal uses the name of the running thread, which is this thread, so the entry added by
        // the constructor is the one removed. After this, status queries for the name report not
        // running.
        synchronized (LocalMimbDriver.this.mimbThreads) {
          LocalMimbDriver.this.mimbThreads.remove(Thread.currentThread().getName());
        }
        // Pairs with the init at the start of run, so the logger is released even when the request
        // throws.
        MIRLogger.clear();
      }
    }
  }

  /**
   * Starts a new MIMB thread.
   *
   * @param importBridgeIdentifier The import bridge id.
   * @param importBridgeInfo The optional import bridge info (if null it will be retrieved).
   * @param importBridgeOptions The import bridge options.
   * @param reuseImportModel Whether to reuse the latest model (for repository bridges).
   * @param exportBridgeIdentifier The export bridge id.
   * @param exportBridgeInfo The optional export bridge info (if null it will be retrieved).
   * @param exportBridgeOptions The export bridge options.
   * @param reuseExportModel Whether to reuse the latest model (for repository bridges).
   * @param resetCache Whether to reset the harvesters and models cache (for repository bridges).
   * @param validationLevel The level of validation for the harvested model.
   * @param logger The logger to use.
   * @param logLevel The log level of information sent to the logger.
   *
   * @return The local MIMB thread.
   *
   * @throws RemoteException If thrown by the MIMB operation.
   */
  private LocalMimbThread startMimb(
    String importBridgeIdentifier, GetBridgeInformationResponse importBridgeInfo, Map<String,String> importBridgeOptions, boolean reuseImportModel,
    String exportBridgeIdentifier, GetBridgeInformationResponse exportBridgeInfo, Map<String,String> exportBridgeOptions, boolean reuseExportModel,
    ResetCacheType resetCache, ValidationLevelType validationLevel,
    Log logger, int logLevel
  ) throws RemoteException {
    // Both option sets are prepared before the run thread is created. A missing bridge info is
    // fetched here through its own synchronous MIMB request, whose failure throws
    // MimbErrorResponse and no run thread is started.
    MimbOptions importUserOptions = this.prepareUserOptions(importBridgeIdentifier,DirectionType.IMPORT,importBridgeInfo,importBridgeOptions);

    BridgeRunRequest importRequest = new BridgeRunRequest();
    importRequest.setBridgeId(importBridgeIdentifier);
    if ((importBridgeInfo!=null) && (importBridgeInfo.getBridgeDisplayName()!=null)) {
      importRequest.setBridgeDisplayName(importBridgeInfo.getBridgeDisplayName());
      // A bridge whose display name is exactly "MIMB Intermediate Step" runs with its log
      // disabled. Without a display name, logging stays enabled.
      importRequest.setDisableLog("MIMB Intermediate Step".equals(importBridgeInfo.getBridgeDisplayName()));
    }
    else {
      importRequest.setDisableLog(false);
    }
    importRequest.setUserOptions(importUserOptions);


    MimbOptions exportUserOptions = this.prepareUserOptions(exportBridgeIdentifier,DirectionType.EXPORT,exportBridgeInfo,exportBridgeOptions);

    BridgeRunRequest exportRequest = new BridgeRunRequest();
    exportRequest.setBridgeId(exportBridgeIdentifier);
    if ((exportBridgeInfo!=null) && (exportBridgeInfo.getBridgeDisplayName()!=null)) {
      exportRequest.setBridgeDisplayName(exportBridgeInfo.getBridgeDisplayName());
      exportRequest.setDisableLog("MIMB Intermediate Step".equals(exportBridgeInfo.getBridgeDisplayName()));
    }
    else {
      exportRequest.setDisableLog(false);
    }
    exportRequest.setUserOptions(exportUserOptions);


    // execution and communication properties
    RunMimbExtendedRequest runRequest = new RunMimbExtendedRequest();
    runRequest.setImportRequest(importRequest);
    runRequest.setExportRequest(exportRequest);
    // Without a user identity the request is sent with none set. The same rule applies to every
    // request built in this class.
    if (this.userIdentity!=null) { runRequest.setUserIdentity(this.userIdentity); }
    // A null reset mode is sent as an empty string.
    runRequest.setResetCache((resetCache!=null)?resetCache.toString():"");
    runRequest.setLanguage(this.getLanguage());
    // ADVANCED and NONE map directly. Any other value, including null, gives BASIC.
    MIRValidationLevel.Enum mimbLevel = MIRValidationLevel.BASIC;
    if (validationLevel==ValidationLevelType.ADVANCED) { mimbLevel = MIRValidationLevel.ADVANCED; }
    else if (validationLevel==ValidationLevelType.NONE) { mimbLevel = MIRValidationLevel.NONE; }
    runRequest.setValidationLevel(mimbLevel);
    // The log level is sent as its decimal string, e.g. 3 becomes "3".
    runRequest.setLogLevel(new Integer(logLevel).toString());

    // The constructor registers the thread, so it is already in the registry when start is called.
    LocalMimbThread mimbThread = new LocalMimbThread(runRequest,new MimbAxisLogEventHandler(logger));
    mimbThread.start();

    return mimbThread;
  }

  /**
   * Waits for the MIMB thread to complete.
   *
   * @param mimbThread The MIMB thread.
   * @param timeout The thread timeout in seconds.
   *
   * @return The MIMB response.
   */
  private Response waitForMimb(LocalMimbThread mimbThread, int timeout)
  {
    // Polls the thread once per second until it ends, an abort is requested, or the timeout
    // expires. Returns null on abort or timeout, and also when the request threw. An abort or
    // timeout may be noticed up to about one second late.
    long startTime = System.currentTimeMillis();

    while (mimbThread.isAlive()) {
      if ((this.getEnvironment()!=null) && this.getEnvironment().isAbortRequested()) { // abort requested
        this.stopMimb(mimbThread); // interrupt the thread

        // The thread gets half a second to react to the interrupt before the wait returns. Any
        // response it produces after that is not returned.
        try { Thread.sleep(500); } catch (InterruptedException e) {}

        return null; // shortcut the wait loop
      }
      else if ((timeout>0) && (System.currentTimeMillis()>(startTime+(timeout*1000L)))) { // timeout occurred
        this.stopMimb(mimbThread); // interrupt the thread

        return null; // shortcut the wait loop
      }

      // An InterruptedException on the waiting thread is ignored, and the loop keeps polling.
      try { Thread.sleep(1000); } catch (InterruptedException e) {}
    }

    // The thread has ended here. The response is null when executeRequest threw.
    return mimbThread.getResponse();
  }

  /**
   * Stops the MIMB thread.
   *
   * @param mimbThread The MIMB thread.
   */
  private void stopMimb(LocalMimbThread mimbThread)
  {
    // Only sets the interrupt flag. The request stops only when the running MIMB code checks for
    // interruption, and until run ends the thread stays registered and is reported as running.
    mimbThread.interrupt();
  }


  /**
   * Returns the effective values of the dynamic user options.
   *
   * @param bridgeIdentifier The bridge id.
   * @param direction The bridge direction (import or export).
   * @param bridgeInfo The bridge info (if null it will be retrieved).
   * @param bridgeOptions The bridge option values to process.
   *
   * @return The MIMB options.
   *
   * @throws MimbAgentFault If thrown by the MIMB operation.
   * @throws MimbErrorResponse If thrown by the MIMB operation.
   * @throws RemoteException If thrown by the MIMB operation.
   */
  private MimbOptions prepareUserOptions(
    String bridgeIdentifier, DirectionType direction, GetBridgeInformationResponse bridgeInfo, Map<String,String> bridgeOptions
  ) throws MimbAgentFault, MimbErrorResponse, RemoteException {
    MimbOptions mimbOptions = new MimbOptions();

    // After this line bridgeInfo is not null, because getBridgeInfo either returns a converted
    // response or throws.
    if (bridgeInfo==null) { bridgeInfo = this.getBridgeInfo(bridgeIdentifier,direction); } // get the bridge info if not specified

    // look for the user options and check if they have been overridden by the caller
    GetBridgeInformationResponseBridgeParameter[] optionInfos = bridgeInfo.getBridgeParameter();
    HashSet<String> optionSet = new HashSet<String>();
    if (optionInfos!=null) {
      for (GetBridgeInformationResponseBridgeParameter optionInfo : optionInfos) {
        String optionIdentifier = optionInfo.getBridgeParameterIdentifier();

        // bridgeOptions must not be null; it is read here and iterated below.
        String optionValue = bridgeOptions.get(optionIdentifier);
        optionSet.add(optionIdentifier);

        // Only parameters the caller supplied a value for are added, in the bridge's parameter
        // order. Others are left out of the options.
        if (optionValue!=null) { // dynamic option which has been overridden
          // The description of every added option is an empty string.
          mimbOptions.addOption(optionIdentifier,optionValue,"");
        }
      }
    }

    // add the external options which are not among the bridge parameters
    for (String optionIdentifier : bridgeOptions.keySet()) {
      // Keys that are not bridge parameters are still passed through, after the declared ones.
      // Each key is added once because of optionSet.
      if (optionSet.contains(optionIdentifier)) { continue; } // already processed

      mimbOptions.addOption(optionIdentifier,bridgeOptions.get(optionIdentifier),"");
    }

    return mimbOptions;
  }


  /**
   * Browses a bridge synchronously.
   *
   * @param bridgeIdentifier The bridge identifier.
   * @param bridgeDirection The bridge direction (import or export).
   * @param bridgeInfo The optional bridge info (if null it will be retrieved).
   * @param bridgeOptions The bridge options.
   * @param browserRepositoryId The identifier of the repository to browse.
   * @param recursive Whether to browse the repository sub-folders.
   * @param browserResultPath The file where to store the result.
   * @param logger The log service.
   * @param logLevel The level of information to store in the log.
   *
   * @return True if the operation succeeded, false otherwise.
   *
   * @throws RemoteException If thrown by the MIMB operation.
   */
  @Override
  public boolean browse(
    String bridgeIdentifier, DirectionType bridgeDirection, GetBridgeInformationResponse bridgeInfo, Map<String,String> bridgeOptions,
    String browserRepositoryId, boolean recursive, String browserResultPath, Log logger, int logLevel
  ) throws RemoteException {
    MimbOptions mimbOptions = this.prepareUserOptions(bridgeIdentifier,bridgeDirection,bridgeInfo,bridgeOptions);

    BrowseRequest request = new BrowseRequest();
    request.setBridgeId(bridgeIdentifier);
    // Browse and test requests send an empty display name, so the intermediate step rule in
    // startMimb does not apply to them.
    request.setBridgeDisplayName("");
    request.setUserOptions(mimbOptions);

    // Only EXPORT selects export, so a null direction is treated as import. The same rule is used
    // by test, getBridgeInfo, getBridgeList and getBridgeSpecs.
    request.setIsExport(DirectionType.EXPORT.equals(bridgeDirection));
    request.setBowseParameterIdentifier(browserRepositoryId);
    request.setBrowseFile(browserResultPath);
    request.setDisableLog(false);
    request.setLogLevel(new Integer(logLevel).toString());
    request.setLanguage(this.getLanguage());
    if (this.userIdentity!=null) { request.setUserIdentity(this.userIdentity); }
    // Browsing always uses BASIC validation, whatever level the caller uses elsewhere.
    request.setValidationLevel(MIRValidationLevel.BASIC);

    Response response = this.executeMimbRequest(request,new MimbAxisLogEventHandler(logger));

    return (response instanceof RunMimbResponse);
  }

  /**
   * Tests a bridge synchronously.
   *
   * @param bridgeIdentifier The bridge identifier.
   * @param bridgeDirection The bridge direction (import or export).
   * @param bridgeInfo The optional bridge info (if null it will be retrieved).
   * @param bridgeOptions The bridge options.
   * @param reuseModel Whether to reuse the latest model (for repository bridges).
   * @param logger The log service.
   * @param logLevel The level of information to store in the log.
   *
   * @return True if the operation succeeded, false otherwise.
   *
   * @throws RemoteException If thrown by the MIMB operation.
   */
  @Override
  public boolean test(
    String bridgeIdentifier, DirectionType bridgeDirection, GetBridgeInformationResponse bridgeInfo, Map<String,String> bridgeOptions,
    boolean reuseModel, Log logger, int logLevel
  ) throws RemoteException {
    MimbOptions mimbOptions = this.prepareUserOptions(bridgeIdentifier,bridgeDirection,bridgeInfo,bridgeOptions);

    TestRequest request = new TestRequest();
    request.setBridgeId(bridgeIdentifier);
    request.setBridgeDisplayName("");
    request.setUserOptions(mimbOptions);
    request.setDisableLog(false);
    request.setLogLevel(new Integer(logLevel).toString());
    request.setIsExport(DirectionType.EXPORT.equals(bridgeDirection));
    request.setLanguage(this.getLanguage());
    if (this.userIdentity!=null) { request.setUserIdentity(this.userIdentity); }

    Response response = this.executeMimbRequest(request,new MimbAxisLogEventHandler(logger));

    return (response instanceof RunMimbResponse);
  }


  /**
   * Returns the bridge information.
   *
   * @param bridgeIdentifier The bridge id.
   * @param direction The bridge direction (import or export).
   *
   * @return The bridge information.
   *
   * @throws MimbAgentFault If thrown by the MIMB operation.
   * @throws MimbErrorResponse If thrown by the MIMB operation.
   * @throws RemoteException If thrown by the MIMB operation.
   */
  @Override
  public GetBridgeInformationResponse getBridgeInfo(String bridgeIdentifier, DirectionType direction)
    throws MimbAgentFault, MimbErrorResponse, RemoteException
  {
    GetBridgeInformationRequest request = new GetBridgeInformationRequest();
    request.setBridgeId(bridgeIdentifier);
    request.setIsExport(DirectionType.EXPORT.equals(direction));
    request.setLanguage(this.getLanguage());
    if (this.userIdentity!=null) { request.setUserIdentity(this.userIdentity); }

    BufferedLogEventHandler handler = new BufferedLogEventHandler();
    Response response = this.executeMimbRequest(request,handler);
    if (response instanceof BridgeInformationResponse) { return this.convertToAxis((BridgeInformationResponse)response); }

    // handleMimbError always throws, so the return null after it is never reached.
    this.handleMimbError(response,handler);

    return null;
  }

  /**
   * Converts a MIMB bridge info to an Axis bridge info.
   *
   * @param bridgeInfoResponse The MIMB bridge info.
   *
   * @return The converted Axis bridge info.
   */
  private GetBridgeInformationResponse convertToAxis(BridgeInformationResponse bridgeInfoResponse)
  {
    GetBridgeInformationResponse bridgeInfo = new GetBridgeInformationResponse();
    bridgeInfo.setBridgeDisplayName(bridgeInfoResponse.getBridgeDisplayName());
    bridgeInfo.setBridgeIdentifier(bridgeInfoResponse.getBridgeId());
    bridgeInfo.setDescription(bridgeInfoResponse.getBridgeDescription());
    // isExport false maps to IMPORT.
    bridgeInfo.setDirection((bridgeInfoResponse.isExport())?DirectionType.EXPORT:DirectionType.IMPORT);
    bridgeInfo.setLanguage(bridgeInfoResponse.getLanguage());
    Parameters parameters = bridgeInfoResponse.getParameters();
    // The array is sized from getCount and filled in iterator order, one Axis parameter per MIMB
    // parameter.
    GetBridgeInformationResponseBridgeParameter[] bridgeParameters = new GetBridgeInformationResponseBridgeParameter[parameters.getCount()];
    int pos = 0;
    for (Iterator iterator = parameters.iterator(); iterator.hasNext();) {
      Parameter parameter = (Parameter)iterator.next();
      GetBridgeInformationResponseBridgeParameter bridgeParameter = convertToAxis(parameter);
      bridgeParameters[pos++] = bridgeParameter;
    }
    bridgeInfo.setBridgeParameter(bridgeParameters);
    bridgeInfo.setSpecification(convertToAxis(bridgeInfoResponse.getSpecification()));

    return bridgeInfo;
  }

  /**
   * Converts the log from a response to an Axis LogType.
   *
   * @param logEvents The MIMB trace events.
   *
   * @return An Axis LogType containing the MIMB trace events.
   */
  private LogType convertToAxis(List<LogEvent> logEvents)
  {
    LogType log = new LogType();
    // One message per event, in list order. An empty list yields an empty message array.
    MessageType[] messages = new MessageType[logEvents.size()];

    int idxMessage = 0;
    for (LogEvent logEvent : logEvents) {
      MessageType message = MimbAxisLogEventHandler.convertLogEventToAxis(logEvent);
      messages[idxMessage++] = message;
    }
    log.setMessage(messages);

    return log;
  }


  /**
   * Converts a MIMB parameter definition to an Axis parameter definition.
   *
   * @param optionInfo The MIMB parameter definition.
   *
   * @return The converted Axis parameter definition.
   */
  private GetBridgeInformationResponseBridgeParameter convertToAxis(Parameter optionInfo)
  {
    GetBridgeInformationResponseBridgeParameter bridgeParameter = new GetBridgeInformationResponseBridgeParameter();
    bridgeParameter.setBridgeParameterIdentifier(optionInfo.getName());
    bridgeParameter.setDisplayName(optionInfo.getDisplayName());
    bridgeParameter.setDescription(optionInfo.getDescription());
    BridgeParameterValue defaultValue = new BridgeParameterValue();
    defaultValue.set_value(optionInfo.getDefaultValue());
    bridgeParameter.setDefaultValue(defaultValue);
    bridgeParameter.setMandatory(optionInfo.isMandatory());

    String[] fileExtensions = new String[optionInfo.getFileExtensions().size()];
    int fileExtensionsCount  = 0;
    // The raw casts treat the library lists as lists of strings. Array order follows list order.
    for (String fileExtension : (List<String>)(List)optionInfo.getFileExtensions()) {
      fileExtensions[fileExtensionsCount++] = fileExtension;
    }
    bridgeParameter.setFileExtension(fileExtensions);

    BridgeParameterValue[] historicalValues = new BridgeParameterValue[optionInfo.getHistoricalValues().size()];
    int historicalValuesCount  = 0;
    for (String historicalValue : (List<String>)(List)optionInfo.getHistoricalValues()) {
      BridgeParameterValue bridgeHistoricalValue = new BridgeParameterValue();
      bridgeHistoricalValue.set_value(historicalValue);
      historicalValues[historicalValuesCount++] = bridgeHistoricalValue;
    }
    bridgeParameter.setHistoricalValue(historicalValues);

    // An open mode other than READ, WRITE or READWRITE, including null, is sent as DEFAULT.
    OpenModeType openMode = OpenModeType.DEFAULT;
    if (optionInfo.getOpenMode()==Parameter.OpenMode.READ) { openMode = OpenModeType.READ; }
    else if (optionInfo.getOpenMode()==Parameter.OpenMode.WRITE) { openMode = OpenModeType.WRITE; }
    else if (optionInfo.getOpenMode()==Parameter.OpenMode.READWRITE) { openMode = OpenModeType.READWRITE; }
    bridgeParameter.setOpenMode(openMode);

    BridgeParameterValue savedValue = new BridgeParameterValue();
    savedValue.set_value(optionInfo.getSavedValue());
    bridgeParameter.setSavedValue(savedValue);

    Map possibleValues = optionInfo.getPossibleValues();
    // Each map key becomes the identifier and its value the text. The array is filled in the map's
    // iteration order.
    GetBridgeInformationResponseBridgeParameterPossibleValue[] bridgePossibleValues = new GetBridgeInformationResponseBridgeParameterPossibleValue[possibleValues.values().size()];
    int possibleValuesCount = 0;
    for (String identifier : (Set<String>)possibleValues.keySet()) {
      GetBridgeInformationResponseBridgeParameterPossibleValue bridgePossibleValue = new GetBridgeInformationResponseBridgeParameterPossibleValue();
      bridgePossibleValue.setIdentifier(identifier);
      bridgePossibleValue.set_value((String)possibleValues.get(identifier));
      bridgePossibleValues[possibleValuesCount++] = bridgePossibleValue;
    }
    bridgeParameter.setPossibleValue(bridgePossibleValues);
    bridgeParameter.setTransferable(optionInfo.isTransferable());

    // A type not listed below, including null, is sent as STRING.
    TypeType type = TypeType.STRING;
    if (optionInfo.getType()==Parameter.Type.BOOLEAN) { type = TypeType.BOOLEAN; }
    else if (optionInfo.getType()==Parameter.Type.DATE) { type = TypeType.DATE; }
    else if (optionInfo.getType()==Parameter.Type.DIRECTORY) { type = TypeType.DIRECTORY; }
    else if (optionInfo.getType()==Parameter.Type.ENUMERATED) { type = TypeType.ENUMERATED; }
    else if (optionInfo.getType()==Parameter.Type.FILE) { type = TypeType.FILE; }
    else if (optionInfo.getType()==Parameter.Type.NUMERIC) { type = TypeType.NUMERIC; }
    else if (optionInfo.getType()==Parameter.Type.PASSWORD) { type = TypeType.PASSWORD; }
    else if (optionInfo.getType()==Parameter.Type.REPOSITORY_MODEL) { type = TypeType.REPOSITORY_MODEL; }
    else if (optionInfo.getType()==Parameter.Type.REPOSITORY_SUBSET) { type = TypeType.REPOSITORY_SUBSET; }
    bridgeParameter.setType(type);

    return bridgeParameter;
  }

  /**
   * Returns the definitions of the bridges for the specified direction.
   *
   * @param direction The bridge direction (import or export).
   *
   * @return The requested bridge definitions.
   *
   * @throws MimbErrorResponse If thrown by the MIMB operation.
   */
  @Override
  public GetBridgeListResponse getBridgeList(DirectionType direction) throws MimbErrorResponse
  {
    GetBridgeListRequest request = new GetBridgeListRequest();
    request.setIsExport(DirectionType.EXPORT.equals(direction));
    request.setLanguage(this.getLanguage());
    if (this.userIdentity!=null) { request.setUserIdentity(this.userIdentity); }
    // The list is requested without specifications. The conversion still asks for each bridge's
    // spec, and a null spec gets the UNDEFINED placeholders.
    request.setWithSpecification(false);

    BufferedLogEventHandler handler = new BufferedLogEventHandler();
    Response response = this.executeMimbRequest(request,handler);
    if (response instanceof BridgeListResponse) { return this.convertToAxis((BridgeListResponse)response); }

    this.handleMimbError(response,handler);

    return null;
  }

  /**
   * Converts a MIMB bridge list to an Axis bridge list.
   *
   * @param bridgeListResponse The MIMB bridge list.
   *
   * @return The converted Axis bridge list.
   */
  private GetBridgeListResponse convertToAxis(BridgeListResponse bridgeListResponse)
  {
    GetBridgeListResponse bridgeListSF = new GetBridgeListResponse();
    bridgeListSF.setDirection((bridgeListResponse.isExport())?DirectionType.EXPORT:DirectionType.IMPORT);
    bridgeListSF.setLanguage(bridgeListResponse.getLanguage());
    bridgeListSF.setSpecification(bridgeListResponse.getWithSpecification());
    bridgeListSF.setUserIdentity(bridgeListResponse.getUserIdentity());

    BridgeType[] bridgeSFs = new BridgeType[bridgeListResponse.getBridges().size()];
    int count = 0;
    for (BridgeLibrary bridge : (Collection<BridgeLibrary>)(Collection)bridgeListResponse.getBridges()) {
      // lastBridge must not be null. A bridge is flagged as last used when its display name equals
      // it.
      boolean lastUsed = bridgeListResponse.lastBridge().equals(bridge.getDisplayName());
      BridgeSpecificationLiteral spec = bridgeListResponse.getBridgeSpec(bridge);
      BridgeType bridgeSF = this.convertToAxis(bridge,spec,lastUsed,bridgeListSF.getDirection());

      bridgeSFs[count++] = bridgeSF;
    }
    bridgeListSF.setBridge(bridgeSFs);

    return bridgeListSF;
  }

  /**
   * Converts a MIMB bridge description to an Axis bridge description.
   *
   * @param bridge The MIMB bridge description.
   * @param spec The original specification of the MIR vendor.
   * @param lastUsed Whether the bridge is the last used one.
   * @param direction The bridge direction.
   *
   * @return The converted Axis bridge description.
   */
  private BridgeType convertToAxis(BridgeLibrary bridge, BridgeSpecificationLiteral spec, boolean lastUsed, DirectionType direction)
  {
    BridgeType bridgeSF = new BridgeType();
    bridgeSF.setBridgeIdentifier(bridge.getBridgeId());

    BridgeTypeDisplayName displayName = new BridgeTypeDisplayName();
    displayName.setBridgeDisplayName(bridge.getDisplayName());
    displayName.setLastUsed(lastUsed);
    bridgeSF.setDisplayName(displayName);

    bridgeSF.setDirection(direction);
    bridgeSF.setSpecification(this.convertToAxis(spec));

    return bridgeSF;
  }

  /**
   * Converts a MIMB bridge specification to an Axis bridge specification.
   *
   * @param specification The MIMB bridge specification.
   *
   * @return The converted Axis bridge specification.
   */
  private BridgeSpecificationType convertToAxis(BridgeSpecificationLiteral specification)
  {
    BridgeSpecificationType bridgeSpecSF = new BridgeSpecificationType();

    if (specification!=null) {
      // Both the bridge version and the product version come from the tool versions.
      bridgeSpecSF.setVersion(specification.getTool_Versions());
      bridgeSpecSF.setMethodology(specification.getMethodology_Summary());
      bridgeSpecSF.setProductName(specification.getTool_Name());
      bridgeSpecSF.setProductVersion(specification.getTool_Versions());
      bridgeSpecSF.setProductCompany(specification.getVendor_Name());
      bridgeSpecSF.setProductWeb(specification.getTool_Web());
      bridgeSpecSF.setIsMultiModel(specification.isBridge_IsRepositoryMultiModel());
    }
    else {
      // Placeholders for a missing specification. The web field gets a URL-shaped value. The other
      // specification converter uses the same values, so keep the two in step.
      bridgeSpecSF.setVersion("UNDEFINED");
      bridgeSpecSF.setMethodology("UNDEFINED");
      bridgeSpecSF.setProductName("UNDEFINED");
      bridgeSpecSF.setProductVersion("UNDEFINED");
      bridgeSpecSF.setProductCompany("UNDEFINED");
      bridgeSpecSF.setProductWeb("http://UNDEFINED");
      bridgeSpecSF.setIsMultiModel(false);
    }

    return bridgeSpecSF;
  }

  /**
   * Converts a MIMB bridge specification to an Axis bridge specification.
   *
   * @param specification The MIMB bridge specification.
   *
   * @return The converted Axis bridge specification.
   */
  private BridgeSpecificationType convertToAxis(BridgeSpecification specification)
  {
    BridgeSpecificationType bridgeSpecSF = new BridgeSpecificationType();

    if (specification!=null) {
      bridgeSpecSF.setIsMultiModel(specification.getMultiModel());
      bridgeSpecSF.setMethodology(specification.getProductMethodology());
      bridgeSpecSF.setProductCompany(specification.getProductCompany());
      bridgeSpecSF.setProductName(specification.getProductName());
      bridgeSpecSF.setProductVersion(specification.getProductVersion());
      bridgeSpecSF.setVersion(specification.getBridgeVersion());
      bridgeSpecSF.setProductWeb(specification.getProductWeb());
    }
    else {
      // Same placeholders as the literal converter above.
      bridgeSpecSF.setVersion("UNDEFINED");
      bridgeSpecSF.setMethodology("UNDEFINED");
      bridgeSpecSF.setProductName("UNDEFINED");
      bridgeSpecSF.setProductVersion("UNDEFINED");
      bridgeSpecSF.setProductCompany("UNDEFINED");
      bridgeSpecSF.setProductWeb("http://UNDEFINED");
      bridgeSpecSF.setIsMultiModel(false);
    }

    return bridgeSpecSF;
  }


  /**
   * Returns the definitions of all the bridges.
   *
   * @return The requested bridge definitions.
   *
   * @throws MimbErrorResponse If thrown by the MIMB operation.
   */
  @Override
  public GetBridgeSpecsResponse getBridgeSpecs() throws MimbErrorResponse
  {
    GetBridgeSpecsRequest request = new GetBridgeSpecsRequest();
    if (this.userIdentity!=null) { request.setUserIdentity(this.userIdentity); }
    request.setLanguage(this.getLanguage());

    BufferedLogEventHandler handler = new BufferedLogEventHandler();
    Response response = this.executeMimbRequest(request,handler);
    if (response instanceof BridgeSpecsResponse) { return this.convertToAxis((BridgeSpecsResponse)response); }

    this.handleMimbError(response,handler);

    return null;
  }

  /**
   * Returns the definitions of the bridges for the specified direction.
   *
   * @param bridgeIdentifier The bridge id.
   * @param direction The bridge direction (import or export).
   *
   * @return The requested bridge definitions.
   *
   * @throws MimbErrorResponse If thrown by the MIMB operation.
   */
  @Override
  public GetBridgeSpecsResponse getBridgeSpecs(String bridgeIdentifier, DirectionType direction) throws MimbErrorResponse
  {
    GetBridgeSpecsRequest request = new GetBridgeSpecsRequest(bridgeIdentifier,DirectionType.EXPORT.equals(direction));
    if (this.userIdentity!=null) { request.setUserIdentity(this.userIdentity); }
    request.setLanguage(this.getLanguage());

    BufferedLogEventHandler handler = new BufferedLogEventHandler();
    Response response = this.executeMimbRequest(request,handler);
    if (response instanceof BridgeSpecsResponse) { return this.convertToAxis((BridgeSpecsResponse)response); }

    this.handleMimbError(response,handler);

    return null;
  }

  /**
   * Converts a MIMB bridge specifications to an Axis bridge specifications.
   *
   * @param bridgeSpecsResponse The MIMB bridge specifications.
   *
   * @return The converted Axis bridge specifications.
   */
  private GetBridgeSpecsResponse convertToAxis(BridgeSpecsResponse bridgeSpecsResponse)
  {
    GetBridgeSpecsResponse bridgeSpecsSF = new GetBridgeSpecsResponse();

    Map specs = bridgeSpecsResponse.getSpecs();
    // With no specs, the model bridge array is left unset rather than set to an empty array.
    if ((specs!=null) && !specs.keySet().isEmpty()) {
      GetBridgeSpecsResponseModelBridge[] modelBridgeSFs = new GetBridgeSpecsResponseModelBridge[specs.keySet().size()];
      int count = 0;
      for (BridgeSpecificationLiteral bridgeSpecs : (Set<BridgeSpecificationLiteral>)specs.keySet()) {
        // The library for a spec may be null, which marks that bridge as not enabled.
        GetBridgeSpecsResponseModelBridge modelBridgeSF = this.convertToAxis(bridgeSpecs,(BridgeLibrary)specs.get(bridgeSpecs));

        modelBridgeSFs[count++] = modelBridgeSF;
      }
      bridgeSpecsSF.setModelBridge(modelBridgeSFs);
    }

    return bridgeSpecsSF;
  }

  /**
   * Converts a MIMB bridge specification to an Axis bridge specification.
   *
   * @param bridge The MIMB bridge specification.
   * @param library The description of the available bridge.
   *
   * @return The converted Axis bridge specification.
   */
  private GetBridgeSpecsResponseModelBridge convertToAxis(BridgeSpecificationLiteral bridge, BridgeLibrary library)
  {
    GetBridgeSpecsResponseModelBridge modelBridgeSF = new GetBridgeSpecsResponseModelBridge();

    GetBridgeSpecsResponseModelBridgeBridge bridgeSF = new GetBridgeSpecsResponseModelBridgeBridge();
    // Without a library, the display name falls back to the one in the specification.
    bridgeSF.setDisplayName((library!=null)?library.getDisplayName():bridge.getBridge_DisplayName());
    // Only "Export", in any letter case, gives EXPORT. Any other text gives IMPORT, and a null
    // direction throws.
    bridgeSF.setDirection(bridge.getBridge_Direction().equalsIgnoreCase("Export")?DirectionType.EXPORT:DirectionType.IMPORT);
    bridgeSF.setId(bridge.getBridge_Id());
    bridgeSF.setIsEnabled(library!=null);
    bridgeSF.setIsAlias(bridge.isBridge_IsAlias());
    bridgeSF.setIsWindowsOnly(bridge.isBridge_IsWindowsOnly());
    bridgeSF.setIsToolRequired(bridge.isBridge_IsToolRequired());
    bridgeSF.setIsRepositoryBrowsable(bridge.isBridge_IsRepositoryBrowsable());
    bridgeSF.setIsIncrementallyHarvestable(bridge.isBridge_IsIncrementallyHarvestable());
    bridgeSF.setIsDataProfile(bridge.isBridge_IsDataProfile());
    bridgeSF.setIsRepositoryMultiModel(bridge.isBridge_IsRepositoryMultiModel());
    bridgeSF.setIsMimbOemEnabled(bridge.isBridge_IsMimbOemEnabled());
    bridgeSF.setPartnershipLevel(bridge.getBridge_PartnershipLevel());
    modelBridgeSF.setBridge(bridgeSF);

    GetBridgeSpecsResponseModelBridgeVendor vendorSF = new GetBridgeSpecsResponseModelBridgeVendor();
    vendorSF.setName(bridge.getVendor_Name());
    vendorSF.setId(bridge.getVendor_Id());
    vendorSF.setWeb(bridge.getVendor_Web());
    modelBridgeSF.setVendor(vendorSF);

    GetBridgeSpecsResponseModelBridgeTool toolSF = new GetBridgeSpecsResponseModelBridgeTool();
    toolSF.setName(bridge.getTool_Name());
    toolSF.setPreviousName(bridge.getTool_PreviousName());
    toolSF.setVersions(bridge.getTool_Versions());
    toolSF.setWeb(bridge.getTool_Web());
    modelBridgeSF.setTool(toolSF);

    GetBridgeSpecsResponseModelBridgeMethodology methodologySF = new GetBridgeSpecsResponseModelBridgeMethodology();
    methodologySF.setSummary(bridge.getMethodology_Summary());
    methodologySF.setToolCategory(bridge.getMethodology_ToolCategory());

    GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverage metadataSF = new GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverage();
    metadataSF.setSummary(bridge.getMethodology_MetadataCoverage_Summary());
    // Coverage flags are sent as the strings "1" and "0", not as booleans.
    metadataSF.setRepository(bridge.isMethodology_MetadataCoverage_Repository()?"1":"0");

    GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataStore dataStoreSF = new GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataStore();
    dataStoreSF.setRecordModel(bridge.isMethodology_MetadataCoverage_DataStore_RecordModel()?"1":"0");
    dataStoreSF.setHierarchicalModel(bridge.isMethodology_MetadataCoverage_DataStore_HierarchicalModel()?"1":"0");
    dataStoreSF.setXmlSchemas(bridge.isMethodology_MetadataCoverage_DataStore_XmlSchemas()?"1":"0");
    dataStoreSF.setObjectModel(bridge.isMethodology_MetadataCoverage_DataStore_ObjectModel()?"1":"0");
    dataStoreSF.setPhysicalDataModel(bridge.isMethodology_MetadataCoverage_DataStore_PhysicalDataModel()?"1":"0");
    dataStoreSF.setLogicalDataModel(bridge.isMethodology_MetadataCoverage_DataStore_LogicalDataModel()?"1":"0");
    dataStoreSF.setDimensionalModel(bridge.isMethodology_MetadataCoverage_DataStore_DimensionalModel()?"1":"0");
    dataStoreSF.setExpressionParsing(bridge.isMethodology_MetadataCoverage_DataStore_ViewExpressionParsing()?"1":"0");
    metadataSF.setDataStore(dataStoreSF);

    GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataIntegrationProcess dataIntegrationSF = new GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageDataIntegrationProcess();
    dataIntegrationSF.setType(bridge.getMethodology_MetadataCoverage_DataIntegrationProcess_Type());
    dataIntegrationSF.setSourceTargetDataStore(bridge.isMethodology_MetadataCoverage_DataIntegrationProcess_SourceTargetDataStore()?"1":"0");
    dataIntegrationSF.setTransformationLineage(bridge.isMethodology_MetadataCoverage_DataIntegrationProcess_TransformationLineage()?"1":"0");
    dataIntegrationSF.setExpressionParsing(bridge.isMethodology_MetadataCoverage_DataIntegrationProcess_ExpressionParsing()?"1":"0");
    dataIntegrationSF.setExpressionConversion(bridge.isMethodology_MetadataCoverage_DataIntegrationProcess_ExpressionConversion()?"1":"0");
    metadataSF.setDataIntegrationProcess(dataIntegrationSF);

    GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcess businessIntelligenceSF = new GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcess();
    businessIntelligenceSF.setType(bridge.getMethodology_MetadataCoverage_BusinessIntelligenceProcess_Type());
    // The graphical layout flag comes from the general metadata coverage but is placed on the
    // business intelligence process.
    businessIntelligenceSF.setModelGraphicalLayout(bridge.isMethodology_MetadataCoverage_ModelGraphicalLayout()?"1":"0");

    GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessDesign designSF = new GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessDesign();
    designSF.setRdbmsSource(bridge.isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Design_RdbmsSource()?"1":"0");
    designSF.setOlapSource(bridge.isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Design_OlapSource()?"1":"0");
    designSF.setDimensionalTarget(bridge.isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Design_DimensionalTarget()?"1":"0");
    designSF.setTransformationLineage(bridge.isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Design_TransformationLineage()?"1":"0");
    designSF.setExpressionParsing(bridge.isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Design_ExpressionParsing()?"1":"0");
    designSF.setExpressionConversion(bridge.isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Design_ExpressionConversion()?"1":"0");
    businessIntelligenceSF.setDesign(designSF);

    GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessReport reportSF = new GetBridgeSpecsResponseModelBridgeMethodologyMetadataCoverageBusinessIntelligenceProcessReport();
    reportSF.setRelationalSource(bridge.isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Report_RelationalSource()?"1":"0");
    reportSF.setDimensionalSource(bridge.isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Report_DimensionalSource()?"1":"0");
    reportSF.setExpressionParsing(bridge.isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Report_ExpressionParsing()?"1":"0");
    reportSF.setReportStructure(bridge.isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Report_ReportStructure()?"1":"0");
    businessIntelligenceSF.setReport(reportSF);

    metadataSF.setBusinessIntelligenceProcess(businessIntelligenceSF);
    methodologySF.setMetadataCoverage(metadataSF);
    modelBridgeSF.setMethodology(methodologySF);

    GetBridgeSpecsResponseModelBridgeToolInterface toolInterfaceSF = new GetBridgeSpecsResponseModelBridgeToolInterface();
    toolInterfaceSF.setSummary(bridge.getToolInterface_Summary());
    toolInterfaceSF.setApi(bridge.getToolInterface_Api());
    toolInterfaceSF.setFile(bridge.getToolInterface_File());
    modelBridgeSF.setToolInterface(toolInterfaceSF);

    return modelBridgeSF;
  }


  /**
   * Returns the best mapping between metamodel objects based on names or descriptions.
   *
   * @param importBridgeIdentifier The import bridge id.
   * @param exportBridgeIdentifier The export bridge id.
   * @param mappingType The type of mapping based on names or descriptions.
   * @param rebuild Whether to rebuild an existing mapping.
   *
   * @return The requested mapping.
   *
   * @throws MimbAgentFault If thrown by the MIMB operation.
   * @throws MimbErrorResponse If thrown by the MIMB operation.
   * @throws RemoteException If thrown by the MIMB operation.
   */
  @Override
  public GetMetamodelMappingResponse getMetamodelMapping(
    String importBridgeIdentifier, String exportBridgeIdentifier, MappingTypeType mappingType, boolean rebuild
  ) throws MimbAgentFault, MimbErrorResponse, RemoteException {
    GetMetamodelMappingRequest request = new GetMetamodelMappingRequest();
    request.setImportBridgeId(importBridgeIdentifier);
    request.setExportBridgeId(exportBridgeIdentifier);
    request.setMappingJoinType(mappingType.toString());
    request.setLanguage(this.getLanguage());
    request.setMergeModels(rebuild);
    if (this.userIdentity!=null) { request.setUserIdentity(this.userIdentity); }

    BufferedLogEventHandler handler = new BufferedLogEventHandler();
    Response response = this.executeMimbRequest(request,handler);
    this.handleMimbError(response,handler);

    return null;
  }



  /**
   * Executes a MIMB agent request and returns the response.
   *
   * @param request The request to submit.
   * @param logger The log service.
   *
   * @return The MIMB response.
   */
  private Response executeMimbRequest(Request request, LogEventHandler logger)
  {
    // Synchronous requests also go through a registered thread. They can therefore be seen by
    // getMimbExecutionStatus while running, and they are bound by the same abort and timeout
    // rules.
    LocalMimbThread mimbThread = new LocalMimbThread(request,logger);
    mimbThread.start();

    return this.waitForMimb(mimbThread,this.getWaitTimeout());
  }

  /**
   * Transforms a MIMB response error in a MimbErrorResponse fault.
   *
   * @param response The MIMB response.
   * @param buffer The buffered events to include in the fault.
   *
   * @throws MimbErrorResponse Always thrown.
   */
  private void handleMimbError(Response response, BufferedLogEventHandler buffer)
    throws MimbErrorResponse
  {
    // Always throws. With no response (abort, timeout or thrown request), the message is derived
    // from the buffered events. Otherwise it is the name of the response's return code.
    String returnMessage = (response!=null)?response.getReturnCode().name():ErrorResponse.getErrorMessage(buffer.getEvents());
    // In both cases the fault carries every buffered event, in the order logged.
    LogType log = this.convertToAxis(buffer.getEvents());
    throw new MimbErrorResponse(returnMessage,log);
  }


  /**
   * Does nothing.
   */
  @Override
  public void deinit() {}

  /**
   * Does nothing.
   */
  @Override
  public void setWaitTimeout(int timeout) {}



  /**
   * Updates the semantic types using the local installation of the MIMB tool.
   * @param log The log.
   * @param semanticTypeUri The URI of XML file.
   * @return True if successful, false otherwise.
   */
  public boolean updateSemanticTypes(Log log, String semanticTypeUri) {
    boolean success = true;

    List<MessageType> messages = new LinkedList<MessageType>();
    try (
      ByteArrayOutputStream stdoutStream = new ByteArrayOutputStream();
      ByteArrayOutputStream stderrStream = new ByteArrayOutputStream();
    ) {
      // A nonzero result from the export counts as failure. Output written to stdout and stderr is
      // captured in memory rather than printed.
      if (DataQualityUtil.exportSemanticTypes(semanticTypeUri, new PrintStream(stdoutStream), new PrintStream(stderrStream)) != 0) {
        success = false;

        // Each stream becomes an error message only when it has content, so a failure with no
        // output leaves no message from this branch.
        if (stdoutStream.size() > 0) {
          MessageType message = new MessageType(stdoutStream.toString());
          message.setCode(BLIB.MSG_PROCESS_STDOUT.getId());
          message.setType(MessageLevel.ERROR);
          messages.add(message);
        }

        if (stderrStream.size() > 0) {
          MessageType message = new MessageType(stderrStream.toString());
          message.setCode(BLIB.MSG_PROCESS_STDERR.getId());
          message.setType(MessageLevel.ERROR);
          messages.add(message);
        }
      }
    } catch (IOException | MIRException ex) {
      // The message text is the exception class name, followed by its message when there is one.
      MessageType message = new MessageType(BLIB.ERR_OPERATION_FAILED.getMessage(new Object[] {ex.getClass().getName()+(ex.getMessage()!=null?": "+ex.getMessage():"")}));
      message.setCode(BLIB.ERR_OPERATION_FAILED.getId());
      message.setType(MessageLevel.ERROR);
      messages.add(message);
      success = false;
    }

    // The log is written only when there are messages. A successful export produces no log call.
    if (messages.size() > 0) {
      log.printMimbLog(new LogType(messages.toArray(new MessageType[messages.size()]), false));
    }

    return success;
  }
}
