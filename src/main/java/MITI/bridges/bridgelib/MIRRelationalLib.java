package MITI.bridges.bridgelib;

import MITI.sdk.MIRAssociation;
import MITI.sdk.MIRAssociationRole;
import MITI.sdk.MIRAssociationRoleNameMap;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDiagram;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRIndex;
import MITI.sdk.MIRIndexMember;
import MITI.sdk.MIRKey;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelElement;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRPresentationElement;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStructuralFeature;
import MITI.sdk.MIRType;
import MITI.sdk.util.ObjectCollector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

public class MIRRelationalLib
{
	public static void createARNM(MIRAttribute origAtt, MIRAttribute destAtt, MIRForeignKey fk, boolean alias)
	{
		// Same-named pairs need no name map unless alias is set. An existing map for the same pair
		// is reused, so repeated calls add at most one.
		if (origAtt.getName().equals(destAtt.getName()) && !alias) return;
		MIRAssociationRoleNameMap nameMap = null;
		for (MIRAssociationRoleNameMap arnm : (SortedSet<MIRAssociationRoleNameMap>) (SortedSet) fk.getAssociationRoleNameMaps())
		{
			if (arnm.getDestinationAttribute() == destAtt && arnm.getSourceAttribute() == origAtt)
			{
				nameMap = arnm;
				break;
			}
		}
		if (nameMap == null)
		{
			// The map is owned through its links to the key and both attributes. Nothing is
			// returned.
			nameMap = new MIRAssociationRoleNameMap();
			nameMap.addForeignKey(fk);
			nameMap.addDestinationAttribute(destAtt);
			nameMap.addSourceAttribute(origAtt);
		}
	}

	public static void getSubjectAreaObjects(MIRDesignPackage design, HashSet<MIRNamespaceElement> objects)
	{
		// Add the objects inside the subject area
		for (Iterator<MIRNamespaceElement> iter = design.getNamespaceElementIterator(); iter.hasNext();)
			objects.add(iter.next());

		// Get all the referenced objects
		for (Iterator<MIRNamespaceElement> iter = design.getImportedNamespaceElementIterator(); iter.hasNext();)
			objects.add(iter.next());

		// Get all model elements in the diagrams
		for (Iterator<MIRDiagram> it = design.getDiagramIterator(); it.hasNext();)
		{
			MIRDiagram diagram = it.next();
			// Only diagrams of element type 11 contribute. Model elements and non-null
			// presentation subjects of element type 211 are added, and duplicates collapse in the
			// caller's set.
			if (diagram.getElementType() != 11) continue;
			for (Iterator<MIRModelElement> itME = diagram.getModelElementIterator(); itME.hasNext();)
			{
				MIRModelElement me = itME.next();
				if (me.isInstanceOf((short)211)) objects.add((MIRNamespaceElement)me);
			}
			for (Iterator<MIRPresentationElement> itPE = diagram.getPresentationElementIterator(); itPE.hasNext();)
			{
				MIRModelObject mo = itPE.next().getSubjectModelObject();
				if (mo != null && mo.isInstanceOf((short)211)) objects.add((MIRNamespaceElement)mo);
			}
		}
	}

	public static boolean isAk(MIRFeature feat)
	{
		// Only element type 14 is inspected, and the cast relies on it. A PK is a candidate key
		// with a primary class, and an AK is one without.
		if (feat.getElementType() == 14)
		{
			for (MIRKey key : (SortedSet<MIRKey>) (SortedSet) ((MIRAttribute)feat).getKeys())
			{
				if (key.getElementType() == 21 && ((MIRCandidateKey)key).getPrimaryOfClass() == null)
					return true;
			}
		}
		return false;
	}

	public static boolean isFk(MIRFeature feat)
	{
		if (feat.getElementType() == 14)
		{
			for (MIRKey key : (SortedSet<MIRKey>) (SortedSet) ((MIRAttribute)feat).getKeys())
			{
				if (key.getElementType() == 22)
					return true;
			}
		}
		return false;
	}

	public static boolean isPk(MIRFeature feat)
	{
		if (feat.getElementType() == 14)
		{
			for (MIRKey key : (SortedSet<MIRKey>) (SortedSet) ((MIRAttribute)feat).getKeys())
			{
				if (key.getElementType() == 21 && ((MIRCandidateKey)key).getPrimaryOfClass() != null)
					return true;
			}
		}
		return false;
	}

	public static String getOptional(MIRFeature feat)
	{
		// Features not of element type 99 are always reported as "NULL".
		if (feat.isInstanceOf((short)99) && !((MIRStructuralFeature)feat).getOptional())
			return "NOT NULL";
		return "NULL";
	}

	static public class ClassifierParsedName
	{
		public String databaseName = "";
		public String schemaName = "";
		public String classifierName = "";
	}

	public static ClassifierParsedName splitClassifierQualifiedName(String name)
	{
		ClassifierParsedName r = new ClassifierParsedName();
		// Every dot splits, and only the last three parts are kept. Example: "a.b.c.d" gives
		// database "b", schema "c" and classifier "d". Fewer parts leave the leading fields empty.
		String[] names = name.split("\\.");
		if (names.length == 1)
		{
			r.classifierName = MIRBridgeLib.removeQuotes(names[0]);
		}
		else if (names.length == 2)
		{
			r.schemaName = MIRBridgeLib.removeQuotes(names[0]);
			r.classifierName = MIRBridgeLib.removeQuotes(names[1]);
		}
		else if (names.length >= 3)
		{
			r.databaseName = MIRBridgeLib.removeQuotes(names[names.length - 3]);
			r.schemaName = MIRBridgeLib.removeQuotes(names[names.length - 2]);
			r.classifierName = MIRBridgeLib.removeQuotes(names[names.length - 1]);
		}
		return r;
	}

	/**
	 * True when a name map already has this attribute as source. Otherwise it is true when a
	 * same-named attribute of the associated class is in the FK and no name map targets it, which
	 * is a plain same-name migration. Such an attribute mapped from another source does not count.
	 */
	private static boolean isAlreadyMigrated(MIRAttribute alreadyMigratedAtt, MIRForeignKey fk)
	{
		// Check whether the attribute has been already migrated for this key
		for (Iterator<MIRAssociationRoleNameMap> nameMapIter = fk.getAssociationRoleNameMapIterator(); nameMapIter.hasNext();)
		{
			if (nameMapIter.next().getSourceAttribute() == alreadyMigratedAtt)
				return true;
		}

		// Check whether an attribute of the same name has been already installed as attribute of the key
		MIRAttribute atMigrated = (MIRAttribute)fk.getAssociatedClass().getFeature(alreadyMigratedAtt.getName());

		if (atMigrated != null && fk.containsAttribute(atMigrated))
		{
			for (Iterator<MIRAssociationRoleNameMap> nameMapIter = fk.getAssociationRoleNameMapIterator(); nameMapIter.hasNext();)
			{
				if (nameMapIter.next().getDestinationAttribute() == atMigrated)
					return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * True only if the attribute is in an FK whose candidate key is selectedPK.
	 */
	private static boolean attributeHasSameOriginatingPK(MIRCandidateKey selectedPK, MIRAttribute feat)
	{
		// Determine whether the local attribute found has the same PK as the one for which we need to migrate the FKs
		for (Iterator<MIRKey> itKey = feat.getKeyIterator(); itKey.hasNext();)
		{
			MIRKey key = itKey.next();
			if (key.getElementType() == 22)
			{
				if (((MIRForeignKey)key).getCandidateKey() == selectedPK) return true;
			}
		}
		return false;
	}

	private static void keyAddAttribute(boolean generatedFK, MIRKey fk, MIRAttribute att, int position, int offset)
	{
		MIRIndex index = fk.getIndex();
		// Example: position 2, offset 1 moves every member at position 2 or more up by one, and
		// the new member then takes position 2. With position 0 nothing moves.
		if (position != 0 && index != null)
		{
			//
			// Redo the index positions for all the members after the insert point
			//
			for (Iterator<MIRIndexMember> itIndexMembers = index.getIndexMemberIterator(); itIndexMembers.hasNext();)
			{
				MIRIndexMember indexMember = itIndexMembers.next();
				if (indexMember.getPosition() >= position - 1 + offset)
					indexMember.setPosition((short)(indexMember.getPosition() + 1));
			}
		}

		if (!fk.containsAttribute(att))
		{
			fk.addAttribute(att);
			if (index != null)
			{
				MIRIndexMember indexMember = new MIRIndexMember();
				indexMember.addIndex(index);
				indexMember.addAttribute(att);
				if (position != 0)
					indexMember.setPosition((short)(position - 1 + offset));
				else
					indexMember.setPosition((short)(index.getIndexMemberCount() - 1));
			}
		}
	}

	//
	// Returns the highest index suffix for any attribute starting with baseName (baseName/1..baseName/n) in cls
	// Return 0 if none
	//
	private static int getAttributeIndex(MIRClass cls, String baseName)
	{
		// Example: ID/1, ID/3 and ID/x give 3. A suffix that is not a number parses as 0, and a
		// name without '/' right after baseName is ignored.
		int index = 0;
		for (Iterator<MIRFeature> itFeat = cls.getFeatureIterator(); itFeat.hasNext();)
		{
			String featureName = itFeat.next().getName();
			if (featureName.startsWith(baseName) && featureName.length() > baseName.length() && featureName.charAt(baseName.length()) == '/')
			{
				int suffix = 0;
				try
				{
					suffix = Integer.parseInt(featureName.substring(baseName.length() + 1));
				}
				catch (NumberFormatException e)
				{
				}
				if (suffix > index) index = suffix;
			}
		}
		return index;
	}

	private static void migrateAttributes(MIRCandidateKey selectedPK, MIRClass associatedClass, MIRForeignKey fk, MIRCandidateKey attachedMigratedAtts,
		int position, boolean alias)
	{
		// offset grows only when a new attribute is created, so reused attributes do not shift the
		// target positions in migrateAttribute.
		int offset = 0;
		List<MIRAttribute> orderedAtts = new ArrayList<MIRAttribute>();
		Comparator<MIRAttribute> byPosition = new Comparator<MIRAttribute>()
		{
			public int compare(MIRAttribute o1, MIRAttribute o2)
			{
				return o1.getPosition() - o2.getPosition();
			}
		};
		// Attributes are taken in PK index order when an index exists, otherwise sorted by
		// attribute position.
		if (selectedPK.getIndex() != null)
		{
			// Get all the attributes of the selected PK in the good order
			List<MIRIndexMember> members = selectedPK.getIndex().getIndexMemberByPosition();
			for (Object element : members)
				orderedAtts.add(((MIRIndexMember)element).getAttribute());
		}
		else
		{
			orderedAtts.addAll(selectedPK.getAttributes());
			Collections.sort(orderedAtts, byPosition);
		}

		// The migrated attributes are optional when the minimum multiplicity of the reverse role
		// is zero, unknown or unspecified
		MIRAssociationRole role = fk.getAssociationRole();
		boolean fkOptional = false;
		if (attachedMigratedAtts == null && role != null)
		{
			HashMap<String, Integer> origMul = new HashMap<String, Integer>(2);
			MIRBridgeLib.decodeMultiplicity(MIRBridgeLib.findReverseRole(role).getMultiplicity(), origMul);
			fkOptional = origMul.get("min") == MIRBridgeLib.CARD_UNKNOWN || origMul.get("min") == MIRBridgeLib.CARD_UNSPECIFIED
				|| origMul.get("min") == 0;
		}

		// Now migrate all the attributes in orderedAtts
		Iterator<MIRAttribute> iterOrigAtts = orderedAtts.iterator();
		// i counts only attributes actually added to the keys. Skipped ones do not advance the
		// index slot passed to keyAddAttribute.
		int i = 0;
		while (iterOrigAtts.hasNext())
		{
			MIRAttribute origAtt = iterOrigAtts.next();

			// Skip the origAtt if it has already been migrated
			if (isAlreadyMigrated(origAtt, fk)) continue;

			// Check that there is not already in the associated class an attribute of the same name
			String newName = origAtt.getName();
			MIRAttribute newAtt = (MIRAttribute)associatedClass.getFeature(newName);
			if (newAtt != null && !alias)
			{
				//
				// Is that attribute already a migrated one?
				//
				// This portion of code lets us handle the case where a single class references a single remote class
				// with multiple links.
				//
				int styleSuffix = 1;
				do
				{
					boolean conflict = false;
					boolean isFK = false;
					for (Iterator<MIRKey> itKey = newAtt.getKeyIterator(); itKey.hasNext();)
					{
						MIRKey key = itKey.next();
						if (key.getElementType() == 21 && ((MIRCandidateKey)key).getPrimaryOfClass() != null) conflict = true;
						if (key.getElementType() == 22) isFK = true;
					}
					if (!isFK)
					{
						// Inside a do-while, continue jumps to the while condition, so a
						// same-named attribute that is not in any FK is passed over and the next
						// suffixed name (name/1, name/2, …) is looked up.
						continue;
					}
					else
					{
						// A break keeps newAtt as the attribute to reuse. Unattached migration
						// reuses an FK member that is not in a primary key. Attached migration
						// reuses only one that is.
						if (attachedMigratedAtts == null && !conflict) break;
						if (attachedMigratedAtts != null && conflict) break;
					}

				}
				//
				// While this is a conflict, try with another generated name
				//
				while ((newAtt = (MIRAttribute)associatedClass.getFeature(origAtt.getName() + "/" + styleSuffix++)) != null);

				// Create a new attribute with a /x suffix when no existing attribute can be reused
				if (newAtt == null || associatedClass == origAtt.getClassifier() || attributeHasSameOriginatingPK(selectedPK, newAtt))
				{
					// Create new attribute
					newAtt = new MIRAttribute(origAtt);
					newAtt.setPosition((short)0);
					newAtt.setNativeId("");
					MIRUdpLib.copyPropertyValues(origAtt, newAtt);
					String sourceName = origAtt.getName();
					// Example: with ID, ID/1 and ID/3 in the class, index becomes 4, the name
					// becomes ID/4 and the physical name gets the suffix _4.
					int index = getAttributeIndex(associatedClass, sourceName);
					newAtt.setName(sourceName + "/" + ++index);

					// Now modify its physical name
					newAtt.setPhysicalName(MIRBridgeLib.getPhysicalName(origAtt) + "_" + index);

					// Now migrate this new attribute
					migrateAttribute(origAtt, associatedClass, newAtt, attachedMigratedAtts, position, offset++, fk);
				}
				if (newAtt.getName() != origAtt.getName()) createARNM(origAtt, newAtt, fk, false);
			}
			else
			{
				// Create new attribute
				newAtt = new MIRAttribute(origAtt);
				newAtt.setPosition((short)0);
				newAtt.setNativeId("");
				MIRUdpLib.copyPropertyValues(origAtt, newAtt);
				newAtt.setOptional(fkOptional);
				// Now migrate this new attribute
				migrateAttribute(origAtt, associatedClass, newAtt, attachedMigratedAtts, position, offset++, fk);
			}

			keyAddAttribute(false, fk, newAtt, position, i);
			if (attachedMigratedAtts != null && associatedClass != origAtt.getClassifier())
				keyAddAttribute(true, attachedMigratedAtts, newAtt, position, i);

			newAtt.setOptional(fkOptional);
			i++;
		}
	}

	private static void migrateAttribute(MIRAttribute origAtt, MIRClass associatedClass, MIRAttribute newAtt,
		MIRCandidateKey attachedMigratedAtts, int position, int offset, MIRForeignKey fk)
	{
		// Copy the type
		MIRType type = origAtt.getType();
		// An AUTOINCREMENT column is not copied as such into the referencing class. If the model
		// has no "undefined" type of element type 4, newAtt is left without a type.
		if ("AUTOINCREMENT".equals(type.getDataType()))
		{
			// Use the "undefined" type instead of the AUTOINCREMENT type
			for (Iterator<MIRType> itt = type.getModel().getTypeIterator(); itt.hasNext();)
			{
				MIRType t = itt.next();
				if (t.getElementType() == 4 && "undefined".equals(t.getDataType()))
				{
					newAtt.addType(t);
					break;
				}
			}
		}
		else
			newAtt.addType(type);

		// The position is read before newAtt joins the class, so it lands one after the current
		// last feature, or at 0 in an empty class.
		List<MIRFeature> orderedAtts = associatedClass.getFeatureByPosition();
		if (orderedAtts.size() > 0)
			newAtt.setPosition((short)(((MIRAttribute)orderedAtts.get(orderedAtts.size() - 1)).getPosition() + 1));
		else
			newAtt.setPosition((short)0);

		if (attachedMigratedAtts != null)
		{
			//
			// If the FK is attached to a list of selectedPK members, we compute a target migration position for the added attribute.
			//
			MIRIndex indexMand = attachedMigratedAtts.getIndex();
			// The new attribute goes right after the last index member placed before the requested
			// slot. Attributes at or after that spot and all source roles move up by one so the
			// order stays gap-free.
			if (position != 0 && indexMand != null)
			{
				short insertPosition = 0;
				//
				// Set insertPosition after the last index member placed before the requested position, or 0 if none
				//
				List<MIRIndexMember> members = indexMand.getIndexMemberByPosition();
				for (Object element : members)
				{
					MIRIndexMember im = (MIRIndexMember)element;
					if (im.getPosition() >= position - 1 + offset) break;
					insertPosition = (short)(im.getAttribute().getPosition() + 1);
				}

				//
				// Move all attributes at and after that insert Position
				//
				for (Iterator<MIRFeature> itNC = associatedClass.getFeatureByPosition().iterator(); itNC.hasNext();)
				{
					MIRAttribute nc = (MIRAttribute)itNC.next();
					if (nc.getPosition() >= insertPosition) nc.setPosition((short)(nc.getPosition() + 1));
				}
				//
				// Also shift the source roles
				//
				for (Iterator<MIRAssociationRole> itRole = associatedClass.getAssociationRoleIterator(); itRole.hasNext();)
				{
					MIRAssociationRole role = itRole.next();
					if (role.getSource()) role.setPosition((short)(role.getPosition() + 1));
				}
				newAtt.setPosition(insertPosition);
			}
			else
			{
				short insertPosition = 0;
				//
				// Set insertPosition to the position of the first attribute that is not in the primary key, or 0 if none
				//
				for (Iterator<MIRFeature> itFeature = associatedClass.getFeatureIterator(); itFeature.hasNext();)
				{
					MIRAttribute c = (MIRAttribute)itFeature.next();
					boolean ck = false;
					for (Iterator<MIRKey> itKey = c.getKeyIterator(); itKey.hasNext();)
					{
						MIRKey key = itKey.next();
						if (key.getElementType() == 21 && ((MIRCandidateKey)key).getPrimaryOfClass() != null) ck = true;
					}
					if (!ck)
					{
						insertPosition = c.getPosition();
						break;
					}
				}
				//
				// Move all attributes at and after that insert Position
				//
				for (Iterator<MIRFeature> itNC = associatedClass.getFeatureIterator(); itNC.hasNext();)
				{
					MIRAttribute nc = (MIRAttribute)itNC.next();
					if (nc.getPosition() >= insertPosition) nc.setPosition((short)(nc.getPosition() + 1));
				}
				//
				// Also shift the source roles
				//
				for (Iterator<MIRAssociationRole> itRole = associatedClass.getAssociationRoleIterator(); itRole.hasNext();)
				{
					MIRAssociationRole role = itRole.next();
					if (role.getSource()) role.setPosition((short)(role.getPosition() + 1));
				}
				newAtt.setPosition(insertPosition);
			}
		}

		//
		// Check that generated name is unique for a physical feature in the associated class
		//
		MIRFeature feat;
		String iPhysName = newAtt.getPhysicalName();
		for (Iterator<MIRFeature> itFeat = associatedClass.getFeatureIterator(); itFeat.hasNext();)
		{
			feat = (MIRFeature)itFeat.next();
			// A physical name already used in the class is cleared rather than duplicated. Empty
			// physical names never count as a clash.
			if (!feat.getPhysicalName().isEmpty() && feat.getPhysicalName().equals(iPhysName))
			{
				newAtt.setPhysicalName("");
				break;
			}
		}
		associatedClass.addFeatureUniqueName(newAtt, '/'); // <- generates name like DEPARTMENT/2 or whatever

		// The name changes when addFeatureUniqueName had to add a suffix. The copied physical name
		// is then dropped and a name map records which source attribute this column comes from.
		if (!origAtt.getName().equals(newAtt.getName()))
		{
			newAtt.setPhysicalName("");
			// Create ARNM
			createARNM(origAtt, newAtt, fk, false);
		}
	}

	private static String getQuotedString(String name, String opening, String closing)
	{
		// Only names containing a space are quoted. Example on SQL Server: schema dbo and name My
		// Table give dbo.[My Table].
		if (name.indexOf(' ') != -1)
			return opening + name + closing;
		else
			return name;
	}

	public static String getQualifiedPhysicalName(MIRModelObject mo)
	{
		if (mo == null) return "";

		// by default we use the ANSI standard
		String opening = "\"";
		String closing = "\"";
		MIRModel model = mo.getRootModel();
		// A quick switch between [ and " when using the SQL server bridge
		if (model.getSystemType().equalsIgnoreCase("MICROSOFT SQL SERVER")
			|| model.getSystemType().equalsIgnoreCase("MICROSOFT SQL AZURE"))
		{
			opening = "[";
			closing = "]";
		}

		String physKeyModelName = MIRBridgeLib.getPhysicalName(mo);
		String schemaName = "";
		// A schema prefix is used only for a data package of element type 72. An empty physical
		// name returns "" even when a schema is known.
		if (mo.isInstanceOf((short)211))
		{
			MIRDataPackage schema = ((MIRNamespaceElement)mo).getDataPackage();
			if (schema != null && schema.getElementType() == 72)
			{
				schemaName = MIRBridgeLib.getPhysicalName(schema);
			}
		}
		if (!schemaName.isEmpty() && !physKeyModelName.isEmpty()) // Schema + name
			return getQuotedString(schemaName, opening, closing) + "." + getQuotedString(physKeyModelName, opening, closing);
		else if (!physKeyModelName.isEmpty()) // only name
			return getQuotedString(physKeyModelName, opening, closing);
		else // name is empty
			return "";
	}

	//
	// Create Foreign Key on the middle most Class created in the UML2 Class Association relational translation
	//
	private static void createForeignKeyOnMiddleClass(MIRClass middleClass, MIRCandidateKey pkCommon, MIRAssociationRole role)
	{
		// Create a FK on the middleClass and add it to the role
		MIRForeignKey fkMiddle = new MIRForeignKey();
		role.addForeignKey(fkMiddle);
		pkCommon.addForeignKey(fkMiddle);
		fkMiddle.addAssociatedClass(middleClass);

		// This will add attributes into a FK
		migrateAttributes(pkCommon, middleClass, fkMiddle, null, 0, false);

	}

	//
	// Process UML2 Class Associations for Relational model generation
	//
	private static void processUMLAssociationClass(MIRAssociation umlAssociation)
	{
		MIRClass classA, classB;
		MIRClass associationClass = umlAssociation.getAssociatedClass();
		MIRAssociationRole roleA = null;
		MIRAssociationRole roleB = null;
		MIRAssociationRole role;
		Iterator<MIRAssociationRole> itRole = umlAssociation.getAssociationRoleIterator();
		while (itRole.hasNext())
		{
			role = itRole.next();
			if (role.getSource())
				if (roleA == null) roleA = role;
				else roleB = role;
			else if (roleB == null) roleB = role;
			else roleA = role;
		}

		if (roleA == null || roleB == null) return;

		classA = roleA.getAssociatedClass();
		classB = roleB.getAssociatedClass();

		if (classA == null || classB == null) return;

		// Create two associations on the Association Class and the classes on each end

		// Create UMLAssociation1 as an aggregation
		MIRAssociation newAss1 = new MIRAssociation(umlAssociation); // copy of the UML association
		newAss1.setDesignLevel(umlAssociation.getDesignLevel());
		newAss1.setAggregation(true);
		classB.getNamespace().addNamespaceElementUniqueName(newAss1);

		MIRAssociationRole newRole1A = new MIRAssociationRole(); // created from scratch
		MIRAssociationRole newRole1B = new MIRAssociationRole(roleB);
		// Set them as a source and destination

		newRole1A.setSource(true);
		newRole1B.setSource(false);
		newRole1A.setMultiplicity("1");
		for (Iterator<MIRDiagram> it = umlAssociation.getDiagramIterator(); it.hasNext();)
			newAss1.addDiagram(it.next());

		newRole1A.addAssociatedClass(classA);
		newRole1B.addAssociatedClass(associationClass);
		newAss1.addAssociationRole(newRole1A);
		newAss1.addAssociationRole(newRole1B);

		// Create UMLAssociation2 as an aggregation
		MIRAssociation newAss2 = new MIRAssociation(umlAssociation); // copy of the UML association
		newAss2.setDesignLevel(umlAssociation.getDesignLevel());
		newAss2.setAggregation(true);
		classB.getNamespace().addNamespaceElementUniqueName(newAss2);

		MIRAssociationRole newRole2A = new MIRAssociationRole(); // create from scratch
		MIRAssociationRole newRole2B = new MIRAssociationRole(roleA);
		newRole2A.setSource(true);
		newRole2B.setSource(false);
		newRole2A.setMultiplicity("1");
		for (Iterator<MIRDiagram> it = umlAssociation.getDiagramIterator(); it.hasNext();)
			newAss2.addDiagram(it.next());

		newRole2A.addAssociatedClass(classB);
		newRole2B.addAssociatedClass(associationClass);
		newAss2.addAssociationRole(newRole2A);
		newAss2.addAssociationRole(newRole2B);

		// Find PKs (Candidate keys) on both classes and Add attributes (and FK if possible) to middle class
		// If a PK is missing, we just don't add anything

		MIRCandidateKey pk = classA.getPrimaryCandidateKey();
		// A class without a primary key still gets its aggregation but no foreign key on the
		// association class.
		if (pk != null) createForeignKeyOnMiddleClass(associationClass, pk, newRole1B);

		pk = classB.getPrimaryCandidateKey();
		if (pk != null) createForeignKeyOnMiddleClass(associationClass, pk, newRole2B);

		// The originals are deleted last because the copies above were built from them.
		roleA.delete();
		roleB.delete();
		umlAssociation.delete();

	}

	public static void processUMLAssociationClasses(MIRStoreModel model)
	{
		// A set containing all classes of the model
		Set assocClasses = new ObjectCollector(new short[] { 13 }).collect(model);
		Iterator<MIRClass> itClass = assocClasses.iterator();
		MIRClass currentClass;
		MIRAssociation currentAssociation;
		while (itClass.hasNext())
		{
			currentClass = itClass.next();
			currentAssociation = currentClass.getAssociation();
			if (currentAssociation != null) processUMLAssociationClass(currentAssociation);
		}

	}

	//
	// Creates associations for attributes typed by a class or by an array of classes,
	// and for attributes referencing a class through the JsonDb db-ref/schema-ref properties
	//
	public static void processUMLClassTypes(MIRStoreModel model, boolean isDesign)
	{
		// Build a map of classes compatible with the nativeIds we find in JsonDB objects
		Map<String, MIRClass> classMap = new HashMap<String, MIRClass>();
		Set<MIRClass> classes = new ObjectCollector(new short[] { 13 }).collect(model);
		Iterator<MIRClass> itClass;
		Iterator<MIRAttribute> itAttr;
		for (itClass = classes.iterator(); itClass.hasNext();)
		{
			MIRClass cls = itClass.next();
			String nativeId = cls.getNativeId();
			// Classes without a native id cannot be targets of db-ref lookups. On duplicate ids
			// the last class wins.
			if (!nativeId.isEmpty())
			{
				classMap.put(cls.getNativeId(), cls);
			}
		}
		//
		// Look for property types we will need
		//
		MIRPropertyType psCollectionType = MIRUdpLib.fetchPropertyType(model, (short)14, "db-ref", (byte)0, "JsonDb", "",
			"SQL_VARCHAR", false, "");
		MIRPropertyType psSchemaRef = MIRUdpLib.fetchPropertyType(model, (short)14, "schema-ref", (byte)0, "JsonDb", "",
			"SQL_VARCHAR", false, "");
		//
		// parse attributes
		//
		Set<MIRAttribute> atts = new ObjectCollector(new short[] { 14 }).collect(model);
		for (itAttr = atts.iterator(); itAttr.hasNext();)
		{
			MIRAttribute at = itAttr.next();
			MIRType at_Type = at.getType();
			// handle case where a JSON attribute maps directly to a class
			if (at_Type != null && at_Type.getElementType() == 66)
				createAssociation(model, at, ((MIRClassType)at_Type).getAssociatedClass(), isDesign, "0..1");
			// handle case where a JSON attribute maps to an array of class types
			else if (at_Type != null && (at_Type.getElementType() == 5) && (at_Type.getDataType().equals("SQL_ARRAY")))
			{
				MIRType arrayTypeElement = getArrayTypeElement((MIRDerivedType)at_Type);
				if (arrayTypeElement != null && arrayTypeElement.getElementType() == 66)
					createAssociation(model, at, ((MIRClassType)arrayTypeElement).getAssociatedClass(), isDesign, "0..*");
			}
			//
			// Handle also db-ref UDPs that reference objects by address (nativeId check)
			//
			if (psCollectionType != null && psSchemaRef != null)
			{
				MIRPropertyValue pvDbRef = MIRUdpLib.getPropertyValue(psCollectionType, at);
				MIRPropertyValue pvSchemaRef = MIRUdpLib.getPropertyValue(psSchemaRef, at);
				if (pvSchemaRef != null)
				{
					String target_schemaName = pvSchemaRef.getValue();
					String target_dbName = "";
					if (pvDbRef != null) target_dbName = pvDbRef.getValue();
					else
					{
						// Without db-ref, use the name of the top level namespace of the current object
						MIRNamespace parentNS = at.getClassifier().getNamespace();
						while (parentNS.getNamespace() != null)
							parentNS = parentNS.getNamespace();
						target_dbName = parentNS.getName(); // should be the name of the database
					}

					// Synthetize a string that will match the native id build by the bridge
					target_dbName += "/" + target_schemaName;
					MIRClass cl_Target = classMap.get(target_dbName);
					if (cl_Target != null) createAssociation(model, at, cl_Target, isDesign, "0..*");
				}
			}
		}
	}

	public static MIRType getArrayTypeElement(MIRDerivedType arrayType)
	{
		MIRType elementType = arrayType.getArrayOfType();
		// Nested arrays are unwrapped down to the innermost element type, which may be null. An
		// array directly of itself stops the recursion.
		if (elementType != null
			&& (elementType.getElementType() == 5 && elementType.getDataType().equals("SQL_ARRAY"))
			&& elementType != arrayType)
			return getArrayTypeElement((MIRDerivedType)elementType);
		return elementType;
	}

	//
	// Create an association from the target class to the class of atOrigin, using atOrigin as foreign key
	//
	private static void createAssociation(MIRStoreModel model, MIRAttribute atOrigin, MIRClass target, boolean isDesign,
		String multiplicityTarget)
	{
		MIRClass cl_Origin = (MIRClass)atOrigin.getClassifier();

		MIRAssociation anAssoc = new MIRAssociation();
		anAssoc.setName(atOrigin.getName());
		anAssoc.setAggregation(false);
		target.getNamespace().addNamespaceElementUniqueName(anAssoc);

		MIRAssociationRole roleSource = new MIRAssociationRole();
		MIRAssociationRole roleTarget = new MIRAssociationRole();
		roleSource.setSource(true);
		roleTarget.setSource(false);
		roleSource.setMultiplicity("0..1");
		roleTarget.setMultiplicity(multiplicityTarget);
		roleSource.addAssociatedClass(target);
		roleTarget.addAssociatedClass(cl_Origin);
		//
		// Associate with it
		//
		anAssoc.addAssociationRole(roleSource);
		anAssoc.addAssociationRole(roleTarget);

		// Look for a pk in the destination. If not present, create a fake key named "fake_id" (what else ?)
		MIRBaseType baseType = MIRTypeLib.getBaseType(model, "undefined");
		MIRAttribute masterAtt = null;
		// A target without a primary key gets a new unique key holding one "fake_id" attribute of
		// the undefined base type. Otherwise only the first attribute of the existing key is
		// mapped.
		MIRCandidateKey pk = target.getPrimaryCandidateKey();
		if (pk == null)
		{
			pk = new MIRCandidateKey();
			pk.setUniqueKey(true);
			target.addKey(pk);
			target.addPrimaryCandidateKey(pk);
			masterAtt = new MIRAttribute();
			masterAtt.setName("fake_id");
			if (isDesign) masterAtt.setDesignLevel((byte)2);
			target.addFeatureUniqueName(masterAtt);
			pk.addAttribute(masterAtt);
			masterAtt.addType(baseType);
		}
		else
			masterAtt = (MIRAttribute)pk.getAttributes().first();

		//
		// The FK attribute is the original attribute itself
		//
		MIRAttribute slaveAtt = atOrigin;

		//
		// Create a FK on atOrigin referencing the primary key of the target, on the target role
		//
		MIRForeignKey fk = new MIRForeignKey();
		fk.addAssociatedClass(cl_Origin);
		fk.addAttribute(slaveAtt);
		fk.addCandidateKey(pk);
		fk.addAssociationRole(roleTarget);

		//
		// Create or complete ARNM (should be only one here)
		//
		createARNM(masterAtt, slaveAtt, fk, false);

		// Clear associated type of the child attribute, keep type of the fake ID only
		if (atOrigin.getType() instanceof MIRClassType)
		{
			atOrigin.removeType();
			atOrigin.addType(masterAtt.getType());
		}
	}

    //
    // Copy the columns of an external table missing in its flat file, and map each table column to its file column
    //
    public static void propagateExternalTableColumnsToFile(MIRClass externalTable, MIRFlatTextFile extractFile)
    {
        if ((externalTable == null) || (extractFile == null))
        {
            // defensive test (this method shouldn't be called if arguments are <null>)
            return;
        }

        // Fixed-position descriptors (element type 326) match columns by position, and all others
        // by physical name.
        boolean byPosition = ((extractFile.getFlatFileDescriptor() != null) && (extractFile.getFlatFileDescriptor().isInstanceOf(
            (short)326)));

        for (Iterator<MIRFeature> tableColumnsIter = externalTable.getFeatureByPosition().iterator(); tableColumnsIter.hasNext();)
        {
            MIRFeature sourceFeat = tableColumnsIter.next(); // column in external-table
            String sourceFeatPhysName = MIRBridgeLib.getPhysicalName(sourceFeat);
            MIRFeature destFeat = null; // column in flat-file
            if (byPosition)
            {
                destFeat = MIRBridgeLib.getFeatureByPosition(extractFile, sourceFeat.getPosition());
            }
            else
            {
                destFeat = extractFile.getFeature(sourceFeatPhysName);
            }
            if (destFeat == null)
            {
                // feature doesn't exist in current file, create a copy of the external table column
                destFeat = (MIRFeature)sourceFeat.clone();
                destFeat.setNativeId("");
                // A copy keeps the column position in positional files. Otherwise it goes one past
                // the current count.
                destFeat.setPosition(byPosition ? sourceFeat.getPosition() : (short)(extractFile.getFeatureCount() + 1));
                destFeat.addType(sourceFeat.getType());
                destFeat.setName(sourceFeatPhysName);
                extractFile.addFeatureUniqueName(destFeat, '_');
            }
            //
            // Create a data flow map from the external-table column to the flat-file column
            //
            MIRBridgeLib.addSourceFeature(MIRBridgeLib.getDestinationOfFeatureMap(sourceFeat, true), destFeat);
        }
        return;
    }

	/**
	 * The parent comes from a name map on this FK. Failing that, it is the key attribute with the
	 * same name. A mapped parent outside the referenced key gives null.
	 */
	public static MIRAttribute getParentAttribute(MIRAttribute attribute, MIRForeignKey fk)
	{
		if (attribute == null || fk == null) return null;

		MIRCandidateKey pk = fk.getCandidateKey();
		// The asserts are repeated as checks so the method still returns null when assertions are
		// disabled.
		assert (pk != null);
		if (pk == null) return null;

		assert fk.containsAttribute(attribute);
		if (!fk.containsAttribute(attribute)) return null;

		MIRAttribute parentAtt = null;
		MIRAssociationRoleNameMap nameMap = null;
		for (Iterator<MIRAssociationRoleNameMap> iter = attribute.getDestinationOfAssociationRoleNameMapIterator(); iter.hasNext();)
		{
			nameMap = iter.next();
			if (nameMap.getForeignKey() == fk)
			{
				parentAtt = nameMap.getSourceAttribute();
				break;
			}
		}

		if (parentAtt == null)
		{
			for (Iterator<MIRAttribute> itAt = pk.getAttributeIterator(); itAt.hasNext();)
			{
				MIRAttribute at = itAt.next();
				if (at.getName().equals(attribute.getName())) return at;
			}
			return parentAtt;
		}
		else
		{
			if (!pk.containsAttribute(parentAtt)) return null;
			return parentAtt;
		}
	}

	//
	// Switch the names of the source and reverse roles of every association
	//
	public static void reverseRolenamesAssociations(MIRStoreModel model)
	{
		for (Iterator<MIRAssociation> itAssociation = new ObjectCollector(new short[] { 17 }).collect(model)
			.iterator(); itAssociation.hasNext();)
		{
			MIRAssociation assoc = itAssociation.next();
			MIRAssociationRole sourceRole = MIRBridgeLib.findSourceRole(assoc);
			MIRAssociationRole targetRole = MIRBridgeLib.findReverseRole(sourceRole);
			// Associations lacking either role are left untouched. Running this twice restores the
			// original names.
			if (sourceRole != null && targetRole != null)
			{
				String sourceRoleName = sourceRole.getName();
				sourceRole.setName(targetRole.getName());
				targetRole.setName(sourceRoleName);
			}
		}
	}
}
