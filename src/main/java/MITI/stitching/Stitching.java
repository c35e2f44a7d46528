/*
 * Collects the links found by one stitching run, with a status byte that moves from success to
 * warnings or failed.
 */
package MITI.stitching;

import java.util.ArrayList;
import java.util.Collection;

public class Stitching 
{
	private ArrayList<StitchingLink> links= new ArrayList<StitchingLink>();
	/** 1 - success, 2 - warnings, 3 - failed */
	private byte status = 1;
		
	/**
	 * Returns the live list, not a copy.
	 */
	public Collection<StitchingLink> getLinks()
	{
		return links;
	}
	
	public byte getStatus()
	{
		return status;
	}
	
	public void addLink(StitchingLink link)
	{
		links.add(link);
	}
	
	protected void setWarnings()
	{		
		// do not overwrite failed state
		if (status != 3)
		{
			status = 2;
		}
	}
	
	/**
	 * Overwrites any earlier state, while setWarnings never downgrades a failure.
	 */
	protected void setFailed()
	{
		status = 3;
	}
}
