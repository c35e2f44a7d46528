/*
 * Resolves the names found in stored procedure SQL bodies against a store model, and creates
 * missing elements where rules allow so that lineage can still be recorded. processOperations
 * collects every element of type 67, sorts them by name and parses each one with its own
 * OperationParser, built from the hooks in OperationParserParams. The lookup methods map statement
 * nodes to arguments, classifiers, features, called operations and output maps, and attach what
 * they create to the model or to the procedure. When a called procedure has no classifier map with
 * an expression yet, the redo flag makes processOperations strip the caller's maps and queue it
 * again. The static tmpTables map is shared by all parsers and records temporary table names so a
 * later re-create can be detected. A final pass deletes empty maps and unused result data sets.
 */
package MITI.bridges.bridgelib.parsers;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzerHelper;
import MITI.expression.analyzer.decoration.MIRDecorUtil;
import MITI.messages.MIRExpressionLib.EXPLIB;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAliasFeature;
import MITI.sdk.MIRArgument;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIROperation;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIRPackage;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.MIRSystemPackage;
import MITI.sdk.MIRType;
import MITI.sdk.util.ObjectCollector;
import MITI.util.StringDigest;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class OperationParser extends RelationalParser {
	/**
	 * Prefix for features that have no name. Position 3 becomes "Output_3".
	 */
	private final static String OUTPUT = "Output_";
	/**
	 * The procedure being parsed. New arguments, parameter features and classifier maps are
	 * attached to it.
	 */
	private final MIROperation op;
	private final boolean supportDoubleQuoteStrings;
	/**
	 * Set by getSrcElements(MIROperationNode, ...) when a called stored procedure has no
	 * classifier map with an expression. Once set it stays true for this parser, and
	 * processOperations reads it to queue the procedure again.
	 */
	private boolean redo;
	
	/**
	 * Configures pre-process of Stored Procedures
	 */
	public abstract static class OperationParserParams {
		/**
		 * The defaults give no double-quoted strings, no default schema and no default catalog.
		 * processOperations calls each hook once per procedure, before that procedure's parser is
		 * built.
		 */
		public boolean supportDoubleQuoteStrings(MIROperation op){return false;};
		public String getDefaultSchema(MIROperation op){return null;};
		public MIRSystemPackage getDefaultCatalog(MIROperation op){return null;};
	}

	/**
	 * Static, so it is shared by every parser and every processOperations call. It maps a
	 * temporary table name to its creator: the operation path when the table is created, the
	 * operation name when it is renamed. This class only reads and adds entries, so they persist
	 * from one run to the next.
	 */
	static private Map<String, String> tmpTables = new HashMap<String, String>();

	/**
	 * Private, so processOperations is the only place that creates parsers. The superclass
	 * receives defaultSchema as given.
	 */
	private OperationParser(MIRLogger log, MIRStoreModel model, MIROperation op,
			MIRSystemPackage defaultCatalog, 
			String defaultSchema, 
			boolean supportDoubleQuoteStrings,
			int expressionParserFlags,
			int expressionParserOptions) {
		super(log, model, op, expressionParserFlags, expressionParserOptions, defaultSchema);
		
		// A null catalog keeps whatever defaultCatalog the superclass already holds.
		if (defaultCatalog != null) {
			this.defaultCatalog = defaultCatalog;
		}
		this.op = op;
		this.supportDoubleQuoteStrings = supportDoubleQuoteStrings;
	}

	public boolean isMultiStatement() {
		return true;
	}

	public boolean supportDoubleQuoteStrings() {
		return supportDoubleQuoteStrings;
	}

	public boolean captureConstantExpressions() {
		return true;
	}

	/**
	 * Dispatches on the node's destination element type: 24 for arguments, 75 for classifiers, 66
	 * for new user types, 23 for the parameters data set and 77 for features. Every match is added
	 * to elements.
	 */
	@Override
	public void getSrcElements(LookupOptions lookupOptions, Collection<MIRClassifier> fromClassifiers,
			Collection<MIRElement> elements) {
		MIRElementNode node = lookupOptions.getNode();
		List<MIRElementNamePart> nameParts = node.getElementNamePartByPosition();
		// The last name part is the element's own name, and any earlier parts qualify it. The list
		// must hold at least one part.
		MIRElementNamePart namePart = nameParts.get(nameParts.size() - 1);
		String name = namePart.getName();
		boolean isQuoted = namePart.getQuoted();

		if (node.getDestinationElementType() == 24) {
			String argName = node.getOriginalText();
			// A non-empty original text means the argument is looked up by name. Otherwise the
			// node's position is used as an index into the operation's argument list.
			MIRArgument argument = (argName != null && !argName.isEmpty())
					? (MIRArgument) (Object) getItem(argName, isQuoted, op.getArguments())
							: (MIRArgument) op.getArgumentByPosition().get(node.getPosition());
					// A missing argument is created and appended after the existing ones. With 2
					// arguments it gets position 3. Its type comes from getDataType(node), which
					// reduces the node's SQL type to number, text or undefined.
					if (argument == null) {
						argument = new MIRArgument();
						argument.setName(argName);
						argument.setKind(node.getKind());
						argument.setPosition((short) (op.getArgumentCount() + 1));
						argument.setDefaultValue(node.getDescription());
						argument.addType(getDataType(node));
						this.op.addArgument(argument);
					}

					// For stored procedures the parameters data set mirrors the arguments as
					// features. The lookup works by name, or by the lookup position, and creates a
					// data attribute when nothing is found. Node kind 2 gets native type "out";
					// any other kind gets "in".
					if (op instanceof MIRStoredProcedure) {
						MIRDataSet dsArguments = ((MIRStoredProcedure) op).getParametersDataSet();
						MIRFeature arg = (argName != null && !argName.isEmpty())
								? (MIRFeature) getItem(argName, isQuoted, dsArguments.getFeatures())
										: getFeatureByPosition(dsArguments, lookupOptions.getPosition(), false);
								if (arg == null) {
									arg = new MIRDataAttribute();
									arg.setName(argName);
									arg.addType(argument.getType());
									arg.setNativeType(node.getKind() == 2 ? "out" : "in");
									setCollationLineageOption(arg, isQuoted);								
									dsArguments.addFeature(arg);
								}				
								elements.add(arg);
					}
		} else if (node.getDestinationElementType() == 75) {
			// The lookup order is the node's schema, then alternative schemas named in the
			// command, then the default schema for unqualified names, then temporary tables, then
			// external tables. The first hit wins.
			MIRDataPackage schema = getDataPackage(node, true);
			MIRElement match = getClassifier(name, isQuoted, schema);
			if (match == null) {
				// Possibly a classifier defined in a different schema provided in the command
				MIRDataPackage[] schemas = getAlternativeDataPackages(node);
				for(MIRDataPackage alternativeSchema : schemas) {
					match = getClassifier(name, isQuoted, alternativeSchema);
					if (match != null) {
						break;
					}
				}
			}

			// Only single-part names fall back to the default schema, and only when a non-empty
			// default schema name is set. The schema variable is replaced, so the temporary and
			// external steps below also work in that default schema.
			if (match == null && node.getElementNamePartCount() == 1
					&& defaultSchemaName != null && !defaultSchemaName.isEmpty()) {
				schema = getDataPackage(MIRBridgeLib.getPhysicalName(defaultCatalog), defaultSchemaName, true, true);
				match = getClassifier(name, isQuoted, schema);
			}

			// A classifier that was found but carries option 1024, the flag
			// getOrCreateTemporaryTable sets, still goes through the temporary lookup. A CREATE
			// TEMP statement can then rename the old table and create a new one.
			if (match == null || (match instanceof MIRClassifier && ((MIRClassifier) match).hasLineageOption(1024))) {
				// Not found at the schema -> hack over temp names
				match = getOrCreateTemporaryTable(name, isQuoted, node, schema);
			}
			if (match == null) {
				// Not found at the schema -> hack over external names
				match = getOrCreateExternalTable(name, isQuoted, schema, getDatabaseType() == 2 || getStatementType(node) == 5);
			}
			if (match == null && schema != null && ("Candidate".equals(schema.getNativeType()) || schema.getElementType() == 215)) {
				MIRClassifier newClassifier = new MIRClass();
				newClassifier.setLineageOption(2048);
				setCollationLineageOption(newClassifier, isQuoted);
				newClassifier.setName(name);
				BLIB.MSG_NEW_CLASSIFIER_CREATED_FROM_SQL.log(name, buildQualifiedName(this.op));
				schema.addNamespaceElement(newClassifier);
			}
			// An unresolved name only logs a warning; nothing is added to elements.
			if (match != null) {
				elements.add(match);
			} else {
				EXPLIB.WRN_CANNOT_FIND_SRC_CLASSIFIER.log(this.getLog(), node.getName());
			}
		} else if (node.getDestinationElementType() == 66) {
			// Each call creates a new class with native type "TYPE" and option 1, plus a class
			// type registered in the model. No existing element of that name is looked up, and the
			// schema must not be null.
			MIRDataPackage schema = getDataPackage(node, true);
			MIRClass uDT = new MIRClass();
			uDT.setNativeType("TYPE");
			uDT.setName(name);
			uDT.setLineageOption(1);
			schema.addNamespaceElement(uDT);
				
			MIRClassType type = new MIRClassType();
			type.setName(name);
			type.addAssociatedClass(uDT);
			this.model.addType(type);
				
			elements.add(uDT);
		} else if (node.getDestinationElementType() == 23) {
			// Only stored procedures have a parameters data set; for other operations nothing is
			// added.
			if (op instanceof MIRStoredProcedure) {
				elements.add(((MIRStoredProcedure)op).getParametersDataSet());
			}
		} else if (node.getDestinationElementType() == 77) {
			// Features are looked up by name across all FROM classifiers, or by position in each
			// FROM classifier, in which case each classifier yields at most one feature.
			List<MIRFeature> foundFeatures = null;

			if (!lookupOptions.isPositionBased()) {
				foundFeatures = getFeatures(name, isQuoted, fromClassifiers);
			} else {
				foundFeatures = new ArrayList<>();
				for (MIRClassifier classifier : fromClassifiers) {
					MIRFeature foundFeature = getFeatureByPosition(classifier, lookupOptions.getPosition(), false);
					if (foundFeature != null)
						foundFeatures.add(foundFeature);
				}
			}

			// An unnamed, non-positional reference is only logged. Whatever getFeatures returned
			// is still added below.
			if (name.isEmpty() && !lookupOptions.isPositionBased()) {
				BLIB.DBG_ATTRIBUTE_NO_NAME_OP.log(buildQualifiedName(op), op.getSemantics());
			} else if (foundFeatures.size() == 0) { // try to resolve by uplifting model
				// With exactly one FROM classifier of element type 101, the missing name becomes
				// an alias feature of undefined type on that classifier.
				MIRClassifier singleFromClassifier = fromClassifiers.size() != 1 ? null : fromClassifiers.iterator().next();
				if (singleFromClassifier != null && singleFromClassifier.getElementType() == 101) {
					// resolve by creating ALIAS attribute
					MIRAliasFeature nf = new MIRAliasFeature();
					nf.setName(name);
					nf.addType(MIRTypeLib.getUndefinedBaseType(model));
					setCollationLineageOption(nf, isQuoted);
					
					singleFromClassifier.addFeature(nf);
					foundFeatures.add(nf);

					// If that classifier is the destination of a classifier map, the first source
					// classifier gets a feature of the same name, found or created, and a feature
					// map links it to the alias so lineage reaches the source.
					MIRClassifierMap cmap = singleFromClassifier.getDestinationOfClassifierMap();
					if (cmap != null) {
						MIRClassifier sourceOfMap = cmap.getSourceClassifiers().first();
						if (sourceOfMap != null) {
							// Expand src classifier with a new feature of undefined type
							MIRFeature srcf = sourceOfMap.getFeature(name);
							if (srcf == null) {
								srcf = createFeature(sourceOfMap);
								srcf.setName(name);
								srcf.addType(MIRTypeLib.getUndefinedBaseType(model));
								setCollationLineageOption(srcf, isQuoted);
								sourceOfMap.addFeature(srcf);
							}

							MIRFeatureMap fmap = new MIRFeatureMap();
							fmap.addSourceFeature(srcf);
							fmap.addDestinationFeature(nf);
							cmap.addFeatureMap(fmap);
						}
					}
				} else {
					// Otherwise, features are invented only on classifiers flagged 1024 or 2048,
					// or whose parent has element type 215. If no FROM classifier qualifies, the
					// result stays empty.
					List<MIRClassifier> feasibleClassifiers = new ArrayList<>();
					for (MIRClassifier classifier : fromClassifiers) {
						// Resolve only in classifiers flagged as temporary or external, or in a system package
						if (classifier.hasLineageOption(1024)
								|| classifier.hasLineageOption(2048)
								|| classifier.getParent().getElementType() == 215) {
							feasibleClassifiers.add(classifier);
						}
					}

					for (MIRClassifier classifier : feasibleClassifiers) {
						MIRFeature lfFeature = createFeature(classifier);
						if (classifier instanceof MIRDataSet) {
							lfFeature.setNativeType("Parameter");
						}

						if (!lookupOptions.isPositionBased()) {
							lfFeature.setName(name);
							setCollationLineageOption(lfFeature, isQuoted);
						} else {
							// Position-based features are named ":" plus the position, so position
							// 2 gives ":2", and they carry option 512. addFeatureUniqueName is
							// used because such names can already exist.
							lfFeature.setPosition((short) lookupOptions.getPosition());
							lfFeature.setLineageOption(512);
							lfFeature.setName(":" + String.valueOf(lookupOptions.getPosition()));
						}
						lfFeature.setNativeType(classifier.getNativeType());

						// With several feasible classifiers the column is ambiguous, so each one
						// gets its own copy, flagged 1 as hypothetical.
						if (feasibleClassifiers.size() > 1) {
							lfFeature.setLineageOption(1); // Mark as hypothetical
						}
						lfFeature.addType(MIRTypeLib.getUndefinedBaseType(model));
						
						if (!lookupOptions.isPositionBased()) {
							classifier.addFeature(lfFeature);
						} else {
							classifier.addFeatureUniqueName(lfFeature);
						}

						foundFeatures.add(lfFeature);
					}
				}
			}

			elements.addAll(foundFeatures);
		}
	}

	/**
	 * Works only for reverse option 2. The target comes from the node's type 75 reference, or from
	 * a getSrcElements lookup that returns exactly one element. Type 66 nodes never produce a map.
	 */
	public MIRClassifierMap getOutput(MIRElementNode node, Collection<MIRClassifier> fromClassifiers, byte lineageReverseOption) {
		if (lineageReverseOption == 2) {
			MIRElement targetClassifier = MIRDecorUtil.getReference(node, (short) 75);
			// not found as reference - try to find the classifier
			if (targetClassifier == null) {
				// Zero or several candidates leave targetClassifier null, and only the helper's
				// result decides whether a map is returned.
				SortedSet<MIRElement> destinationList = new TreeSet<>();
				this.getSrcElements(node, fromClassifiers, destinationList);
				if (destinationList.size() == 1) {
					targetClassifier = destinationList.first();
				}
			}

			if (node.getDestinationElementType() != 66) {
				MIRClassifierMap map = new MIRClassifierMap();
				map.addDatabaseOperation(this.getClassifierMap().getDatabaseOperation()); // To trace the causer
				// If the helper gives no destination classifier, the new map is deleted and null
				// is returned, so no empty map stays on the model.
				MIRElement dstClassifier = MIRExpressionAnalyzerHelper.getClassifier(targetClassifier, map, false);
				if (dstClassifier != null) {
					map.addDestinationClassifier((MIRClassifier) dstClassifier);
					return map;
				}
				map.delete();
			}
		}
		return null;
	}

	/**
	 * Retrieves a classifier from a datapackage. If it does not exist, creates it
	 * when forced or when the datapackage is a candidate or system package
	 * 
	 * @param name
	 * @param isQuoted
	 * @param schema
	 * @param force
	 * @return the found classifier, or newly created classifier, or null
	 */
	private MIRElement getOrCreateExternalTable(String name, boolean isQuoted, MIRDataPackage schema, boolean force) {
		// A null schema yields null, and nothing is created.
		if (schema == null)
			return null;
		MIRElement match = getClassifier(name, isQuoted, schema);
		if (match == null) {
			// Not found in the schema -> create it if rules allow
			if (force || ("Candidate".equals(schema.getNativeType())) || schema.getElementType() == 215) {
				MIRClass m = new MIRClass();
				m.setName(name);
				m.setLineageOption(2048);
				setCollationLineageOption(m, isQuoted);
				schema.addNamespaceElement(m);
				match = m;
			}
		}

		return match;
	}

	/**
	 * Retrieves a classifier from the temporary package (or the given datapackage for
	 * qualified names). If it does not exist, creates it when the statement creates a
	 * temporary table, drops a table, or the name starts with "#"
	 * 
	 * @param name
	 * @param isQuoted
	 * @param namespaceNode
	 * @param schema
	 * @return the found classifier, or newly created classifier, or null
	 */
	private MIRElement getOrCreateTemporaryTable(String name, boolean isQuoted, MIRElementNode namespaceNode, MIRDataPackage schema) {
		// Temporary tables are handled only for database types 1, 2, 4 and 5. Every other type
		// returns null at once.
		if (getDatabaseType() != 2
				&& getDatabaseType() != 5
				&& getDatabaseType() != 4
				&& getDatabaseType() != 1) {
			return null;
		}

		// When the default catalog is a store connection, the "__temp__" package lives under that
		// connection; otherwise it is a model-level data package.
		MIRStoreConnection conn = 
				defaultCatalog instanceof MIRStoreConnection 
				? (MIRStoreConnection) defaultCatalog 
						: null;

		MIRPackage container = schema;
		// Unqualified names are searched in "__temp__"; qualified names stay in the given schema.
		if (namespaceNode.getElementNamePartCount() == 1) {
			if (conn != null) {
				container = conn.getConnectionPackage("__temp__");
			} else {
				container = model.getDataPackage("__temp__");
			}
		}
		boolean isTemporary = MIRExpressionAnalyzerHelper.isCreateTmpTable(namespaceNode, getDatabaseType());
		boolean isDrop = false;
		if (!isTemporary) {
			isDrop = MIRExpressionAnalyzerHelper.isDropTable(namespaceNode);
		}
		// For database type 2, a name starting with "#" is temporary unless the statement drops
		// it.
		boolean isTempHana = (getDatabaseType() == 2 && name.startsWith("#") && !isDrop);
		// The "__temp__" package is created only when the statement creates a temporary table,
		// drops a table or uses a "#" name. Otherwise an absent package means null.
		if (container == null && !isTemporary && !isDrop && !isTempHana) {
			return null;
		}

		if (container == null) {
			if (conn != null) {
				container = new MIRConnectionPackage();
				container.setName("__temp__");
				conn.addConnectionPackage((MIRConnectionPackage) container);
			} else {
				container = new MIRDatabaseSchema();
				container.setName("__temp__");
				model.addDataPackage((MIRDataPackage) container);
			}
		}

		MIRElement match = getClassifier(name, isQuoted, container);
		// Re-creating an existing temporary table renames the old one, so earlier lineage keeps
		// pointing at it. The new name is the name, "_", and an MD5 of creator + "/" + name +
		// counter, where creator comes from tmpTables. The counter rises from 1 until the new name
		// is not already a key.
		if (match != null && isTemporary) {
			// This element is created in a temp package and we are trying to recreate.
			// Let's rename the existing one
			String tableName = name;
			String creator = tmpTables.get(name);
			int i = 1;
			String newName;
			StringDigest md5 = StringDigest.getMd5();
			do {
				newName = tableName + "_" + md5.update(creator + "/" + name + (i++)).toString();
			} while (tmpTables.containsKey(newName));
			match.setName(newName);
			tmpTables.put(newName, op.getName());
			match = null;
		}

		// Any other match found in the container is returned unchanged. When nothing was found, a
		// new class flagged 1024 is created only for the three temporary cases.
		if (match == null) {
			if (isTemporary || isDrop || isTempHana) {
				MIRClass m = new MIRClass();
				m.setName(name);
				m.setLineageOption(1024);
				setCollationLineageOption(m, isQuoted);
				container.addNamespaceElement(m);
				match = m;

				// record table name and owner to detect further re-create
				tmpTables.put(name, op.getPath());
			}
		}

		return match;
	}

	/**
	 * The name is passed to the model exactly as given, so callers must already supply the
	 * expected upper case.
	 */
	public MIRType getDataType(String upperCaseName) {
		return model.getType(upperCaseName);
	}

	/**
	 * Reduces the node's declared SQL type to a base type named "number", "text" or "undefined".
	 * For example "int" is checked as "SQL_INT" against MIRBaseTypeList. A model type of element
	 * type 4 with that name is reused, otherwise one is created and added, so repeated calls share
	 * one type per name.
	 */
	private MIRType getDataType(MIRElementNode node) {
		MIRType result = null;
		// Try Param data type being a base type to resolve
		String baseTypeName = "SQL_" + node.getDataType().toUpperCase();
		String baseType = "undefined";
		if (MIRBaseTypeList.isMIRNumeric(baseTypeName)) {
			baseType = "number";
		} else if (MIRBaseTypeList.isMIRString(baseTypeName)) {
			baseType = "text";
		}

		for (MIRType type : model.getTypes()) {
			if (type.getElementType() == 4 &&
					type.getName().equals(baseType)) {
				result = type;
				break;
			}
		}

		// not found in the model -> create the base type
		if (result == null) {
			result = MIRTypeLib.createBaseType(baseType);
			model.addType(result);
		}
		return result;
	}

	/**
	 * Handles only sp_rename on database type 2, with at least two argument expressions. Both
	 * names go through getClassifier(String). When both resolve, a classifier map from the old to
	 * the new classifier is added to the operation.
	 */
	public void setBuiltinOperation(MIROperationNode op) {
		List<MIRElementNamePart> elementNameParts = op.getElementNamePartByPosition();
		String opName = elementNameParts.get(elementNameParts.size() - 1).getName();

		if (getDatabaseType() == 2
				&& "sp_rename".equalsIgnoreCase(opName)
				&& op.getExpressionNodeCount() > 1) {
			MIRClassifier fromClassifier = getClassifier(((MIRExpressionNode) op.getExpressionNodeByPosition().get(0)).getName());
			MIRClassifier toClassifier = getClassifier(((MIRExpressionNode) op.getExpressionNodeByPosition().get(1)).getName());
			if (fromClassifier != null && toClassifier != null) {
				MIRClassifierMap map = new MIRClassifierMap();
				map.addDestinationClassifier(toClassifier);
				map.addSourceClassifier(fromClassifier);
				this.op.addClassifierMap(map);

				// Features are paired by identical name. A target feature with no namesake in the
				// source gets no feature map.
				for (MIRFeature toAttr : toClassifier.getFeatures()) {
					MIRFeature fromAttr = fromClassifier.getFeature(toAttr.getName());
					if (fromAttr != null) {
						MIRFeatureMap fmap = new MIRFeatureMap();
						fmap.addDestinationFeature(toAttr);
						fmap.addSourceFeature(fromAttr);
						map.addFeatureMap(fmap);
					}
				}
			}
		}
	}
	
	/**
	 * Suffix for the parameters data set of procedures created here: "run" becomes "run_params".
	 */
	private final String ParametersSuffix = "_params";

	/**
	 * Resolves a called operation by its last name part. Unquoted names are first made canonical
	 * for the database type. Only the first match is used. A stored procedure found outside
	 * external schemas may be withheld and the redo flag set instead.
	 */
	public void getSrcElements(MIROperationNode operationNode, Collection<MIRElement> elements) {
		List<MIRElementNamePart> elementNameParts = operationNode.getElementNamePartByPosition();
		MIRElementNamePart nameParts = elementNameParts.get(elementNameParts.size() - 1);
		String name = nameParts.getName();
		boolean isQuoted = nameParts.getQuoted();

		MIRDataPackage schema = getDataPackage(operationNode, true);

		// Pick all procedures in the schema
		List<MIRElement> matches = new LinkedList<>();

		if (!isQuoted) {
			name = MIRExpressionAnalyzerHelper.getCanonicalName(name, getDatabaseType());
		}

		// Candidate schemas and schemas of type 215 count as external. There, calls resolve to
		// classifiers or to stored procedures created on demand.
		boolean isInExternalSchema = (schema != null && ("Candidate".equals(schema.getNativeType())
				|| schema.getElementType() == 215));

		if (!isInExternalSchema) {
			List<? extends MIRElement> operations = getOperations(name, isQuoted, schema);
			if (operations != null && !operations.isEmpty()) {
				matches.addAll(operations);
			}
			// Fallbacks run only while nothing has matched: the operation's associated class, then
			// a class named by the package part, then alternative schemas (stopping at the first
			// that has matches), then the default schema for unqualified names.
			MIRClass Class = null;
			MIROperation match = null;
			if (matches.isEmpty()) {
				if ((Class = op.getAssociatedClass()) != null) {
					match = (MIROperation) getItem(name, isQuoted, Class.getOperations());
					if (match != null) {
						matches.add(match);
					}
				}
			}
			
			String cName = getPackageName(operationNode);
			if (matches.isEmpty() &&
					schema != null && cName != null) {
				MIRElement cFound = getClassifier(cName, isQuoted, schema);
				if (cFound instanceof MIRClass) {
					List<MIROperation> cMatches = getItems(name, isQuoted, ((MIRClass)cFound).getOperations());
					if (cMatches != null && !cMatches.isEmpty()) {
						matches.addAll(cMatches);
					}	
				}
			}

			if (matches.isEmpty()) {
				// Possibly an operation defined in a different schema provided in the command
				MIRDataPackage[] schemas = getAlternativeDataPackages(operationNode);
				for(MIRDataPackage alternativeSchema : schemas) {
					List<? extends MIRElement> alternativeMatches = getOperations(name, isQuoted, alternativeSchema);
					if (alternativeMatches != null && !alternativeMatches.isEmpty()) {
						matches.addAll(alternativeMatches);
						break;
					}
				}
			}

			if (matches.isEmpty() && operationNode.getElementNamePartCount() == 1
					&& defaultSchemaName != null && !defaultSchemaName.isEmpty()) {
				List<? extends MIRElement> defaultMatches = getOperations(name, isQuoted,
						getDataPackage(MIRBridgeLib.getPhysicalName(defaultCatalog), defaultSchemaName, true, true));
				if (defaultMatches != null && !defaultMatches.isEmpty()) {
					matches.addAll(defaultMatches);
				}
			}
		} else {
			MIRElement match = getClassifier(name, isQuoted, schema);
			if (match != null) {
				matches.add(match);
			}
			if (matches.isEmpty() && schema != null) {
				// look up a stored procedure of that name in this schema, creating it if missing
				String cName = getPackageName(operationNode);
				// The package part is kept in the name, so package "pkg" and name "run" look up
				// "pkg.run".
				String fullName = (cName != null ? cName + "." : "") + name;
				MIRNamespaceElement operation = schema.getNamespaceElement(fullName);
				MIRStoredProcedure sp = null;
				// An existing element of that name that is not a stored procedure yields no match,
				// and nothing is created.
				if (operation != null) {
					if (operation instanceof MIRStoredProcedure) {
						sp = (MIRStoredProcedure) operation;
					}
				} else {
					// The new procedure gets an empty parameters data set flagged 2048, and a
					// result data set holding one "Result" attribute of undefined type.
					sp = new MIRStoredProcedure();
					sp.setName(fullName);
					MIRDataSet ds = new MIRDataSet();
					ds.setNativeType("parameters");
					ds.setName(name + ParametersSuffix);
					ds.setLineageOption(2048);
					sp.addParametersDataSet(ds);
					ds = new MIRDataSet();
					ds.setName(name);
					ds.setNativeType("result");
					MIRDataAttribute daf = new MIRDataAttribute();
					daf.setName(name);
					daf.setNativeType("Result");
					daf.addType(MIRTypeLib.getUndefinedBaseType(model));
					ds.addFeature(daf);

					sp.addResultDataSet(ds);
					schema.addNamespaceElement(sp);
				}
				if (sp != null) {
					matches.add(sp);
				}
			}
		}

		MIRElement element = null;
		if (!matches.isEmpty()) {
			element = matches.get(0);
		}
		
		// found stays true only when no classifier map of the called procedure has an expression,
		// which includes a procedure with no maps at all. Such a procedure is not added, and redo
		// is set so processOperations parses the caller again after the callee.
		if (element instanceof MIRStoredProcedure && !isInExternalSchema) {
			boolean found = true;

			for(MIRClassifierMap transfom : ((MIRStoredProcedure) element).getClassifierMaps()) {
				found = found && (transfom.getExpression() == null);
				if (!found) break;
			}
			
			if (!found) {
				elements.add(element);
			}
			
			redo = found || redo;
			return;
		}
		if (element != null) {
			elements.add(element);
		} else {
			EXPLIB.DBG_CANNOT_FIND_SRC_OPERATION.log(this.getLog(), operationNode.getName());
		}
	}

	/**
	 * Given a (possibly schema qualified) classifier name returns that classifier,
	 * or null if not found
	 * 
	 * @param name
	 * @return
	 */
	private MIRClassifier getClassifier(String name) {
		MIRClassifier classifier = null;
		if (name == null || name.isEmpty()) return classifier;
		
		// The name is split at every dot. Only the last part (the classifier) and the
		// second-to-last part (the package) are used. A part counts as quoted when removing quotes
		// shortens it.
		String strs[] = name.split("\\.");
		
		boolean[] isQuoted = new boolean[strs.length];
		for(int i = 0; i < strs.length; i++) {
			String fName = MIRBridgeLib.removeQuotes(strs[i]);
			isQuoted[i] = (fName != null && strs[i].length() != fName.length());
			strs[i] = fName;
		}
		
		if (strs.length > 0) {
			MIRDataPackage dataPackage = null;
			
			// take the dataPackage (schema) from the classifier
			if (strs.length == 1) {
				// A single-part name is looked up in the default schema.
				dataPackage = this.defaultSchema;
			} else {
				// The package is searched among the model's top-level data packages and accepted
				// only with element type 72.
				MIRDataPackage pack = (MIRDataPackage) getItem(strs[strs.length - 2], isQuoted[isQuoted.length - 2], model.getDataPackages());
				if (pack != null && pack.getElementType() == 72) {
					dataPackage = pack;
				}
			}
			
			if (dataPackage != null) {
				MIRElement found = getClassifier(strs[strs.length - 1], isQuoted[isQuoted.length - 1], dataPackage);
				if (found instanceof MIRClassifier) {
					classifier = (MIRClassifier) found;
				}
			}
		}
		return classifier;
	}
	
	
	/**
	 * Looks up by position, or by name, where an empty name means "Output_" plus the position. A
	 * failed position lookup logs a warning only for classifiers that are neither a procedure
	 * result nor flagged 2048, 1 or 1024. Only those two groups get a new feature; all other
	 * classifiers return null.
	 */
	public MIRFeature getDstFeature(MIRClassifier classifier, LookupOptions lookupOptions) {
		String name = lookupOptions.getName();
		int position = lookupOptions.getPosition();
		boolean isOperationResult = classifier instanceof MIRDataSet && ((MIRDataSet) classifier).getResultOfStoredProcedure() != null;
		boolean isLike = classifier.hasLineageOption(2048) || classifier.hasLineageOption(1)	|| classifier.hasLineageOption(1024);
		
		MIRFeature feature = lookupOptions.isPositionBased() ?
				getFeatureByPosition(classifier, position, !isOperationResult && !isLike) :
					(MIRFeature) getItem((name.isEmpty() ? OUTPUT + position : name), lookupOptions.isQuoted(), classifier.getFeatures());

		if (feature == null) {
			// not found - add it to created classifier
			if (isOperationResult) {
				// A missing column of a procedure result becomes a "Result" data attribute of
				// undefined type at the requested position.
				feature = new MIRDataAttribute();
				feature.setPosition((short) position);
				feature.addType(MIRTypeLib.getUndefinedBaseType(model));
				feature.setName((name.isEmpty() ? OUTPUT + position : name));
				feature.setNativeType("Result");
				if (lookupOptions.isPositionBased()) {
					classifier.addFeatureUniqueName(feature);
				} else {
					setCollationLineageOption(feature, lookupOptions.isQuoted());
					classifier.addFeature(feature);
				}
			} else if (isLike) {
				// create feature
				if (name.isEmpty() && !lookupOptions.isPositionBased()) {
					BLIB.DBG_ATTRIBUTE_NO_NAME_OP.log(buildQualifiedName(op), op.getSemantics());
				} else {
					feature = createFeature(classifier);
					feature.setLineageOption(2048);
					feature.addType(MIRTypeLib.getUndefinedBaseType(model));
					feature.setPosition((short) position);
					if (lookupOptions.isPositionBased()) {
						// - can modify name
						feature.setName((name.isEmpty() ? OUTPUT + position : name));
						// Option 512 marks a name derived from the position. addFeatureUniqueName
						// is used because "Output_n" may already exist.
						feature.setLineageOption(512);
						classifier.addFeatureUniqueName(feature);
					} else {
						feature.setName(name);
						setCollationLineageOption(feature, lookupOptions.isQuoted());
						classifier.addFeature(feature);
					}
				}
			} // end if isLike
		}
		return feature;
	}

	/**
	 * Applies only to the result data set of the procedure being parsed. The existing "SQL
	 * CONDITION" feature is reused when it is of type 84; otherwise a new MIRCondition is added
	 * via addFeatureUniqueName with '_'. Its position is the largest short value.
	 */
	public MIRFeature getDstCondition( MIRClassifier classifier) {
		if ((op instanceof MIRStoredProcedure) && ((MIRStoredProcedure) op).getResultDataSet() == classifier) {
			MIRFeature feature = classifier.getFeature("SQL CONDITION");
			if (feature == null || !feature.isInstanceOf((short) 84)) {
				feature = new MIRCondition();
				feature.setName("SQL CONDITION");
				classifier.addFeatureUniqueName(feature, '_');
				((MIRCondition) feature).setPosition((short) 32767);
			}
			return feature;
		}
		return null;
	}

	/**
	 * Intentionally empty.
	 */
	public void setDstClassifier(MIRElementNode node) { }

	/**
	 * Features of element type 84, the type getDstCondition creates and reuses, are left out of
	 * star expansion.
	 */
	public boolean isStarCandidate(MIRFeature feature, boolean isElementStar) {
		// Condition not to be considered
		return feature.getElementType() != 84;
	}

	/**
	 * A procedure result set counts as defined only if its procedure has a classifier map with an
	 * expression. A classifier directly in a type 215 namespace is undefined unless flagged 1.
	 * Everything else is defined.
	 */
	public boolean isClassifierDefined(MIRClassifier classifier) {
		// For Result DataSet from a defined procedure -> fast match
		if (classifier instanceof MIRDataSet && ((MIRDataSet)classifier).getResultOfStoredProcedure() != null) {
			for (MIRClassifierMap cmap : ((MIRDataSet)classifier).getResultOfStoredProcedure().getClassifierMaps()) {
				if (cmap.getExpression() != null) {
					return true;
				}
			}
			return false;
		} 
		// Classifiers in a system package are undefined unless flagged
		else if (classifier.getNamespace().getElementType() == 215 && !classifier.hasLineageOption(1)) {
			return false;
		}
		return true;
	}

	/**
	 * Data sets take data attributes; any other classifier takes plain attributes.
	 */
	private MIRFeature createFeature(MIRClassifier classifier) {
		return (classifier instanceof MIRDataSet) ? new MIRDataAttribute() : new MIRAttribute();
	}

	/**
	 * Find feature in classifier by position
	 * 
	 * @param classifier
	 * @param position
	 * @param logError
	 * @return the feature, or null if not found
	 */
	private MIRFeature getFeatureByPosition(MIRClassifier classifier, int position, boolean logError) {
		// Returns the first feature with that position, by linear scan.
		for(MIRFeature feature : classifier.getFeatures()) {
			if (feature.getPosition() == position) return feature;
		}
		if (logError) {
			BLIB.WRN_CANNOT_FIND_FEATURE_BY_POSITION.log(String.valueOf(position), buildQualifiedName(classifier), buildQualifiedName(op));
		}
		return null;
	}
	
	/**
	 * Process stored procedures and resolve the semantics of arguments, lineage and operations
	 * 
	 * @param log
	 * @param model
	 * @throws MIRException
	 */
	public static void processOperations(MIRLogger log, MIRStoreModel model) throws MIRException {
		// Runs with zero parser flags and options, and params whose hooks all keep their defaults.
		processOperations(log, model, 0, 0, new OperationParserParams() {});
	}
	
	public static void processOperations(MIRLogger log, MIRStoreModel model, int parserFlags, int parserOptions, OperationParserParams params) throws MIRException {
		// Collects every element of type 67 in the model by depth traversal; they are then handled
		// as stored procedures.
		ObjectCollector collectOperations = new ObjectCollector(new short[]{67});
		model.depthTraversal(collectOperations);
		if (collectOperations.getObjects().size() > 0) {
			BLIB.STS_PARSING_PROCEDURES.log(log);
		}

		List<MIRStoredProcedure> operations = new LinkedList<>(collectOperations.getObjects());

		// Sorting by name makes the processing order, and so the requeue order, repeatable.
		Collections.sort(operations, new Comparator<MIRStoredProcedure>() {

			@Override
			public int compare(MIRStoredProcedure o1, MIRStoredProcedure o2) {
				if (o1 == o2) {
					return 0;
				}
				if (o2 == null) {
					return 1;
				} else if (o1 == null) {
					return -1;
				} else {
					return o1.getName().compareTo(o2.getName());
				}
			}
		});
		// size is the queue length at the start of a round, and len counts procedures taken. With
		// 3 queued, the check fires on the fourth take: if all 3 were requeued there was no
		// progress, so a last pass starts, in which redo is ignored. If only 1 was requeued, a new
		// round of size 1 begins.
		int size = operations.size();
		int len = 0;
		boolean lastPass = false;
		while (!operations.isEmpty()) {
			// Check iteration over whole collection
			if (size == len++) {
				if (operations.size() == size) {
					// No advances, do a last pass keeping what is parsed
					if (lastPass) {
						break;
					}
					lastPass = true;
					len = 1;
					size = operations.size();
				} else {
					// Advance and iterate
					len = 1;
					size = operations.size();
				}
			}
			// Procedures are taken from the head and requeued at the tail.
			MIRStoredProcedure sp = operations.remove(0);
			try {
				String statement = sp.getSemantics();
				if (statement.isEmpty())
					continue;

				BLIB.DBG_PARSING_PROCEDURE.log(buildQualifiedName(sp));

				OperationParser parser = new OperationParser(log, model, sp,
						params.getDefaultCatalog(sp),
						params.getDefaultSchema(sp), 
						params.supportDoubleQuoteStrings(sp),
						parserFlags, parserOptions);
				parser.parse(sp);
				// Before requeueing, the procedure's classifier maps, iterated over a copy because
				// delete changes the list, and its result data set are removed, so the next parse
				// starts clean.
				if (parser.redo && !lastPass) {
					for(Iterator<MIRClassifierMap> it = new LinkedList<>(sp.getClassifierMaps()).iterator(); it.hasNext(); ) {
						MIRClassifierMap m = it.next();
						m.delete();
					}

					if (sp.getResultDataSet() != null) {
						sp.getResultDataSet().delete();
					}

					operations.add(sp); // Try later
				}
			} catch (Throwable e) {
				// Continue with other operations being resilient
				BLIB.ERR_CANNOT_PARSE_EXPRESSION.log(e.getMessage() != null? e.getMessage() : "");
				BLIB.DBG_DEBUG.log(e, e.getMessage() != null? e.getMessage() : "");
			}
		}

		// Check procedures again and remove dangling stuff
		operations = new LinkedList<>(collectOperations.getObjects());
		while (!operations.isEmpty()) {
			MIRStoredProcedure sp = operations.remove(0);

			ArrayList<MIRClassifierMap> cMaps = new ArrayList<>();
			cMaps.addAll(sp.getClassifierMaps());
			for (MIRClassifierMap map : cMaps) {
				// Deletes maps with no sources and no feature maps, and maps with no feature maps
				// that target this procedure's own parameters or result data set. Maps with an
				// expression have their expressions cleaned up instead.
				if (map.getSourceClassifierCount() == 0 && map.getFeatureMapCount() == 0) {
					map.delete();
				} else if (
						map.getFeatureMapCount() == 0 && map.getDestinationClassifier() instanceof MIRDataSet 
						&& (((MIRDataSet)map.getDestinationClassifier()).getParametersOfStoredProcedure() == sp 
						||	((MIRDataSet)map.getDestinationClassifier()).getResultOfStoredProcedure() == sp)
						) {
					map.delete();
				} else if (map.getExpression() != null) {
					cleanupExpressions(map);
				}
			}
			// A result data set that has no features and is not the destination of any classifier
			// map is deleted.
			if (sp.getResultDataSet() != null &&
				sp.getResultDataSet().getDestinationOfClassifierMapCount() == 0 &&
				sp.getResultDataSet().getFeatureCount() == 0) {
				// if result data set has no mappings to, remove it
				sp.getResultDataSet().delete();
			}
		}
	}
}
