package MITI.stitching.generic;

import MITI.messages.MIRStitchingUtil.STCHU;
import MITI.server.services.common.AuthenticationException;
import MITI.server.services.common.AuthorizationException;
import MITI.stitching.Stitcher;
import MITI.stitching.StitchingObject;
import MITI.stitching.base.StitchingOptions;
import MITI.stitching.base.StitchingResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Generic stitching implementation.
 */
public abstract class GenericStitcher<T extends StitchingObject<T> & GenericStitchingObject, E extends Exception> extends Stitcher<T, E>
{
	public GenericStitcher(StitchingOptions options)
	{
		super(options);
	}

	/**
	 * Supplies the target of a synonym store object. A null result makes stitchChildren skip that
	 * store object, because null leaves are ignored.
	 */
	public abstract T getResolvedSynonym(T _synonym) throws AuthenticationException, AuthorizationException, E;

	/**
	 * Recursive: the parent pair is matched first, and then every model child is searched among
	 * the store children.
	 */
	@Override
	protected void stitchChildren(T _model, T _store) throws AuthenticationException, AuthorizationException, E
	{
		// match the parent objects
		match(_model, _store);
		
		// matching rules 3 and 4 use the business metadata processing
		boolean business = (getMatchingRule() == StitchingResult.MATCHING_RULE_DIMENSIONAL || getMatchingRule() == StitchingResult.MATCHING_RULE_DIMENSIONAL_CASE_INSENSITIVE);
		
		// do not stitch features
		if (_model.isFeature())
		{
			// A feature is matched with its parent's counterpart, but the walk never goes below
			// it.
			return;
		}
		
		// indicates if a partition may hide part of the children
		boolean partitioned = _store.isPartitioned() && !_store.isNamespace();
		
		// copy the children collection so it can be modified below
		List<T> modelChildren = new ArrayList<T>(partitioned ? flattenChildren(_model) : getChildren(_model, false));

		// return early for any leaf objects
		if (modelChildren.size() == 0)
		{
			return;
		}
		
		// This is a copy because default connection objects may be removed from it below.
		List<T> storeChildren = new ArrayList<T>(getChildren(_store, true));
		
		// process specific syntax for business metadata stitching
		if (business)
		{
			boolean hierarchy = false;
			List<T> hierarchyChildren = new ArrayList<T>();
			T defaultModel = null;
			
			// If several children are marked default, the last one wins. The default never goes
			// into hierarchyChildren, so it is excluded either way.
			for (T child : modelChildren)
			{
				// remove object marked as the default connection object
				if (child.isDefault())
				{
					defaultModel = child;
				}
				else
				{
					// collect hierarchies and unreferenced features
					if (child.isHierarchy() || (child.isFeature() && !child.isReferenced()))
					{
						hierarchyChildren.add(child);
					}
				}
				
				if (child.isHierarchy())
				{
					// A single hierarchy child narrows the whole model child list to hierarchies
					// and unreferenced features.
					hierarchy = true;
				}
			}
			
			if (defaultModel != null)
			{
				modelChildren.remove(defaultModel);
			}
			
			if (hierarchy)
			{
				// keep only hierarchies and unreferenced features
				modelChildren = hierarchyChildren;
			}
			
			T defaultStore = null;
			
			for (T child : storeChildren)
			{
				// remove default connection object
				if (child.isDefault())
				{
					defaultStore = child;
				}
			}
			
			if (defaultStore != null)
			{
				storeChildren.remove(defaultStore);
			}
			
			// The default pair is stitched before the ordinary children. A default on the model
			// side with none on the store side only warns.
			if (defaultModel != null)
			{
				if (defaultStore != null)
				{
					// process the default element connection
					stitchChildren(defaultModel, defaultStore);
					
					// process the default feature connection
					if (defaultModel.isFeature())
					{
						matchReferences(defaultModel, defaultStore);
					}
				}
				else
				{
					// warning about missing default connection object
					printWarning(STCHU.WRN_MISSING_CONNECTION_OBJECT.getMessage(getPath(defaultModel)));
				}
			}
		}
		
		for (T child : modelChildren)
		{
			// reset the connection flag
			boolean connected = false;
			
			// skip objects of type 0
			if (child.getType() == 0)
			{
				// Type 0 children are skipped without the missing connection warning.
				continue;
			}
			
			// process schemas as a special case
			if (child.isSchema())
			{
				// handling ignored schemas
				if (this.getStitchingRule().getIgnoredSchemas().contains(child.getName()))
				{
					// skip stitching this schema
					STCHU.DBG_SKIPPING_IGNORED_SCHEMA.log(child.getName());
					// Ignored schemas are compared by exact name and skipped without a warning.
					continue;
				}
				
				// initialize the match collection
				T schemaConnectionObject = null;
				
				// first iteration with name
				for (T connectionSchema : storeChildren)
				{
					// match schemas where the name also matches
					if (connectionSchema.isSchema() && isMatch(child, connectionSchema))
					{
						schemaConnectionObject = connectionSchema;
						break;
					}
				}

				// if no matches by name, but the name is empty in the model, accept the relationship if there is only one schema in the store
				if (schemaConnectionObject == null && child.getName().isEmpty())
				{
					// Fallback for an unnamed model schema: it connects only if the store has
					// exactly one schema. With schemas A and B there is no connection, and the
					// warning follows.
					for (T connectionSchema : storeChildren)
					{
						if (connectionSchema.isSchema())
						{
							// either take this one or invalidate the match in case of a second schema
							if (schemaConnectionObject == null)
							{
								schemaConnectionObject = connectionSchema;
							}
							else
							{
								schemaConnectionObject = null;
								break;
							}
						}
					}
				}
				
				// if a match was found
				if (schemaConnectionObject != null)
				{
					// process the schema connection
					stitchChildren(child, schemaConnectionObject);
					
					connected = true;
				}
			}
			else
			{
				// matching store children collection, with keys being store object (potential match) and value the local connection object (leaf)
				Map<T, T> storeConnectionObjects = new LinkedHashMap<T, T>();
				
				for (T connectionObject : storeChildren)
				{
					// process the matching leaf connection object
					T connectionLeaf = resolveSupplier(child, connectionObject);
					
					// ignore null leaves
					if (connectionLeaf != null)
					{
						// A partitioned store object accepts any namespace or classifier, whatever
						// the type of its leaf.
						boolean matchType = connectionLeaf.getType() == child.getType() || (connectionObject.isPartitioned() && (child.isNamespace() || child.isClassifier()));
						
						// match by name for star, by name/map or as a last resort
						boolean matchName = child.isStar() || isMatch(child, connectionObject) || partitioned;
						
						// register if both type and name matches
						if (matchType && matchName)
						{
							// Insertion order keeps store order, so for a non-star child the first
							// registered match is the one stitched.
							storeConnectionObjects.put(connectionObject, connectionLeaf);
						}
					}
				}
				
				// if multiple matches found
				if (storeConnectionObjects.size() > 1)
				{
					// initialize a temporary match set to test name length
					Map<T, T> filteredMatches = new LinkedHashMap<T, T>();
					
					// with matching rule 2 and no name match required, keep the matches of the same length
					if (getMatchingRule() == StitchingResult.MATCHING_RULE_FLAT_FILE && !child.isByName())
					{
						// test length of all matches
						for (Map.Entry<T, T> connectionObject : storeConnectionObjects.entrySet())
						{
							// The length filter is kept only if it leaves exactly one match. For
							// match lengths 10, 10 and 12 and a child of length 10, two survive,
							// so all three stay, a warning is printed and the first is used.
							if (connectionObject.getKey().getLength() == child.getLength())
							{
								filteredMatches.put(connectionObject.getKey(), connectionObject.getValue());
							}
						}
					}
					
					// matches reduced with length filter
					if (filteredMatches.size() == 1)
					{
						storeConnectionObjects = filteredMatches;
					}
					else
					{
						// ignore matches for a star connection
						if (!child.isStar())
						{
							// print a warning about this case
							printWarning(STCHU.WRN_MULTIPLE_MATCH_CONNECTION_OBJECT.getMessage(getPath(child)));
						}
					}
				}
				
				// A star child is stitched to every match; any other child is stitched only to the
				// first.
				for (Map.Entry<T, T> connectionObject : storeConnectionObjects.entrySet())
				{
					// stitch child with the connection object (keep making stitching for * connection)
					stitchChildren(child, connectionObject.getValue());
					
					// register as matching if the key object is different from the connection object
					if (!connectionObject.getValue().getObjectId().equals(connectionObject.getKey().getObjectId()))
					{
						// When a synonym was resolved, the leaf differs from the store key.
						// Matching the key as well records the synonym itself.
						match(child, connectionObject.getKey());
					}
					
					// process reference connection for business stitching
					if (business && child.isFeature())
					{
						matchReferences(child, connectionObject.getValue());
					}
					
					connected = true;
					
					// only stitch the first connection object for any model other than a star connection
					if (!child.isStar())
					{
						break;
					}
				}
			}
			
			// warning about missing connection object (excluding ambiguous, condition and temporary objects)
			if (!connected && !child.isAmbiguous() && !child.isCondition() && !child.isTemporary())
			{
				// warning about missing connection object
				printWarning(STCHU.WRN_MISSING_CONNECTION_OBJECT.getMessage(getPath(child)));
			}
		}
	}
	
	/**
	 * Resolves a store synonym to its target; returns no match for a synonym when the model object is a star.
	 * 
	 * @param _model model object
	 * @param _store store object
	 * @return store object
	 * @throws AuthenticationException
	 * @throws AuthorizationException
	 * @throws E
	 */
	protected T resolveSupplier(T _model, T _store) throws AuthenticationException, AuthorizationException, E
	{
		// use the resolved synonym for a synonym
		// return no match for a star in case of synonym
		if (_store.isSynonym())
		{
			if (_model.isStar())
			{
				// Star children never reach objects through a synonym.
				return null;
			}
			else
			{
				return getResolvedSynonym(_store);
			}
		}
		
		return _store;
	}
	
	/**
	 * In the context of business metadata stitching, this method matches the referenced objects of two features when each has exactly one.
	 * 
	 * @param _model model feature
	 * @param _store store feature
	 * @throws AuthenticationException
	 * @throws AuthorizationException
	 * @throws E
	 */
	protected void matchReferences(T _model, T _store) throws AuthenticationException, AuthorizationException, E
	{
		Collection<T> modelReferences = getReferences(_model);
		Collection<T> storeReferences = getReferences(_store);
		
		// References are matched only when each side has exactly one; otherwise nothing is
		// matched.
		if (modelReferences.size() == 1 && storeReferences.size() == 1)
		{
			match(modelReferences.iterator().next(), storeReferences.iterator().next());
		}
	}
	
	/**
	 * Walks through non-classifiers and returns only classifiers, at any depth, in order.
	 * Non-classifier leaves are dropped. Namespace N holding classifier C and namespace M with
	 * classifier D gives [C, D].
	 */
	protected Collection<T> flattenChildren(T _model) throws AuthenticationException, AuthorizationException, E
	{
		ArrayList<T> children = new ArrayList<T>();
		
	   for (T child : getChildren(_model, false))
	   {
		   if (child.isClassifier())
		   {
			   children.add(child);
		   }
		   else
		   {
			   children.addAll(flattenChildren(child));
		   }
	   }
	   
		return children;
	}
}
