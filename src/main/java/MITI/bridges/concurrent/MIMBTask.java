/*
 * Runs one MIMB conversion as a pool task by sending a single request that pairs an import bridge
 * with an export bridge. Callers set both bridge ids and add options first. internalCall then lets
 * the subclass prepare parameters, builds the request from the fields, runs it with the setup's
 * home directory and maps the response to success or failure. On success the cached XMI resource
 * is marked written, and the elapsed MIMB time is kept for getMimbTime.
 */
package MITI.bridges.concurrent;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.mimb.MIRSetup;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.mimb.executable.MimbExecutable;
import MITI.mimb.executable.requests.BridgeRunRequest;
import MITI.mimb.executable.requests.Request;
import MITI.mimb.executable.requests.RunMimbExtendedRequest;
import MITI.mimb.executable.responses.ErrorResponse;
import MITI.mimb.executable.responses.Response;
import MITI.mimb.executable.responses.RunMimbResponse;
import MITI.sdk.validation.MIRValidationLevel;

import java.io.File;
import java.io.IOException;

public abstract class MIMBTask extends Task
{
    protected String importBridgeId;
    protected String exportBridgeId;
    protected MimbOptions importOptions;
    protected MimbOptions exportOptions;
    protected MIMBCacheResourceFile xmiResource;
    protected long mimbTime;
    
    public MIMBTask(final MIMBCacheResourceFile xmiResource) {
        this.mimbTime = 0L;
        this.importOptions = new MimbOptions();
        this.exportOptions = new MimbOptions();
        this.xmiResource = xmiResource;
    }
    
    public void setImportBridge(final String importBridgeId) {
        this.importBridgeId = importBridgeId;
    }
    
    public void setExportBridge(final String exportBridgeId) {
        this.exportBridgeId = exportBridgeId;
    }
    
    /**
     * Each option is stored with an empty third argument, and export options are stored the same
     * way.
     */
    public void addImportOption(final String name, final String value) {
        this.importOptions.addOption(name, value, "");
    }
    
    public void addExportOption(final String name, final String value) {
        this.exportOptions.addOption(name, value, "");
    }
    
    /**
     * Called at the start of internalCall, before the request is built, so options or bridge ids
     * set here are included in it.
     */
    public abstract void prepareParameters() throws MIRException;
    
    protected boolean useInfoForStatus() {
        return true;
    }
    
    @Override
    public Boolean internalCall() {
        Response response = null;
        try {
            this.prepareParameters();
            this.displayStartMessage();
            // The language comes from MIR_I18N_LANG, falling back to "en" when the variable is
            // unset or empty. It is applied to the whole request and to both bridge requests.
            String language = System.getenv("MIR_I18N_LANG");
            if (language == null || language.isEmpty()) {
                language = "en";
            }
            final Request request = this.createRequest(language);
            final long start = System.currentTimeMillis();
            try {
                final File homeDir = MIRSetup.getDefault().getHomeDirectory();
                response = MimbExecutable.executeRequest(request, this.logger, homeDir);
            }
            catch (MIRException e) {
                // An execution failure is only logged here and is not stored in exception. Because
                // response stays null, the null branch below logs a second message as well.
                BLIB.DBG_DEBUG.log(this.logger, e, new Object[] { "MIMB failed with error code: " + e.getMessage() });
                this.success = false;
            }
            if (response == null) {
                BLIB.DBG_DEBUG.log(this.logger, new Object[] { "MIMB failed with no response" });
                this.success = false;
            }
            else if (response instanceof ErrorResponse) {
                final String errorCode = response.getReturnCode().toString();
                BLIB.DBG_DEBUG.log(this.logger, new Object[] { "MIMB failed with error code: " + errorCode });
                this.success = false;
            }
            else if (response instanceof RunMimbResponse) {
                BLIB.DBG_DEBUG.log(this.logger, new Object[] { "MIMB completed successfully" });
                this.success = true;
            }
            // Measured even when MIMB failed, as long as prepareParameters did not throw.
            this.mimbTime = System.currentTimeMillis() - start;
        }
        catch (MIRException e) {
            this.exception = e;
            this.success = false;
        }
        if (this.isSuccessful() && this.xmiResource != null) {
            try {
                this.xmiResource.setWritten();
            }
            catch (IOException e) {
                this.exception = e;
                this.success = false;
            }
        }
        if (!this.isSuccessful()) {
            this.displayErrorMessage();
        }
        return this.success;
    }
    
    private Request createRequest(final String language) {
        final RunMimbExtendedRequest request = new RunMimbExtendedRequest();
        request.setValidationLevel(MIRValidationLevel.getDefaultLevel());
        request.setCommandLineFile("");
        request.setLanguage(language);
        // The logger's numeric level is passed as its decimal string, so a level of 3 becomes "3".
        request.setLogLevel(new Integer(this.logger.getLevel()).toString());
        request.setUserIdentity("");
        final BridgeRunRequest importReq = new BridgeRunRequest();
        importReq.setBridgeId(this.importBridgeId);
        importReq.setBridgeDisplayName("");
        importReq.setDisableLog(false);
        importReq.setLanguage(language);
        importReq.setUserOptions(this.importOptions);
        request.setImportRequest(importReq);
        // The export side runs with its log disabled under a fixed display name, while the import
        // side keeps logging with a blank name.
        final BridgeRunRequest exportReq = new BridgeRunRequest();
        exportReq.setBridgeId(this.exportBridgeId);
        exportReq.setBridgeDisplayName("MIMB Intermediate Step");
        exportReq.setDisableLog(true);
        exportReq.setLanguage(language);
        exportReq.setUserOptions(this.exportOptions);
        request.setExportRequest(exportReq);
        return request;
    }
    
    public long getMimbTime() {
        return this.mimbTime;
    }
}
