package MITI.stitching.microstrategy;

/**
 * The Stitching object interface for the MicroStrategy Stitcher.
 */
public interface MicrostrategyStitchingObject
{
  String getExternalId();
  /**
   * An empty string, not null, means there is no alternate name.
   */
  String getAlternateName();
}
