/*
 * Loads the data type mapping XML files from the MIRDataTypeMapping folder of the setup's
 * configuration directory into a tree of tools, data stores, versions and import and export
 * mappings. getTools builds one shared instance on first use. Its constructor lists the qualifying
 * files, readFile parses each with DOM, and parseTool, parseDataStore, parseVersion and the
 * mapping parsers walk down the element tree, adding each new object to its parent. Tools with the
 * same toolID in several files share one MIRDTTool, so their stores are merged.
 */
package MITI.bridges.datatypelib;

import MITI.MIRException;
import MITI.bridges.mimb.MIRSetup;
import MITI.messages.MIRModelBridge.DTLIB;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Collection;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/*
 * <?xml version="1.0" encoding="UTF-8" standalone="no"?>
 * <DataTypeMapping>
 * 		<Tool toolID="XXXX">
 *			<DataStore type="ORACLE">
 *				<AliasDataStore type="Oracle 19c"/>
 *				<AliasDataStore type="Oracle 11g"/>
 *				<DataStoreVersion MajorVersion="0" MinorVersion="0" ReleaseVersion="0">
 *					<Import>
 *						<DataTypeImportMapping storeDatatype="ARRAY" mirDatatype="VARCHAR" displayName="ARRAY" />
 *						<DataTypeImportMapping storeDatatype="BFILE" mirDatatype="CLOB" displayName="BFILE" />
 *						<DataTypeImportMapping storeDatatype="BINARY_FLOAT" mirDatatype="NUMERIC" displayName="BINARY_FLOAT" />
 *						<DataTypeImportMapping storeDatatype="BINARY_DOUBLE" mirDatatype="NUMERIC" displayName="BINARY_DOUBLE" />
 *						<DataTypeImportMapping storeDatatype="BITFILE" mirDatatype="BINARY" displayName="BITFILE" />
 *						<DataTypeImportMapping storeDatatype="BITSTRING" mirDatatype="BINARY" displayName="BITSTRING" />
 *					</Import>
 *					<Export>
 *					 	<DataTypeExportMapping storeDatatype="ARRAY2" mirDatatype="VARCHAR" hasLength="true" hasScale="false">
 *						 	<DataTypeExportOption storeDatatype="ARRAY2" />
 *						 	<DataTypeExportOption storeDatatype="ARRAY3" />
 *					 	</DataTypeExportMapping>
 *					 	<DataTypeExportMapping storeDatatype="BLOB" mirDatatype="BINARY" hasLength="false" hasScale="false">
 *						 	<DataTypeExportOption storeDatatype="BLOB" />
 *					 	</DataTypeExportMapping>
 *				 	</Export>
 *				</DataStoreVersion>
 *				<DataStoreVersion MajorVersion="19" MinorVersion="3" ReleaseVersion="0">
 *				</DataStoreVersion>
 *				<DataStoreVersion MajorVersion="11" MinorVersion="2" ReleaseVersion="0">
 *				</DataStoreVersion>
 *			</DataStore>
 *			<DataStore type="DB2LUW">
 *				<DataStoreVersion MajorVersion="11" MinorVersion="0" ReleaseVersion="0">
 *				</DataStoreVersion>
 *			</DataStore>
 *		</Tool>
 *		...
 * 		<Tool toolID="MIRGENERIC">
 *			<DataStore type="ORACLE">
 *				<DataStoreVersion>
 *			 	</DataStoreVersion>
 *			</DataStore>
 *			<DataStore type="DB2LUW">
 *			 	<DataStoreVersion>
 *				</DataStoreVersion>
 *			</DataStore>
 *				<DataStoreVersion MajorVersion="11" MinorVersion="0" ReleaseVersion="0">
 *				</DataStoreVersion>
 *		</Tool>
 *</DataTypeMapping>
 *
 *
 */

class MIRDTTools
{
	private static final String TEXT_TRUE		= "true";
	private static final String TAG_DATATYPE_IMPORT_MAPPING = "DataTypeImportMapping";
	private static final String TAG_DATATYPE_EXPORT_MAPPING = "DataTypeExportMapping";
	private static final String TAG_DATATYPE_EXPORT_OPTION = "DataTypeExportOption";
	private static final String TAG_STORE_DATATYPE = "storeDatatype";
	private static final String TAG_MIR_DATATYPE = "mirDatatype";
	private static final String TAG_NATIVE_TYPE = "nativeType";
	private static final String TAG_HAS_LENGTH = "hasLength";
	private static final String TAG_HAS_SCALE = "hasScale";
	private static final String TAG_MAJOR_VERSION = "MajorVersion";
	private static final String TAG_MINOR_VERSION = "MinorVersion";
	private static final String TAG_RELEASE_VERSION = "ReleaseVersion";
	private static final String TAG_IMPORT = "Import";
	private static final String TAG_EXPORT = "Export";
	private static final String TAG_TYPE = "type";
	private static final String TAG_DATASTORE_VERSION = "DataStoreVersion";
	private static final String TAG_TOOL_ID = "toolID";
	private static final String TAG_DATASTORE = "DataStore";
	private static final String TAG_ALIAS_DATASTORE = "AliasDataStore";
	private static final String TAG_TOOL = "Tool";
	private static final String TAG_TOOL_DATA = "toolData";
	private static final String TAG_DISPLAY_NAME= "displayName";
	
	/**
	 * Tools keyed by toolID exactly as written, so findTool is case-sensitive even though
	 * MIRGENERIC is recognized in any case while parsing.
	 */
	private TreeMap<String,MIRDTTool> map = new TreeMap<String, MIRDTTool>();

	/**
	 * Returns 0 when the element is null, the tag is empty or the attribute is empty; otherwise
	 * the trimmed text must parse as an int or NumberFormatException propagates. Example:
	 * MajorVersion=" 19 " gives 19, and an absent MinorVersion gives 0.
	 */
	private static int getIntAttribute( Element element, String tag )
	{
		String value = "0";
		if( element != null && !MIRDataTypeLib.isEmpty( tag ) )
		{
			String t = element.getAttribute( tag );
			if( !MIRDataTypeLib.isEmpty( t ))
				value = t.trim();
		}
		return Integer.parseInt( value );
	}
	
	private static File getDatatypeXmlFolder() throws MIRException
	{
		MIRSetup setup = MIRSetup.getDefault();
		if( setup == null )
			throw new MIRException( DTLIB.E_MIMB_HOME_NOT_SET.getMessage( new Object[0] ) );
		
		// The folder must already exist; a missing folder throws before any file is listed.
		File folder = new File( setup.getConfDirectory(), 
								"MIRDataTypeMapping" );
		if( !folder.exists() )
			throw new MIRException( DTLIB.ERROR_READ_XML.getMessage( 
					 new Object[]{ folder.getAbsolutePath() } ));

		return folder;
	}
	
	private static MIRDTTools instance = null;
	/**
	 * Returns data type tool map
	 * @return data type tool map
	 * @throws MIRException exception is thrown in case of an error
	 */
	static MIRDTTools getTools() throws MIRException
	{
		// Built on the first call and reused after; if construction throws, instance stays null
		// and a later call tries again.
		if( instance == null )
		{
			File folder = getDatatypeXmlFolder();
			instance = new MIRDTTools( folder );
		}
		return instance;
	}
	
	private static final Pattern dotPattern  = Pattern.compile("[.]");
    private static final String NAME_EXCLUDE = "MIRHummingbirdGenioDataType";
	/**
	 * Constructor
	 * @param folder containing the data type mapping xml files 
	 * @throws MIRException exception is thrown in case of an error
	 */
	private MIRDTTools( File folder ) throws MIRException
	{
		if( !folder.isDirectory() )
			throw new MIRException( DTLIB.E_NOT_A_FOLDER.getMessage(
									new Object[]{ folder.getAbsolutePath() } ));

		// Only the segment after the first dot is compared with xml: "Tools.xml" is accepted,
		// "a.b.xml" is rejected because parts[1] is "b", and "a.xml.bak" is accepted because
		// parts[1] is "xml". A file whose first segment equals NAME_EXCLUDE in any case is
		// skipped.
		File[] list = folder.listFiles( new FileFilter(){
            @Override
            public boolean accept(File pathname)
            {
                if (pathname.getName() == null)
                    return false;

                String[] parts = dotPattern.split(pathname.getName());

                if (parts == null || parts.length < 2)
                    return false;

                String name = parts[0];
                if ("xml".equalsIgnoreCase(parts[1]))
                {
                    if (NAME_EXCLUDE.equalsIgnoreCase(name))
                        return false;

                    return true;
                }

                return false;
            }
        } );

		// listFiles returns null on an I/O error; that and an empty match both throw.
		if( list == null || list.length == 0 )
			throw new MIRException( DTLIB.E_NO_XML_FILES.getMessage(
					 new Object[]{ folder.getAbsolutePath() } ));
		
		// A file that fails to parse is logged and skipped, so only the total count of tools below
		// decides failure.
		for( int i = 0; i < list.length; i++ )
			readFile( list[i] );
		
		// Every Tool element adds an entry through getOrCreateTool, so this throws only when no
		// readable file held any Tool element.
		if( map.size() <= 0 )
			throw new MIRException( DTLIB.E_NO_DATATYPES_IN_FOLDER.getMessage(
									new Object[]{ folder.getAbsolutePath() } ) );
	}
	
	private void readFile( File file ) throws MIRException
	{
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = null;
        try
		{
			// external entities are never resolved
			docFactory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			docFactory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			docFactory.setXIncludeAware( false );
			docFactory.setExpandEntityReferences( false );
			docBuilder = docFactory.newDocumentBuilder();
		}
		catch (ParserConfigurationException e)
		{
			// A parser that rejects these settings aborts the whole load, unlike a single
			// unreadable file.
			throw new MIRException( e );
		}
        
        // Each file read is logged only when the mimb.debug system property is set, whatever its
        // value.
        if( System.getProperty( "mimb.debug" ) != null )
        	DTLIB.MSG_READING_FILE.log( new Object[] { file.getAbsolutePath() });

    	Document doc = null;
		try
		{
			doc = docBuilder.parse( file );
		}
		catch (SAXException e1)
		{
			// suppress file not found, but look at other files
			DTLIB.ERROR_READ_XML.log( new Object[] { e1.getMessage() } );
			return;
		}
		catch (IOException e1)
		{
			// suppress file not found, but look at other files
			DTLIB.ERROR_READ_XML.log( new Object[] { e1.getMessage() } );
			return;
		}
		// getElementsByTagName searches all descendants, so Tool elements at any depth are parsed,
		// in document order.
		NodeList list = doc.getElementsByTagName( TAG_TOOL );
		int length = list.getLength();
		if( length == 0 )
			DTLIB.MSG_NO_DATATYPES_IN_FILE.log( new Object[]{file.getAbsolutePath()} );
		else
		{
			for( int i = 0; i < length; i++ )
				parseTool( (Element)list.item( i ) );
		}			
	}
	
	private MIRDTTool getOrCreateTool( String toolID )
	{
		MIRDTTool tool = map.get( toolID );
		if( tool == null )
		{
			tool = new MIRDTTool( toolID );
			map.put( toolID, tool );
		}
		return tool;
	}

	private void parseTool( Element element )
	{
		String toolID = element.getAttribute( TAG_TOOL_ID );
		boolean toolIsMIRGeneric = "MIRGENERIC".equalsIgnoreCase( toolID );
		// A toolID seen earlier, in this file or another, reuses its tool, so the stores below are
		// added to the existing ones.
		MIRDTTool tool = getOrCreateTool( toolID );
		
		// Descendant search: every DataStore element anywhere under this Tool is taken.
		NodeList list = element.getElementsByTagName( TAG_DATASTORE );
		int length = list.getLength();
		
		for( int i = 0; i < length; i++ )
		{
			MIRDataStore store = parseDataStore( toolIsMIRGeneric,
												 (Element)list.item( i ) );
			tool.addDataStore( store );
		}
	}
	
	private MIRDataStore parseDataStore( boolean toolIsMirgeneric, Element element )
	{
		String type = element.getAttribute( TAG_TYPE );
		String displayName = element.getAttribute( TAG_DISPLAY_NAME );
		MIRDataStore store = new MIRDataStore( type );

		NodeList aliases = element.getElementsByTagName( TAG_ALIAS_DATASTORE );
		int count = aliases.getLength();
		if( count > 0 )
		{
			// Case-insensitive ordering makes alias lookups in MIRDTTool ignore case and keeps
			// only one of two aliases that differ only in case.
			TreeSet<String> aliasSet = new TreeSet<String>( String.CASE_INSENSITIVE_ORDER ); 
			for( int i = 0; i < count; i++ )
			{
				Element alias = (Element)aliases.item(i);
				aliasSet.add( alias.getAttribute( TAG_TYPE ) );
			}
			store.setAliases( aliasSet );
		}
		
		// Each version is created with this store's type so it carries its own data store type.
		NodeList list = element.getElementsByTagName( TAG_DATASTORE_VERSION );
		int length = list.getLength();
		
		for( int i = 0; i < length; i++ )
		{
			DataStoreVersionInternal version = parseVersion( 
					toolIsMirgeneric, type, (Element)list.item( i ) );
			// The store's displayName is copied onto every version instead of being kept on the
			// store.
			version.dataStoreDisplayName = displayName;
			store.addVersion( version );
		}
		
		return store;
	}
	
	private DataStoreVersionInternal parseVersion( boolean toolIsMirgeneric,
												   String type, 
												   Element element )
	{
		// Omitted version attributes default to 0, so a bare DataStoreVersion, as under
		// MIRGENERIC, becomes version 0.0.0.
		int majorVersion = getIntAttribute( element, TAG_MAJOR_VERSION );
		int minorVersion = getIntAttribute( element, TAG_MINOR_VERSION );
		int releaseVersion= getIntAttribute( element, TAG_RELEASE_VERSION );
		String displayName = element.getAttribute( TAG_DISPLAY_NAME );
		
		DataStoreVersionInternal version = new DataStoreVersionInternal( 
					type, majorVersion, minorVersion, releaseVersion );
		
		version.displayName = displayName;
		
		// Only the first Import element is used; its DataTypeImportMapping entries are found at
		// any depth beneath it.
		NodeList list = element.getElementsByTagName( TAG_IMPORT );
		if( list != null && list.getLength() > 0 )
		{
			Element importElement = (Element)list.item( 0 );
			list = importElement.getElementsByTagName( TAG_DATATYPE_IMPORT_MAPPING );
			parseImportMappings( version, list );
		}

		// Likewise only the first Export element is used, with its DataTypeExportMapping entries
		// found at any depth.
		list = element.getElementsByTagName( TAG_EXPORT );
		if( list != null && list.getLength() > 0 )
		{
			Element exportElement = (Element)list.item( 0 );
			list = exportElement.getElementsByTagName( TAG_DATATYPE_EXPORT_MAPPING );
			parseExportMappings( toolIsMirgeneric, version, list );
		}
		
		return version;
	}
	
	/*
	 *  "<DataTypeImportMapping storeDatatype="ARRAY2" mirDatatype="VARCHAR" />"
	 */
	private void parseImportMappings( DataStoreVersionInternal version,
										NodeList list )
	{
		
		int length = list.getLength();
		for( int i = 0; i < length; i++ )
		{
			Element element = (Element)list.item( i );
			
			String storeDatatype = element.getAttribute( TAG_STORE_DATATYPE );
			String mirDatatype = element.getAttribute( TAG_MIR_DATATYPE );
			String displayName = element.getAttribute( TAG_DISPLAY_NAME );
			
			DataTypeImportMapping storeType = 
					new DataTypeImportMapping( storeDatatype, mirDatatype, displayName );
			version.addImportMapping( storeType );
		}
	}
	
	/*
	<DataTypeExportMapping storeDatatype="ARRAY2" mirDatatype="VARCHAR" 
							hasLength="true" hasScale="false">
 	<DataTypeExportOption storeDatatype="ARRAY2" />
 	<DataTypeExportOption storeDatatype="ARRAY3" />
 	</DataTypeExportMapping>
	*/
	private void parseExportMappings( boolean toolIsMirgeneric, 
										DataStoreVersionInternal version,
										NodeList list )
	{
		
		int length = list.getLength();
		for( int i = 0; i < length; i++ )
		{
			Element element = (Element)list.item( i );
			String storeDatatype = element.getAttribute( TAG_STORE_DATATYPE );
			String mirDatatype = element.getAttribute( TAG_MIR_DATATYPE );
			// Each flag is true only for the text true in any case; an absent or other value gives
			// false.
			boolean hasLength = TEXT_TRUE.equalsIgnoreCase( element.getAttribute( TAG_HAS_LENGTH ));
			boolean hasScale = TEXT_TRUE.equalsIgnoreCase( element.getAttribute( TAG_HAS_SCALE ));
			ExportDataTypeInfo exportInfo = new ExportDataTypeInfo( mirDatatype,
			    storeDatatype );
			exportInfo.setHasLength( hasLength );
			exportInfo.setHasScale( hasScale );
			// toolData is read only for non-generic tools; for MIRGENERIC it is never set here.
			if( !toolIsMirgeneric )
				exportInfo.setToolData( element.getAttribute( TAG_TOOL_DATA ));
			// Added before its options are parsed; the map holds this same object, so options
			// added next are reachable through findExportMapping. A later mapping with the same
			// MIR type replaces this one.
			version.addExportMapping( exportInfo );
			parseExportTypeOptions( toolIsMirgeneric, exportInfo, element );
		}
	}
	
	private void parseExportTypeOptions( boolean toolIsMirgeneric,
											ExportDataTypeInfo exportInfo,
											Element element )
	{
		// Each option becomes its own ExportDataTypeInfo with the parent's MIR type, attached to
		// the parent through addOption.
		NodeList exportOptions = element.getElementsByTagName( TAG_DATATYPE_EXPORT_OPTION );
		if( exportOptions != null )
		{
			int length = exportOptions.getLength();
			for( int j = 0; j < length; j++ )
			{
				element = (Element)exportOptions.item(j);
				String storeDatatype = element.getAttribute( TAG_STORE_DATATYPE );
				String nativeType = element.getAttribute( TAG_NATIVE_TYPE );
				ExportDataTypeInfo exportInfoData = new ExportDataTypeInfo( 
						exportInfo.getMirDatatype(), storeDatatype );
				
				String hasLength = element.getAttribute( TAG_HAS_LENGTH );
				boolean optionHasLength;
				// An option with an empty hasLength inherits the parent's flag. Example: with
				// parent hasLength="true", an option lacking the attribute gets true, while an
				// option with hasLength="false" gets false.
				if( MIRDataTypeLib.isEmpty( hasLength ))
					optionHasLength = exportInfo.getHasLength();
				else
					optionHasLength = TEXT_TRUE.equalsIgnoreCase( hasLength );
				exportInfoData.setHasLength( optionHasLength );

				String hasScale = element.getAttribute( TAG_HAS_SCALE );
				boolean optionHasScale;
				// hasScale follows the same rule: inherit the parent's flag when empty, otherwise
				// true only for the text true.
				if( MIRDataTypeLib.isEmpty( hasScale ))
					optionHasScale = exportInfo.getHasScale();
				else
					optionHasScale = TEXT_TRUE.equalsIgnoreCase( hasScale );
				exportInfoData.setHasScale( optionHasScale );
				
				exportInfoData.setNativeType( nativeType );
				if( !toolIsMirgeneric )
					exportInfoData.setToolData( element.getAttribute( TAG_TOOL_DATA ) );

				exportInfo.addOption( exportInfoData );
			}
		}
	}
	
	MIRDTTool findTool( String parameterName  )
	{
		// Empty names return null without a lookup; otherwise the toolID must match exactly, case
		// included.
		return ( MIRDataTypeLib.isEmpty( parameterName ) )? 
					null : map.get( parameterName );
	}

	public Collection<MIRDTTool> getToolsCollection()
	{
		// Returns the TreeMap's live values view in toolID order, so later changes to the map show
		// through it.
		return map.values();
	}
}
