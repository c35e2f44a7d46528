/*
 * Holds the data type mappings of one data store version. Import mappings are keyed by upper-cased
 * store type and export mappings by upper-cased MIR type, so lookups ignore case. Both maps are
 * created lazily on the first add, and a null map means no mappings of that kind. validate checks
 * every MIR type against MIRBaseTypeList and throws MIRException on the first bad entry.
 */
package MITI.bridges.datatypelib;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.DTLIB;
import MITI.sdk.MIRBaseTypeList;

import java.util.Collection;
import java.util.HashMap;
import java.util.TreeMap;

class DataStoreVersionInternal extends MIRDataStoreVersion
{
	private HashMap<String, DataTypeImportMapping> importMap = null;
	/**
	 * A TreeMap, so export mappings are iterated in sorted MIR type order.
	 */
	private TreeMap<String, ExportDataTypeInfo> exportMap = null;

	DataStoreVersionInternal(String dataStoreType, int majorVersion, 
									int minorVersion, int releaseVersion)
	{
		super( dataStoreType, majorVersion, minorVersion, releaseVersion );
	}
	
	void addImportMapping( DataTypeImportMapping mapping )
	{
		if( importMap == null )
			importMap = new HashMap<String,DataTypeImportMapping>();
		
		// Upper-casing makes the key case-insensitive; a later mapping for the same store type,
		// e.g. "varchar" after "VARCHAR", replaces the earlier one.
		String storeType = mapping.getStoreDatatype().toUpperCase();
		importMap.put( storeType, mapping );
	}
	
	void addExportMapping( ExportDataTypeInfo exportTypeInfo )
	{
		if( exportMap == null )
			exportMap = new TreeMap<String,ExportDataTypeInfo>();
		
		String mirType = exportTypeInfo.getMirDatatype().toUpperCase();
		exportMap.put( mirType, exportTypeInfo );
	}
	
	DataTypeImportMapping findImportMapping( String dataType )
	{
		// Returns null when no import mapping was ever added; otherwise dataType must be non-null,
		// since it is upper-cased before the lookup.
		return ( importMap == null ) ? null
					  : importMap.get( dataType.toUpperCase() );
	}
	
	ExportDataTypeInfo findExportMapping( String mirType )
	{
		return ( exportMap == null ) ? null
				  	  : exportMap.get( mirType.toUpperCase() );
	}
	
	private void validateImportMirTypes() throws MIRException
	{
		if( ( importMap == null ) || (importMap.size() == 0) )
			return;
		
		Collection<DataTypeImportMapping> importMaps = importMap.values(); 
		for( DataTypeImportMapping m : importMaps )
		{
			String mirType = m.getMirDatatype(); 
			// An undefined MIR type is passed to isMIRType unchanged; any other is upper-cased
			// first.
			String mirUpperCase = MIRBaseTypeList.isMIRUndefined(mirType) ?
					mirType : mirType.toUpperCase();
			if( !MIRBaseTypeList.isMIRType( mirUpperCase ))
				throw new MIRException( DTLIB.E_IMPORT_INVALID_MIR_TYPE.getMessage(
						new Object[]{m.getMirDatatype(), toString() } ) );
		}
	}
	
	private void validateExportTypes() throws MIRException
	{
		if( (exportMap == null) || (exportMap.size() == 0) )
			return;

		Collection<ExportDataTypeInfo> exportInfo = exportMap.values(); 
		for( ExportDataTypeInfo e : exportInfo )
		{
			String mirType = e.getMirDatatype(); 
			String mirUpperCase = MIRBaseTypeList.isMIRUndefined(mirType) ?
					mirType : mirType.toUpperCase();  
			if( !MIRBaseTypeList.isMIRType( mirUpperCase ) )
				throw new MIRException( DTLIB.E_EXPORT_INVALID_MIR_TYPE.getMessage(
						new Object[]{ e.getMirDatatype(), toString() } ) );
			
			// An export entry must also name a store data type, or MIRException reports the
			// missing mapping for that MIR type.
			if( MIRDataTypeLib.isEmpty( e.getStoreDatatype() ))
				throw new MIRException( DTLIB.E_MISSING_EXPORT_MAPPING.getMessage(
						new Object[]{e.getMirDatatype(), toString()} ));
		}
	}
	
	void validate() throws MIRException
	{
		if( importMap != null )
			validateImportMirTypes();
		
		if( exportMap != null )
			validateExportTypes();
	}
	
	int getExportMappingCount()
	{
		return exportMap == null ? 0 : exportMap.size();
	}
	
	boolean hasImport()
	{
		return ( importMap != null && !importMap.isEmpty() );
	}
	
	boolean hasExport()
	{
		return ( exportMap != null && !exportMap.isEmpty() );
	}
}
