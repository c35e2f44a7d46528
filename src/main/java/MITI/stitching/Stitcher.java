/*
 * Walks a client object tree against a supplier object tree and collects the pairs it links into a
 * Stitching result. The stitch method stores the context, creates a fresh result and hands control
 * to stitchChildren, which subclasses implement. The protected helpers give that walk child and
 * reference lists cached on each object, the name or position test from the options, and match to
 * record a pair. The context and result fields are shared state for one run, and printWarning
 * writes the context header only once, before the first warning message.
 */
package MITI.stitching;

import MITI.messages.MIRStitchingUtil.STCHU;
import MITI.server.services.common.AuthenticationException;
import MITI.server.services.common.AuthorizationException;
import MITI.server.services.common.mir.StitchingRule;
import MITI.stitching.base.StitchingOptions;

import java.util.Collection;

public abstract class Stitcher<T extends StitchingObject<T>, E extends Exception> 
{
	/** A collection of options that control stitching process */
	private StitchingOptions options;
	/** A stitching context */
	private StitchingContext context;
	/** Stitching result */
	private Stitching stitching;
	/** Determines wheather warnings already was emitted*/
	private boolean hasWarnings = false;

	public Stitcher(StitchingOptions options)
	{
		this.options = options;		
	}
	
	public StitchingRule getStitchingRule()
	{
		return options.getStitchingRule();
	}
	
	public short getMatchingRule()
	{
		return options.getMatchingRule();
	}
	
	public StitchingOptions.MatchCase getMatchCase()
	{
		return options.getMatchCase();
	}
	
	public Stitching stitch(StitchingContext context, T clientObject, T supplierObject) throws AuthenticationException, AuthorizationException, E
	{
		// Both fields are replaced on every call, so an instance holds one run at a time. match
		// and printWarning read them and need stitch to have run first.
		this.context = context;
		this.stitching = new Stitching();
		
		stitchChildren(clientObject, supplierObject);
		
		return stitching;
	}
	
	/**
	 * Records the pair without calling isMatch, so the caller decides whether the objects really
	 * correspond.
	 */
	protected StitchingLink match(T clientObject, T supplierObject)
	{
		StitchingLink link = new StitchingLink(clientObject, supplierObject);
		stitching.addLink(link);
		
		return link;
	}
	
	protected boolean isMatch(T clientObject, T supplierObject)
	{
		return options.match(clientObject, supplierObject);
	}
	
	protected abstract void stitchChildren(T clientObject, T supplierObject) throws AuthenticationException, AuthorizationException, E;
	
	protected abstract Collection<T> listChildren(T object, boolean includeChildren) throws AuthenticationException, AuthorizationException, E;
	
	/**
	 * A null collection means the object has not been listed yet. An empty collection is cached
	 * and never listed again. includeChildren only counts on the first call; later calls return
	 * the cached list whatever flag they pass.
	 */
	protected final Collection<T> getChildren(T object, boolean includeChildren) throws AuthenticationException, AuthorizationException, E
	{
		Collection<T> children = object.getChildren();
		if (children == null)
		{
			children = listChildren(object, includeChildren);			
			object.setChildren(children);
		}
		
		return children;
	}

	
	protected abstract Collection<T> listReferences(T object) throws AuthenticationException, AuthorizationException, E;

	/**
	 * Uses the same lazy caching as getChildren: listReferences runs only while the object's
	 * references are still null.
	 */
	protected final Collection<T> getReferences(T object) throws AuthenticationException, AuthorizationException, E
	{
		Collection<T> references = object.getReferences();
		if (references == null)
		{
			references = listReferences(object);			
			object.setReferences(references);
		}
		
		return references;
	}
	
	protected abstract String getPath(T object) throws AuthenticationException, AuthorizationException, E;
	
	/**
	 * hasWarnings is set on the first call, so the supplier path, client path and connection name
	 * are logged once and the result is marked as having warnings. Each message is logged on every
	 * call.
	 */
	protected void printWarning(String message)
	{
		if (!hasWarnings)
		{
			STCHU.WRN_CONTEXT.log(new Object[]{context.getSupplierPath(), context.getClientPath(), context.getConnectionName()});
			hasWarnings = true;
			
			stitching.setWarnings();
		}
		
		STCHU.WRN_MESSAGE.log(new Object[]{message});
		
	}
}
