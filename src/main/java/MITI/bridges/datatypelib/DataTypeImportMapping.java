package MITI.bridges.datatypelib;

/**
 * An import mapping of a data store version: a data type of the store and the MIR data type it imports as.
 */
class DataTypeImportMapping
{
	private final String storeDatatype;
	private final String mirDatatype;
	private final String displayName;

	DataTypeImportMapping( String storeDatatype, String mirDatatype, String displayName )
	{
		this.storeDatatype = ( storeDatatype == null ) ? "" : storeDatatype.trim();
		this.mirDatatype = ( mirDatatype == null ) ? "" : mirDatatype.trim();
		this.displayName = ( displayName == null ) ? "" : displayName;
	}

	String getStoreDatatype()
	{
		return storeDatatype;
	}

	String getMirDatatype()
	{
		return mirDatatype;
	}

	String getDisplayName()
	{
		return displayName;
	}
}
