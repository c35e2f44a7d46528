package MITI.stitching.microstrategy;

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
 * The Microstrategy Stitcher.  Overrides the standard Stitcher to handle MSTR specific stitching.
 */
public abstract class MicrostrategyStitcher<T extends StitchingObject<T> & MicrostrategyStitchingObject, E extends Exception> extends Stitcher<T, E>
{
  /**
   * Child lists are loaded through getChildren with false for the external side and true for the
   * calculated side.
   */
  public MicrostrategyStitcher(StitchingOptions options)
  {
    super(options);
  }

  @Override
  protected void stitchChildren(T external, T calculated) throws AuthenticationException, AuthorizationException, E
  {
    match(external, calculated);

    Collection<T> externalSources = getChildren(external, false);
    Collection<T> calculatedSources = getChildren(calculated, true);

    // Each calculated child is filed under its name and under any non-empty alternate name, so one
    // object may sit in two lists, and same-named objects share a list.
    Map<String, List<T>> calculatedObjects = new HashMap<String, List<T>>();
    Map<String, T> calculatedSourceMap = new HashMap<String, T>();
    for (T calculatedSource : calculatedSources)
    {
      calculatedSourceMap.put(calculatedSource.getName(), calculatedSource);

      // Build a list of calculated objects by name for matching
      for (T object : getChildren(calculatedSource, true)) 
      {
        String name = object.getName();

        List<T> list = calculatedObjects.get(name);
        if (list == null)
          calculatedObjects.put(name, list = new ArrayList<T>());

        list.add(object);

        String alternateName = object.getAlternateName();
        // An empty alternate name means there is none; the value is never checked for null.
        if (alternateName.isEmpty() == false)
        {
          list = calculatedObjects.get(alternateName);
          if (list == null)
            calculatedObjects.put(alternateName, list = new ArrayList<T>());
          
          list.add(object);
        }
      }
      
    }

    for (T externalSource : externalSources)
    {
      // An external source with an empty name has no counterpart source, so its children are
      // resolved by external id.
      if (externalSource.getName().isEmpty())
      {
        // All objects have no direct connection and must be described by an MSTR ID
        for (T external1 : getChildren(externalSource, false))
        {
          // Process star bindings
          if (external1.isStar())
          {
            // Bind all to all
            for (T calculated1 : calculatedSourceMap.values())
              for (T calculated2 : getChildren(calculated1, true))
                match(external1, calculated2);
          }
          else
          {
            List<T> calculated1s;
            
            // Try and find a matching calculated object by the external id
            String id = external1.getExternalId();
            // The id is tried first as an object name, then as a source name, so an object match
            // wins over a source with the same name.
            if ((calculated1s = calculatedObjects.get(id)) != null)
            {
              for (T calculated1 : calculated1s)
                match(external1, calculated1);
            }
            else
            {
              // Attempt to use the "id" as a source name
              T calculatedSource;
              // Ambiguous objects that resolve to nothing get no warning.
              if ((calculatedSource = calculatedSourceMap.get(id)) != null)
              {
                for (T calculated2 : getChildren(calculatedSource, true))
                  match(external1, calculated2);
              }
              else if (external1.isAmbiguous() == false)
              {
                // Warning message - unable to locate object ID
                printWarning(STCHU.WRN_MISSING_CONNECTION_OBJECT.getMessage(getPath(external1)));
              }
            }
          }
        }
      }
      else
      {
        // The external source matches a calculated source by name, so match children
        String name = externalSource.getName();
        
        // A named external source with no calculated source of that name is skipped without a
        // warning.
        T calculatedSub = calculatedSourceMap.get(name);
        if (calculatedSub != null)
        {
          match(externalSource, calculatedSub);

          // Go through each of the external source's children
          for (T external1 : getChildren(externalSource, false))
          {
            // Find the calculated child which has the desired name
            boolean missing = true;
            // Every calculated child with an equal name is matched, not only the first.
            for (T calculated1 : getChildren(calculatedSub, true))
            {
              if (external1.getName().equals(calculated1.getName()))
              {   
                missing = false;
                match(external1, calculated1);
              }
            }
            
            if (missing && external1.isAmbiguous() == false)                        
              printWarning(STCHU.WRN_MISSING_CONNECTION_OBJECT.getMessage(getPath(external1)));   
          }
        }
      }
    }
  }

  @Override
  protected Collection<T> listReferences(T object)
  {
    return null;
  }
}
