package MITI.bridges.datatypelib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An export mapping of a data store version: a MIR data type, the store data type it exports as, whether that type
 * takes a length and a scale, and the other store types allowed for the MIR type (the options).
 */
public class ExportDataTypeInfo
{
	private final String mirDatatype;
	private final String storeDatatype;
	private boolean hasLength = false;
	private boolean hasScale = false;
	private String toolData = "";
	private String nativeType = "";
	private ArrayList<ExportDataTypeInfo> options = null;

	public ExportDataTypeInfo( String mirDatatype, String storeDatatype )
	{
		this.mirDatatype = ( mirDatatype == null ) ? "" : mirDatatype.trim();
		this.storeDatatype = ( storeDatatype == null ) ? "" : storeDatatype.trim();
	}

	public String getMirDatatype()
	{
		return mirDatatype;
	}

	public String getStoreDatatype()
	{
		return storeDatatype;
	}

	public boolean getHasLength()
	{
		return hasLength;
	}

	public void setHasLength( boolean hasLength )
	{
		this.hasLength = hasLength;
	}

	public boolean getHasScale()
	{
		return hasScale;
	}

	public void setHasScale( boolean hasScale )
	{
		this.hasScale = hasScale;
	}

	/**
	 * @return the tool-specific data of the mapping (never set for the MIRGENERIC tool), or an empty string
	 */
	public String getToolData()
	{
		return toolData;
	}

	public void setToolData( String toolData )
	{
		this.toolData = ( toolData == null ) ? "" : toolData;
	}

	/**
	 * @return the native type of an option, or an empty string
	 */
	public String getNativeType()
	{
		return nativeType;
	}

	public void setNativeType( String nativeType )
	{
		this.nativeType = ( nativeType == null ) ? "" : nativeType;
	}

	/**
	 * Adds a store type allowed for the MIR type of this mapping.
	 */
	public void addOption( ExportDataTypeInfo option )
	{
		if( options == null )
			options = new ArrayList<ExportDataTypeInfo>();
		options.add( option );
	}

	/**
	 * @return the allowed store types, in the order of the mapping file
	 */
	public List<ExportDataTypeInfo> getOptions()
	{
		return ( options == null ) ? Collections.<ExportDataTypeInfo>emptyList() : Collections.unmodifiableList( options );
	}
}
