/*
 * Resolves, and on request creates, the package that a store name and a package name point to.
 * getDataPackage searches the model's own data packages when the model has store type 0 and the
 * store name is empty or matches the model's physical name. Otherwise it searches the model's
 * store connections and then their connection packages. buildQualifiedName joins an owner's path
 * with further name parts.
 */
package MITI.bridges.bridgelib.parsers;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

public abstract class RelationalParser extends ParserBase
{
  public static final String TEMP_SCHEMA_NAME = "__temp__";
  protected MIRStoreModel model;
  protected String defaultSchemaName;

  public RelationalParser(MIRLogger logger, MIRStoreModel storeModel, MIRNamespaceElement rootElement, int derived, int provisional, String defaultSchema)
  {
    super(logger, rootElement, derived, provisional);
    model = storeModel;
    // Quotes are stripped once here, so later lookups use the bare default schema name.
    defaultSchemaName = MIRBridgeLib.removeQuotes(defaultSchema);
  }

  @Override
  protected MIRDataPackage getDataPackage(String storeName, String dataPackageName, boolean caseSensitive, boolean createFlag)
  {
    MIRDataPackage dataPackage;
    if (model.getStoreType() == 0 &&
        (storeName.isEmpty() || MIRBridgeLib.getPhysicalName(model).equalsIgnoreCase(storeName)))
    {
      MIRStoreModel storeModel = model;

      // An empty package name selects defaultSchema; any other name is looked up among the model's
      // data packages, honoring caseSensitive.
      dataPackage = dataPackageName.isEmpty() ?
                    defaultSchema :
                    (MIRDataPackage)getItem(dataPackageName, caseSensitive, storeModel.getDataPackages());

      // A null result, or a found package that is not a MIRDatabaseSchema, falls through to
      // creation or to the final null return.
      if (dataPackage instanceof MIRDatabaseSchema)
        return dataPackage; // package was there

      if (createFlag)
      {
        // create a candidate schema
        dataPackage = new MIRDatabaseSchema();
        dataPackage.setName(dataPackageName);
        // The native type marks a schema created here on demand rather than one found in the
        // model.
        dataPackage.setNativeType("Candidate");
        setCollationLineageOption(dataPackage, caseSensitive);
        storeModel.addDataPackage(dataPackage);
        return dataPackage;
      }
    }
    else
    {
      // lookup connection
      MIRStoreConnection storeConnection = (MIRStoreConnection)getItem(storeName, false, model.getStoreConnections());

      // while the connection found under this name has a store type other than 0 or 2,
      // try the name with '_n' appended, where n is an increasing integer > 0
      if(storeConnection != null && model.getStoreType() == 0)
      {
        int ctr = 0;
        String baseStoreName = storeName;
        // Example: if storeName "DB" finds a connection of store type 1, the loop tries "DB_1",
        // then "DB_2", and so on, stopping at the first name that finds no connection or finds one
        // of store type 0 or 2.
        while (storeConnection != null && storeConnection.getStoreType() != 0
            && storeConnection.getStoreType() != 2)
        {
          storeName = baseStoreName + "_" + String.valueOf(++ctr);
          storeConnection = (MIRStoreConnection)getItem(storeName, false, model.getStoreConnections());
        }
      }

      // A connection is created whenever lookup ends empty, so after the suffix loop it carries
      // the suffixed name, such as "DB_1".
      if (storeConnection == null && createFlag)
      {
        // create the connection
        storeConnection = new MIRStoreConnection();
        storeConnection.setName(storeName);
        model.addStoreConnection(storeConnection);
      }

      if (storeConnection != null)
      {
        MIRConnectionPackage connPackage =
            (MIRConnectionPackage)getItem(dataPackageName, caseSensitive, storeConnection.getConnectionPackages());

        if (createFlag && connPackage == null)
        {
          // create the connection package
          connPackage = new MIRConnectionPackage();
          connPackage.setName(dataPackageName);
          setCollationLineageOption(connPackage, caseSensitive);
          storeConnection.addConnectionPackage(connPackage);
        }
        // Null here means createFlag was false and no matching connection package exists.
        return connPackage;
      }
    }
    return null;
  }

  protected static String buildQualifiedName(MIRObject owner, String ... purls)
  {
    String name;
    // A null owner yields "<null>" and the extra parts are dropped; otherwise an owner path P with
    // parts "T" and "C" gives P + "/T/C".
    if (owner == null)
      name = "<null>";
    else
    {
      name = owner.getPath(false);
      if (purls != null && purls.length > 0)
      {
        StringBuilder sb = new StringBuilder();
        for (String purl : purls)
        {
          sb.append("/" + purl);
        }
        name += sb.toString();
      }
    }
    return name;
  }

}
