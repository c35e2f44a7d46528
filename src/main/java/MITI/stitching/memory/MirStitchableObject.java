package MITI.stitching.memory;

import MITI.lineage.links.LineageNodeFlags;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRObject;
import MITI.server.services.common.mir.ObjectIdentifier;
import MITI.stitching.StitchingObject;

/**
 * Generic stitching implementation for an object extracted from a MIR model, store, metadata content.
 */
public class MirStitchableObject<T extends StitchingObject<T>> extends StitchingObject<T>
{
	/** Source MIR object. */
	protected MIRObject	object;

	/** Indicates the model lineage flags on the current object. */
	private int					flags;
	
	/** Indicates if the object name can be processed for stitching purposes. */
	private boolean objectNameStitchable = true;

	/**
	 * Initializes a new instance of the MirStitchableObject class.
	 *
	 * @param _object Source MIR object.
	 */
	protected MirStitchableObject(MIRObject _object)
	{
		object = _object;
		// Flags are computed once here; later changes to the object are not seen.
		flags = LineageNodeFlags.computeFlags(_object);
	}

	/**
	 * {@inheritDoc}
	 * @see MITI.stitching.StitchingObject#getObjectId()
	 */
	@Override
	public ObjectIdentifier getObjectId()
	{
		// A new identifier is built on each call, so compare identifiers with equals.
		return new ObjectIdentifier(object.getModelId(), object.getObjectId());
	}

	/**
	 * {@inheritDoc}
	 * @see MITI.stitching.StitchingObject#getName()
	 */
	@Override
	public String getName()
	{
		String physicalName = "";
		
		if (object instanceof MIRModelObject)
		{
			physicalName = ((MIRModelObject)object).getPhysicalName();
		}
		
		// The physical name wins. The plain name is used when the physical name is empty or the
		// object is not a model object.
		if (physicalName.isEmpty())
		{
			return object.getName();
		}
		else
		{
			return physicalName;
		}
	}

	/**
	 * {@inheritDoc}
	 * @see MITI.stitching.StitchingObject#getPosition()
	 */
	@Override
	public int getPosition()
	{
		if (object instanceof MIRFeature)
		{
			return ((MIRFeature)object).getPosition();
		}

		// Non-features have no position and report -1.
		return -1;
	}
	
	/**
	 * {@inheritDoc}
	 * @see MITI.stitching.StitchingObject#getType()
	 */
	@Override
	public int getType()
	{
		// Check order sets precedence: feature first, then the classifier kinds, schema,
		// namespace, and finally the raw element type.
		if (isFeature())
		{
			return 77;
		}
		else if (object.isInstanceOf((short) 75) || object.isInstanceOf((short) 124))
		{
			return 75;
		}
		else
		{
			if (isSchema())
			{
				return 141;
			}
			else if (isNamespace())
			{
				return 198;
			}
			else
			{
				return object.getElementType();
			}
		}
	}

	/**
	 * {@inheritDoc}
	 * @see MITI.stitching.StitchingObject#isNamespace()
	 */
	@Override
	public boolean isNamespace()
	{
		return object.isInstanceOf((short) 207) || object.isInstanceOf((short) 321);
	}

	/**
	 * {@inheritDoc}
	 * @see MITI.stitching.StitchingObject#isSchema()
	 */
	@Override
	public boolean isSchema()
	{
		// Namespaces are excluded, so an object is never both schema and namespace.
		return object.isInstanceOf((short) 141) && !isNamespace();
	}

	/**
	 * {@inheritDoc}
	 * @see MITI.stitching.StitchingObject#isClassifier()
	 */
	@Override
	public boolean isClassifier()
	{
		return object.isInstanceOf((short) 75);
	}

	/**
	 * {@inheritDoc}
	 * @see MITI.stitching.StitchingObject#isHierarchy()
	 */
	@Override
	public boolean isHierarchy()
	{
		return object.isInstanceOf((short) 90);
	}

	/**
	 * {@inheritDoc}
	 * @see MITI.stitching.StitchingObject#isFeature()
	 */
	@Override
	public boolean isFeature()
	{
		return object.isInstanceOf((short) 77) || object.isInstanceOf((short) 123);
	}

	/**
	 * {@inheritDoc}
	 * @see MITI.stitching.generic.GenericStitchingObject#isDefault()
	 */
	public boolean isDefault()
	{
		// Always false here, so default connection handling never triggers for these objects
		// unless a subclass overrides it.
		return false;
	}

	/**
	 * {@inheritDoc}
	 * @see MITI.stitching.generic.GenericStitchingObject#isSynonym()
	 */
	public boolean isSynonym()
	{
		return object.isInstanceOf((short) 49);
	}

	/**
	 * {@inheritDoc}
	 * @see MITI.stitching.generic.GenericStitchingObject#isReferenced()
	 */
	public boolean isReferenced()
	{
		// Always false here, so in business stitching every feature child counts as unreferenced.
		return false;
	}

	/**
	 * {@inheritDoc}
	 * @see MITI.stitching.StitchingObject#getPath()
	 */
	@Override
	public String getPath()
	{
		return object.getPath();
	}

	/**
	 * Returns the list of lineage flags.
	 *
	 * @return lineage flags
	 */
	protected int getFlags()
	{
		return flags;
	}

	/**
	 * {@inheritDoc}
	 * @see MITI.stitching.StitchingObject#hasFlag(int)
	 */
	@Override
	protected boolean hasFlag(int flag)
	{
		// Every bit of the mask must be set; a mask of 0 is always true.
		return (flags & flag) == flag;
	}

	/** @return the model object */
	public MIRObject getObject()
	{
		return object;
	}

	/** @return the objectNameStitchable */
	public boolean isObjectNameStitchable()
	{
		return objectNameStitchable;
	}

	/** @param objectNameStitchable the objectNameStitchable to set */
	public void setObjectNameStitchable(boolean objectNameStitchable)
	{
		this.objectNameStitchable = objectNameStitchable;
	}
}
