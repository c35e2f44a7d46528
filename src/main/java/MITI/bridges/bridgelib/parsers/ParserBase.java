/*
 * Shared name resolution for SQL expression analyzers. It turns the dotted name parts of element
 * and operation nodes into catalog and schema strings and asks subclasses, through the abstract
 * getDataPackage, for the matching data package. A default schema and catalog taken from the
 * namespace element given at construction cover names with no qualifier. The database type decides
 * catalog parsing, the fallback schemas for unqualified built-ins, and system type labels. Lookups
 * of classifiers, features and operations inside packages go through getItem or getItems, which
 * apply the analyzer's collation mode.
 */
package MITI.bridges.bridgelib.parsers;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.expression.MIRExpressionLangType;
import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.expression.analyzer.MIRExpressionAnalyzerHelper;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIROperation;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIRPackage;
import MITI.sdk.MIRStatementNode;
import MITI.sdk.MIRSystemPackage;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.SortedSet;

public  abstract class ParserBase extends MIRExpressionAnalyzer {

    protected static final String CANDIDATE = "Candidate";
    /**
     * Package used for names that have only one part; it can be null, and DiParser.init replaces
     * it.
     */
    protected MIRDataPackage defaultSchema;
    protected MIRSystemPackage defaultCatalog;

    /**
     * The default schema and catalog must be set before detectDbType runs, because detection reads
     * defaultCatalog.
     */
    public ParserBase (MIRLogger logger, MIRNamespaceElement ne, int options, int dbTypeValue) {
        super(logger, options, dbTypeValue);
        defaultSchema = getDataPackage(ne);
        if (defaultSchema != null) {
            MIRObject catalog = defaultSchema.getParent();
            if ((catalog != null) && (catalog.isInstanceOf((short) 267))){
                this.defaultCatalog = (MIRSystemPackage) catalog;
            }
        }
        setDatabaseType(detectDbType(dbTypeValue));
    }
    
    public void getSrcElements(MIRElementNode expNode, Collection<MIRClassifier> cls, Collection<MIRElement> features) {
        LookupOptions lookupOptions = new LookupOptions(expNode, false);
        getSrcElements(lookupOptions, cls, features);
    }

    /**
     * A data package stands for itself, and an operation tied to a class resolves through that
     * class. Any other element gives its own data package, and null gives null.
     */
    private MIRDataPackage getDataPackage(MIRNamespaceElement ne) {
        if (ne instanceof MIRDataPackage) {
            return (MIRDataPackage) ne;
        }
        if ((ne instanceof MIROperation) && ((MIROperation) ne).getAssociatedClass() != null) {
            ne = ((MIROperation) ne).getAssociatedClass();
        }
        return ne != null ? ne.getDataPackage() : null;
    }

    /**
     * Prefers the database type recorded on the default catalog's data store when that store is
     * valid and maps to a nonzero expression type. Otherwise it keeps dbTypeValue, and without a
     * default catalog the store is never read.
     */
    protected int detectDbType(int dbTypeValue) {
        if (defaultCatalog != null) {
            MIRDataStoreVersion dataStore = MIRDataTypeLib.getDataStore(defaultCatalog);
            if (dataStore.isValid()) {
                int asltDbType = getExpressionDatabaseType(dataStore.getDataStoreType());
                if (asltDbType != 0) {
                    return asltDbType;
                }
            }
        }
        return dbTypeValue;     
    }

    /**
     * Only element nodes with destination element type 75 or 66, and operation nodes, give name
     * parts. Anything else returns null, which callers treat as having no package.
     */
    private List<MIRElementNamePart> getElementNameParts(MIRExpressionNode expNode) {
        List<MIRElementNamePart> nameParts = null;
        if (expNode instanceof MIRElementNode &&
            ((((MIRElementNode) expNode).getDestinationElementType() == 75)||
             (((MIRElementNode) expNode).getDestinationElementType() == 66))) {
                MIRElementNode elem = (MIRElementNode) expNode;
                nameParts = elem.getElementNamePartByPosition();
        }
        else if (expNode instanceof MIROperationNode) {
            nameParts = ((MIROperationNode) expNode).getElementNamePartByPosition();
        }
        return nameParts;
    }
    
    /**
     * Returns {catalog, schema} from name parts ordered outermost first. The part before the last
     * is the schema, and any parts before it are joined with '.' into the catalog. Example: db,
     * dbo, orders gives catalog "db" and schema "dbo", and a, b, s, t gives catalog "a.b". With
     * two parts, the default catalog's name is used, or "" if there is none. At least two parts
     * are required.
     */
    private String [] getSchemaFullName(List<MIRElementNamePart> nameParts) {
        String catalog = defaultCatalog != null ? MIRBridgeLib.removeQuotes(defaultCatalog.getName()) : "";
        String schema = nameParts.get(nameParts.size()-2).getName();
        
        if (nameParts.size() > 2) {                  
            StringBuilder catalogBuilder = new StringBuilder();
            for (int i = 0; i < nameParts.size()-2; i++) {
                if (i != 0) {
                    catalogBuilder.append('.');
                }
                String namePart = MIRBridgeLib.removeQuotes(nameParts.get(i).getName());
                catalogBuilder.append(namePart);
            }
            catalog = catalogBuilder.toString();
        }
        else if (getDatabaseType() == 1) { 
            if (schema.startsWith("@")) {
                catalog = MIRBridgeLib.removeQuotes(schema);
                schema = "";
            }      
        }
        return new String [] {catalog, MIRBridgeLib.removeQuotes(schema)};    
    }

    protected abstract MIRDataPackage getDataPackage(final String catalog, final String schema, final boolean quoted, final boolean create);

    /**
     * A one-part name is unqualified and resolves to the default schema. Longer names go to the
     * subclass lookup with the catalog, schema and quoted flag worked out below.
     */
    protected MIRDataPackage getDataPackage(MIRExpressionNode expNode, boolean create) {
        MIRDataPackage dataPack = null;
        List<MIRElementNamePart> nameParts = getElementNameParts(expNode);
        if (nameParts != null){
            if (nameParts.size() == 1) {
                dataPack = defaultSchema;
            } else {
                String[] schemaFullName = getSchemaFullName(nameParts);
                String catalog, schema;
                MIRElementNamePart schemaPart;
                String packageName = getPackageName(expNode);
                boolean quoted;
                // Example with package support: s.pkg.f gives schema "s" from schemaFullName[0],
                // quoted taken from part s, and an empty catalog. Without a package, db.s.t gives
                // catalog "db" and schema "s".
                if (packageName != null) {
                    schemaPart = nameParts.get(nameParts.size()-3);
                    catalog = "";
                    schema = schemaFullName[0];
                } else {
                    schemaPart = nameParts.get(nameParts.size()-2);
                    catalog = schemaFullName[0];
                    schema = schemaFullName[1];               
                }
                quoted = schemaPart.getQuoted();
                dataPack = getDataPackage(catalog, schema, quoted, create);
            }
        }
        return dataPack;
    }
    
    /**
     * When the options allow packages, an operation named with more than two parts has its
     * next-to-last part returned as the package name, for example "pkg" for s.pkg.f; otherwise the
     * result is null.
     */
    protected String getPackageName(MIRExpressionNode expNode) {
        String packageName = null;
        if (getOptions().supportPackages() && (expNode instanceof MIROperationNode)){
            MIROperationNode opNode = (MIROperationNode) expNode;
            if (opNode.getElementNamePartCount() > 2) {
                List<MIRElementNamePart> localParts = opNode.getElementNamePartByPosition();
                packageName = localParts.get(opNode.getElementNamePartCount()-2).getName();
            }
        }
        return packageName;
    }

    final private static MIRDataPackage[] NO_PACKAGES = {};

    /**
     * Only an unqualified operation call searches alternative packages; qualified calls get the
     * shared empty array.
     */
    MIRDataPackage[] getAlternativeDataPackages(MIROperationNode expNode) {
        if (expNode.getElementNamePartCount() == 1) {
            return getAlternativeDataPackagesInternal(expNode);
        }
        return NO_PACKAGES;
    }

    /**
     * An element qualifies when it has one name part or when the part before the last is empty.
     * The size check comes first, so a one-part name never reads index -1, and an empty list gets
     * no alternatives.
     */
    MIRDataPackage[] getAlternativeDataPackages(MIRElementNode expNode) {
        List<MIRElementNamePart> nameParts = expNode.getElementNamePartByPosition();
        if (! nameParts.isEmpty() &&
            (nameParts.size() == 1 ||
             (nameParts.get(nameParts.size() - 2)).getName().isEmpty())) {
            return getAlternativeDataPackagesInternal(expNode);
        }
        return NO_PACKAGES;
    }
    
    //built-in functions referenced without schema name
    protected MIRDataPackage[] getAlternativeDataPackagesInternal(MIRExpressionNode expNode) {
        MIRDataPackage[] pkgs = null;
        String catalog = "";
        // A catalog is taken from the name only for element nodes with more than one part, that
        // is, those whose schema slot is empty. For operations and one-part elements the catalog
        // stays "".
        if (!(expNode instanceof MIROperationNode) &&
            !(expNode instanceof MIRElementNode && ((MIRElementNode)expNode).getElementNamePartCount() == 1)) {
            List<MIRElementNamePart> nameParts = getElementNameParts(expNode);
            if (nameParts != null) {
                String[] schemaFullName = getSchemaFullName(nameParts);    
                catalog = schemaFullName[0];
            }
        }
        // Each of database types 1, 5 and 2 has its own fixed list of system schemas, looked up
        // with create false, so each entry is whatever the subclass returns for that name. Other
        // types get no alternatives.
        if (getDatabaseType() == 1) {
            pkgs = new MIRDataPackage[]{
                getDataPackage(catalog, "PUBLIC", true, false),
                getDataPackage(catalog, "SYS", true, false)
            };
        } else if (getDatabaseType() == 5) {
            pkgs = new MIRDataPackage[]{
                getDataPackage(catalog, "pg_catalog", true, false)
            };
        } else if (getDatabaseType() == 2) {
            pkgs = new MIRDataPackage[]{
                getDataPackage(catalog, "dbo", true, false)
            };
        } else {
            pkgs = NO_PACKAGES;
        }
        return pkgs;
    }

    /**
     * Searches the package's own elements first and its imported elements only when nothing is
     * found. A match is returned only if it is of element type 49 or 75; otherwise the result is
     * null.
     */
    protected MIRElement getClassifier(String name, boolean quoted, MIRPackage pkg) {
        if (pkg == null) {
            return null;
        }
        MIRModelObject cls = (MIRModelObject) getItem(name, quoted, pkg.getNamespaceElements());
        if (cls == null) {
            cls = (MIRModelObject) getItem(name, quoted, pkg.getImportedNamespaceElements());
        }
        return cls != null && (cls.isInstanceOf((short) 49)||cls.isInstanceOf((short) 75)) ? cls : null;
    }

    /**
     * Collects the feature with that name from each classifier and skips classifiers without one,
     * so the list holds at most one feature per classifier and can be empty.
     */
    protected List<MIRFeature> getFeatures(String name, boolean quoted, Collection<MIRClassifier> cls) {
        List<MIRFeature> features = new ArrayList<MIRFeature>();
        for (MIRClassifier cl : cls) {
            MIRFeature feat = (MIRFeature) getItem(name, quoted, cl.getFeatures());
            if (feat != null) {
                features.add(feat);
            }
        }
        return features;
    }

    /**
     * Collects every feature whose position equals position across all classifiers. The cast
     * expects getFeatures to return a SortedSet.
     */
    protected List<MIRFeature> getFeaturesByPosition(int position, Collection<MIRClassifier> classifiers) {
        List<MIRFeature> features = new ArrayList<MIRFeature>();
        for (MIRClassifier cl: classifiers) {
            SortedSet<MIRFeature> fs = (SortedSet<MIRFeature>) (SortedSet) cl.getFeatures();
            for (MIRFeature f: fs) {
                if(f.getPosition() == position) {
                    features.add(f);
                }
            }
        }
        return features;
    }

    /**
     * Returns null for a null package. Imported elements are searched only when getItems returns
     * null, so an empty but non-null result ends the search.
     */
    protected List<MIRNamespaceElement> getOperations(String name, boolean quoted, MIRDataPackage pkg) {
        if (pkg == null) {
            return null;
        }
        List<MIRNamespaceElement> ops = getItems(name, quoted, pkg.getNamespaceElements());
        if (ops == null) {
            ops = getItems(name, quoted, pkg.getImportedNamespaceElements());
        }
        return ops;
    }

    /**
     * Walks up the parents of o until it reaches an object of element type 134, which is then read
     * as a statement node. Leaving the chain of expression nodes, or reaching the root, gives -1,
     * which getOutput treats as having no statement name.
     */
    protected int getStatementType(MIRObject o) {
        while (o.getElementType() != 134) {
            o = o.getParent();
            if (o == null || !(o instanceof MIRExpressionNode)) {
                return -1;
            }
        }
        return ((MIRStatementNode) o).getStatementType();
    }

 
    /**
     * Name matching passes the analyzer's current collation mode to the shared helper, along with
     * the quoted flag.
     */
    protected <T extends MIRObject> T getItem(String name, boolean nameQuoted, Collection<T> items) {
        return (T) MIRExpressionAnalyzerHelper.getItem(name, nameQuoted, items, getCollationMode());
    }
        
    protected <T extends MIRObject> List<T> getItems(String name, boolean nameQuoted, Collection<T> items) {
        return MIRExpressionAnalyzerHelper.getItems(name, nameQuoted, items, getCollationMode());
    }
    
    protected void setCollationLineageOption(MIRObject item, boolean nameQuoted) {
        MIRExpressionAnalyzerHelper.setCollationLineageOption(item,nameQuoted,getCollationMode());
    }
    
    /**
     * Deletes the class map's expression and the expression of every feature map that has one. The
     * class map's own expression is expected to be non-null.
     */
    static void cleanupExpressions(MIRClassifierMap cm) {
        cm.getExpression().delete();
        SortedSet<MIRFeatureMap> fmaps = (SortedSet<MIRFeatureMap>) (SortedSet) cm.getFeatureMaps();
        for (MIRFeatureMap fm: fmaps) {
            if (fm.getExpression() != null) {
                fm.getExpression().delete();
            }
        }
    }

   /**
    * Labels the connection's system type from the database type. Six values have fixed labels, and
    * any other value falls back to the name that MIRExpressionLangType gives for it.
    */
   public static   void setSystemType(int sType, MIRSystemPackage storeCon) {
        if (sType == 1) {
            storeCon.setSystemType("ORACLE");
        } else if (sType == 4) {
            storeCon.setSystemType("TERADATA");
        } else if (sType == 11) { 
            storeCon.setSystemType("HIVE");
        } else if (sType == 2) { 
            storeCon.setSystemType("MICROSOFT SQL SERVER");
        } else if (sType == 5) {
            storeCon.setSystemType("POSTGRESQL");    
        }else if (sType == 20) {
                storeCon.setSystemType("SNOWFLAKE"); 
        } else {
            storeCon.setSystemType(MIRExpressionLangType.getName(sType));
        }
    }

}
