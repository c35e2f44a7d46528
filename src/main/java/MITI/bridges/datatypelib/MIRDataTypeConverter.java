package MITI.bridges.datatypelib;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.DTLIB;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRDerivedType;

import java.util.ArrayList;

/**
 * Converts data types between the MIR types and the types of a data store, with the mappings of
 * <code>&lt;MIMB home&gt;/conf/MIRDataTypeMapping/*.xml</code> for one tool (MIRGENERIC unless told otherwise).
 * The version of the data store used is the closest to the one requested; a mapping it lacks is taken from
 * the older versions. A type goes from one data store or tool to another through its MIR type:
 * getImportType on the first converter, then getExportType on the second.
 */
public class MIRDataTypeConverter
{
	private static final String MIR_PREFIX = "SQL_";

	private final String toolID;
	/** The versions to search, the closest to the requested one first, then the older ones. */
	private final ArrayList<DataStoreVersionInternal> versions;

	/**
	 * A converter for a data store version with the generic mappings (tool MIRGENERIC).
	 * 
	 * @throws MIRException if the version is empty, the mappings cannot be read, or they have no such data store
	 */
	public MIRDataTypeConverter( MIRDataStoreVersion dataStoreVersion ) throws MIRException
	{
		this( MIRDataTypeConstants.TOOL_MIRGENERIC, dataStoreVersion );
	}

	/**
	 * A converter for a data store version with the mappings of a tool (one of MIRDataTypeConstants.TOOL_*).
	 * The data store type may also be one of the aliases the tool gives it.
	 * 
	 * @throws MIRException if the version is empty, the mappings cannot be read or are invalid, or the tool has no
	 *             such data store
	 */
	public MIRDataTypeConverter( String toolID, MIRDataStoreVersion dataStoreVersion ) throws MIRException
	{
		if( dataStoreVersion == null || !dataStoreVersion.isValid() )
			throw new MIRException( DTLIB.ERROR_NO_DATASTORE.getMessage() );

		this.toolID = toolID;
		MIRDTTool tool = MIRDTTools.getTools().findTool( toolID );
		MIRDataStore dataStore = ( tool == null ) ? null : tool.findDataStore( dataStoreVersion.getDataStoreType() );
		if( dataStore == null )
			throw new MIRException( DTLIB.ERROR_CREATE_DT_CONVERTER.getMessage( toolID, dataStoreVersion.getDataStoreType() ) );
		tool.validate();

		versions = dataStore.getVersionsFrom( dataStoreVersion );
		if( versions.isEmpty() )
			throw new MIRException( DTLIB.ERROR_CREATE_DT_CONVERTER.getMessage( toolID, dataStoreVersion.getDataStoreType() ) );
	}

	/**
	 * Finds the store type that a MIR type exports as.
	 * 
	 * @param type a base type; its data type (e.g. "SQL_VARCHAR" or "VARCHAR") is the MIR type, or, if it has none,
	 *            its name (a MIR type or a logical type such as "text")
	 * @return the export mapping: store type, whether it takes a length and a scale, and the allowed options
	 * @throws MIRException if no version of the data store maps the MIR type
	 */
	public ExportDataTypeInfo getExportType( MIRBaseType type ) throws MIRException
	{
		String mirType = ( type == null ) ? "" : type.getDataType();
		if( MIRDataTypeLib.isEmpty( mirType ) && type != null )
			mirType = MIRBaseTypeList.getDataTypeName( type.getName() );

		ExportDataTypeInfo info = findExportMapping( mirType );
		if( info == null )
			throw new MIRException( DTLIB.ERROR_EXPORT_MAPPING.getMessage( toolID + " " + versions.get( 0 ), mirType ) );
		return info;
	}

	/**
	 * Makes the MIR type of a store type.
	 * 
	 * @param storeDatatype the store type, e.g. "VARCHAR2", or with its length and scale, e.g. "NUMBER(10,2)"
	 * @param length the length (precision) of the type, or 0 to take the one written in storeDatatype
	 * @param scale the scale of the type, or 0 to take the one written in storeDatatype
	 * @param nativeType the type as the tool writes it, kept on the result; may be empty
	 * @return a new derived type (not added to any model) named after the store type with its length and scale,
	 *         whose data type is the MIR type ("undefined" if no version of the data store maps the store type)
	 */
	public MIRDerivedType getImportType( String storeDatatype, int length, int scale, String nativeType ) throws MIRException
	{
		String text = ( storeDatatype == null ) ? "" : storeDatatype.trim();
		MIRDataTypeLib.MIRParsedType parsed = MIRDataTypeLib.MIRParsedType.parseSqlType( text );
		String typeName = parsed.getTypeName();
		if( length <= 0 )
			length = toInt( parsed.getLength() );
		if( scale <= 0 )
			scale = toInt( parsed.getScale() );

		DataTypeImportMapping mapping = null;
		for( int i = 0; mapping == null && i < versions.size(); i++ )
			mapping = versions.get( i ).findImportMapping( typeName );

		String mirType = ( mapping == null || MIRBaseTypeList.isMIRUndefined( mapping.getMirDatatype() ) )
				? MIRBaseTypeList.UNDEFINED : MIRBaseTypeList.getDataTypeName( mapping.getMirDatatype() );

		String name = text;
		if( text.indexOf( '(' ) < 0 )
		{
			// whether the store type takes a length and a scale is told by its export mapping, if any
			ExportDataTypeInfo export = findStoreExport( findExportMapping( mirType ), typeName );
			boolean hasLength = ( export != null ) ? export.getHasLength() : length > 0;
			boolean hasScale = ( export != null ) ? export.getHasScale() : scale > 0;
			name = typeName;
			if( hasLength && length > 0 )
				name += "(" + length + ( ( hasScale && scale > 0 ) ? "," + scale : "" ) + ")";
		}

		MIRDerivedType type = new MIRDerivedType();
		type.setName( name );
		type.setDataType( mirType );
		type.setLength( length );
		type.setScale( scale );
		if( !MIRDataTypeLib.isEmpty( nativeType ) )
			type.setNativeDataType( nativeType.trim() );
		return type;
	}

	/**
	 * @return the export mapping of a MIR type, named with or without its "SQL_" prefix, from the closest version
	 *         that has one, or null
	 */
	private ExportDataTypeInfo findExportMapping( String mirType )
	{
		if( MIRDataTypeLib.isEmpty( mirType ) )
			return null;
		String name = mirType.trim().toUpperCase();
		String other = name.startsWith( MIR_PREFIX ) ? name.substring( MIR_PREFIX.length() ) : MIR_PREFIX + name;
		for( DataStoreVersionInternal version : versions )
		{
			ExportDataTypeInfo info = version.findExportMapping( name );
			if( info == null )
				info = version.findExportMapping( other );
			if( info != null )
				return info;
		}
		return null;
	}

	/**
	 * @return the mapping or the option of an export mapping that exports as a store type, or null
	 */
	private static ExportDataTypeInfo findStoreExport( ExportDataTypeInfo info, String storeDatatype )
	{
		if( info == null )
			return null;
		for( ExportDataTypeInfo option : info.getOptions() )
			if( option.getStoreDatatype().equalsIgnoreCase( storeDatatype ) )
				return option;
		return info.getStoreDatatype().equalsIgnoreCase( storeDatatype ) ? info : null;
	}

	private static int toInt( String digits )
	{
		try
		{
			return MIRDataTypeLib.isEmpty( digits ) ? 0 : Integer.parseInt( digits );
		}
		catch( NumberFormatException e )
		{
			return 0;
		}
	}
}
