/*
 * Parses the SQL of view entities in a store model and records their lineage as classifier maps
 * and feature maps. The static processSqlViewAssociations entry points collect views, sort them,
 * and for each view without a classifier-map expression build a parser, parse the view's SQL (or a
 * SELECT assembled from its view associations), then link view attributes to source features and
 * add missing view associations. Per-view settings come from an SQLViewParserParams callback
 * object. During parsing, getSrcElements resolves sources and getDstFeature resolves view columns,
 * and either may create missing elements. Once a view attribute is created, the redo flag triggers
 * a second pass that reparses every view handled successfully.
 */
package MITI.bridges.bridgelib.parsers;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.datatypelib.ExportDataTypeInfo;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.expression.analyzer.LookupOptions;
import MITI.expression.datatypes.MIRExpressionDataType;
import MITI.expression.util.Util;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRSQLViewAssociation;
import MITI.sdk.MIRSQLViewAttribute;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRSystemPackage;
import MITI.sdk.util.ObjectCollector;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;

public class SQLViewParser extends RelationalParser
{
	/**
	 * The view this parser instance parses; view attributes created by getDstFeature are added to
	 * it.
	 */
	private final MIRSQLViewEntity view;
	/**
	 * Allows creating a missing package, and attributes on "Candidate" packages, while resolving
	 * sources; also read by isClassifierDefined.
	 */
	private final boolean createSrc;
	/**
	 * When false, getDstFeature logs a warning and returns null instead of adding a view attribute
	 * for an unmatched position.
	 */
	private final boolean createDst;
	private final boolean applyDataTypes;
	private final boolean supportDoubleQuoteStrings;
	/**
	 * Set once getDstFeature adds a view attribute. The static driver reads it to skip the
	 * postprocessor and to decide whether a second parsing pass runs.
	 */
	private boolean redo;
	
	/**
	 * Settings queried per view when a parser is built. Every default returns false or null, so
	 * subclasses override only what they need; a null default catalog keeps the catalog inherited
	 * from the superclass.
	 */
	public static abstract class SQLViewParserParams
	{
		public boolean supportDoubleQuoteStrings(MIRSQLViewEntity view)
		{
			return false;
		}
		
		public boolean createSrc(MIRSQLViewEntity view)
		{
			return false;
		}

		public boolean createDst(MIRSQLViewEntity view)
		{
			return false;
		}

		public boolean rebuildAssociations(MIRSQLViewEntity view)
		{
			return false;
		}

		public boolean captureComments(MIRSQLViewEntity view)
		{
			return false;
		}

		public boolean applyDataTypes(MIRSQLViewEntity view)
		{
			return false;
		}

		public String getDefaultSchema(MIRSQLViewEntity view)
		{
			return null;
		}

		public MIRSystemPackage getDefaultCatalog(MIRSQLViewEntity view)
		{
			return null;
		}
		
		public SqlViewPostprocessor getSqlViewPostprocessor()
		{
			return null;
		}
	}
	
	/**
	 * Called after a view parses: in the first pass only if that parse created no view attributes,
	 * and in the second pass after every successful reparse.
	 */
	public interface SqlViewPostprocessor
	{
		public void postporcess(MIRSQLViewEntity view);
	}
	
	private SQLViewParser(MIRLogger log, MIRStoreModel model,
			MIRSQLViewEntity view, MIRSystemPackage defaultCatalog, String defaultSchema,
			boolean applyDataTypes, boolean supportDoubleQuoteStrings,
			boolean createSrc, boolean createDst, int lookupOptions, int parseOptions)
	{
		super(log, model, view, lookupOptions, parseOptions, defaultSchema);
		// A null catalog leaves the value set by the superclass constructor in place.
		if (defaultCatalog != null)
			this.defaultCatalog = defaultCatalog;
		this.createSrc = createSrc;
		this.createDst = createDst;
		this.view = view;
		this.applyDataTypes = applyDataTypes;
		this.supportDoubleQuoteStrings = supportDoubleQuoteStrings;
	}

	/**
	 * Resolves the last name part of the lookup node and appends the matches to `to`. Destination
	 * element type 75 looks up a classifier inside a package. Type 77 looks up features of the
	 * classifiers in `from`, by name or by position.
	 */
	@Override
	public void getSrcElements(LookupOptions lo, Collection<MIRClassifier> from, Collection<MIRElement> to)
	{
		MIRElementNode node = lo.getNode();
		List<MIRElementNamePart> path = (List<MIRElementNamePart>) (List) node.getElementNamePartByPosition();
		MIRElementNamePart namePart = path.get(path.size() - 1);
		String name = namePart.getName();
		boolean quoted = namePart.getQuoted();
		
		if (node.getDestinationElementType() == 75)
		{
			// First lookup without creating anything. The location text for messages is built from
			// up to two preceding name parts, e.g. the path db.sales.orders gives "db.sales".
			MIRDataPackage dp = getDataPackage(node, false); 
			
			if (dp == null)
			{
				StringBuilder loc = new StringBuilder();
				
				if (path.size() > 1)
				{
					if (path.size() > 2)
						loc.append(path.get(path.size() - 3).getName() + ".");
					loc.append(path.get(path.size() - 2).getName());
				}
				
				// A package is created only when createSrc allows it; otherwise a warning is
				// logged and nothing is added.
				if (createSrc)
					dp = getDataPackage(node, true);
				
				if (dp == null)
				{
					BLIB.WRN_CANNOT_DETECT_SCHEMA_FOR_VIEW.log(getLog(), loc.toString(), buildQualifiedName(view));
					return;
				}
				BLIB.MSG_NEW_SCHEMA_CREATED_FROM_SQL.log(getLog(), loc.toString(), buildQualifiedName(view));
			}
			
			MIRElement src = getClassifier(name, quoted, dp);
			if (src == null)
			{
				// When the primary package has no match, the alternative packages are searched in
				// order and the first hit wins.
				MIRDataPackage[] altDataPackages = getAlternativeDataPackages(node);
				for (MIRDataPackage altDataPackage: altDataPackages)
				{
					src = getClassifier(name, quoted, altDataPackage);
					if (src != null)
						break;
				}
			}
			// An unqualified name that is still unresolved falls back to the package found for the
			// default schema name, if one is configured.
			if (src == null && node.getElementNamePartCount() == 1 && defaultSchemaName!=null && !defaultSchemaName.isEmpty())
			{
				dp = getDataPackage("", defaultSchemaName, true, true);
				src = getClassifier(name, quoted, dp);
			}
			if (src != null)
				to.add(src);
			else
			{
				// A missing classifier is created only in a package with native type "Candidate"
				// or element type 215; anywhere else only a warning is logged.
				if ("Candidate".equals(dp.getNativeType()) || dp.getElementType() == 215)
				{
					MIRNamespace ns = (MIRNamespace) this.view.getNamespace();
					MIRClassifier c = new MIRClass();
					c.setLineageOption(2048);
					c.setName(name);
					// If the view's namespace is of instance type 9, the new class goes there and
					// is imported into the package; otherwise it goes straight into the package. A
					// unique-name add may rename it: a renamed class gets a warning, and a class
					// that keeps its name gets the collation option instead.
					if (ns.isInstanceOf((short) 9))
					{
						BLIB.MSG_NEW_CLASSIFIER_CREATED_FROM_SQL.log(buildQualifiedName(ns, name), buildQualifiedName(view));
						ns.addNamespaceElementUniqueName(c);
						if (!name.equals(c.getName()))
							BLIB.WRN_NEW_CLASSIFIER_CREATED_FROM_SQL_RENAMED.log(getLog(), buildQualifiedName(ns, name), c.getName());
						else
							setCollationLineageOption(c, quoted);
						dp.addImportedNamespaceElement(c);
					} else
					{
						BLIB.MSG_NEW_CLASSIFIER_CREATED_FROM_SQL.log(buildQualifiedName(dp, name), buildQualifiedName(view));
						dp.addNamespaceElementUniqueName(c);
						if (!name.equals(c.getName()))
							BLIB.WRN_NEW_CLASSIFIER_CREATED_FROM_SQL_RENAMED.log(getLog(), buildQualifiedName(dp, name), c.getName());
						else
							setCollationLineageOption(c, quoted);
					}
					to.add(c);
				} else
					BLIB.WRN_VIEW_CANNOT_FIND_SOURCE.log(name, dp.getName(), buildQualifiedName(view));
			}
		} else if (node.getDestinationElementType() == 77)
		{
			List<MIRFeature> feature;
			// Position-based lookups match by ordinal, all others by name and quoting.
			if (!lo.isPositionBased())
				feature = getFeatures(name, quoted, from);
			else
				feature = getFeaturesByPosition(lo.getPosition(), from);
			
			// With no match, an attribute is created on each source classifier whose package has
			// element type 215, or native type "Candidate" when createSrc is on. Only classifiers
			// of element type 13 receive one.
			if (feature.isEmpty())
				for (MIRClassifier c : from)
				{
					MIRDataPackage ns = (MIRDataPackage) c.getDataPackage();
					if (ns.getElementType() == 215 || 
						(createSrc && "Candidate".equals(ns.getNativeType())))
					{
						MIRAttribute a = null;
						if (c.getElementType() == 13)
							a = new MIRAttribute();
						else if (c.getElementType() == 25)
							assert(false);
						if (a != null)
						{
							if (!lo.isPositionBased())
							{
								a.setName(name);
								setCollationLineageOption(a, quoted);
							} else
							{
								a.setPosition((short) lo.getPosition());
								a.setLineageOption(512);
								a.setName(":" + String.valueOf(lo.getPosition()));
							}
							// Lineage option 1 is added only when more than one classifier is in
							// scope.
							if (from.size() > 1)
								a.setLineageOption(1);
							a.addType(MIRTypeLib.getUndefinedBaseType(model));
							c.addFeature(a);
							feature.add(a);
						}
					}
				}
			to.addAll(feature);	
		}
	}
	
	/**
	 * Maps a 1-based position to the view's column in position order; position 2 picks the second
	 * entry. A short list, or a feature of element type 84 at that slot, counts as not found. A
	 * missing column is then created if createDst allows, which sets redo.
	 */
	public MIRFeature getDstFeature(MIRClassifier dst, LookupOptions lo)
	{
		MIRFeature feature = null;
		if (dst != null)
		{
			String name = lo.getName();
			int position = lo.getPosition();

			List<MIRFeature> cf = (List<MIRFeature>) (List) dst.getFeatureByPosition();
			if (cf.size() >= position)
			{
				feature = cf.get(position - 1);
				if (feature.getElementType() == 84)
					feature = null;
			}
			
			if (feature == null)
			{
				if (!createDst)
				{
					BLIB.WRN_CANNOT_FIND_VIEWFEATURE_BY_POSITION.log(String.valueOf(position), buildQualifiedName(dst));
					return null;
				}

				redo = true;
				MIRSQLViewAttribute attribute = new MIRSQLViewAttribute();
				attribute.setPosition((short) position);
				// An empty name becomes "noname"; the collation option is set only for named
				// lookups that are not position based.
				if (name.isEmpty())
					attribute.setName("noname");
				else
				{
					attribute.setName(name);
					if (!lo.isPositionBased())
					{
						setCollationLineageOption(attribute, lo.isQuoted());
					}
				}
				
				// The serialized expression type is converted by round-tripping its logical base
				// type through the data store's export type, producing an import type with the
				// parsed length and scale. An existing model type with the same name and element
				// type is reused; otherwise the new one is derived from the base type and added to
				// the model.
				if (getApplyDataTypes() && !lo.getDataType().isEmpty())
					try
					{
						MIRExpressionDataType edt = MIRExpressionDataType.deserialize(lo.getDataType());
						MIRBaseType lt = MIRTypeLib.getBaseType(model, edt.getInfo().getName());
						
						MIRDataStoreVersion dsv = MIRDataTypeLib.getDataStore(model);
						MIRDataTypeConverter converter = new MIRDataTypeConverter(dsv);
						ExportDataTypeInfo exportDataTypeInfo = converter.getExportType(lt);
						MIRDerivedType dt = converter.getImportType(exportDataTypeInfo.getStoreDatatype(), edt.getLength(), edt.getScale(), exportDataTypeInfo.getStoreDatatype());
						
						MIRDerivedType dt2 = (MIRDerivedType) MIRTypeLib.getType(model, dt.getName(), dt.getElementType());
						if (dt2 == null)
						{
							dt.addDerivedFromConcreteType(MIRTypeLib.getBaseType(model, MIRBaseTypeList.getLogicalName(dt.getDataType())));
							model.addType(dt);
							dt2 = dt;
						}
						attribute.addType(dt2);
					} catch(MIRException e)
					{
						BLIB.WRN_FAILED_TO_APPLY_DATATYPE.log(lo.getDataType(), buildQualifiedName(dst), attribute.getName());
					}
				
				// A true result means the name clashed and was made unique with '_', which is
				// reported.
				if (view.addFeatureUniqueName(attribute, '_'))
					BLIB.WRN_RENAMED_VIEW_ATTRIBUTE.log(name, position, buildQualifiedName(view));
				feature = attribute;
			}
		}
		return feature;
	}

	/**
	 * Returns the view's "SQL CONDITION" feature, creating a condition feature when none exists or
	 * the existing one is not of type 84. Position 32767 is the largest short value, so the
	 * condition comes after every column in position order.
	 */
	public MIRFeature getDstCondition(MIRClassifier dst)
	{
		MIRFeature feature = dst.getFeature("SQL CONDITION");
		if (feature == null || !feature.isInstanceOf((short) 84))
		{
			MIRCondition c = new MIRCondition();
			c.setName("SQL CONDITION");
			dst.addFeatureUniqueName(c, '_');
			c.setPosition((short) 32767);
			feature = c;
		}
		return feature;
	}

	/**
	 * Star expansion takes every feature except those of element type 84, the type getDstCondition
	 * creates.
	 */
	public boolean isStarCandidate(MIRFeature feature, boolean isDestination)
	{
		return feature.getElementType() != 84; 
	}

	/**
	 * A classifier counts as defined unless its namespace has element type 215 or native type
	 * "Candidate". With createSrc on, a type 25 classifier that has no features is also treated as
	 * undefined.
	 */
	public boolean isClassifierDefined(MIRClassifier classifier)
	{
		return classifier.getNamespace().getElementType() != 215 &&
			!classifier.getNamespace().getNativeType().equals("Candidate") &&
			(!createSrc || classifier.getElementType() != 25 || classifier.getFeatureCount() > 0);
	}

	public boolean getApplyDataTypes()
	{
		return applyDataTypes;
	}

	public boolean supportDoubleQuoteStrings()
	{
		return supportDoubleQuoteStrings;
	}
	
	/**
	 * Convenience overload: createDst is always true, and every other setting not passed in keeps
	 * its default.
	 */
	public static void processSqlViewAssociations(MIRLogger log, MIRStoreModel sm,
			final boolean allowCreating, final boolean generateAssociations, final boolean captureComments,
			int lookupOptions, int parseOptions) throws MIRException
	{
		processSqlViewAssociations(log, sm, lookupOptions, parseOptions, new SQLViewParserParams()
		{
			@Override
			public boolean createSrc(MIRSQLViewEntity view)
			{
				return allowCreating;
			}

			@Override
			public boolean createDst(MIRSQLViewEntity view)
			{
				return true;
			}

			@Override
			public boolean rebuildAssociations(MIRSQLViewEntity view)
			{
				return generateAssociations;
			}

			@Override
			public boolean captureComments(MIRSQLViewEntity view)
			{
				return captureComments;
			}
		});
	}
	
	/**
	 * Collects every element of type 25 from a depth traversal of the model. The result is copied
	 * into a mutable list because the next overload sorts it in place.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void processSqlViewAssociations(MIRLogger log, MIRStoreModel sm, int lookupOptions, int parseOptions,
			SQLViewParserParams params) throws MIRException
	{
		ObjectCollector collector = new ObjectCollector(new short[] { 25 });
		sm.depthTraversal(collector);
		processSqlViewAssociations(log, sm, new LinkedList(collector.getObjects()), lookupOptions, parseOptions, params);
	}
	
	public static void processSqlViewAssociations(MIRLogger log, MIRStoreModel model,
			List<MIRSQLViewEntity> views, int lookupOptions, int parseOptions,
			SQLViewParserParams params) throws MIRException
	{
		// Runs the first pass over the views and a second pass if any parse created view
		// attributes. A view is skipped when it has no package or its classifier map already has
		// an expression.
		if (views.size() > 0)
			BLIB.STS_PARSING_VIEWS.log();
		
		boolean redo = false;
		List<MIRSQLViewEntity> candidates = new ArrayList<MIRSQLViewEntity>();
		// Sorts by view name, then package name, so processing order is stable; null entries sort
		// first.
		Collections.sort(views, new Comparator<MIRSQLViewEntity>()
		{
			@Override
			public int compare(MIRSQLViewEntity o1, MIRSQLViewEntity o2)
			{
				if (o1 == o2)
					return 0;
				if (o1 == null)
					return -1;
				if (o2 == null)
					return 1;
				int cv = o1.getName().compareTo(o2.getName());
				
				MIRDataPackage ns1, ns2;
				if (cv == 0 && (ns1 = o1.getDataPackage()) != null && (ns2 = o2.getDataPackage()) != null)
					cv = ns1.getName().compareTo(ns2.getName());
				return cv;
			}
		});
		
		for (MIRSQLViewEntity v : views)
		{
			MIRClassifierMap dst = v.getClassifierMap();
			if (v.getDataPackage() != null && (dst == null || dst.getExpression() == null))
			{
				SQLViewParser parser = new SQLViewParser(log, model, v, 
						params.getDefaultCatalog(v), params.getDefaultSchema(v), params.applyDataTypes(v), params.supportDoubleQuoteStrings(v),
						params.createSrc(v), params.createDst(v), lookupOptions, parseOptions);
				
				// The stored statement text is preferred, with the existing map's operation as
				// fallback.
				String sql = getViewStatement(v);
				if (!sql.isEmpty())
				{
					MIRClassifierMap cm = MIRBridgeLib.getDestinationOfClassifierMap(v, true);
					cm.setOperation(sql);
					if (!parser.parse(cm))
					{
						// On failure the partial map is deleted and replaced with a fresh one that
						// keeps only the SQL text, so the statement is kept without half-built
						// lineage.
						cm.delete(); 
						MIRBridgeLib.getDestinationOfClassifierMap(v, true).setOperation(sql);
						continue;
					}
					
					// Attribute source links are derived from the feature maps the parse just
					// built, so this must follow the parse.
					if (params.rebuildAssociations(v))
						processSQLViewAttributes(v);
					
					// postprocess only when the parse created no new view attributes
					if (!parser.redo && params.getSqlViewPostprocessor()!=null)
					{
						params.getSqlViewPostprocessor().postporcess(v);
					}
					cleanupExpressions(cm);
					candidates.add(v);
					// Accumulated across views; one view that creates attributes causes every
					// candidate to be reparsed.
					redo = redo || parser.redo;
					
					if (params.captureComments(v))
					{
						String comment = parser.getComments();
						if (!comment.isEmpty())
						{
							// An existing description moves to the comment only when the comment
							// is empty; the description is then replaced by the parsed comments.
							if (!v.getDescription().isEmpty() && v.getComment().isEmpty())
								v.setComment(v.getDescription());
							v.setDescription(comment);
						}
					}
					
					if (params.rebuildAssociations(v))
						processSQLViewAssociations(v);
				} else
				{
					if (v.getDestinationOfSQLViewAssociationCount() > 0)
					{
						// Generate an SQL select query from the
						// SQLViewAssociation(s), then parse it to add
						// Feature Mappings.
						String sqlViewStatement = computeSqlViewSelectStatement(v);
						// The generated SELECT is parsed like stored SQL, but here attributes and
						// associations are always rebuilt, whatever the params say.
						MIRClassifierMap cm = MIRBridgeLib.getDestinationOfClassifierMap(v, true);
						cm.setOperation(sqlViewStatement);
						if (parser.parse(cm))
						{
							processSQLViewAttributes(v);
							cleanupExpressions(cm);
							processSQLViewAssociations(v);

							candidates.add(v);
							redo = redo || parser.redo;
						} else
						{
							// First remove all source classifiers and feature
							// maps added by the failed parse.
							cm.removeSourceClassifiers();
							cm.removeFeatureMaps();

							// add all classifiers from SQLViewAssociations as
							// a source classifiers of the Classifier
							for (MIRSQLViewAssociation assoc : (SortedSet<MIRSQLViewAssociation>) (SortedSet) v.getDestinationOfSQLViewAssociations())
							{
								MIRClassifier classifier = assoc.getSourceClassifier();
								if (!cm.containsSourceClassifier(classifier))
									cm.addSourceClassifier(classifier);
							}

							// add all MIRSQLViewAttributes if they have sources
							for (MIRFeature f : (SortedSet<MIRFeature>) (SortedSet) v.getFeatures())
							{
								if (f.getElementType() == 26)
								{
									MIRSQLViewAttribute attr = (MIRSQLViewAttribute) f;
									MIRFeature sourceFeature = attr.getSourceFeature();
									if (sourceFeature != null)
									{
										MIRFeatureMap featureMap = new MIRFeatureMap();
										featureMap.addSourceFeature(sourceFeature);
										featureMap.addDestinationFeature(attr);
										cm.addFeatureMap(featureMap);
									} else
									{
										// the attribute may have an expression as string
										String expression = attr.getExpression();
										if (!expression.isEmpty())
										{
											MIRFeatureMap fm = new MIRFeatureMap();
											fm.addDestinationFeature(attr);
											fm.setOperation(expression);
											cm.addFeatureMap(fm);
											
											// Each expression is parsed on its own, and a map
											// whose parse fails is deleted.
											if (!parser.parse(fm))
												fm.delete();
										}
									}
								}
							}

						}
					} else
						BLIB.WRN_VIEW_WITHOUT_ASSOCIATION_OR_SQL.log(log, buildQualifiedName(v));
				}
			}
		}
		
		// second pass: reparse all views when a parse created new view attributes
		if (redo)
			for (MIRSQLViewEntity src: candidates)
			{
				// A view that had no SQL gets its SELECT generated again, now over any attributes
				// created in the first pass.
				String sql = getViewStatement(src);
				if (sql.isEmpty())
					sql = computeSqlViewSelectStatement(src);

				// The old map is removed so the reparse starts from an empty map.
				MIRClassifierMap cm1 = (MIRClassifierMap) src.getDestinationOfClassifierMap();
				if (cm1!=null)
					cm1.delete();
				
				cm1 = MIRBridgeLib.getDestinationOfClassifierMap(src, true);
				cm1.setOperation(sql);

				// A fresh parser per view; its redo flag is not read, so no third pass occurs.
				SQLViewParser parser = new SQLViewParser(log, model, src, 
						params.getDefaultCatalog(src), params.getDefaultSchema(src), params.applyDataTypes(src),
						params.supportDoubleQuoteStrings(src), params.createSrc(src), params.createDst(src),
						lookupOptions, parseOptions);
				if (!parser.parse(cm1))
				{
					cm1.delete(); 
					MIRBridgeLib.getDestinationOfClassifierMap(src, true).setOperation(sql);
					continue;
				}

				// The postprocessor runs after every successful reparse.
				if (params.getSqlViewPostprocessor()!=null)
				{
					params.getSqlViewPostprocessor().postporcess(src);
				}
				
				cleanupExpressions(cm1);
			}
		
	}
	
	/**
	 * Returns the view's own statement, else the operation of its existing classifier map; the
	 * result may be empty.
	 */
	private static String getViewStatement(MIRSQLViewEntity v)
	{
		MIRClassifierMap cm = v.getClassifierMap();
		String sql = v.getViewStatement();
		
		if (sql.isEmpty() && cm!=null)
			sql = cm.getOperation();
		
		return sql;
	}

	/**
	 * This method will update SQLViewAssociation(s) for a given SQLView.
	 * Actually this method will create SQLViewAssociation for each source
	 * Classifier which is mapped to MIRSQLView via MIRClassifierMap.
	 * SQLViewAssociation will have only a source Classifier set.
	 */
	private static void processSQLViewAssociations(MIRSQLViewEntity src)
	{
		MIRClassifierMap cm = MIRBridgeLib.getDestinationOfClassifierMap(src, true);
		// Creates an association only for source classifiers that do not already have one, as
		// matched by getSQLViewAssociation.
		for (MIRClassifier c : (SortedSet<MIRClassifier>) (SortedSet) cm.getSourceClassifiers()) 
			if (getSQLViewAssociation(src, c) == null) 
			{
				MIRSQLViewAssociation a = new MIRSQLViewAssociation();
				src.addDestinationOfSQLViewAssociation(a);
				a.addSourceClassifier(c);
				// The new association is also placed in the view's namespace.
				src.getNamespace().addNamespaceElement(a);
			}
	}
	
	/**
	 * For each view attribute whose feature map is a simple expression, its first source feature
	 * becomes the attribute's source, unless a source is already set or the feature is the
	 * attribute itself.
	 */
	private static void processSQLViewAttributes(MIRSQLViewEntity src)
	{
		MIRSQLViewAttribute attr;
		MIRFeatureMap featureMap;
		for (MIRFeature f : (SortedSet<MIRFeature>) (SortedSet) src.getFeatures())
			if (f instanceof MIRSQLViewAttribute)
			{
				attr = (MIRSQLViewAttribute) f;
				featureMap = (MIRFeatureMap) MIRBridgeLib.getDestinationOfFeatureMap(attr, true);
				if (Util.isSimpleExpression(featureMap))
				{
					MIRFeature sf = (MIRFeature) featureMap.getSourceFeatureIterator().next();
					if (attr.getSourceFeature() == null && attr!= sf)
						attr.addSourceFeature(sf);
				}
			}
	}
	
	/**
	 * Matches by object identity with c, and only for source classifiers of element type 13 or 25;
	 * returns null otherwise.
	 */
	static MIRSQLViewAssociation getSQLViewAssociation(MIRSQLViewEntity src, 
			MIRClassifier c) 
	{
		for(MIRSQLViewAssociation a : (SortedSet<MIRSQLViewAssociation>) (SortedSet) src.getDestinationOfSQLViewAssociations()) 
		{
			MIRClassifier sc = (MIRClassifier)a.getSourceClassifier();
			if(sc != null && sc == c) 
			{
				if(sc.getElementType() == 13 || sc.getElementType() == 25) 
				{
					return a;
				}
			}
		}
		return null;
	}
	
	/**
	 * Computes an SQL Select statement for an SQLView entity from its
	 * SQLViewAssociation(s) and SQLViewAttribute(s). It is used when the
	 * view has no SQL Select statement of its own.
	 * 
	 * @param view
	 *            - MIRSQLViewEntity
	 * @return - String a SQL Select statement for the view, or an empty
	 *         string if the view has no incoming SQLViewAssociation
	 */
	static String computeSqlViewSelectStatement(final MIRSQLViewEntity view)
	{
		if (view.getDestinationOfSQLViewAssociationCount() == 0)
			return "";
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ");
		// Select types 1 to 4 add a quantifier keyword; any other value adds none.
		if (view.getSelectType() == 1)
			sb.append("ALL ");
		else if (view.getSelectType() == 2)
			sb.append("DISTINCT ");
		else if (view.getSelectType() == 3)
			sb.append("DISTINCTROW ");
		else if (view.getSelectType() == 4)
			sb.append("UNIQUE ");
	
		boolean first = true;
		// Lists type 26 attributes in position order. A sourced attribute is qualified by its
		// association alias when there is one, else by its classifier and, for a type 72 package
		// with a physical name, that package too, e.g. package S, table T, column C gives S.T.C,
		// each part quoted. An attribute without a source emits its expression text verbatim.
		for (MIRFeature f: (List<MIRFeature>) (List) view.getFeatureByPosition())
		{
			if (!f.isInstanceOf((short) 26))
				continue;
			if (!first)
				sb.append(", ");
			first = false;
			MIRSQLViewAttribute a = (MIRSQLViewAttribute)f;
			MIRFeature feature = a.getSourceFeature();
			if (feature != null)
			{
				MIRClassifier classifier = feature.getClassifier();
				MIRSQLViewAssociation sqlViewAssociation = 
					getSQLViewAssociation(view, classifier);
				if (sqlViewAssociation != null && !sqlViewAssociation.getAliasName().isEmpty())
				{
					sb.append(MIRBridgeLib.getQuotedString(sqlViewAssociation.getAliasName()) + ".");
					sb.append(MIRBridgeLib.getQuotedPhysicalName(feature));
				} else
				{
					MIRDataPackage dp = (MIRDataPackage) classifier.getDataPackage();
					if (dp != null && 
						dp.getElementType() == 72 && 
						!MIRBridgeLib.getPhysicalName(dp).isEmpty())
					{
						sb.append(MIRBridgeLib.getQuotedPhysicalName(dp) + ".");
					}
					sb.append(MIRBridgeLib.getQuotedPhysicalName(classifier) + ".");
					sb.append(MIRBridgeLib.getQuotedPhysicalName(feature));
				}
			} else
				sb.append(a.getExpression());
		}
		sb.append(" FROM ");
		
		// sort ascending the SQLViewAssociations based on
		// property SQLTableSequence
		List<MIRSQLViewAssociation> associations = new ArrayList<MIRSQLViewAssociation>();
		for (MIRSQLViewAssociation v: (SortedSet<MIRSQLViewAssociation>) (SortedSet) view.getDestinationOfSQLViewAssociations())
			associations.add(v);
		// Orders tables by SQLTableSequence ascending, breaking ties by source classifier name.
		Collections.sort(associations, new Comparator<MIRSQLViewAssociation>()
		{
			public int compare(MIRSQLViewAssociation a1, MIRSQLViewAssociation a2)
			{
				int sq = a1.getSQLTableSequence() - a2.getSQLTableSequence();
				if (sq == 0)
					return a1.getSourceClassifier().getName().compareTo(a2.getSourceClassifier().getName());
				return sq;
			}
		});
		
		int i = 0;
		for (MIRSQLViewAssociation assoc: associations)
		{
			MIRClassifier classifier = assoc.getSourceClassifier();
			MIRDataPackage dp = (MIRDataPackage) classifier.getDataPackage();
			if (dp != null && 
				dp.getElementType() == 72 && 
				!MIRBridgeLib.getPhysicalName(dp).isEmpty())
			{
				sb.append(MIRBridgeLib.getQuotedPhysicalName(dp) + ".");
			}
			sb.append(MIRBridgeLib.getQuotedPhysicalName(classifier));
			if (!assoc.getAliasName().isEmpty())
				sb.append(" " + MIRBridgeLib.getQuotedString(assoc.getAliasName()));
			// The separator test uses the total association count, so three tables give "a, b, c"
			// with no trailing comma.
			if (i < view.getDestinationOfSQLViewAssociationCount() - 1) 
				sb.append(", ");
			i++;
		}
		// Clauses are appended verbatim, and only when non-empty.
		if (!view.getWhereClause().isEmpty())
			sb.append(" WHERE " + view.getWhereClause());
		if (!view.getGroupByClause().isEmpty())
			sb.append(" GROUP BY " + view.getGroupByClause());
		if (!view.getHavingClause().isEmpty())
			sb.append(" HAVING " + view.getHavingClause());
		if (!view.getOrderByClause().isEmpty())
			sb.append(" ORDER BY " + view.getOrderByClause());
		
		return sb.toString();
	}
	
	/**
	 * Computes the SQL create statement for an SQL view entity.
	 */
	static String computeSqlViewCreateStatement(final MIRSQLViewEntity view)
	{
		final StringBuilder sb = new StringBuilder();
		sb.append("CREATE ");

		// View types 0 to 3 choose the object keyword; any other value leaves just "CREATE ".
		if (view.getViewType() == 0)
			sb.append("VIEW ");
		else if (view.getViewType() == 1)
			sb.append("SNAPSHOT ");
		else if (view.getViewType() == 2)
			sb.append("MATERIALIZED VIEW ");
		else if (view.getViewType() == 3)
			sb.append("TABLE ");

		MIRDataPackage dp = (MIRDataPackage) view.getDataPackage();
		if (dp != null && dp.getElementType() == 72
				&& !MIRBridgeLib.getPhysicalName(dp).isEmpty())
		{
			sb.append(MIRBridgeLib.getQuotedPhysicalName(dp) + ".");
		}
		sb.append(MIRBridgeLib.getQuotedPhysicalName(view));

		if (view.getFeatureCount() > 0)
		{
			sb.append(" ( ");
			List<MIRFeature> features = (List<MIRFeature>) (List) view.getFeatureByPosition();
			// Only type 26 features become columns; n counts the columns written, so features [a,
			// condition, b] give "( a, b )".
			for (int i = 0, n = 0; i < view.getFeatureCount(); i++)
			{
				if (!features.get(i).isInstanceOf((short) 26))
					continue;
				final MIRSQLViewAttribute a = (MIRSQLViewAttribute) features.get(i);
				if (n++ != 0)
					sb.append(", ");
				sb.append(MIRBridgeLib.getQuotedPhysicalName(a));
			}
			sb.append(" ) ");
		}
		sb.append(" AS\n");
		// The stored statement is used only when its type is 1; otherwise a SELECT is generated
		// from the associations.
		if (!view.getViewStatement().isEmpty()
				&& view.getViewStatementType() == 1)
		{
			sb.append(view.getViewStatement());
		} else
			sb.append(computeSqlViewSelectStatement(view));
		return sb.toString();
	}
}
