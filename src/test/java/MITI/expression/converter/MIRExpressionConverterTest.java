/*
 * Builds expression trees in memory and checks the text the printers produce for them. The helpers
 * nest from the inside out: constant and operator build the tree, statement attaches its root, and
 * map wraps that statement in an expression inside a feature map, which is what convertExpression
 * takes. The first test checks that parentheses follow precedence and grouping. The second checks
 * that a reference cycle is printed once rather than followed again.
 */
package MITI.expression.converter;

import static org.junit.Assert.assertEquals;

import MITI.converter.etl.expression.ExpressionPrinter;
import MITI.expression.MIRStatementNodeType;
import MITI.sdk.MIRConstantNode;
import MITI.sdk.MIRExpression;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIROperatorNode;
import MITI.sdk.MIRStatementNode;

import org.junit.Test;

public class MIRExpressionConverterTest {

  /**
   * The printer writes a constant as its name, so the name holds the text.
   */
  private static MIRConstantNode constant(String text) {
    MIRConstantNode constant = new MIRConstantNode();
    constant.setName(text);
    return constant;
  }

  /** An operator whose operands are kept as ordinary children, as a model read from a file may hold them. */
  private static MIROperatorNode operator(String name, MIRExpressionNode... operands) {
    MIROperatorNode operator = new MIROperatorNode();
    operator.setName(name);
    for (MIRExpressionNode operand : operands)
      operator.addExpressionNode(operand);
    return operator;
  }

  private static MIRFeatureMap map(MIRStatementNode statement) {
    MIRExpression expression = new MIRExpression();
    expression.addStatementNode(statement);
    MIRFeatureMap map = new MIRFeatureMap();
    map.addExpression(expression);
    return map;
  }

  private static MIRStatementNode statement(int type, MIRExpressionNode root) {
    MIRStatementNode statement = new MIRStatementNode();
    statement.setStatementType(type);
    // A null root leaves the statement with no expression node; the reference statements below
    // point at their target through referenced nodes instead.
    if (root != null)
      statement.addExpressionNode(root);
    return statement;
  }

  @Test
  public void operandsKeptAsChildrenArePrintedWithTheParenthesesTheirMeaningNeeds() {
    // Minus under times needs parentheses because it binds less tightly; without them the text
    // would read a - (b * c).
    MIROperatorNode difference = operator("*", operator("-", constant("a"), constant("b")), constant("c"));
    assertEquals("(a - b) * c", new ExpressionPrinter().convertExpression(map(statement(MIRStatementNodeType.EXPRESSION, difference))));
    // Division on the right of division keeps its parentheses, since a / b / c groups as (a / b) /
    // c.
    MIROperatorNode quotient = operator("/", constant("a"), operator("/", constant("b"), constant("c")));
    assertEquals("a / (b / c)", new ExpressionPrinter().convertExpression(map(statement(MIRStatementNodeType.EXPRESSION, quotient))));
  }

  @Test
  public void referenceBackToANodeBeingPrintedIsNotFollowedAgain() {
    // y + (the sum itself), the sum being referenced from its own tree and from another expression
    MIRStatementNode back = statement(MIRStatementNodeType.REFERENCE, null);
    MIROperatorNode sum = operator("+", constant("y"), back);
    // back points at sum, and sum contains back, so following references without a check would
    // loop forever.
    back.addReferencedExpressionNode(sum);
    MIRStatementNode reference = statement(MIRStatementNodeType.REFERENCE, null);
    reference.addReferencedExpressionNode(sum);
    // The printer goes from reference to sum and writes "y + ", then reaches back, which points at
    // sum again while sum is still being printed; it writes sum's operator in parentheses, "(+)",
    // instead of descending again.
    assertEquals("y + (+)", new MIRRefExpressionPrinter().convertExpression(map(reference)));
  }
}
