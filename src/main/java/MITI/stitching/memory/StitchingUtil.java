/*
 * Static helpers: one builds a new Stitcher per call, so its lineage and object caches are not
 * kept between calls; the other looks up a store connection by name.
 */
package MITI.stitching.memory;

import MITI.MIRException;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.mix.MIRObjectCache;
import MITI.stitching.Stitching;

public class StitchingUtil
{
	public static Stitching matchModels(MIRObjectCache cache, MIRContent _model, MIRConnection _connection, MIRStoreContent _store) throws MIRException
	{
		return new Stitcher(cache).matchModels(_model, _connection, _store);
	}

	/**
	 * Returns whatever the model's lookup yields, including null when no connection has that name.
	 */
	public static MIRStoreConnection findStoreConnection(MIRModel _model, String _connection)
	{
		return _model.getStoreConnection(_connection);
	}
}
