package MITI.stitching.nativeId;

import MITI.messages.MIRStitchingUtil.STCHU;
import MITI.server.services.common.AuthenticationException;
import MITI.server.services.common.AuthorizationException;
import MITI.stitching.Stitcher;
import MITI.stitching.StitchingObject;
import MITI.stitching.base.StitchingOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The NativeId stitcher.  This will be used to perform a native id stitch to additional 
 * type information, such as Cognos or ERwin.
 */
public abstract class NativeIdStitcher<T extends StitchingObject<T> & NativeIdStitchingObject, E extends Exception> extends Stitcher<T, E>
{
  /** Methods needed by the native ID stitcher that implementing types must implement */
  public abstract List<T> getDefaultLevelAttributes(T dimension) throws AuthenticationException, AuthorizationException, E;
  
  /**
   * Create a NativeId Stitcher.
   * @param stitchingOptions - The options used to perform the stitch
   */
  public NativeIdStitcher(StitchingOptions stitchingOptions)
  {
    super(stitchingOptions);
  }
  
  @Override
  protected void stitchChildren(T externalObject, T miObject) throws AuthenticationException, AuthorizationException, E
  {
    // First stitch the objects together
    match(externalObject, miObject);

    boolean matched;
    
    // When this is null, external ids are compared as loaded.
    NativeIdProcessor nativeIdProcessor = NativeIdProcessor.getByName(getStitchingRule());

    // Keyed by native id. If two children share an id, the later one in iteration order replaces
    // the earlier.
    Map<String, T> miChildren = getNativeIds(miObject);
    
    // Process the external native Ids
    for (Map.Entry<String, List<T>> externalEntry : getExternalIds(externalObject).entrySet())
    {
      matched = false;
      
      String id = externalEntry.getKey();
      
      // Only external ids are rewritten. The warning below reports the rewritten id.
      if (nativeIdProcessor != null)
        id = nativeIdProcessor.processNativeId(id);
      
      T miChild = miChildren.get(id);
      if (miChild != null)
      {
        matched = true;
        // resolveSupplier is called with deep set to true, so it never returns empty and every
        // external object with this id is matched.
        for (T external : externalEntry.getValue()) 
        {
          for (T supplier : resolveSupplier(miChild, true))
            match(external, supplier);
        }
      }
      
      if (matched == false)
      {
        printWarning(STCHU.WRN_MISSING_CONNECTION_OBJECT.getMessage(id));
      }
    }
  }
  
  private Map<String, T> getNativeIds(T parent) throws AuthenticationException, AuthorizationException, E
  {
    Collection<T> objects;
    
    Map<String, T> results = new HashMap<String, T>();

    // Load and cache the children if not yet loaded
    if ((objects = parent.getChildren()) == null)
    {
      objects = loadNativeIds(parent);
      
      parent.setChildren(objects);
    }
    
    for (T object : objects)
    {
      String id = object.getNativeId();
      
      // Objects with an empty native id are left out, so they are never matched or warned about.
      if (id.isEmpty() == false)
        results.put(id, object);
    }
    
    return results;
  }

  /**
   * Method that loads native IDs for concrete type(s).
   */
  protected abstract Collection<T> loadNativeIds(T parent) throws AuthenticationException, AuthorizationException, E; 
  
  private Map<String, List<T>> getExternalIds(T parent) throws AuthenticationException, AuthorizationException, E
  {
    Map<String, List<T>> results = new HashMap<String, List<T>>();
    Collection<T> objects;

    // Load and cache the children if not yet loaded
    if ((objects = parent.getChildren()) == null)
    {
      objects = loadExternalIds(parent);
      
      parent.setChildren(objects);
    }
    
    for (T object : objects)
    {
      String id = object.getNativeId();
      
      if (id.isEmpty() == false)
      {
        List<T> ids = results.get(id);
        if (ids == null)
          results.put(id, ids = new ArrayList<T>());
        
        ids.add(object);
      }
    }
    
    return results;
  }
  
  /**
   * Method that loads external IDs for concrete type(s).
   */
  protected abstract Collection<T> loadExternalIds(T parent) throws AuthenticationException, AuthorizationException, E; 
  
  /**
   * Hierarchies expand to their children, classifiers to their default level attributes, and
   * features to their references. Nested calls pass false, so only the top-level call falls back
   * to the object itself.
   */
  private Collection<T> resolveSupplier(T object, boolean deep) throws AuthenticationException, AuthorizationException, E
  {
    Collection<T> suppliers = new ArrayList<T>();

    if (object.isHierarchy())
    {
      for (T suppliee : getChildren(object, true))
        suppliers.addAll(resolveSupplier(suppliee, false));
    }
    else if (object.isClassifier())
    {
      List<T> levels = getDefaultLevelAttributes(object);
      
      for (T suppliee : levels)
        suppliers.addAll(resolveSupplier(suppliee, false));
    }
    else if (object.isFeature())
    {
      for (T referenced : getReferences(object))
        suppliers.add(referenced);
    }
    
    if (suppliers.isEmpty() && deep)
      suppliers.add(object);
    
    return suppliers;
  }
}
