package MITI.sf.client.mimb;

import MITI.messages.MimbAxis.SFCL;
import MITI.sf.client.axis.AbstractMimbClient;
import MITI.sf.client.axis.MimbUtil;
import MITI.sf.client.axis.gen.BridgeParameterType;
import MITI.sf.client.axis.gen.DeleteTemporaryDirectoryRequest;
import MITI.sf.client.axis.gen.DeleteTemporaryFileRequest;
import MITI.sf.client.axis.gen.OpenModeType;
import MITI.sf.client.axis.gen.TypeType;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;

/**
 * Holds properties of a MIMB job's remote file parameter (file or directory to be passed to MIMB server).
 * Implements useful logic for processing these parameters.
 */
public class RemoteFileProcessor
{
    /** File access mode.  Can't be DEFAULT. */
    private OpenModeType openMode;

    /** Remote handle, assigned on the server's side.  This value will be used as a real parameter */
    private String handle = null;

    /** Shows whether this object is file or directory. */
    private TypeType parameterType;

    /** The original bridge parameter, pointing to local file/directory on the client side. */
    private BridgeParameterType parameter;

    /** If true - compression is enabled */
    private boolean compress = false;

    /**
     * Constructor.
     *
     * @param openMode open mode.  The value DEFAULT is not allowed here.
     * @param parameterType parameter type
     * @param parameter parent object
     * @param compress whether to compress data
     */
    public RemoteFileProcessor(OpenModeType openMode, TypeType parameterType, BridgeParameterType parameter, boolean compress) {
        // Nothing is checked here; a DEFAULT mode is rejected only when preprocess or postprocess
        // runs.
        this.openMode = openMode;
        this.parameterType = parameterType;
        this.parameter = parameter;
        this.compress = compress;
    }

    /**
     * Uploads data to the server.
     *
     * @param client MIMB client
     * @throws RemoteException general communications problems
     * @throws IOException local file problems
     */
    public void preprocess(AbstractMimbClient client) throws RemoteException, IOException {
    	// prepareBridgeParameters turns DEFAULT into READ or WRITE before it creates this object.
    	if (OpenModeType.DEFAULT.equals(openMode)) {
    		throw new IllegalStateException("Default mode must not be used in this context.");
    	}

    	// The client-specified text names the local path. The bridge value is used only when that
    	// text is null or empty.
    	String originalName = parameter.getClientSpecifiedText();

    	// Fallback value, just in case
    	if (originalName == null || originalName.length() == 0) {
    		originalName = parameter.get_value();
    	}

        // && binds tighter than ||, so READ always uploads and READWRITE uploads only when the
        // local path exists. Every other case, WRITE included, gets an empty server-side file or
        // directory.
        if (OpenModeType.READ.equals(openMode) || OpenModeType.READWRITE.equals(openMode) && new File(originalName).exists()) {
            if (TypeType.FILE.equals(parameterType)) {
                SFCL.UPLOADING_FILE.log(originalName);
                // The handle names the server-side copy, and postprocess needs it to download and
                // delete that copy.
                handle = MimbUtil.uploadFile(client, parameter, compress);
            }
            else if (TypeType.DIRECTORY.equals(parameterType)) {
                SFCL.UPLOADING_DIRECTORY.log(originalName);
                handle = MimbUtil.uploadDirectory(client, parameter, compress);
            }
            else {
            	throw new IllegalStateException("Unexpected option type: " + parameterType);
            }
            
            SFCL.UPLOADING_COMPLETED.log();
        }
        else { // any other mode, or READWRITE without an existing local file
            if (TypeType.FILE.equals(parameterType)) {
                handle = MimbUtil.createTempFile(client, parameter);
            }
            else if (TypeType.DIRECTORY.equals(parameterType)) {
                handle = MimbUtil.createTempDir(client, parameter);
            }
            else {
            	throw new IllegalStateException("Unexpected option type: " + parameterType);
            }
        }
    }

    /**
     * Downloads data to the client (if applicable) and deletes the server-side temporary file.
     *
     * @param client MIMB client
     * @param failOnError if true, communication errors are rethrown; otherwise they are only logged.  For export we may want to download the file even if MIMB returned
     * an error.  In this case the original fault is more important than local file access problems.
     *
     * @throws RemoteException general communications problem
     * @throws IOException local file problems
     */
    public void postprocess(AbstractMimbClient client, boolean failOnError) throws IOException {
    	if (OpenModeType.DEFAULT.equals(openMode)) {
    		throw new IllegalStateException("Default mode must not be used in this context.");
    	}

    	String originalName = parameter.getClientSpecifiedText();

    	// Fallback value, just in case
    	if (originalName == null || originalName.length() == 0) {
    		originalName = parameter.get_value();
    	}

        // Only writable modes copy results back; READ goes straight to deleting the server copy.
        if (OpenModeType.WRITE.equals(openMode) || OpenModeType.READWRITE.equals(openMode)) {
            if (TypeType.FILE.equals(parameterType)) {
                SFCL.DOWNLOADING_FILE.log(originalName);
                try	{
                	// The download target is the client-specified text itself, not the fallback
                	// name used for logging.
                	MimbUtil.downloadFile(client, parameter.getClientSpecifiedText(), handle, compress);
                    SFCL.DOWNLOADING_COMPLETED.log();
                }
                catch (RemoteException e) {
                	// With failOnError false, the error is only logged, so the server copy below
                	// is still deleted.
                	if (failOnError) {
                		throw e;
                	}
                	else {
                        SFCL.DOWNLOADING_FAILED.log(e.getMessage());
                	}
                }
            }
            else if (TypeType.DIRECTORY.equals(parameterType)) {
                SFCL.DOWNLOADING_DIRECTORY.log(originalName);
                try	{
                    MimbUtil.downloadDirectory(client, parameter.getClientSpecifiedText(), handle, compress);
                    SFCL.DOWNLOADING_COMPLETED.log();
                }
                catch (RemoteException e) {
                    if (failOnError) {
                        throw e;
                    }
                    else {
                        SFCL.DOWNLOADING_FAILED.log(e.getMessage());
                    }
                }
            }
            else {
            	throw new IllegalStateException("Unexpected option type: " + parameterType);
            }
        }

        // Deletion runs for every mode, after any download.
        try {
            SFCL.MSG_DELETING_REMOTE_FILE.log(handle);
            if (TypeType.FILE.equals(parameterType)) {
                client.getFileaccess().deleteTemporaryFile(new DeleteTemporaryFileRequest(handle));
            }
            else if (TypeType.DIRECTORY.equals(parameterType)) {
            	client.getFileaccess().deleteTemporaryDirectory(new DeleteTemporaryDirectoryRequest(handle));
            }
            else {
            	// IllegalStateException is not a RemoteException, so it escapes this catch
            	// whatever failOnError is.
            	throw new IllegalStateException("Unexpected option type: " + parameterType);
            }

        }
        catch (RemoteException e) {
            if (failOnError) {
            	throw e;
            }
            else {
                SFCL.DELETING_REMOTE_FILE_FAILED.log(e.getMessage());
            }
        }
    }
}
