/*
 * Removes a leading "[namespace]." prefix from native ids, with the namespace read once at
 * construction from the stitching rule's dynamicNamespace parameter.
 */
package MITI.stitching.nativeId;

import MITI.server.services.common.mir.StitchingRule;

/**
 * A Cognos PowerPlay specific native id processor.
 * Overrides the base NativeIdProcessor class.
 */
public class CognosPowerPlayNativeIdProcessor extends NativeIdProcessor
{
  public static final String DYNAMIC_NAMESPACE = "dynamicNamespace";
  
  /**
   * Stays null when the rule has no such parameter, and then every id is returned unchanged.
   */
  private String prefix = null;
  
  public CognosPowerPlayNativeIdProcessor(StitchingRule rule)
  {
    String dynamicNamespace = rule.getParameter(DYNAMIC_NAMESPACE);
    if (dynamicNamespace != null)
    {
      StringBuilder sb = new StringBuilder();
      sb.append('[').append(dynamicNamespace).append(']').append('.');
      prefix = sb.toString();
    }
  }
  
  @Override
  public String processNativeId(String nativeId)
  {
    // For example, namespace Sales gives prefix "[Sales].", so "[Sales].Revenue" becomes
    // "Revenue"; ids without the prefix pass through as is.
    if (prefix != null && nativeId.startsWith(prefix))
      return nativeId.substring(prefix.length());
    return nativeId;
  }
}
