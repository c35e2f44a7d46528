package MITI.stitching.memory.nativeId;

import MITI.sdk.MIRConnectionElement;
import MITI.sdk.MIRConnectionFeature;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRObject;
import MITI.stitching.memory.MirStitchableObject;
import MITI.stitching.nativeId.NativeIdStitchingObject;

/**
 * An in memory Native Id stitchable object.
 */
public class NativeIdStitchableObject extends MirStitchableObject<NativeIdStitchableObject> implements NativeIdStitchingObject
{
	/**
	 * Define a new Native Id stitchable object from an Analytical Model object.
	 *
	 * @param object the Analytical Model object
	 */
	public NativeIdStitchableObject(MIRObject object)
	{
		super(object);
	}
	
	/* (non-Javadoc)
	 * @see MITI.stitching.generic.GenericStitchingObject#isDefault()
	 */
	@Override
	public boolean isDefault()
	{
		// This object type is never reported as a default. Default level attributes are found
		// through links in the stitcher instead.
		return false;
	}

	/* (non-Javadoc)
	 * @see MITI.stitching.generic.GenericStitchingObject#isReferenced()
	 */
	@Override
	public boolean isReferenced()
	{
		// This object type is never reported as referenced.
		return false;
	}

	/* (non-Javadoc)
	 * @see MITI.stitching.nativeId.NativeIdStitchingObject#getNativeId()
	 */
	@Override
	public String getNativeId()
	{
		// The connection checks come before MIRElement so that, for those kinds, the external id
		// is returned in place of a native id. This matches what loadExternalIds keeps.
		if (this.object instanceof MIRConnectionElement)
			return ((MIRConnectionElement)this.object).getExternalId();
		else if (this.object instanceof MIRConnectionFeature)
			return ((MIRConnectionFeature)this.object).getExternalId();
		else if (this.object instanceof MIRElement)
			return ((MIRElement)this.object).getNativeId();
		else
			return "";
	}
 }
