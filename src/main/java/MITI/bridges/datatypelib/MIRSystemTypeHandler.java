package MITI.bridges.datatypelib;

import java.util.HashMap;
import java.util.Map;

/**
 * The data store versions of the legacy system types (MIRSystemPackage.getSystemTypeOld()) of older models.
 * MIRDataTypeLib.getMappedDataStoreVersion looks a legacy type up here; an unknown type gives an empty version.
 * No legacy type is known in this tree, so the map starts empty.
 */
class MIRSystemTypeHandler
{
	static final Map<String, MIRDataStoreVersion> versionMap = new HashMap<String, MIRDataStoreVersion>();

	private MIRSystemTypeHandler()
	{
	}
}
