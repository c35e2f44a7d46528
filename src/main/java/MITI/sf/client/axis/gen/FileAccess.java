package MITI.sf.client.axis.gen;

/**
 *  File access services
 *
 * 
 *         <p>
 *         The explanation of the web service operations is shown below.
 *         </p>
 *         <table border="1">
 *         <tr><td><b>Web Service Operation</b></td><td>generateTemporaryFile</td></tr>
 *         <tr><td><b>Summary</b></td><td>Generate a temporary file.</td></tr>
 *         </table>
 *         <table border="1">
 *         <tr><td><b>Web Service Operation</b></td><td>generateTemporaryDirectory</td></tr>
 *         <tr><td><b>Summary</b></td><td>Generate a temporary directory.</td></tr>
 *         </table>
 *         <table border="1">
 *         <tr><td><b>Web Service Operation</b></td><td>deleteTemporaryFile</td></tr>
 *         <tr><td><b>Summary</b></td><td>Delete a temporary file.</td></tr>
 *         </table>
 *         <table border="1">
 *         <tr><td><b>Web Service Operation</b></td><td>deleteTemporaryDirectory</td></tr>
 *         <tr><td><b>Summary</b></td><td>Delete all temporary files from a temporary directory.</td></tr>
 *         </table>
 *         <table border="1">
 *         <tr><td><b>Web Service Operation</b></td><td>appendTemporaryFile</td></tr>
 *         <tr><td><b>Summary</b></td><td>Append a piece of data to a temporary file.</td></tr>
 *         </table>
 *         <table border="1">
 *         <tr><td><b>Web Service Operation</b></td><td>uploadTemporaryFile</td></tr>
 *         <tr><td><b>Summary</b></td><td>Upload a file to the server.</td></tr>
 *         </table>
 *         <table border="1">
 *         <tr><td><b>Web Service Operation</b></td><td>getTemporaryFileContent</td></tr>
 *         <tr><td><b>Summary</b></td><td>Retrieve temporary file content.</td></tr>
 *         </table>
 *         <table border="1">
 *         <tr><td><b>Web Service Operation</b></td><td>listTemporaryFiles</td></tr>
 *         <tr><td><b>Summary</b></td><td>Lists the temporary files in the temporary folder.</td></tr>
 *         </table>
 *         <p>
 */
public interface FileAccess extends java.rmi.Remote 
{
    /**
     * Generates a temporary file.
     *
     * @param parameter  empty.
     *
     * @return the temporary file file handle.
     *
     * @exception MimbAgentFault    thrown in case of failure.
     */
	public GenerateTemporaryFileResponse generateTemporaryFile( final GenerateTemporaryFileRequest parameter ) throws java.rmi.RemoteException, MimbAgentFault;

    /**
     * Generates a temporary folder.
     *
     * @param parameter  empty.
     *
     * @return the temporary folder file handle.
     *
     * @exception MimbAgentFault    thrown in case of failure.
     */
	public GenerateTemporaryDirectoryResponse generateTemporaryDirectory( final GenerateTemporaryDirectoryRequest parameter ) throws java.rmi.RemoteException, MimbAgentFault;

    /**
     * Deletes a temporary file.
     *
     * @param parameter  contains the file handle.
     *
     * @return empty.
     *
     * @exception MimbAgentFault    thrown in case of failure.
     */
	public DeleteTemporaryFileResponse deleteTemporaryFile( final DeleteTemporaryFileRequest parameter ) throws java.rmi.RemoteException, MimbAgentFault;

    /**
     * Deletes a temporary folder.
     *
     * @param parameter  contains the directory handle.
     *
     * @return empty.
     *
     * @exception MimbAgentFault    thrown in case of failure.
     */
	public DeleteTemporaryDirectoryResponse deleteTemporaryDirectory( final DeleteTemporaryDirectoryRequest parameter ) throws java.rmi.RemoteException, MimbAgentFault;

    /**
     * Appends a piece of data to a temporary file.
     *
     * @param parameter  contains the file part.
     *
     * @return empty.
     *
     * @exception MimbAgentFault    thrown in case of failure.
     */
	public AppendTemporaryFileResponse appendTemporaryFile( final AppendTemporaryFileType parameter ) throws java.rmi.RemoteException, MimbAgentFault;

    /**
     * Uploads a temporary file to the server.
     *
     * @param parameter  contains the file data.
     *
     * @return empty.
     *
     * @exception MimbAgentFault    thrown in case of failure.
     */
	public UploadTemporaryFileResponse uploadTemporaryFile( final UploadTemporaryFileRequest parameter ) throws java.rmi.RemoteException, MimbAgentFault;

    /**
     * Retrieves the content of a temporary file.
     *
     * @param parameter  contains the file handle.
     *
     * @return the file content.
     *
     * @exception MimbAgentFault    thrown in case of failure.
     */
	public GetTemporaryFileContentType getTemporaryFileContent( final GetTemporaryFileContentRequest parameter ) throws java.rmi.RemoteException, MimbAgentFault;

    /**
     * Lists the temporary files available in the temporary folder of the server.
     *
     * @param parameter  empty.
     *
     * @return the temporary files list.
     *
     * @exception MimbAgentFault    thrown in case of failure.
     */
	public ListTemporaryFilesResponse listTemporaryFiles( final ListTemporaryFilesRequest parameter ) throws java.rmi.RemoteException, MimbAgentFault;
}
