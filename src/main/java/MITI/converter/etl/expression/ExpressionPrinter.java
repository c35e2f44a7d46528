/*
 * Converts expressions to text, passing zero for both arguments of the parent constructor, naming
 * each element by its plain getName and handing element nodes to addNode unchanged.
 */
package MITI.converter.etl.expression;

import MITI.expression.converter.MIRExpressionConverter;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNode;

/**
 * Class used for printing expressions.
 */
public class ExpressionPrinter extends MIRExpressionConverter {

    public ExpressionPrinter() {
        super(0, 0);
    }

    @Override
    protected String getElementName(MIRElement element) {
        return element.getName();
    }

    @Override
    protected void printElementNode(final MIRElementNode node) {
        addNode(node);
    }

}
