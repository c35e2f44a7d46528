package MITI.bridges.sqlfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import MITI.bridges.sqlfilter.SqlFilterParser.FilterItem;
import MITI.bridges.sqlfilter.SqlFilterParser.FilterOperatorType;
import MITI.bridges.sqlfilter.SqlFilterPrinter.TargetType;

import java.util.List;

import org.junit.Test;

public class SqlFilterTest {

  @Test
  public void filterIsParsedAndPrintedAsSql() {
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
    assertEquals(" AND ((OWNER LIKE 'HR%' OR OWNER IN('SALES')) AND NOT (OWNER LIKE 'TMP%'))", printer.getSQLFilter("OWNER"));
    assertEquals("", new SqlFilterPrinter(new SqlFilterParser("%"), TargetType.Table).getSQLFilter("T"));
  }
}
