/*
 * Converts a DI model into a new target model. It copies the name, metadata origin, types and
 * store connections, and records maps from each source object to its copy. It then publishes the
 * target model and maps through the static ETLContext fields and passes the model's SQL query to
 * QueryBlock.fromQuery, which adds classifier and feature maps to the target. The copy steps run
 * first because the query walk reads ETLContext. The instance maps are never cleared, so they
 * accumulate across convert calls on the same instance.
 */
package MITI.converter.etl;

import MITI.lineage.links.ModelLineageAugmenter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelConverter.MBCONV;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRConcreteType;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRSqlQuery;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRType;

import java.util.HashMap;
import java.util.Map;

public class QueryToDataFlow {

	/**
	 * Keys are source connection packages and namespaces, values their copies. It is filled by
	 * copyStoreConnections and copyConnectionNamespace and shared through ETLContext.
	 */
	Map<MIRConnectionDataPackage, MIRConnectionDataPackage> connectionPackageMap = new HashMap<MIRConnectionDataPackage, MIRConnectionDataPackage>();
	/**
	 * Maps each source derived type to its copy. The null key maps to the default "undefined" type
	 * added at the end of copyTypes.
	 */
	HashMap<MIRDerivedType, MIRDerivedType> derivedTypeMap = new HashMap<MIRDerivedType, MIRDerivedType>();
	/**
	 * Used only inside copyTypes to relink copied derived types; it is not published to
	 * ETLContext.
	 */
	HashMap<MIRBaseType, MIRBaseType> baseTypeMap = new HashMap<MIRBaseType, MIRBaseType>();

	public MIRDiModel convert( MIRDiModel sourceModel) {

		BLIB.DBG_DEBUG.log( "Feature '"+sourceModel.getName()+"' does not have a type");

		MIRDiModel targetModel = new MIRDiModel();
		targetModel.setName(sourceModel.getName());
		MIRMetadataOrigin origin = sourceModel.getMetadataOrigin();
		if (origin!=null) {
			MIRMetadataOrigin targetOrigin = new MIRMetadataOrigin(origin);
			targetModel.addMetadataOrigin(targetOrigin);
		}
		
		copyTypes(sourceModel, targetModel);

		copyStoreConnections(sourceModel, targetModel);

		// Constructed on the source model before the query walk; the instance is not kept.
		new ModelLineageAugmenter( sourceModel );
		
		MIRSqlQuery sourceQuery = sourceModel.getSqlQuery();
		if (sourceQuery!=null) {
			// These assignments happen only when a query exists. They replace whatever an earlier
			// conversion left in ETLContext.
			ETLContext.model = targetModel;
			ETLContext.connectionPackageMap = connectionPackageMap;
			ETLContext.derivedTypeMap = derivedTypeMap;
			// The returned block is discarded; its results land in targetModel through
			// ETLContext.model.
			QueryBlock.fromQuery(sourceQuery);
		} else {
			// Without a query, the target holds only the copied types and connections.
			MBCONV.ERR_NO_SQLQUERY.log();
		}
		return targetModel;
	}

	private void copyTypes(MIRModel sourceModel, MIRModel targetModel) {
		BLIB.DBG_DEBUG.log( "Copying types...");
		// First pass copies base and derived types; every other element type is skipped.
		for( MIRType type : sourceModel.getTypes()) {
			switch( type.getElementType() ) {
			case 4:{ // base type
					MIRBaseType copy= new MIRBaseType((MIRBaseType)type);
					targetModel.addType(copy);
					baseTypeMap.put( (MIRBaseType)type, copy);
				}
				break;
			case 5:{ // derived type
					MIRDerivedType copy= new MIRDerivedType((MIRDerivedType)type);
					targetModel.addType(copy);
					derivedTypeMap.put( (MIRDerivedType)type, copy);
				}
				break;
			}
		}
		// A second pass is needed because a derived type may come before its base type in the
		// list. Relinking only works once every copy exists. Derived types whose parent is not a
		// base type keep no derivation link.
		for( MIRType type : sourceModel.getTypes()) {
			if( type.getElementType() == 5 ) {
				MIRDerivedType derivedType = (MIRDerivedType)type;
				MIRConcreteType dt = derivedType.getDerivedFromConcreteType();
				if( dt != null && dt.getElementType() == 4 ) {
					MIRBaseType baseType = (MIRBaseType)dt;
					MIRDerivedType newDT = derivedTypeMap.get(derivedType);
					MIRBaseType newBT = baseTypeMap.get(baseType);
					if( (newDT != null) && ( newBT != null)) {
						newDT.addDerivedFromConcreteType(newBT);
					}
				}
			}
		}
		//add default "undefined" derivedtype and basetype
		MIRBaseType defaultBase = new MIRBaseType();
		defaultBase.setDataType("undefined");
		defaultBase.setName("base_undefined");
		targetModel.addType(defaultBase);
		MIRDerivedType defaultDerived = new MIRDerivedType();
		defaultDerived.setDataType("undefined");
		defaultDerived.setName("undefined");
		targetModel.addType(defaultDerived);
		defaultDerived.addDerivedFromConcreteType(defaultBase);
		// HashMap accepts a null key, so derivedTypeMap.get(null) returns defaultDerived.
		derivedTypeMap.put(null,defaultDerived);
	}

	private void copyStoreConnections(MIRDiModel sourceModel, MIRDiModel targetModel) {
		BLIB.DBG_DEBUG.log( "Copying Store Connections...");
		for( MIRStoreConnection connection : sourceModel.getStoreConnections()) {
			// One copy object is added to the source list, the destination list and the general
			// list, matching each membership of the original.
			MIRStoreConnection connectionCopy = new MIRStoreConnection(connection);
			if( sourceModel.containsSourceStoreConnection(connection)) {
				targetModel.addSourceStoreConnection(connectionCopy);
			}
			if( sourceModel.containsDestinationStoreConnection(connection)) {
				targetModel.addDestinationStoreConnection(connectionCopy);
			}
			targetModel.addStoreConnection(connectionCopy);
			
			for( MIRConnectionPackage connectionPackage : connection.getConnectionPackages() ) {
				MIRConnectionPackage connectionPackageCopy= new MIRConnectionPackage(connectionPackage);
				connectionCopy.addConnectionPackage(connectionPackageCopy);
				connectionPackageMap.put(connectionPackage, connectionPackageCopy);
			}
			
			for( MIRConnectionNamespace namespace : connection.getConnectionNamespaces() ) {
				MIRConnectionNamespace namespaceCopy = new MIRConnectionNamespace(namespace);
				connectionCopy.addConnectionNamespace(namespaceCopy);
				// Namespaces share the package map, which compiles only because
				// MIRConnectionNamespace is a MIRConnectionDataPackage.
				connectionPackageMap.put(namespace, namespaceCopy);
				
				for( MIRNamespaceElement element : namespace.getNamespaceElements() ) {
					// Only nested namespaces are copied; other namespace elements are not.
					if( element instanceof MIRConnectionNamespace ) {
						copyConnectionNamespace(namespaceCopy, (MIRConnectionNamespace)element);
					}
				}
			}
		}
	}

	/**
	 * Copies a namespace under its parent's copy, records it in connectionPackageMap, and recurses
	 * depth-first into nested namespaces.
	 */
	private void copyConnectionNamespace( MIRConnectionDataPackage parent, MIRConnectionNamespace connectionNamespace ) {
		MIRConnectionNamespace connectionNamespaceCopy = new MIRConnectionNamespace(connectionNamespace);
		parent.addNamespaceElement(connectionNamespaceCopy);
		connectionPackageMap.put(connectionNamespace, connectionNamespaceCopy);
		
		for( MIRNamespaceElement namespaceElement : connectionNamespace.getNamespaceElements() ) {
			if( namespaceElement instanceof MIRConnectionNamespace ) {
				copyConnectionNamespace(connectionNamespaceCopy,(MIRConnectionNamespace)namespaceElement);
			}
		}
	}

}
