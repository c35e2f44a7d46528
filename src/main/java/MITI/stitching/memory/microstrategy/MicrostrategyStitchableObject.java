package MITI.stitching.memory.microstrategy;

import MITI.sdk.MIRConnectionFeature;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRObject;
import MITI.stitching.memory.MirStitchableObject;
import MITI.stitching.microstrategy.MicrostrategyStitchingObject;

/**
 * An in memory Microstrategy stitchable object.
 */
public class MicrostrategyStitchableObject extends MirStitchableObject<MicrostrategyStitchableObject> implements MicrostrategyStitchingObject
{
	/**
	 * Define a new Microstrategy stitchable object from an Analytical Model object.
	 *
	 * @param object the Analytical Model object
	 */
	public MicrostrategyStitchableObject(MIRObject object)
	{
		super(object);
	}

	/* (non-Javadoc)
	 * @see MITI.stitching.generic.GenericStitchingObject#getAlternateName()
	 */
	@Override
	public String getAlternateName()
	{
		// An object that is not a model object has no physical name and gives an empty string
		// rather than null.
		return this.object instanceof MIRModelObject ? ((MIRModelObject)this.object).getPhysicalName() : "";
	}

	/* (non-Javadoc)
	 * @see MITI.stitching.microstrategy.MicrostrategyStitchingObject#getExternalId()
	 */
	@Override
	public String getExternalId()
	{
		// Only connection features carry an external id. Everything else gives an empty string.
		return this.object instanceof MIRConnectionFeature ? ((MIRConnectionFeature)this.object).getExternalId() : ""; 
	}
 }
