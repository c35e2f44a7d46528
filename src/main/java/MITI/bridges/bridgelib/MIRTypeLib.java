package MITI.bridges.bridgelib;

import MITI.sdk.MIRAliasType;
import MITI.sdk.MIRArgument;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRBusinessRule;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRConcreteType;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRIdentity;
import MITI.sdk.MIRModel;
import MITI.sdk.MIROperation;
import MITI.sdk.MIRType;
import MITI.sdk.MIR_Object;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.SortedSet;

/**
 * This library is used by bridges for mapping types and base types.
 */
public class MIRTypeLib {
	/**
	 * Factorizes the types in the specified MIR model, meaning it merges all
	 * types that are similar to each other with the exception of their name
	 * attribute.
	 * 
	 * @param model
	 *            The MIR model of which the types should be factorized.
	 */
	public static void factorizeTypes(MIRModel model) {
		// By default user-defined types are kept and only derived types (element type 5) are
		// merged.
		factorizeTypes(model, false, false);
	}

	/**
	 * 
	 * Factorizes the types in the specified MIR model, meaning it merges all
	 * types that are similar to each other with the exception of their name
	 * attribute.
	 * 
	 * @param model
	 *            The MIR model of which the types should be factorized.
	 * @param factorizeUserDefinedTypes
	 *            If true, then user defined types too are factorized.
	 * @param factorizeBaseTypes
	 *            If true, base types are factorized first and types of any
	 *            kind may be merged into an equivalent base type. Otherwise
	 *            only derived types are merged.
	 */
	public static void factorizeTypes(MIRModel model,
			boolean factorizeUserDefinedTypes, boolean factorizeBaseTypes) {

		// Base types are merged first, so the general pass below compares against the base types
		// that survive.
		if (factorizeBaseTypes) {
			// Factorize base types (element type 4)
			LinkedHashSet<MIRType> factorizableTypes = new LinkedHashSet<MIRType>();
			LinkedHashSet<MIRType> deletableTypes = new LinkedHashSet<MIRType>();

			// First gather the base types
			for (Object o : model.getTypes()) {
				MIRType type = (MIRType) o;
				short elementType = type.getElementType();
				if (elementType == 4) {
					factorizableTypes.add(type);
				}
			}

			// Leave factorizableTypes intact and keep track of the types to
			// delete afterwards
			for (MIRType type : factorizableTypes) {
				// A type already merged into an earlier one was removed from the model, so it must
				// not absorb others.
				if (type.getModel() == null) {
					continue; // Type has been factorized by other type
				}
				LinkedHashSet<MIRType> equivalentTypes = findEquivalentTypes(type,
						model, factorizeUserDefinedTypes, true);
				for (MIRType equivType : equivalentTypes) {
					// Removal from the model is immediate, so later searches no longer see these
					// types. Deletion waits until after the loop, because the loop still visits
					// them and relies on getModel() returning null.
					model.removeType(equivType);
				}
				deletableTypes.addAll(equivalentTypes);
			}

			// Now delete all equivalent types that has been factorized
			for (MIRType theType : deletableTypes) {
				theType.delete();
			}
		}

		// Factorize all types but those of element type 6
		LinkedHashSet<MIRType> factorizableTypes = new LinkedHashSet<MIRType>();
		LinkedHashSet<MIRType> deletableTypes = new LinkedHashSet<MIRType>();

		for (Object o : model.getTypes()) {
			MIRType type = (MIRType) o;
			short elementType = type.getElementType();
			// Types of element type 6 never act as the surviving type in this pass.
			if (elementType != 6) {
				factorizableTypes.add(type);
			}
		}

		// Leave factorizableTypes intact and keep track of the types to
		// delete afterwards
		for (MIRType type : factorizableTypes) {
			if (type.getModel() == null) {
				continue; // Type has been factorized by other type
			}
			LinkedHashSet<MIRType> equivalentTypes = findEquivalentTypes(type, model,
					factorizeUserDefinedTypes,
					(factorizeBaseTypes && type.getElementType() == 4));
			for (MIRType equivType : equivalentTypes) {
				model.removeType(equivType);
			}
			deletableTypes.addAll(equivalentTypes);
		}

		// Now delete all equivalent types that has been factorized
		for (MIRType theType : deletableTypes) {
			theType.delete();
		}
	}

	/**
	 * This method finds all types that are equivalent to the specified type
	 * (note that the type's name is irrelevant in the case) and merges them
	 * into it. For the comparison it uses the canFactorizeTypes().
	 * 
	 * @param type
	 *            The type into which equivalent types are merged.
	 * @param model
	 *            The model holding the types.
	 * @param factorizeUserDefinedTypes
	 *            If true, user defined types are merged too.
	 * @param factorizeBaseTypes
	 *            If true, types of any kind may be merged.
	 * @return The types that have been merged into the given type.
	 */
	private static LinkedHashSet<MIRType> findEquivalentTypes(MIRType type,
			MIRModel model, boolean factorizeUserDefinedTypes,
			boolean factorizeBaseTypes) {
		LinkedHashSet<MIRType> equivalentTypes = new LinkedHashSet<MIRType>();
		for (Object o : model.getTypes()) {
			MIRType comparable = (MIRType) o;
			// A type is never compared with itself.
			if (comparable == type)
				continue;

			boolean factorizable = canFactorizeTypes(type, comparable,
					factorizeUserDefinedTypes, factorizeBaseTypes);

			if (factorizable) {
				// References are moved during the search. The absorbed type stays in the model
				// until the caller removes it.
				factorizeTypes(type, comparable);
				equivalentTypes.add(comparable);
			}
		}
		return equivalentTypes;
	}

	/**
	 * This method determines, if the two specified types are similar enough,
	 * so that they can be factorized, using the equivalentTypes() method.
	 * 
	 * @param type
	 *            The one MIR type.
	 * @param comparable
	 *            The other MIR type, which will be compared with the other one.
	 * @param factorizeUserDefinedTypes
	 *            If true, then user defined types too are considered by
	 *            factorization.
	 * @param factorizeBaseTypes
	 *            If false, only derived types (element type 5) are considered
	 *            by factorization.
	 * @return true, it's possible to factorize both types.
	 */
	private static boolean canFactorizeTypes(MIRType type, MIRType comparable,
			boolean factorizeUserDefinedTypes, boolean factorizeBaseTypes) {

		// only derived types unless base types are factorized
		if (!factorizeBaseTypes
				&& (comparable.getElementType() != 5)) {
			return false;
		}

		if (((!factorizeUserDefinedTypes) && (comparable.getUserDefined()))) {
			return false;
		}

		if (!equivalentTypes(comparable, type)) {
			return false;
		}
		// For derived types further conditions are to be met.
		if (type.getElementType() == 5) {
			if (comparable.getElementType() == 5) {
				MIRDerivedType arrayType = (MIRDerivedType) type;
				MIRDerivedType compArrayType = (MIRDerivedType) comparable;

				/*
				 * To factorize, comparable must be derived from type, or both
				 * must be derived from the same concrete type.
				 */
				if (!arrayType.containsDerivedType(compArrayType)
						&& compArrayType.getDerivedFromConcreteType() != arrayType
								.getDerivedFromConcreteType()) {
					return false;
				} else {
					return true;
				}
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	/**
	 * Factorize the specified types, namely the first one is the type of which
	 * the second one is the one which will be removed but all references are
	 * kept and pointing now to the first one.
	 * 
	 * @param type
	 *            The type to factorize.
	 * @param comparable
	 *            The type which will be factorized.
	 */
	private static void factorizeTypes(MIRType type, MIRType comparable) {

		// getX(null) returns any remaining element. Each pass must unlink it from comparable, or
		// the count never drops and the loop never ends.
		while (comparable.getFeatureCount() > 0) {
			MIRFeature feature = comparable.getFeature(null);
			feature.removeType();
			feature.addType(type);
		}

		while (comparable.getArgumentCount() > 0) {
			MIRArgument arg = comparable.getArgument(null);
			arg.removeType();
			arg.addType(type);
		}

		while (comparable.getOperationCount() > 0) {
			MIROperation op = comparable.getOperation(null);
			op.removeReturnType();
			op.addReturnType(type);
		}

		// Adopt only if both are capable of owning derived types
		if ((comparable instanceof MIRConcreteType)
				&& (type instanceof MIRConcreteType)) {
			while (((MIRConcreteType) comparable).getDerivedTypeCount() > 0) {
				MIRDerivedType derivedType = ((MIRConcreteType) comparable)
						.getDerivedType(null); // Get any element
				((MIRConcreteType) comparable).removeDerivedType(derivedType); // unlink
																				// from
																				// type
																				// to
																				// be
																				// deleted
				((MIRConcreteType) type).addDerivedType(derivedType); // and
																		// associate
																		// with
																		// deriving
																		// type.
			}
		}

		while (comparable.getAliasTypeCount() > 0) {
			MIRAliasType aliasType = comparable.getAliasType(null); // Get any
																	// element
			comparable.removeAliasType(aliasType); // unlink from type to
													// be deleted
			type.addAliasType(aliasType); // and associate with deriving type.
		}

		while (comparable.getArrayTypeOfDerivedTypeCount() > 0) {
			MIRDerivedType derivedType = comparable
					.getArrayTypeOfDerivedType(null); // Get any element
			comparable.removeArrayTypeOfDerivedType(derivedType); // unlink
																	// from
																	// type
																	// to be
																	// deleted
			type.addArrayTypeOfDerivedType(derivedType); // and associate
															// with deriving
															// type.
		}

	}

	/**
	 * This method compares two MIR type objects, if they are equivalent. This
	 * includes the check if they are annotated with equivalent business rules
	 * or their properties are similar.
	 * 
	 * @param a
	 *            One MIR type object.
	 * @param b
	 *            The other MIR type object.
	 * @return True if the one type is similar to the other one and all
	 *         associated business rules are equivalent too.
	 */
	private static boolean equivalentTypes(MIRType a, MIRType b) {
		// Business rules and properties are compared on the actual types, while element types come
		// from the types passed in.
		MIRType anA = a.getActualType();
		MIRType anAis = b.getActualType();
		short aType = a.getElementType();
		short bType = b.getElementType();
		// Check for conformance of associated business rules.
		if (anA.getAssociatedBusinessRuleCount() != anAis
				.getAssociatedBusinessRuleCount())
			return false;

		// Equal counts, plus every rule of a being found on b, mean both carry the same rules.
		SortedSet businessRuleSet = anA.getAssociatedBusinessRules();
		for (Object o : businessRuleSet) {
			MIRBusinessRule br = (MIRBusinessRule) o;
			if (!anAis.containsAssociatedBusinessRule(br)) {
				return false;
			}
		}

		if (aType == bType) {
			if (aType == 5) {
				MIRDerivedType ds = ((MIRDerivedType) anA);
				MIRDerivedType dt = ((MIRDerivedType) anAis);
				MIRIdentity aIdentity = ds.getIdentity();
				MIRIdentity anAiseIdentity = dt.getIdentity();
				// Two derived types that have an identity are never merged.
				if (aIdentity == null && anAiseIdentity == null) {
					// Only types without identity are factorized.
					if (ds.getArrayOfType() != dt.getArrayOfType()) {
						// Yes, a and anAis return different types.
						return false;
					}
					if ((ds.getTypeValueCount() > 0)
							|| (dt.getTypeValueCount() > 0)) {
						// These have customized TypeValues and we take this as
						// user made changes to not factorize.
						return false;
					}
					
					return ds.isSimilar(dt);
				} else {
					return false;
				}
			} else if (aType == 4) {
				return anA.isSimilar(anAis);
			}
		}

		// If we have found a base type, then swap them.
		if (bType == 4) {
			// After the swap, anA holds the base type if either is one. Any facet set on the other
			// type (initial value, bounds, native logical type, type values, user flags, pattern,
			// identity, array-of) rules out the merge.
			MIRType tmpType = anA;
			anA = anAis;
			anAis = tmpType;
		}

		// Check if Types are factorizable ignoring its names.
		if (anAis.getInitialValue().length() > 0)
			return false;
		if (anAis.getLowerBound().length() > 0)
			return false;
		if (anAis.getNativeLogicalDataType().length() > 0)
			return false;
		if (anAis.getTypeValueCount() != 0)
			return false;
		if (anAis.getUpperBound().length() > 0)
			return false;
		if (anAis.getUserDefined())
			return false;
		if (anAis.getUserDataType())
			return false;

		// The derived-type checks below run only after this similarity test passes.
		boolean aVal = MIR_Object.isSimilar(anA, anAis, (short) 50);
		if (!aVal) {
			return aVal;
		}
		if (((MIRDerivedType) anAis).getLowerBoundExclusive())
			return false;
		if (((MIRDerivedType) anAis).getUpperBoundExclusive())
			return false;
		if (((MIRDerivedType) anAis).getPattern().length() > 0)
			return false;
		if (((MIRDerivedType) anAis).getIdentity() != null)
			return false;
		if (((MIRDerivedType) anAis).getArrayOfType() != null)
			return false;

		return true;
	}

	/**
	 * Tries to find a MIRType from the specified store which has the specified
	 * name and element type.
	 * 
	 * @param model
	 *            Model where the type is to look for.
	 * @param name
	 *            Name of the type.
	 * @param elementType
	 *            Element type of the type.
	 * @return The found type, or null if it does not exist.
	 */
	public static MIRType getType(MIRModel model, String name,
			short elementType) {
		// The scan below runs only when a type with this name exists but has another element type,
		// because several types may share a name.
		MIRType confType = model.getType(name);
		if (confType == null)
			return null;
		if (elementType == confType.getElementType())
			return confType;
		Iterator it = model.getTypeIterator();
		MIRType type;
		while (it.hasNext()) {
			type = (MIRType) it.next();
			if (type.getElementType() == elementType)
				if (type.getName().equals(name))
					return type;
		}
		return null;
	}

	/**
	 * Creates a base type object based on the given physical data type.
	 * 
	 * @param name
	 *            Name and dataType of the base type.
	 * @return The base type.
	 */
	public static MIRBaseType createBaseType(String name) {
		// A null or empty name yields no type.
		if ((name == null) || (name.isEmpty())) {
			return null;
		}

		String logicalName = MIRBaseTypeList.getDataTypeName(name);

		MIRBaseType type = new MIRBaseType();
		type.setName(name);
		// The name is kept as given. The data type and the physical name are both the logical name
		// from MIRBaseTypeList.
		type.setDataType(logicalName);
		type.setPhysicalName(logicalName);

		return type;
	}

	/**
	 * Gets and eventually creates a base type for the given physical data type
	 * and adds it to the model.
	 * 
	 * @param model
	 *            Model where the encapsulated base type will be resolved or
	 *            added.
	 * @param name
	 *            Name and data type of the base type.
	 * @return The base type.
	 */
	public static MIRBaseType getBaseType(MIRModel model, String name) {
		MIRBaseType type = (MIRBaseType) getType(model, name,
				(short) 4);
		if (type == null) {
			// Try to create one
			type = createBaseType(name);

			// Add the newly created type to the type store
			// This is safe because we already checked if the type exists
			model.addType(type);
		}
		return type;
	}

	/**
	 * Gets and eventually creates a base type for the undefined data type
	 * and adds it to the model.
	 * 
	 * @param model
	 *            Model where the encapsulated base type will be resolved or
	 *            added.
	 * @return The base type.
	 */
	public static MIRBaseType getUndefinedBaseType(MIRModel model) {
		return getBaseType(model, "undefined");
	}

	/**
	 * Gets the physical name of a type in the form
	 * '[typeName]_[length]_[scale]'. But only includes length and scale if they
	 * are set.
	 * 
	 * @param type
	 *            The type for which the physical name should be build.
	 * @return The type's physical name.
	 */
	public static String buildTypePhysicalName(MIRDerivedType type) {
		return buildTypePhysicalName(type.getDataType(), type.getLength(),
				type.getScale());
	}

	/**
	 * Gets the physical name of a type in the form
	 * '[dataType]_[length]_[scale]'. But only includes length and scale if the
	 * are set.
	 * 
	 * 
	 * @param dataType
	 *            Data type from which the physical name should be build.
	 * @param length
	 *            Length of the type.
	 * @param scale
	 *            Scale of the type.
	 * @return The types physical name.
	 */
	private static String buildTypePhysicalName(String dataType, int length,
			int scale) {
		String result = "";

		// Examples: ("VARCHAR", 20, 0) gives "VARCHAR_20", ("VARCHAR", -1, 0) gives "VARCHAR_MAX",
		// ("DECIMAL", 10, 2) gives "DECIMAL_10_2", ("DECIMAL", 0, 2) gives "DECIMAL_0_2", and
		// ("INT", 0, 0) gives "INT".
		if (length != 0 || scale != 0) {
			String lengthString;
			if (length == -1) {
				lengthString = "MAX";
			} else {
				lengthString = Integer.toString(length);
			}

			result += dataType + "_" + lengthString;
		} else {
			result = dataType;
		}

		if (scale != 0) {
			String scaleString = Integer.toString(scale);

			result += "_" + scaleString;
		}
		return result;
	}

	/**
	 * Creates a class type object based on the given MIR class.
	 * 
	 * @param theClass
	 *            MIRClass to be wrapped by the class type.
	 * @param model
	 *            Model of the MIRClass.
	 * @return The class type.
	 */
	public static MIRClassType createClassType(MIRClass theClass,
			MIRModel model) {
		if (theClass == null || model == null)
			return null;

		// An existing class type is reused. A new one is linked to the class before it is added to
		// the model.
		MIRClassType type = theClass.getClassType();
		if (type == null) {
			type = new MIRClassType();
			type.setName(theClass.getName());

			// Ensure, that a link between the classType and the
			// class exists.
			type.addAssociatedClass(theClass);
			model.addType(type);
		}
		return type;
	}

	/**
	 * Creates an array type object based on the given type.
	 * 
	 * @param length
	 *            Length of the resulting array type.
	 * @param type
	 *            Arrayed type of the SQLArray type.
	 * @param model
	 *            Model of the given type.
	 * @param tryToFindSuitableTypes
	 *            True if the method should search the array types of the given
	 *            type for one with matching length.
	 * @return Not null array type object.
	 */
	public static MIRDerivedType createArrayType(int length, MIRType type,
			MIRModel model, boolean tryToFindSuitableTypes) {
		MIRDerivedType arrayType = null;

		if (tryToFindSuitableTypes) {
			Iterator itrDerivedTypes = type.getArrayTypeOfDerivedTypes()
					.iterator();
			MIRDerivedType derivedType;

			// Iterate over all types until a matching type has been found.
			while (itrDerivedTypes.hasNext()) {
				derivedType = (MIRDerivedType) itrDerivedTypes.next();
				// The first array type with the same length is reused. Other properties are not
				// compared.
				if (derivedType.getLength() == length) {
					arrayType = derivedType;
					break;
				}
			}
		}

		// A new array type derives from the SQL_ARRAY base type, which getBaseType creates in the
		// model if it is missing.
		if (arrayType == null) {
			arrayType = new MIRDerivedType();
			arrayType.setDataType("SQL_ARRAY");
			arrayType.setName("array");
			arrayType.setLength(length);
			arrayType.addArrayOfType(type);
			arrayType
					.addDerivedFromConcreteType(getBaseType(model, MIRBaseTypeList
							.getLogicalName("SQL_ARRAY")));
			model.addType(arrayType);
		}

		return arrayType;
	}
}
