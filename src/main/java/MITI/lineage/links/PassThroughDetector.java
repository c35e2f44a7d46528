/*
 * Walks an expression through the converter's print callbacks only to set two flags, returning
 * empty text for element names and string literals. An expression stays pass-through only when no
 * operation or operator node is printed. It is an aggregation when any operation node's name and
 * argument count are reported as an aggregation function. Read the flags after printing the
 * expression of interest.
 */
package MITI.lineage.links;

import MITI.expression.converter.MIRExpressionConverter;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRExpression;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIROperatorNode;

public class PassThroughDetector extends MIRExpressionConverter
{
	private boolean isPassThrough = true;
	private boolean isAggregation = false;

	public PassThroughDetector(final int nameSequence, final int attributeCountSequence)
	{
		super(nameSequence, attributeCountSequence);
	}

	protected String getElementName(final MIRElement element)
	{
		return "";
	}

	@Override
	protected void printExpression(final MIRExpression exp)
	{
		// Flags are reset per expression, so the getters reflect only the most recently printed
		// expression.
		isPassThrough = true;
		isAggregation = false;
		super.printExpression(exp);
	}
	
	@Override
	protected void printOperationNode(final MIROperationNode node)
	{
		super.printOperationNode(node);
		isPassThrough = false;
		// The |= keeps the flag true once any operation in the expression is an aggregation, even
		// if later operations are not.
		isAggregation |= getFunctions().isAggregation(node.getName(), node.getExpressionNodeCount());
	}

	@Override
	protected void printOperatorNode(final MIROperatorNode node)
   {
		super.printOperatorNode(node);
		isPassThrough = false;
	}
	
	protected String formatString(final String value)
	{
		return "";
	}
	
	public boolean isPassTrhough()
	{
		return isPassThrough;
	}

	public boolean isAggregation()
	{
		return isAggregation;
	}
}
