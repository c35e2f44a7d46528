/*
 * Runs a download as a pool task: internalCall prepares parameters, shows the start message, times
 * the subclass's download, then marks the optional cached resource as written on success. Any
 * exception from these steps, or from marking the resource, is kept and turns the result into
 * failure, after which the error message is shown.
 */
package MITI.bridges.concurrent;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCacheResourceFile;

import java.io.IOException;

public abstract class DownloadTask extends Task
{
    protected MIMBCacheResourceFile nativeResource = null;
    protected long downloadTime = 0L;

    public DownloadTask() {
    }

    public DownloadTask(final MIMBCacheResourceFile nativeResource) {
        this.nativeResource = nativeResource;
    }

    public void prepareParameters() throws MIRException {
    }

    public abstract boolean download() throws Exception;

    @Override
    public Boolean internalCall() {
        try {
            this.prepareParameters();
            this.displayStartMessage();
            final long startTime = System.currentTimeMillis();
            this.success = this.download();
            // Only the download itself is timed; if it throws, downloadTime keeps its earlier
            // value, which is 0 on a fresh task.
            this.downloadTime = System.currentTimeMillis() - startTime;
        }
        catch (Exception e) {
            this.exception = e;
            this.success = false;
        }
        if (this.isSuccessful() && this.nativeResource != null) {
            try {
                this.nativeResource.setWritten();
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

    public long getDownloadTime() {
        return this.downloadTime;
    }
}
