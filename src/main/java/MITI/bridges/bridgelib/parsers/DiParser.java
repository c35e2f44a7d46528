/*
 * Base for parsers that record SQL lineage into a DI model. It resolves catalog and schema names
 * to store connections and connection packages of the model, creating them on request. It also
 * builds an output SQL query with a classifier map for a destination element. Subclasses supply
 * getDstClassifier, which getOutput relies on. The model field is set by the constructor and can
 * be replaced by init, which also resets the default schema and catalog kept in ParserBase.
 */
package MITI.bridges.bridgelib.parsers;

import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.expression.MIRStatementNodeType;
import MITI.expression.analyzer.MIRExpressionAnalyzerHelper;
import MITI.expression.analyzer.decoration.MIRDecorUtil;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRQueryTable;
import MITI.sdk.MIRSqlQuery;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRSystemPackage;
import MITI.sdk.MIRTransformationDataSet;
import MITI.util.log.MIRLogger;

import java.util.Collection;

public  abstract class DiParser extends ParserBase
{
    /**
     * DI model that receives store connections, connection packages and queries; getDataPackage,
     * getConnectionPackage and init all read or replace it.
     */
    protected MIRDiModel model;

    protected abstract MIRClassifier getDstClassifier(MIRElementNode n);

    /**
     * The ParserBase constructor runs first and may detect a database type from the default
     * catalog. The type is then set to dbTypeValue again here, so the caller's value is the one
     * kept.
     */
    public DiParser(MIRLogger logger, MIRDiModel diModel, MIRNamespaceElement ne, int options, int dbTypeValue) {
        super(logger, ne, options, dbTypeValue);
        model = diModel;
        setDatabaseType(dbTypeValue);
    }
    
    public boolean isMultiStatement() {
        return true;
    }

    /**
     * Finds the store connection named catalog and, inside it, the connection package named
     * schema. With create set, missing ones are built and added, and a new connection gets its
     * system type from the current database type. Returns null when no connection exists and
     * create is false.
     */
    @Override
    protected MIRDataPackage getDataPackage(String catalog, String schema, boolean quoted, boolean create) {
        MIRStoreConnection storeCon = (MIRStoreConnection) getItem(catalog, false, model.getStoreConnections());
        if (create && storeCon == null) {
            storeCon = new MIRStoreConnection();
            storeCon.setName(catalog);
            setSystemType(getDatabaseType(), storeCon);
            model.addStoreConnection(storeCon);
        }
        MIRConnectionPackage connPack = null;
        if (storeCon != null) {
            // An unquoted schema is converted to its canonical form for the database type before
            // the lookup. The lookup then passes nameQuoted true, as the catalog lookup does.
            schema = quoted ? schema: MIRExpressionAnalyzerHelper.getCanonicalName(schema, getDatabaseType());
            connPack = (MIRConnectionPackage) getItem(schema, true, storeCon.getConnectionPackages());
            if (create && connPack == null) {
                connPack = new MIRConnectionPackage();
                connPack.setName(schema);
                setCollationLineageOption(connPack, quoted);
                storeCon.addConnectionPackage(connPack);               
            }
        }
        return connPack;
    }

    /**
     * For insertOrder 2, creates a new SQL query in the DI model whose output is elem's
     * destination classifier, and returns a new classifier map under that query targeting it.
     * Other insertOrder values, query-table targets and elements without a destination classifier
     * give null.
     */
    public MIRClassifierMap getOutput(MIRElementNode elem, Collection<MIRClassifier> tdsClasses, byte insertOrder) {
        MIRClassifierMap dstClsMap = null;
        MIRElement referenced = MIRDecorUtil.getReference(elem, (short) 75);
        if (insertOrder == 2) {
            // query tables get no output classifier map
            if (referenced instanceof MIRQueryTable) {
                return dstClsMap;
            }
            MIRClassifier dstTds = getDstClassifier(elem);
            if (dstTds != null) {
                MIRDiModel diModel = getClassifierMap().getDiModel();
                MIRSqlQuery sqlQuery = new MIRSqlQuery();                
                MIRPropertyType udtType = null;
                // Example: with three transformations already in the model, the new query gets "4"
                // as its Query Position property.
                int pos = diModel.getTransformationCount(); //0 for first entity, 1 for second entity
                pos++; //shift it by 1, so positions start from 1
                String value = String.valueOf(pos);
                udtType = MIRUdpLib.fetchPropertyType(diModel, sqlQuery.getElementType(),
                        "Query Position",(byte) 0, "", "", "SQL_VARCHAR", true);
                MIRUdpLib.setPropertyValue(udtType, value, sqlQuery);
                int x = this.getStatementType(elem);
                if (x != -1) {
                    String name = MIRStatementNodeType.getName(x);
                    sqlQuery.setName(name);
                }
                // The name comes from the statement type, so several statements of one type would
                // clash without the unique-name step.
                diModel.addTransformationUniqueName(sqlQuery);

                // A data set already produced by an embedded transformation is not given a second
                // producing query, though the new classifier map still targets it.
                if (((MIRTransformationDataSet) dstTds).getOutputOfEmbeddedTransformation() == null) {
                    sqlQuery.addOutputTransformationDataSet((MIRTransformationDataSet) dstTds);
                }
                MIRClassifierMap newClsMap = new MIRClassifierMap();
                sqlQuery.addClassifierMap(newClsMap);
                newClsMap.addDestinationClassifier(dstTds);
                dstClsMap = newClsMap;
            }
        }
        return dstClsMap;
    }

    /**
     * Rebinds the parser to another model and default schema. The default catalog is replaced only
     * when the schema's parent is a system package; otherwise the previous catalog stays.
     */
    public void init(MIRDiModel diModel, MIRDataPackage defaultSchema) {
        model = diModel;
        this.defaultSchema = defaultSchema;

        MIRObject defCatalog = defaultSchema != null ? defaultSchema.getParent() : null;
        if ((defCatalog != null) && defCatalog instanceof MIRSystemPackage){
            this.defaultCatalog = (MIRSystemPackage) defCatalog;
        }
    }

    /**
     * Resolves the data package for expNode, creating it if needed. Its store connection is then
     * registered as a source or destination of the model, unless it already has that role in a
     * mapping model.
     */
    protected MIRConnectionPackage getConnectionPackage(MIRElementNode expNode, boolean isSource) {
        MIRConnectionPackage connPack = (MIRConnectionPackage) getDataPackage(expNode, true);
        if (connPack != null) {
            MIRStoreConnection storeCon = connPack.getStoreConnection();
            if (isSource) {
                if (storeCon.getSourceOfMappingModel() == null) {
                    model.addSourceStoreConnection(storeCon);
                }
            } else if (storeCon.getDestinationOfMappingModel() == null) {
                model.addDestinationStoreConnection(storeCon);
            }
        }
        return connPack;
    }

}
