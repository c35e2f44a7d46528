package MITI.bridges.bridgelib;

import MITI.sdk.MIRAssociationRole;
import MITI.sdk.MIRAssociationRoleNameMap;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRKey;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRPropertyElementTypeScope;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;

import java.util.ArrayList;

/**
 * Unnest of variables from class type to it's owner class  
 */
public class ClassTypeFlatteningPostProcessor 
{
	// path separator to be used in flaterned classes names
	private static final String PATH_SEPARATOR = " | ";

	// model that unnested
	private MIRStoreModel model = null;
		
	// classes which class types are removed and should be deleted as well
	private ArrayList<MIRClass> classesToKill = new ArrayList<MIRClass>();
	
	// JavaBean like classes fearures which should be removed - replaced with cloned versions without class types
	private ArrayList<MIRFeature> featuresToKill = new ArrayList<MIRFeature>();
	
	// source classes currently being unnested along the current path
	private ArrayList<MIRClass> classesInPath = new ArrayList<MIRClass>();
	
	// last position number in entry class of added attributes
	private short position;
		
	/**
	 * Constructor 
	 * @param model - model to be processed
	 */
	public ClassTypeFlatteningPostProcessor(MIRStoreModel model)
	{	
		this.model = model;
	}
	
	/**
	 * Execute unnesting process 
	 */
	public void process()
	{		
		// iterate through all design and data packages to find primary classes 
		for(MIRDesignPackage mirdp: model.getDesignPackages())
		{					
			// process design package
			processPackage(mirdp);
		}
		
		// process only data packages which are instances of element type 72
		for(MIRDataPackage mirdp: model.getDataPackages())
			if(mirdp.isInstanceOf((short) 72))
				processPackage(mirdp);
		
		//clean up
		cleanClasses();
	}

	/**
	 * Process model package
	 * find all primary classes and unnest JavaBean classes recurrently
	 * @param mirdp - model package
	 */
	private void processPackage(MIRDesignPackage mirdp)
	{
		// process all namespaceElements in package 
		for(MIRNamespaceElement element: mirdp.getNamespaceElements())
		{
			// filter only classes
			if(element.getElementType() != 13)
				continue;
			
			// get class
			MIRClass mirc = (MIRClass)element;
			
			// if class type is not a JavaBean
			if(mirc.getClassType() == null)
			{
				// process entry class variables recurrently
				processEntryClass(mirc);
			}
			else
			{
				// mark class type as deleted for unused type 
				classesToKill.add(mirc);
			}									
		}
	}
	
	/**
	 * Process data package
	 * find all primary classes and unnest JavaBean classes recurrently
	 * @param mirdp - model package
	 */
	private void processPackage(MIRDataPackage mirdp)
	{
		// process all namespaceElements in package 
		for(MIRNamespaceElement element: mirdp.getNamespaceElements())
		{
			// filter only classes
			if(element.getElementType() != 13)
				continue;
			// get class
			MIRClass mirc = (MIRClass)element;
			// if class type is not a JavaBean
			if(mirc.getClassType() == null)
			{
				// process entry class variables recurrently
				processEntryClass(mirc);
			}
			else
			{
				// mark class type as deleted for unused type 
				classesToKill.add(mirc);
			}									
		}
	}
	
	/**
	 * Unnest primary class to depth 1
	 * @param mirc - class to process
	 */
	private void processEntryClass(MIRClass mirc)
	{
		// reset last free position number
		position = 1;
				
		// get all class features 
		for(MIRFeature feature: mirc.getFeatureByPosition())
		{
			// process feature recurrently
			processFeatureRecurcive(mirc, feature, feature.getName(), feature.getPhysicalName());		
		}		
	}
	
	/**
	 * Process feature which can be container for JavaBean or JavaBean itself
	 * @param mirc - containing class
	 * @param feature - feature to be processed 
	 * @param name - feature name
	 * @param physicalName - feature physical name
	 */
	private void processFeatureRecurcive(MIRClass mirc, MIRFeature feature, String name, String physicalName)
	{
		// get feature type
		MIRType type = feature.getType();
						
		// check if this ia a class or derived type which is a class type
		if(isComplexType(type))
		{
			// mark feature as deleted
			featuresToKill.add(feature);
			
			// get complex type which is results of cast of simple or derived types 
			MIRClassType mirct = feature.getType() instanceof MIRDerivedType ? (MIRClassType)((MIRDerivedType)feature.getType()).getArrayOfType() : (MIRClassType)type;
			
			// get assiciated source class (JavaBean or pure class)
			MIRClass sourceClass = mirct.getAssociatedClass();
			
			// do not unnest a class that is already being unnested on this path
			if(classesInPath.contains(sourceClass))
				return;
			
			// change owner of associations to entry class
			while(sourceClass.getAssociationRoles().iterator().hasNext())
			{
				// The role is fetched fresh on each pass because moving it to mirc detaches it
				// from sourceClass; the loop ends once sourceClass has no roles left.
				MIRAssociationRole role = sourceClass.getAssociationRoles().iterator().next();
				
				role.removeAssociatedClass();
				
				role.addAssociatedClass(mirc);
			}
			
			// A class stays in classesInPath only while its own features are being walked, so a
			// type that contains itself is not expanded forever. Names are joined along the path,
			// so bean feature "address" with a field "city" becomes "address | city".
			classesInPath.add(sourceClass);
			// iterate thorougth sourceClass features
			for(MIRFeature ownerFeature: sourceClass.getFeatureByPosition())
			{	
				// process feature in recurrent manner
				processFeatureRecurcive(mirc, ownerFeature, name + PATH_SEPARATOR + ownerFeature.getName(), physicalName + PATH_SEPARATOR + ownerFeature.getPhysicalName());					
			}
			// Removing the class after its walk lets a second feature of the same type on a
			// sibling path be flattened again under its own name prefix.
			classesInPath.remove(sourceClass);
			
		}
		else
		{
			// just copy feature with new names
			copyFeature(mirc, feature, name, physicalName);
		}
	}
	
	/**
	 * Check if this type is container or type 
	 * @param type - type to check
	 * @return true if this is container type
	 */
	private boolean isComplexType(MIRType type)
	{
		// Only class types and derived types whose array-of type is a class type are expanded; any
		// other derived type is copied as a plain attribute.
		return type instanceof MIRClassType || (type instanceof MIRDerivedType && ((MIRDerivedType)type).getArrayOfType() instanceof MIRClassType);
	}
	
	/**
	 * Copy udp value and scope from source model object to target
	 * @param source - object to copy from
	 * @param target - object to copy to
	 */
	@SuppressWarnings("deprecation")
	private void copyUdps(MIRModelObject source, MIRModelObject target)
	{
		// process all initial udps
		while(source.getPropertyValues().iterator().hasNext())
		{
			// get udp
			MIRPropertyValue udp = source.getPropertyValues().iterator().next();
			
			// removeElement below detaches the value from source, so each pass of this loop gets
			// the next remaining value. The values are moved to target, not duplicated.
			MIRPropertyType pt = udp.getPropertyType();
			
			// get scope
			MIRPropertyElementTypeScope scope = MIRUdpLib.fetchPropertyElementTypeScope(model, target.getElementType(), true);
			
			// check of udp scope is correct
			if(!pt.getPropertyElementTypeScope().equals(scope))
			{
				// change scope if not equal
				pt.removePropertyElementTypeScope();
				// The property type is rescoped to the target's element type so the moved value is
				// valid on the new attribute.
				pt.addPropertyElementTypeScope(scope);
			}
			
			// migrate udp value to target
			udp.removeElement();
			target.addPropertyValue(udp);
		}
	}
	
	/**
	 * Copy feature form one class to another
	 * @param mirc - target class
	 * @param feature - feature to copy
	 * @param name - new feature name
	 * @param physicalName - new feature physical name
	 */
	private void copyFeature(MIRClass mirc, MIRFeature feature, String name, String physicalName)
	{
		// check if source and target class are not the same
		if(feature.getClassifier() != mirc)
		{
			// clone source attribute
			MIRAttribute attr = (MIRAttribute)feature.clone();				
			// This must run while the original feature still exists, because cleanClasses deletes
			// it later.
			copyUdps(feature, attr);
			
			// change name and position ot non conflicting new values 
			attr.setName(name);
			// The counter is shared by the whole walk of one entry class and is reset to 1 per
			// entry class. The first flattened attribute gets 1, the next 2, and so on.
			attr.setPosition(position++);				
			// add new type same as original
			attr.addType(feature.getType());
			
			// change physical name ot non conflicting new values 
			if(!feature.getPhysicalName().equals(""))
				attr.setPhysicalName(physicalName);
			
			// add new attribute to target class
			mirc.addFeature(attr);
			
			// change name maps with newly created attribute
			while(((MIRAttribute)feature).getSourceOfAssociationRoleNameMaps().iterator().hasNext())
			{
				// Name maps are moved to the new attribute rather than cloned, so the original
				// attribute keeps none of them.
				MIRAssociationRoleNameMap am = ((MIRAttribute)feature).getSourceOfAssociationRoleNameMaps().iterator().next();
				am.removeSourceAttribute();
				attr.addSourceOfAssociationRoleNameMap(am);				
			}					
			while(((MIRAttribute)feature).getDestinationOfAssociationRoleNameMaps().iterator().hasNext())
			{
				MIRAssociationRoleNameMap am = ((MIRAttribute)feature).getDestinationOfAssociationRoleNameMaps().iterator().next();
				am.removeDestinationAttribute();
				attr.addDestinationOfAssociationRoleNameMap(am);				
			}
			
			// iterate through all key which constains original attribute
			for(MIRKey key: ((MIRAttribute)feature).getKeys())
			{
				// clone previous key
				MIRKey kc = (MIRKey)key.clone();
				
				// add owner class
				kc.addAssociatedClass(mirc);
				
				// Each key holding the original attribute is cloned and bound to the entry class,
				// so the flattened attribute keeps the same key membership.
				attr.addKey(kc);
				
				// if key is Candidadete
				if(kc instanceof MIRCandidateKey)
				{
					// migrate all foreign keys
					MIRCandidateKey kcc = (MIRCandidateKey)kc;
					// Foreign keys that referenced the original candidate key are moved to the
					// clone, one at a time, until the original has none left.
					MIRCandidateKey orcc = (MIRCandidateKey)key;
					while(orcc.getForeignKeys().iterator().hasNext())
					{
						MIRForeignKey fk = orcc.getForeignKeys().iterator().next();
						fk.removeCandidateKey();
						kcc.addForeignKey(fk);						
					}					
				}
				// if this is Foreign Key
				if(kc instanceof MIRForeignKey)
				{
					MIRForeignKey kfc = (MIRForeignKey)kc;
					MIRForeignKey orfc = (MIRForeignKey)key;
					
					// add reference to Candidate Key
					kfc.addCandidateKey(orfc.getCandidateKey());
					
					for(MIRAssociationRoleNameMap am: orfc.getAssociationRoleNameMaps())
					{
						// Role name maps are cloned. The side that referred to the original
						// feature is pointed at the new attribute, and the other side is kept.
						MIRAssociationRoleNameMap amc = (MIRAssociationRoleNameMap)am.clone();
						
						// change static key attribute to newly created
						if(am.getSourceAttribute().equals(feature))
						{
							amc.addSourceAttribute(attr);
							amc.addDestinationAttribute(am.getDestinationAttribute());
						}							
						else
						{
							amc.addSourceAttribute(am.getSourceAttribute());
							amc.addDestinationAttribute(attr);	
						}						
						
						kfc.addAssociationRoleNameMap(amc);
					}
					
					// change association role to newly create foreign key
					MIRAssociationRole ar = orfc.getAssociationRole();	
					// A foreign key without an association role has nothing to rebind. Otherwise
					// the role is moved to the new key and the entry class.
					if(orfc.getAssociationRole() != null)
					{
						ar.removeForeignKey();
						ar.addForeignKey(kfc);
						ar.removeAssociatedClass();
						ar.addAssociatedClass(mirc);
					}
					
				}
			}						
		}
		else
		{
			// just change feature name and position in entry class 
			feature.setName(name);
			// A feature already owned by the entry class is renamed and renumbered in place,
			// keeping the position counter in step with copied attributes.
			feature.setPosition(position++);	
			if(!feature.getPhysicalName().equals(""))
				feature.setPhysicalName(physicalName);
		}
	}
	
	/**
	 * Cleaning unused class features  
	 */
	private void cleanClasses()
	{
		// delete features which are replaced with new one in entry class
		for(MIRFeature feature: featuresToKill)
			feature.delete();
		
		// delete class types and classes which had been markes as deleted  
		for(MIRClass mirc: classesToKill)
		{
			// Only classes with a non-null class type were added to this list. Features are
			// deleted first because flattening has finished reading them.
			mirc.getClassType().delete();
			mirc.delete();
		}
	}
}
