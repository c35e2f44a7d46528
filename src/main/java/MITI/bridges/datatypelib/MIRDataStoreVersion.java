package MITI.bridges.datatypelib;

/**
 * A data store type (e.g. "ORACLE", "MICROSOFT SQL SERVER") with its major, minor and release version.
 * A version without a type is empty and not valid. Versions order by type (any case), then major, minor and release.
 */
public class MIRDataStoreVersion implements Comparable<MIRDataStoreVersion>
{
	private final String dataStoreType;
	private final int majorVersion;
	private final int minorVersion;
	private final int releaseVersion;

	/** Display name of the version, as the data type mapping files give it (written by MIRDTTools). */
	String displayName = "";
	/** Display name of the data store of the version, as the data type mapping files give it (written by MIRDTTools). */
	String dataStoreDisplayName = "";

	/**
	 * An empty version, which is not valid.
	 */
	public MIRDataStoreVersion()
	{
		this( "", 0, 0, 0 );
	}

	public MIRDataStoreVersion( String dataStoreType, int majorVersion, int minorVersion, int releaseVersion )
	{
		this.dataStoreType = ( dataStoreType == null ) ? "" : dataStoreType.trim();
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
		this.releaseVersion = releaseVersion;
	}

	/**
	 * @return true if the version names a data store type
	 */
	public boolean isValid()
	{
		return !MIRDataTypeLib.isEmpty( dataStoreType );
	}

	public String getDataStoreType()
	{
		return dataStoreType;
	}

	public int getMajorVersion()
	{
		return majorVersion;
	}

	public int getMinorVersion()
	{
		return minorVersion;
	}

	public int getReleaseVersion()
	{
		return releaseVersion;
	}

	/**
	 * @return the display name of the version in the mapping files, or an empty string
	 */
	public String getDisplayName()
	{
		return ( displayName == null ) ? "" : displayName;
	}

	/**
	 * @return the display name of the data store in the mapping files, or an empty string
	 */
	public String getDataStoreDisplayName()
	{
		return ( dataStoreDisplayName == null ) ? "" : dataStoreDisplayName;
	}

	@Override
	public int compareTo( MIRDataStoreVersion other )
	{
		int result = String.CASE_INSENSITIVE_ORDER.compare( dataStoreType, other.dataStoreType );
		if( result == 0 )
			result = Integer.compare( majorVersion, other.majorVersion );
		if( result == 0 )
			result = Integer.compare( minorVersion, other.minorVersion );
		if( result == 0 )
			result = Integer.compare( releaseVersion, other.releaseVersion );
		return result;
	}

	@Override
	public boolean equals( Object other )
	{
		return ( other instanceof MIRDataStoreVersion ) && compareTo( (MIRDataStoreVersion)other ) == 0;
	}

	@Override
	public int hashCode()
	{
		return ( ( dataStoreType.toUpperCase().hashCode() * 31 + majorVersion ) * 31 + minorVersion ) * 31 + releaseVersion;
	}

	/**
	 * @return the type and the version numbers, e.g. "ORACLE 19.3.0", or an empty string for an empty version
	 */
	@Override
	public String toString()
	{
		if( !isValid() )
			return "";
		return dataStoreType + " " + majorVersion + "." + minorVersion + "." + releaseVersion;
	}
}
