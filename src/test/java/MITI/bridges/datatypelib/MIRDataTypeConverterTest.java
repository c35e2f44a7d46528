/*
 * Converts column data types between tools: an importer for Oracle Data Modeler on Oracle 19 and
 * an exporter for SSIS on SQL Server version 15. An imported type carries a generic data type and
 * a length, and the exporter maps a base type made from that generic data type back to a store
 * type. Both converters read their definitions after the home folder is set and setup is reset.
 */
package MITI.bridges.datatypelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.mimb.MIRSetup;
import MITI.sdk.MIRDerivedType;
import MITI.util.config.MimbConfiguration;

import java.io.File;

import org.junit.Test;

public class MIRDataTypeConverterTest {

  @Test
  public void oracleColumnTypesConvertForSqlServer() throws Exception {
    // Setup is reset so the converters load their definitions from this home folder.
    MimbConfiguration.setMimbHome(new File("home").getAbsolutePath());
    MIRSetup.deinit();
    MIRDataTypeConverter oracle = new MIRDataTypeConverter(MIRDataTypeConstants.TOOL_ORACLE_DATA_MODELER,
      new MIRDataStoreVersion("Oracle Database 19c", 19, 0, 0));
    MIRDataTypeConverter sqlServer = new MIRDataTypeConverter(MIRDataTypeConstants.TOOL_MICROSOFT_SSIS,
      new MIRDataStoreVersion("SQLSERVER", 15, 0, 0));

    // The first string becomes the type's name, the last one is kept as its "NativeDataType"
    // attribute, and the length 20 is read from the name.
    MIRDerivedType name = oracle.getImportType("VARCHAR2(20)", 0, 0, "VARCHAR2(20 BYTE)");
    assertEquals("VARCHAR2(20) SQL_VARCHAR 20 VARCHAR2(20 BYTE)",
      name.getName() + " " + name.getDataType() + " " + name.getLength() + " " + name.getAttribute("NativeDataType"));
    // Only the generic data type is passed on; `getHasLength` says the SQL Server type takes a
    // length.
    ExportDataTypeInfo varchar = sqlServer.getExportType(MIRTypeLib.createBaseType(name.getDataType()));
    assertEquals("VARCHAR", varchar.getStoreDatatype());
    assertTrue(varchar.getHasLength());

    // DATE reads as a timestamp, which SQL Server 2008 and later (version 10, closest to 15) write as DATETIME2
    MIRDerivedType created = oracle.getImportType("DATE", 0, 0, "");
    // The export goes through a base type built only from the generic data type.
    assertEquals("DATETIME2", sqlServer.getExportType(MIRTypeLib.createBaseType(created.getDataType())).getStoreDatatype());
  }
}
