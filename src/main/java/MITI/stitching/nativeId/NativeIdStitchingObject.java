package MITI.stitching.nativeId;

/**
 * The stitching object interface for the NativeId Stitcher.
 */
public interface NativeIdStitchingObject
{
  /**
   * Must not be null. An empty string means the object has no native id and is skipped.
   */
  String getNativeId();
}
