package MITI.sf.client.axis.gen;

/**
 * <p>
 * The result of a GetMetamodelMapping operation.
 * </p>
 * <p>
 */
public class GetMetamodelMappingResponse
{
	/** Default Constructor */
	public GetMetamodelMappingResponse()
	{
	}

}
