/*
 * Renders a feature map's expression with each referenced feature replaced by its stored summary,
 * and tracks whether any aggregate function was involved. It reads the same map that Summarizer
 * fills. Summaries that are not pass-through are wrapped in parentheses and mark the result
 * complex. The aggregation flag is reset when an expression starts printing or is cleared, and
 * flags from nested printers are OR-ed in on merge.
 */
package MITI.summary;

import MITI.expression.converter.MIRRefExpressionPrinter;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRExpression;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIROperationNode;

import java.util.TreeMap;

public class SummaryExpressionPrinter extends MIRRefExpressionPrinter
{
  TreeMap<MIRFeature, SummaryExpression> featureSummaries;

  boolean aggregation = false;

  public SummaryExpressionPrinter(TreeMap<MIRFeature, SummaryExpression> featureSummaries)
  {
    this.featureSummaries = featureSummaries;
  }

  protected boolean handleElement()
  {
    return true;
  }

  protected MIRRefExpressionPrinter getNewExpressionPrinter()
  {
    // Nested printers share the same summary map and copy followRefs, so sub-expressions resolve
    // references the same way.
    SummaryExpressionPrinter p = new SummaryExpressionPrinter(featureSummaries);
    p.followRefs = this.followRefs;
    return p;
  }

  protected void merge(MIRRefExpressionPrinter p)
  {
    aggregation |= ((SummaryExpressionPrinter) p).aggregation;
    super.merge(p);
  }

  protected String getElementName(MIRElement element)
  {
    // With no stored summary, an element of meta class 75 prints its own name and any other
    // element prints "NULL".
    SummaryExpression summaryExpr = featureSummaries.get(element);
    if (summaryExpr == null)
    {
      // 75 is the unknown type meta class
      if (element.isInstanceOf((short) 75))
        return element.getName();
      else
        return "NULL";
    }

    // Only ever sets the flag, never clears it, so one aggregated reference marks the whole
    // expression.
    if (summaryExpr.isAggregated())
      setAggregation(true);

    if (!summaryExpr.isPassThrough())
    {
      setComplex();
      return "(" + summaryExpr.getExpression() + ")";
    }
    else
      return summaryExpr.getExpression();
  }

  protected void printExpression(MIRExpression expression)
  {
    aggregation = false;
    super.printExpression(expression);
  }

  protected void printOperationNode(MIROperationNode node)
  {
    String name = node.getName();
    int argCount = node.getExpressionNodeCount();
    // The function table decides by name and argument count whether this operation aggregates.
    aggregation |= getFunctions().isAggregation(name, argCount);

    super.printOperationNode(node);
  }

  protected boolean isAggregation()
  {
    return aggregation;
  }

  protected void setAggregation(boolean aggregation)
  {
    this.aggregation = aggregation;
  }

  protected void clearExpression()
  {
    super.clearExpression();
    aggregation = false;
  }

}
