/*
 * Groups the data stores defined for one tool ID, keyed case-insensitively by store type, and
 * finds the store for a native store name. Stores are added while the XML files are parsed, and
 * validate then checks each one.
 */
package MITI.bridges.datatypelib;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.DTLIB;

import java.util.TreeMap;
import java.util.TreeSet;

class MIRDTTool
{
	private boolean wasValidated = false;
	private String toolID;
	private TreeMap<String,MIRDataStore> dataStores;
	
	MIRDTTool( String toolID )
	{
		this.toolID = toolID;
		// With case-insensitive keys, a later store whose type differs only in case replaces the
		// earlier one.
		dataStores = new TreeMap<String,MIRDataStore>(String.CASE_INSENSITIVE_ORDER);
	}
	
	String getToolID()
	{
		return toolID;
	}
	
	void addDataStore( MIRDataStore dataStore )
	{
		dataStores.put( dataStore.getType(), dataStore );
	}
	
	private boolean isStore( MIRDataStore store, String type )
	{
		if( type.equalsIgnoreCase( store.getType() ) )
			return true;
		
		TreeSet<String> aliases = store.getAliases();
		// Alias sets built by MIRDTTools use case-insensitive order, so this contains also ignores
		// case.
		if( aliases != null && aliases.contains( type ) )
			return true;
		
		return false;
	}
	
	private MIRDataStore findWithAliases( String nativeStore )
	{
		for( MIRDataStore key : dataStores.values() )
		{
			if( isStore( key, nativeStore ) )
				return key;
		}
		return null;
	}
	
	MIRDataStore findDataStore( String nativeStore )
	{
		if( MIRDataTypeLib.isEmpty( nativeStore ) )
			return null;
		
		// The generic tool matches only the store type key; other tools scan every store in type
		// order and return the first whose type or alias matches.
		return ( isMirGeneric() ) ? 
				dataStores.get( nativeStore ) : findWithAliases( nativeStore );
	}
	
	void validate() throws MIRException
	{
		if( wasValidated )
			return;
		
		DTLIB.MSG_VALIDATING_DATASTORES.log( new Object[]{ toolID } );
		for( MIRDataStore ds : dataStores.values() )
			ds.validate();
		
		// Set only after every store validates, so a thrown MIRException leaves it false and the
		// next call validates all stores again.
		wasValidated = true;
	}
	
	boolean isMirGeneric()
	{
		return "MIRGENERIC".equalsIgnoreCase( toolID );
	}
}
