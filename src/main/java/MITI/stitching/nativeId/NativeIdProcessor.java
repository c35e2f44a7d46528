package MITI.stitching.nativeId;

import MITI.server.services.common.mir.StitchingRule;

/**
 * Base NativeIdProcessor.  Follow on extensions of this class will be
 * specific for different client types.
 */
public abstract class NativeIdProcessor
{
  public static final String PARAMETER_NAME = "CLIENT_NATIVE_ID_PROCESSOR";
  
  /**
   * Process the native Id.
   */
  public abstract String processNativeId(String nativeId);
  
  /**
   * From a stitching rule parameter, return the correct version of this class.
   */
  public static NativeIdProcessor getByName(StitchingRule rule)
  {
    // Attempt to create an instance of the source specific processor
    String processorName = rule.getParameter(PARAMETER_NAME);
    // Only the exact simple class name is recognised. A missing, empty or unknown name yields
    // null, which callers treat as no processing.
    if (processorName != null && processorName.isEmpty() == false)
    {
      // Check for a known processor
      if (processorName.equals(CognosPowerPlayNativeIdProcessor.class.getSimpleName()))
        return new CognosPowerPlayNativeIdProcessor(rule);
    }
    
    // Return the default null processor
    return null;
  }
}
