package MITI.bridges.datatypelib;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.DTLIB;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * A data store of a data type mapping tool: its type, the other names (aliases) it is known by, and its versions,
 * kept in ascending order. A later version holds only what changed since the versions before it.
 */
class MIRDataStore
{
	private final String type;
	private TreeSet<String> aliases = null;
	private final ArrayList<MIRDataStoreVersion> versions = new ArrayList<MIRDataStoreVersion>();

	MIRDataStore( String type )
	{
		this.type = ( type == null ) ? "" : type;
	}

	String getType()
	{
		return type;
	}

	/**
	 * @return the aliases of the data store, or null if it has none
	 */
	TreeSet<String> getAliases()
	{
		return aliases;
	}

	void setAliases( TreeSet<String> aliases )
	{
		this.aliases = aliases;
	}

	/**
	 * Adds a version in its place in the ascending order; a version that is already there is not added again.
	 */
	void addVersion( DataStoreVersionInternal version )
	{
		int index = 0;
		while( index < versions.size() && versions.get( index ).compareTo( version ) < 0 )
			index++;
		if( index < versions.size() && versions.get( index ).compareTo( version ) == 0 )
		{
			DTLIB.MSG_FAIL_ADD_DATASTORE_VERSION.log( version.toString() );
			return;
		}
		versions.add( index, version );
	}

	/**
	 * Finds the version closest to the requested one (MIRDataTypeLib.findClosestVersionIndex) and returns it followed
	 * by the older versions, newest first: the order in which to look for a mapping.
	 * Only the version numbers of the request count, not its type, which may be an alias of this data store.
	 * 
	 * @return the versions to search, empty if the data store has no version
	 * @throws MIRException if no version fits the request
	 */
	ArrayList<DataStoreVersionInternal> getVersionsFrom( MIRDataStoreVersion requested ) throws MIRException
	{
		MIRDataStoreVersion request = new MIRDataStoreVersion( type, requested.getMajorVersion(),
				requested.getMinorVersion(), requested.getReleaseVersion() );
		ArrayList<DataStoreVersionInternal> result = new ArrayList<DataStoreVersionInternal>();
		int index = MIRDataTypeLib.findClosestVersionIndex( versions, request );
		for( int i = index; i >= 0; i-- )
			result.add( (DataStoreVersionInternal)versions.get( i ) );
		return result;
	}

	void validate() throws MIRException
	{
		for( MIRDataStoreVersion version : versions )
			( (DataStoreVersionInternal)version ).validate();
	}
}
