package MITI.sf.client.axis.gen;

/**
 *  All the Manager and Integration Metadata Bridges operations.
 *
 * 
 *         <p>
 *         The explanation of the web service operations is shown below.
 *         </p>
 *         <table border="1">
 *         <tr><td><b>Web Service Operation</b></td><td>getBridgeList</td></tr>
 *         <tr><td><b>Summary</b></td><td>Retrieves the bridge list.</td></tr>
 *         </table>
 *         <table border="1">
 *         <tr><td><b>Web Service Operation</b></td><td>getBridgeSpecs</td></tr>
 *         <tr><td><b>Summary</b></td><td>Retrieves the bridge specifications.</td></tr>
 *         </table>
 *         <table border="1">
 *         <tr><td><b>Web Service Operation</b></td><td>getBridgeInformation</td></tr>
 *         <tr><td><b>Summary</b></td><td>Retrieves the bridge information.</td></tr>
 *         </table>
 *         <table border="1">
 *         <tr><td><b>Web Service Operation</b></td><td>getMetamodelMapping</td></tr>
 *         <tr><td><b>Summary</b></td><td>Retrieves the MIMB metamodel mapping files.</td></tr>
 *         </table>
 *         <table border="1">
 *         <tr><td><b>Web Service Operation</b></td><td>saveBridgeParameters</td></tr>
 *         <tr><td><b>Summary</b></td><td>Saves properties.</td></tr>
 *         </table>
 *         <table border="1">
 *         <tr><td><b>Web Service Operation</b></td><td>browse</td></tr>
 *         <tr><td><b>Summary</b></td><td>Browses a repository.</td></tr>
 *         </table>
 *         <table border="1">
 *         <tr><td><b>Web Service Operation</b></td><td>test</td></tr>
 *         <tr><td><b>Summary</b></td><td>Tests a Bridge.</td></tr>
 *         </table>
 *         <table border="1">
 *         <tr><td><b>Web Service Operation</b></td><td>runMimb</td></tr>
 *         <tr><td><b>Summary</b></td><td>Imports/exports source to a target database repository, compare source to target database repository, imports source to a target model file or (aka data dictionary).</td></tr>
 *         </table>
 *         <table border="1">
 *         <tr><td><b>Web Service Operation</b></td><td>runMimbExtended</td></tr>
 *         <tr><td><b>Summary</b></td><td>Executes different method on a Bridge.</td></tr>
 *         </table>
 *         <table border="1">
 *         <tr><td><b>Web Service Operation</b></td><td>createProcess</td></tr>
 *         <tr><td><b>Summary</b></td><td>Create a process to a list of bridges.</td></tr>
 *         </table>
 *         <table border="1">
 *         <tr><td><b>Web Service Operation</b></td><td>startTest</td></tr>
 *         <tr><td><b>Summary</b></td><td>Launches the test asynchronously.</td></tr>
 *         </table>
 *         <table border="1">
 *         <tr><td><b>Web Service Operation</b></td><td>startBrowse</td></tr>
 *         <tr><td><b>Summary</b></td><td>Launches the browse asynchronously.</td></tr>
 *         </table>
 *         <table border="1">
 *         <tr><td><b>Web Service Operation</b></td><td>startMimb</td></tr>
 *         <tr><td><b>Summary</b></td><td>Launches the MIMB asynchronously.</td></tr>
 *         </table>
 *         <table border="1">
 *         <tr><td><b>Web Service Operation</b></td><td>startMimbExtended</td></tr>
 *         <tr><td><b>Summary</b></td><td>Executes different method on a Bridge.</td></tr>
 *         </table>
 *         <table border="1">
 *         <tr><td><b>Web Service Operation</b></td><td>getMimbExecutionStatus</td></tr>
 *         <tr><td><b>Summary</b></td><td>Gets the current MIMB status.</td></tr>
 *         </table>
 *         <table border="1">
 *         <tr><td><b>Web Service Operation</b></td><td>stopMimbExecution</td></tr>
 *         <tr><td><b>Summary</b></td><td>Stops the current MIMB execution.</td></tr>
 *         </table>
 *         <table border="1">
 *         <tr><td><b>Web Service Operation</b></td><td>exportSemanticTypes</td></tr>
 *         <tr><td><b>Summary</b></td><td>Exports MIMB semantic types.</td></tr>
 *         </table>
 *         <p>
 */
public interface MIMB extends java.rmi.Remote 
{
    /**
     * Retrieves the Bridge list.
     *
     * @param parameter  contains the direction of the operation.
     * @param license    contains the OEM license.
     *
     * @return the Bridge list.
     *
     * @exception MimbAgentFault    thrown in case of failure.
     * @exception MimbErrorResponse thrown in case of failure.
     */
   public GetBridgeListResponse getBridgeList( final BridgeListType parameter, final OEMLicenseToken license ) throws java.rmi.RemoteException, MimbAgentFault, MimbErrorResponse;

    /**
     * Retrieves the Bridge specifications (for example the stack).
     *
     * @param parameter  contains the Bridge ID and the bridge direction.
     * @param license    contains the OEM license.
     *
     * @return the Bridge specifications.
     *
     * @exception MimbAgentFault    thrown in case of failure.
     * @exception MimbErrorResponse thrown in case of failure.
     */
	public GetBridgeSpecsResponse getBridgeSpecs( final GetBridgeSpecsRequest parameter, final OEMLicenseToken license ) throws java.rmi.RemoteException, MimbAgentFault, MimbErrorResponse;

    /**
     * Retrieves information about the Bridge.
     *
     * @param parameter  contains the Bridge ID and the bridge direction.
     * @param license    contains the OEM license.
     *
     * @return the Bridge information.
     *
     * @exception MimbAgentFault    thrown in case of failure.
     * @exception MimbErrorResponse thrown in case of failure.
     */
	public GetBridgeInformationResponse getBridgeInformation( final GetBridgeInformationRequest parameter, final OEMLicenseToken license ) throws java.rmi.RemoteException, MimbAgentFault, MimbErrorResponse;

    /**
     * Retrieves the MIMB metamodel mapping files information.
     *
     * @param parameter  empty.
     * @param license    contains the OEM license.
     *
     * @return the mapping information.
     *
     * @exception MimbAgentFault    thrown in case of failure.
     * @exception MimbErrorResponse thrown in case of failure.
     */
	public GetMetamodelMappingResponse getMetamodelMapping( final GetMetamodelMappingRequest parameter, final OEMLicenseToken license ) throws java.rmi.RemoteException, MimbAgentFault, MimbErrorResponse;

    /**
     * Saves the properties.
     *
     * @param parameter   the properties file to save.
     * @param license     contains the OEM license.
     *
     * @return empty.
     *
     * @exception MimbAgentFault    thrown in case of failure.
     * @exception MimbErrorResponse thrown in case of failure.
     */
	public SaveBridgeParametersResponse saveBridgeParameters( final SaveBridgeParametersRequestType parameter, final OEMLicenseToken license ) throws java.rmi.RemoteException, MimbAgentFault, MimbErrorResponse;

    /**
     * Browses a repository.
     *
     * @param parameter   contains source ID, source properties, execution mode and option and source display name.
     * @param license     contains the OEM license.
     *
     * @return the execution status, the list of browsed elements, a list of jobs IDs and the MIMB log.
     *
     * @exception MimbAgentFault    thrown in case of failure.
     * @exception MimbErrorResponse thrown in case of failure.
     */
	public RunMimbResponse browse( final BrowseType parameter, final OEMLicenseToken license ) throws java.rmi.RemoteException, MimbAgentFault, MimbErrorResponse;

    /**
     * Tests a Bridge.
     *
     * @param parameter   contains source ID and source properties.
     * @param license     contains the OEM license.
     *
     * @return the execution status, the list of browsed elements and the MIMB log.
     *
     * @exception MimbAgentFault    thrown in case of failure.
     * @exception MimbErrorResponse thrown in case of failure.
     */
	public RunMimbResponse test( final TestType parameter, final OEMLicenseToken license ) throws java.rmi.RemoteException, MimbAgentFault, MimbErrorResponse;

    /**
     * Imports/exports source to a target database repository, compare source to target database repository, imports source to a target model file (a.k.a data dictionary).
     *
     * @param parameter   contains source ID, source properties, target ID, target properties, execution mode and display human names.
     * @param license    contains the OEM license.
     *
     * @return the execution status, the list of executed jobs IDs and the MIMB log.
     *
     * @exception MimbAgentFault    thrown in case of failure.
     * @exception MimbErrorResponse thrown in case of failure.
     */
	public RunMimbResponse runMimb( final RunMimbType parameter, final OEMLicenseToken license ) throws java.rmi.RemoteException, MimbAgentFault, MimbErrorResponse;

    /**
     * Executes different methods of a Bridge (browse, test ...).
     *
     * @param parameter    contains the parameters of the metehod to execute.
     * @param license      contains the OEM license.
     *
     * @return the execution status, the list of browsed elements, the list of execute job IDs and the log.
     *
     * @exception MimbAgentFault    thrown in case of failure.
     * @exception MimbErrorResponse thrown in case of failure.
     */
	public RunMimbResponse runMimbExtended( final RunMimbExtendedRequest parameter, final OEMLicenseToken license) throws java.rmi.RemoteException, MimbAgentFault, MimbErrorResponse;

    /**
     * Creates a process.
     *
     * @param parameter    contains the jobs, the low level of logs, the optimization mode, the licences...
     * @param license      contains the OEM license.
     *
     * @return the process ID and the log.
     *
     * @exception MimbAgentFault    thrown in case of failure.
     */
	public StartMimbResponse createProcess( final CreateProcessRequest parameter, final OEMLicenseToken license ) throws java.rmi.RemoteException, MimbAgentFault;

    /**
     * Launches the test asynchronously.
     *
     * @param parameter  contains the source ID and the source properties.
     * @param license    contains the OEM license.
     *
     * @return the process ID.
     *
     * @exception MimbAgentFault    thrown in case of failure.
     * @exception MimbErrorResponse thrown in case of failure.
     */
	public StartTestResponse startTest( final StartTestRequest parameter, final OEMLicenseToken license ) throws java.rmi.RemoteException, MimbAgentFault, MimbErrorResponse;

    /**
     * Launches the browse asynchronously.
     *
     * @param parameter  contains the source ID, source properties, execution mode and option and source display name.
     * @param license    contains the OEM license.
     *
     * @return the process ID.
     *
     * @exception MimbAgentFault    thrown in case of failure.
     * @exception MimbErrorResponse thrown in case of failure.
     */
	public StartBrowseResponse startBrowse( final StartBrowseRequest parameter, final OEMLicenseToken license ) throws java.rmi.RemoteException, MimbAgentFault, MimbErrorResponse;

    /**
     * Launches the MIMB asynchronously.
     *
     * @param parameter  contains the source ID, source properties, target ID, target properties, execution mode and display human names.
     * @param license    contains the OEM license.
     *
     * @return the process ID.
     *
     * @exception MimbAgentFault    thrown in case of failure.
     * @exception MimbErrorResponse thrown in case of failure.
     */
	public StartMimbResponse startMimb( final StartMimbRequest parameter, final OEMLicenseToken license ) throws java.rmi.RemoteException, MimbAgentFault, MimbErrorResponse;

    /**
     * Launches the MIMB asynchronously.
     *
     * @param parameter  contains the call parameters.
     * @param license    contains the OEM license.
     *
     * @return the process ID.
     *
     * @exception MimbAgentFault    thrown in case of failure.
     * @exception MimbErrorResponse thrown in case of failure.
     */
	public StartMimbResponse startMimbExtended( final StartMimbExtendedRequest parameter, final OEMLicenseToken license ) throws java.rmi.RemoteException, MimbAgentFault, MimbErrorResponse;

    /**
     * Gets the current process status.
     *
     * @param parameter  contains the process ID to get the status, the number of messages (0=all, n=last n messages) or null (none).
     * @param license    contains the OEM license.
     *
     * @return the process status.
     *
     * @exception MimbAgentFault    thrown in case of failure.
     */
	public GetMimbExecutionStatusResponse getMimbExecutionStatus( final GetMimbExecutionStatusRequest parameter, final OEMLicenseToken license ) throws java.rmi.RemoteException, MimbAgentFault;

    /**
     * Stops a process execution.
     *
     * @param parameter  contains the process ID to stop.
     *
     * @return empty.
     *
     * @exception MimbAgentFault    thrown in case of failure.
     */
	public StopMimbExecutionResponse stopMimbExecution( final StopMimbExecutionRequest parameter ) throws java.rmi.RemoteException, MimbAgentFault;

    /**
     * Exports the MIMB semantic types.
     *
     * @param parameter  contains the destination file path.
     *
     * @return the response log.
     *
     * @exception MimbAgentFault    thrown in case of failure.
     */
	public ExportSemanticTypesResponse exportSemanticTypes( final ExportSemanticTypesRequest parameter ) throws java.rmi.RemoteException, MimbAgentFault;
}
