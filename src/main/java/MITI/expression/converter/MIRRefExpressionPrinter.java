package MITI.expression.converter;

import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIROperatorNode;

import java.util.HashSet;
import java.util.Set;

/**
 * An expression printer that follows references to nodes of other expression trees (the roots a reference statement
 * points to, and element nodes that refer to an expression node) and tells whether what it printed is a simple
 * pass-through: a single element reference and nothing else.
 */
public class MIRRefExpressionPrinter extends MIRExpressionConverter {

	/** Print referenced nodes with a fresh printer from {@link #getNewExpressionPrinter()} and merge it back. */
	protected boolean followRefs = true;

	/**
	 * Set by any node other than an element node. With elementCount it decides isSimple, and it is
	 * reset only by clearExpression.
	 */
	private boolean complex = false;
	private int elementCount = 0;
	private boolean aggregation = false;

	/** The referenced nodes being printed, shared with the printers made for them, against cycles. */
	private Set<MIRExpressionNode> following = new HashSet<MIRExpressionNode>();

	public MIRRefExpressionPrinter() {
		super(0, 0);
	}

	@Override
	protected String getElementName(MIRElement element) {
		return element.getName();
	}

	/**
	 * @return true to print element nodes through {@link #getElementName} of the element they refer to, false to
	 *         print them as written
	 */
	protected boolean handleElement() {
		return false;
	}

	/**
	 * @return a new printer of the same kind and settings, to print a referenced node
	 */
	protected MIRRefExpressionPrinter getNewExpressionPrinter() {
		// follow() replaces the returned printer's following set with its own, so an override
		// needs to copy only its settings.
		MIRRefExpressionPrinter printer = new MIRRefExpressionPrinter();
		printer.followRefs = followRefs;
		return printer;
	}

	/**
	 * Appends the text of a printer made by {@link #getNewExpressionPrinter()} and takes over its state.
	 */
	protected void merge(MIRRefExpressionPrinter printer) {
		print(printer.getResult());
		// Counts add up across printers: a referenced node holding one element and a caller
		// holding another give 2, which is not simple. Aggregation is only ever raised here, never
		// cleared.
		complex |= printer.complex;
		elementCount += printer.elementCount;
		if (printer.isAggregation())
			setAggregation(true);
	}

	/**
	 * Marks what is printed as more than a pass-through.
	 */
	protected void setComplex() {
		complex = true;
	}

	/**
	 * @return true if the last expression printed was a single element reference and nothing else
	 */
	public boolean isSimple() {
		// Exactly one element and no other node. Printing nothing gives 0 and is not simple.
		return !complex && elementCount == 1;
	}

	/**
	 * @return true if the last expression printed calls an aggregate function
	 */
	protected boolean isAggregation() {
		return aggregation;
	}

	protected void setAggregation(boolean aggregation) {
		this.aggregation = aggregation;
	}

	@Override
	protected void clearExpression() {
		super.clearExpression();
		complex = false;
		elementCount = 0;
		setAggregation(false);
	}

	@Override
	protected void printNode(MIRExpressionNode node) {
		// A null node does not make the expression complex.
		if (node != null && !(node instanceof MIRElementNode))
			setComplex();
		super.printNode(node);
	}

	@Override
	protected void printReferencedNode(MIRExpressionNode node) {
		// A node already in the chain being followed is printed as it stands instead of being
		// followed again, which would never end.
		if (followRefs && node != null && !following.contains(node))
			follow(node, false);
		else if (followRefs && node != null)
			addNode(node);
		else
			printNode(node);
	}

	@Override
	protected void printElementNode(MIRElementNode node) {
		MIRElement element = getReferencedElement(node);
		// The elements of the followed node are counted by its own printer and come back through
		// merge, so this one is not counted here.
		if (element instanceof MIRExpressionNode && followRefs && !following.contains(element)) {
			follow((MIRExpressionNode) element, true);
			return;
		}
		// Counted whether the element is printed by name or as written.
		elementCount++;
		if (handleElement())
			super.printElementNode(node);
		else
			addNode(node);
	}

	@Override
	protected void printOperationNode(MIROperationNode node) {
		if (getFunctions().isAggregation(node.getName(), node.getExpressionNodeCount()))
			setAggregation(true);
		super.printOperationNode(node);
	}

	/**
	 * Prints a referenced node with a fresh printer and merges it; an operator in parentheses when asked.
	 */
	private void follow(MIRExpressionNode node, boolean parenthesize) {
		MIRRefExpressionPrinter printer = getNewExpressionPrinter();
		printer.following = following;
		printer.clearExpression();
		// Added before printing so that a reference back to this node from inside is seen as a
		// cycle. It is removed afterwards, even on failure, so a later sibling reference to the
		// same node is followed again.
		following.add(node);
		try {
			printer.printNode(node);
		}
		finally {
			following.remove(node);
		}
		// Only an operator needs parentheses to keep its grouping inside the surrounding
		// expression.
		boolean wrap = parenthesize && node instanceof MIROperatorNode;
		if (wrap)
			print("(");
		merge(printer);
		if (wrap)
			print(")");
	}
}
