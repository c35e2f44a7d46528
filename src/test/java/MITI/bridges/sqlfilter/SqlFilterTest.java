/*
 * Checks that SqlFilterParser splits a filter text into items, each with an operator, and that the
 * printers turn those items into a SQL condition or a name test. SqlFilterPrinter builds a
 * condition fragment for a given column. JdbcSqlFilterPrinter answers, for a single name, whether
 * the filter selects it.
 */
package MITI.bridges.sqlfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import MITI.bridges.sqlfilter.SqlFilterParser.FilterItem;
import MITI.bridges.sqlfilter.SqlFilterParser.FilterOperatorType;
import MITI.bridges.sqlfilter.SqlFilterPrinter.TargetType;

import java.util.List;

import org.junit.Test;

public class SqlFilterTest {

  @Test
  public void filterIsParsedAndPrintedAsSql() {
    // Items are separated by semicolons. A plain name is IN, a quoted one keeps its doubled quote,
    // a percent sign makes LIKE, and a leading NOT negates either.
    SqlFilterParser parser = new SqlFilterParser("SALES; 'O''Brien'; HR%; NOT TMP%; NOT OLD");
    List<FilterItem> items = parser.getFilterNodes();
    assertEquals(5, items.size());
    assertEquals(FilterOperatorType.IN, items.get(0).getOperator());
    assertEquals("O''Brien", items.get(1).getCondition());
    assertTrue(items.get(1).isQuoted());
    assertEquals(FilterOperatorType.LIKE, items.get(2).getOperator());
    assertEquals(FilterOperatorType.NOT_LIKE, items.get(3).getOperator());
    assertEquals(FilterOperatorType.NOT_IN, items.get(4).getOperator());

    SqlFilterPrinter printer = new SqlFilterPrinter(new SqlFilterParser("SALES; HR%; NOT TMP%"), TargetType.Schema, false);
    // Included items form one group with the LIKE before the IN, and NOT items form a separate AND
    // NOT group. The fragment starts with AND so it can be appended to an existing condition.
    assertEquals(" AND ((OWNER LIKE 'HR%' OR OWNER IN('SALES')) AND NOT (OWNER LIKE 'TMP%'))", printer.getSQLFilter("OWNER"));
    // A lone % selects everything, so no condition is printed.
    assertEquals("", new SqlFilterPrinter(new SqlFilterParser("%"), TargetType.Table).getSQLFilter("T"));
  }

  @Test
  public void jdbcPrinterSelectsTheNamesOfTheFilter() {
    JdbcSqlFilterPrinter names = new JdbcSqlFilterPrinter(new SqlFilterParser("SALES; HR%; NOT TMP%; NOT 'OLD'"), TargetType.Table, false);
    // These checks show names matching regardless of case, and NOT 'OLD' excluding old even though
    // its condition is quoted. A name matching no item is not selected.
    assertTrue(names.isPrinted("sales"));
    assertTrue(names.isPrinted("hr_staff"));
    assertFalse(names.isPrinted("TMP1"));
    assertFalse(names.isPrinted("old"));
    assertFalse(names.isPrinted("OTHER"));
    JdbcSqlFilterPrinter regexps = new JdbcSqlFilterPrinter(new SqlFilterParser("REGEXP_LIKE 'A.*'; NOT REGEXP_LIKE '.*_BAK'"), TargetType.Table);
    // A name must match some REGEXP_LIKE pattern and none of the NOT ones; A_BAK matches both, so
    // it is rejected.
    assertTrue(regexps.isPrinted("ABC"));
    assertFalse(regexps.isPrinted("A_BAK"));
    assertFalse(regexps.isPrinted("BC"));
    // a LIKE pattern is matched whole, its inner wildcards as wildcards and its other characters as themselves
    JdbcSqlFilterPrinter likes = new JdbcSqlFilterPrinter(new SqlFilterParser("A%B; PAY$%; HR\\_%"), TargetType.Table);
    assertTrue(likes.isPrinted("A_TO_B"));
    assertFalse(likes.isPrinted("A_TO_BC"));
    assertTrue(likes.isPrinted("PAY$2024"));
    // The escaped underscore matches only an underscore, so HRXSTAFF fails where HR_STAFF passes.
    assertTrue(likes.isPrinted("HR_STAFF"));
    assertFalse(likes.isPrinted("HRXSTAFF"));

    // '%%' is a percent sign, not a wildcard; an escaped underscore is written with its ESCAPE clause
    assertEquals(" AND (T IN('50%OFF'))", new SqlFilterPrinter(new SqlFilterParser("50%%OFF"), TargetType.Table).getSQLFilter("T"));
    assertEquals(" AND (T LIKE 'HR\\_%' ESCAPE '\\')", new SqlFilterPrinter(new SqlFilterParser("HR\\_%"), TargetType.Table).getSQLFilter("T"));
  }
}
