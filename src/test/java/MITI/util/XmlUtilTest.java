/*
 * Pretty printing must indent each nested element one step beyond its parent.
 */
package MITI.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class XmlUtilTest {

  @Test
  public void prettyPrintingIndentsEachLevelOneStepMoreThanItsParent() {
    StringBuffer printed = new StringBuffer();
    XmlUtil.printXml(XmlUtil.parseString("<a><b><c><d/></c></b></a>"), printed, "  ", true);
    // The given step also indents the root, and closing tags line up with their openings.
    assertEquals("  <a>\n    <b>\n      <c>\n        <d/>\n      </c>\n    </b>\n  </a>\n", printed.toString());
  }
}
