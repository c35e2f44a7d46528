/*
 * Stitching-specific MIRException that carries a message and, if given, the cause that triggered
 * it.
 */
package MITI.stitching.base;

import MITI.MIRException;

public class StitchingException extends MIRException 
{
	private static final long serialVersionUID = 1L;
	
	public StitchingException(String errorMessage) 
	{
		super(errorMessage);
	}
	
	public StitchingException(String errorMessage, Throwable ex) 
	{
		super(errorMessage, ex);
	}
}
