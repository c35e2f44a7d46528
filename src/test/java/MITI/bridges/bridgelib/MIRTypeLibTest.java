/*
 * Checks that type factorization merges derived types that share a base type, length and flags,
 * whatever their names. The helper builds one derived VARCHAR type per column, registers it in the
 * model and attaches it to a new column of one table. After `factorizeTypes`, NAME_T and CITY_T
 * (both length 20) share one type object. CODE_T (length 10) and ZIP_T (flagged user-defined) stay
 * apart, and the base type itself survives.
 */
package MITI.bridges.bridgelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRStoreModel;

import org.junit.Test;

public class MIRTypeLibTest {

  /**
   * Gives each column its own derived type, named by `type` and with the base's data type and the
   * given length, registered in the model so factorization can see it; the column is named after
   * the lower-cased type name.
   */
  private static MIRAttribute column(MIRClass table, MIRModel model, MIRBaseType base, String type, int length) {
    MIRDerivedType derived = new MIRDerivedType();
    derived.setName(type);
    derived.setDataType(base.getDataType());
    derived.setLength(length);
    // Links the derived type to its base, so the derived types built here can be compared through
    // the same base.
    derived.addDerivedFromConcreteType(base);
    model.addType(derived);
    MIRAttribute column = new MIRAttribute();
    column.setName(type.toLowerCase());
    table.addFeature(column);
    column.addType(derived);
    return column;
  }

  @Test
  public void similarDerivedTypesAreMergedWhateverTheirNames() {
    MIRStoreModel model = new MIRStoreModel();
    MIRClass table = new MIRClass();
    MIRBaseType varchar = MIRTypeLib.getBaseType(model, "VARCHAR");
    MIRAttribute name = column(table, model, varchar, "NAME_T", 20);
    MIRAttribute city = column(table, model, varchar, "CITY_T", 20);
    MIRAttribute code = column(table, model, varchar, "CODE_T", 10);
    MIRAttribute zip = column(table, model, varchar, "ZIP_T", 20);
    // ZIP_T has the same base and length as NAME_T; only this flag keeps it out of the merge
    // checked below.
    zip.getType().setAttribute("UserDefined", true);

    MIRTypeLib.factorizeTypes(model);

    assertSame(name.getType(), city.getType());
    assertNotSame(name.getType(), code.getType());
    assertNotSame(name.getType(), zip.getType());
    // Four types remain: VARCHAR, the shared 20-character type, CODE_T and ZIP_T.
    assertEquals(4, model.getTypeCount());
    // Factorization leaves the base type in place, so a lookup by name after it still returns the
    // same object.
    assertSame(varchar, MIRTypeLib.getBaseType(model, "VARCHAR"));
  }
}
