/*
 * Holds the supplier path, client path and connection name that Stitcher.printWarning logs as the
 * header of a run's warnings.
 */
package MITI.stitching;

public class StitchingContext 
{
	private String supplierPath;
	private String clientPath;
	private String connectionName;

	public StitchingContext(String supplierPath, String clientPath, String connectionName)
	{
		this.supplierPath = supplierPath;
		this.clientPath = clientPath;
		this.connectionName = connectionName;
	}
	
	public String getSupplierPath()
	{
		return supplierPath;
	}
	
	public String getClientPath()
	{
		return clientPath;
	}
	
	public String getConnectionName()
	{
		return connectionName;
	}
}
