package MITI.sf.client.axis.gen;

/**
 * <p>
 * The result of an UploadTemporaryFile operation.
 * </p>
 * <p>
 */
public class UploadTemporaryFileResponse
{
    /** Placeholder content of the response.*/
	private Object dummy;

	/** Constructor */
	public UploadTemporaryFileResponse()
	{
	}

	/** Parametric Constructor */
	public UploadTemporaryFileResponse( final Object dummy )
	{
		// Any object, including null, is held as given. The response defines no other content.
		this.dummy = dummy;
	}

	/** Getter */
	public Object getDummy() { return dummy; }
	/** Setter */
	public void setDummy( final Object dummy ) { this.dummy = dummy; }

}
