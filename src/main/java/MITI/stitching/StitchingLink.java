/*
 * A client and supplier pair recorded by Stitcher.match, with a link type for each direction that
 * defaults to the flow constants from Link.
 */
package MITI.stitching;

import MITI.lineage.links.Link;

public class StitchingLink 
{
	private StitchingObject<?> clientObject;
	private StitchingObject<?> supplierObject;
	private byte clientToSupplierLinkType = Link.CLIENT_TO_SUPPLIER_FLOW;
	private byte supplierToClientLinkType = Link.SUPPLIER_TO_CLIENT_FLOW;
	
	public StitchingLink(StitchingObject<?> clientObject, StitchingObject<?> supplierObject)
	{
		this.clientObject = clientObject;
		this.supplierObject = supplierObject;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		// Equality compares both objects by reference identity (==), not with their equals. Two
		// links to distinct but equal-looking objects are therefore different.
		if (obj instanceof StitchingLink)
		{
			StitchingLink other = (StitchingLink)obj;			
			return other.clientObject == clientObject &&
					other.supplierObject == supplierObject;
		}

		return false;
	}
	
	@Override
	public int hashCode()
	{
		// XOR makes a swapped pair hash alike even though equals rejects it. A null object throws
		// here, and changing an object through a setter while the link sits in a hashed collection
		// breaks lookup.
		return clientObject.hashCode() ^ supplierObject.hashCode();
	}
	
	public StitchingObject<?> getClientObject()
	{
		return clientObject;
	}
	
	public void setClientObject(StitchingObject<?> clientObject)
	{
		this.clientObject = clientObject;
	}
	
	public StitchingObject<?> getSupplierObject()
	{
		return supplierObject;
	}
	
	public void setSupplierObject(StitchingObject<?> supplierObject)
	{
		this.supplierObject = supplierObject;
	}
	
	public byte getClientToSupplierLinkType()
	{
		return clientToSupplierLinkType;
	}
	
	public void setClientToSupplierLinkType(byte linkType)
	{
		this.clientToSupplierLinkType = linkType;
	}
	
	public byte getSupplierToClientLinkType()
	{
		return supplierToClientLinkType;
	}
	
	public void setSupplierToClientLinkType(byte linkType)
	{
		this.supplierToClientLinkType = linkType;
	}
}
