/*
 * Reads data profiling settings out of the free-form miscellaneous option string. Profiling,
 * sampling, volume and time limits, random sampling and a schema filter are all taken from one
 * string, and the test checks how each flag is read.
 */
package MITI.bridges.dataquality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DataQualityBridgeOptionsTest {

  @Test
  public void profilingOptionsAreReadFromTheMiscellaneousOption() {
    DataQualityBridgeOptions options = new DataQualityBridgeOptions();
    // -dpt is not a number: it is left at its default
    options.setMiscellaneous("-m 4G -dp 100 -dpo \"SALES.ORDERS.ID, 'HR'\" -dps 200 -dpv 5 -dpt ten -samples.random");
    assertTrue(options.isImportProfilngData());
    assertTrue(options.isProfilingEnabled());
    assertEquals(200, options.getSamplingRowCount());
    // -dp 100 is below the 200 samples asked for by -dps, so the profiling row count rises to 200.
    assertEquals(200, options.getProfilingRowCount()); // raised to the samples count
    assertEquals(5, options.getProfilingVolumeLimit());
    assertEquals(0, options.getProfilingTimeLimit());
    assertTrue(options.isLoadRandomSamples());
    // Each -dpo entry contributes its schema, whether written as SALES.ORDERS.ID or quoted as
    // 'HR'; the schemas come back quoted, sorted and joined with semicolons.
    assertEquals("'HR';'SALES'", options.getProfiledSchemasFilter());
    // SALES is narrowed to ORDERS.ID, and the schema is matched regardless of case; other columns
    // and tables of SALES are filtered out.
    assertFalse(options.schemaFilter.isFiltered("sales", "ORDERS", "ID"));
    assertTrue(options.schemaFilter.isFiltered("SALES", "ORDERS", "QTY"));
    assertTrue(options.schemaFilter.isFiltered("SALES", "LINES", null));
    // HR was listed on its own, so all of it is kept, while a schema not listed (OTHER) is
    // filtered out.
    assertFalse(options.schemaFilter.isFiltered("HR", "STAFF", "NAME"));
    assertTrue(options.schemaFilter.isFiltered("OTHER", "T", null));

    // Zero counts for -dp and -dps mean no profiling options.
    assertFalse(DataQualityBridgeOptions.hasProfilingOptions("-dp 0 -dps 0"));
  }
}
