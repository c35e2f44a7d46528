package MITI.expression.converter;

import MITI.sdk.MIRBranchingNode;
import MITI.sdk.MIRConstantNode;
import MITI.sdk.MIRDelimiterNode;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpression;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIROperatorNode;
import MITI.sdk.MIRPredicate;
import MITI.sdk.MIRPredicateNode;
import MITI.sdk.MIRStatementNode;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Prints the expression of a map (a tree built by the expression analyzer) back to SQL-like text, depth first.
 * Subclasses choose how referenced elements are named ({@link #getElementName}) and may watch or change the printing
 * of each kind of node.
 */
public abstract class MIRExpressionConverter {

	/** Statement type of a plain scalar expression (its single child is the root). */
	static final int STATEMENT_EXPRESSION = 0;
	/** Statement type of a statement that only references root nodes of another expression. */
	static final int STATEMENT_REFERENCE = 4;

	private static final Functions FUNCTIONS = new Functions();

	/** Numbering seeds given by the creator, for subclasses that generate names. */
	protected final int nameSequence;
	protected final int attributeCountSequence;

	private StringBuilder text = new StringBuilder();

	public MIRExpressionConverter(int nameSequence, int attributeCountSequence) {
		this.nameSequence = nameSequence;
		this.attributeCountSequence = attributeCountSequence;
	}

	/**
	 * @return the text of the map's expression, "" when the map has none
	 */
	public String convertExpression(MIRFeatureMap map) {
		// Each call starts from an empty buffer, so one converter can convert several maps in
		// turn.
		clearExpression();
		MIRExpression expression = (map != null) ? map.getExpression() : null;
		if (expression != null)
			printExpression(expression);
		return getResult();
	}

	/**
	 * @return the name printed for an element referenced by an element node
	 */
	protected abstract String getElementName(MIRElement element);

	/**
	 * @return the built-in function table
	 */
	protected Functions getFunctions() {
		return FUNCTIONS;
	}

	/**
	 * Forgets the text printed so far.
	 */
	protected void clearExpression() {
		text = new StringBuilder();
	}

	/**
	 * Appends text to the output.
	 */
	protected void print(String value) {
		if (value != null)
			text.append(value);
	}

	/**
	 * @return the text printed so far
	 */
	protected String getResult() {
		return text.toString();
	}

	/**
	 * Prints the statements of an expression, separated by "; ".
	 */
	protected void printExpression(MIRExpression expression) {
		boolean first = true;
		for (MIRStatementNode statementNode : expression.getStatementNodes()) {
			if (!first)
				print("; ");
			first = false;
			printStatementNode(statementNode);
		}
	}

	/**
	 * Prints a statement: the referenced roots of a reference statement, the root of a scalar expression, else the
	 * statement's name and children (clauses such as delimiter nodes start with a blank, other children are
	 * separated by commas).
	 */
	protected void printStatementNode(MIRStatementNode statementNode) {
		// A reference statement, or any statement without children of its own, prints the roots it
		// points to, comma-separated, instead of its children.
		List<MIRExpressionNode> children = statementNode.getExpressionNodeByPosition();
		if (statementNode.getStatementType() == STATEMENT_REFERENCE || children.isEmpty()) {
			boolean first = true;
			for (MIRExpressionNode node : statementNode.getReferencedExpressionNodes()) {
				if (!first)
					print(", ");
				first = false;
				printReferencedNode(node);
			}
			return;
		}
		if (statementNode.getStatementType() == STATEMENT_EXPRESSION) {
			printList(children, ", ");
			return;
		}
		String name = statementNode.getName();
		boolean empty = name.isEmpty();
		print(name);
		boolean afterItem = false;
		// A delimiter child (a clause) is preceded by a blank. Any other child is preceded by ", "
		// when it follows an item, else by a blank. There is no leading blank while nothing has
		// been printed for this statement yet, so an empty name adds no space. Example: "SELECT"
		// with children a, b and a FROM delimiter gives "SELECT a, b FROM ...".
		for (MIRExpressionNode child : children) {
			if (child instanceof MIRDelimiterNode)
				print(empty ? "" : " ");
			else
				print(afterItem ? ", " : (empty ? "" : " "));
			printNode(child);
			// This resets after a clause, so the first item following a clause gets a blank rather
			// than a comma.
			afterItem = !(child instanceof MIRDelimiterNode);
			empty = false;
		}
	}

	/**
	 * Prints a root node that a reference statement points to (a node of another expression's tree).
	 */
	protected void printReferencedNode(MIRExpressionNode node) {
		printNode(node);
	}

	/**
	 * Prints any expression node, dispatching on its kind.
	 */
	protected void printNode(MIRExpressionNode node) {
		if (node == null)
			return;
		if (node instanceof MIRElementNode)
			printElementNode((MIRElementNode) node);
		else if (node instanceof MIRConstantNode)
			printConstantNode((MIRConstantNode) node);
		else if (node instanceof MIRStatementNode) {
			// A nested statement (a subquery) is always printed in parentheses.
			print("(");
			printStatementNode((MIRStatementNode) node);
			print(")");
		}
		else if (node instanceof MIROperatorNode)
			printOperatorNode((MIROperatorNode) node);
		else if (node instanceof MIROperationNode)
			printOperationNode((MIROperationNode) node);
		else if (node instanceof MIRDelimiterNode)
			printDelimiterNode((MIRDelimiterNode) node);
		else
			addNode(node);
	}

	/**
	 * Prints an element node: the name of the element its last name part refers to, else the node as written.
	 */
	protected void printElementNode(MIRElementNode node) {
		MIRElement element = getReferencedElement(node);
		// An element that is itself an expression node is printed as written rather than through
		// getElementName.
		if (element != null && !(element instanceof MIRExpressionNode))
			print(getElementName(element));
		else
			addNode(node);
	}

	/**
	 * Prints the node's own text, as written in the expression.
	 */
	protected void addNode(MIRExpressionNode node) {
		String name = node.getName();
		// When the node has no name, its name parts are joined with dots, and quoted parts keep
		// their double quotes.
		if (name.isEmpty() && node instanceof MIRElementNode) {
			StringBuilder parts = new StringBuilder();
			for (MIRElementNamePart part : ((MIRElementNode) node).getElementNamePartByPosition()) {
				if (parts.length() > 0)
					parts.append('.');
				parts.append(part.getQuoted() ? "\"" + part.getName() + "\"" : part.getName());
			}
			name = parts.toString();
		}
		print(name);
	}

	/**
	 * Prints a literal; string literals go through {@link #formatString} with their unquoted value.
	 */
	protected void printConstantNode(MIRConstantNode node) {
		String literal = node.getName();
		// The subclass receives the unquoted value. Example: the literal 'it''s' becomes it's and
		// is printed back as 'it''s'.
		if ("STRING".equalsIgnoreCase(node.getDataType()))
			print(formatString(unquote(literal)));
		else
			print(literal);
	}

	/**
	 * @return the text of a string constant whose value is given
	 */
	protected String formatString(String value) {
		return "'" + value.replace("'", "''") + "'";
	}

	/**
	 * Prints a function call as name(arguments), a CASE expression, or a predicate node.
	 */
	protected void printOperationNode(MIROperationNode node) {
		if (node instanceof MIRBranchingNode) {
			printBranchingNode((MIRBranchingNode) node);
			return;
		}
		List<MIRExpressionNode> arguments = node.getExpressionNodeByPosition();
		print(node.getName());
		print("(");
		// CAST with exactly one argument and a data type prints as CAST(x AS type). Otherwise its
		// arguments are listed.
		if ("CAST".equalsIgnoreCase(node.getName()) && arguments.size() == 1 && !node.getDataType().isEmpty()) {
			printNode(arguments.get(0));
			print(" AS " + node.getDataType());
		}
		else
			printList(arguments, ", ");
		print(")");
		if (node instanceof MIRPredicateNode) {
			for (MIRPredicate predicate : ((MIRPredicateNode) node).getPredicateByPosition()) {
				print(" ");
				print(predicate.getName());
				if (predicate.getStatementNodeCount() > 0) {
					// A predicate without a name opens its parenthesis with no blank.
					print(predicate.getName().isEmpty() ? "(" : " (");
					printExpression(predicate);
					print(")");
				}
			}
		}
	}

	/**
	 * Prints CASE [operand] WHEN condition THEN value ... [ELSE value] END.
	 */
	protected void printBranchingNode(MIRBranchingNode node) {
		print("CASE");
		if (node.getConditionExpressionNode() != null) {
			print(" ");
			printNode(node.getConditionExpressionNode());
		}
		List<MIRExpressionNode> children = node.getExpressionNodeByPosition();
		int i = 0;
		// Children are consumed in WHEN/THEN pairs, and an odd leftover becomes ELSE. Example: 5
		// children give two WHEN pairs and ELSE children[4].
		for (; i + 1 < children.size(); i += 2) {
			print(" WHEN ");
			printNode(children.get(i));
			print(" THEN ");
			printNode(children.get(i + 1));
		}
		if (i < children.size()) {
			print(" ELSE ");
			printNode(children.get(i));
		}
		print(" END");
	}

	/**
	 * Prints an operator: infix "left op right", prefix "op right", postfix "left op"; operands of lower precedence
	 * are put in parentheses.
	 */
	protected void printOperatorNode(MIROperatorNode node) {
		String op = node.getName();
		String upper = op.trim().toUpperCase(Locale.ROOT);
		int precedence = getPrecedence(node);
		MIRExpressionNode left = node.getLeftExpressionNode();
		MIRExpressionNode right = node.getRightExpressionNode();
		MIRExpressionNode condition = node.getConditionExpressionNode();
		if (left == null && right == null) {
			// operands kept as ordinary children
			List<MIRExpressionNode> children = node.getExpressionNodeByPosition();
			if (children.size() == 1) {
				// Word operators such as NOT get a trailing blank ("NOT x"); symbols do not
				// ("-x").
				print(isWord(op) ? op + " " : op);
				printOperand(children.get(0), precedence, true);
			}
			else {
				for (int i = 0; i < children.size(); i++) {
					if (i > 0)
						print(" " + op + " ");
					printOperand(children.get(i), precedence, i > 0);
				}
			}
			return;
		}
		if (left == null) {
			print(isWord(op) ? op + " " : op);
			printOperand(right, precedence, true);
			return;
		}
		printOperand(left, precedence, false);
		print(" " + op);
		if (right == null && condition == null)
			return;
		print(" ");
		// The two bounds may come as the condition and right nodes, as an AND operator, or as a
		// two-item delimiter. Each shape prints as "low AND high", never "(low AND high)".
		if (upper.endsWith("BETWEEN")) {
			if (condition != null) {
				printOperand(condition, precedence, true);
				print(" AND ");
				printOperand(right, precedence, true);
			}
			else if (right instanceof MIROperatorNode && "AND".equalsIgnoreCase(right.getName().trim())) {
				printOperand(((MIROperatorNode) right).getLeftExpressionNode(), precedence, true);
				print(" AND ");
				printOperand(((MIROperatorNode) right).getRightExpressionNode(), precedence, true);
			}
			else if (right instanceof MIRDelimiterNode
					&& ((MIRDelimiterNode) right).getExpressionNodeByPosition().size() == 2) {
				List<MIRExpressionNode> bounds = ((MIRDelimiterNode) right).getExpressionNodeByPosition();
				printOperand(bounds.get(0), precedence, true);
				print(" AND ");
				printOperand(bounds.get(1), precedence, true);
			}
			else
				printOperand(right, precedence, true);
			return;
		}
		// A single IN operand that is not already a list or a subquery is wrapped, giving "x IN
		// (y)".
		if (upper.endsWith("IN") && right != null && !(right instanceof MIRDelimiterNode)
				&& !(right instanceof MIRStatementNode)) {
			print("(");
			printNode(right);
			print(")");
		}
		else
			printOperand(right, precedence, true);
		// For operators other than BETWEEN, a condition node is printed as an ESCAPE clause, as in
		// LIKE ... ESCAPE.
		if (condition != null) {
			print(" ESCAPE ");
			printOperand(condition, precedence, true);
		}
	}

	/**
	 * Prints a delimiter node: a LIST as "(a, b)", another clause as "NAME a, b".
	 */
	protected void printDelimiterNode(MIRDelimiterNode node) {
		String name = node.getName();
		if (name.isEmpty() || "LIST".equalsIgnoreCase(name)) {
			print("(");
			printList(node.getExpressionNodeByPosition(), ", ");
			print(")");
		}
		else {
			print(name);
			if (!node.getExpressionNodeByPosition().isEmpty()) {
				print(" ");
				printList(node.getExpressionNodeByPosition(), ", ");
			}
		}
		if (node.getConditionExpressionNode() != null) {
			print(" ");
			printNode(node.getConditionExpressionNode());
		}
	}

	private void printList(List<MIRExpressionNode> nodes, String separator) {
		for (int i = 0; i < nodes.size(); i++) {
			if (i > 0)
				print(separator);
			printNode(nodes.get(i));
		}
	}

	private void printOperand(MIRExpressionNode operand, int parentPrecedence, boolean rightSide) {
		if (operand instanceof MIROperatorNode) {
			int precedence = getPrecedence((MIROperatorNode) operand);
			// Operands that bind more loosely are parenthesized. A right-side binary operand of
			// equal precedence is parenthesized too, so a - (b - c) keeps its grouping while
			// left-nested a - b - c prints bare. AND and OR (precedence 1 and 2) are exempt, so
			// their chains print flat.
			if (precedence < parentPrecedence || (rightSide && precedence == parentPrecedence
					&& isBinary((MIROperatorNode) operand) && parentPrecedence > 2)) {
				print("(");
				printNode(operand);
				print(")");
				return;
			}
		}
		printNode(operand);
	}

	/**
	 * @return the binding strength of an operator (higher binds tighter)
	 */
	static int getPrecedence(MIROperatorNode node) {
		String op = node.getName().trim().toUpperCase(Locale.ROOT);
		switch (op) {
		case "OR":
			return 1;
		case "AND":
			return 2;
		case "NOT":
			return 3;
		case "+":
		case "||":
			return 5;
		case "-":
			// Unary minus binds tighter than any binary operator, so -(a + b) is parenthesized and
			// -a * b is not.
			return isBinary(node) ? 5 : 7;
		case "*":
		case "/":
		case "%":
			return 6;
		case "~":
			return 7;
		default:
			return 4;
		}
	}

	/**
	 * An operator counts as binary when it has a left operand, or when it has neither side and
	 * keeps more than one ordinary child.
	 */
	private static boolean isBinary(MIROperatorNode node) {
		if (node.getLeftExpressionNode() != null)
			return true;
		return node.getRightExpressionNode() == null && node.getExpressionNodeByPosition().size() > 1;
	}

	private static boolean isWord(String op) {
		return !op.isEmpty() && Character.isLetter(op.charAt(op.length() - 1));
	}

	private static String unquote(String literal) {
		// Length of at least 2 keeps a lone "'" from counting as both quotes.
		if (literal.length() >= 2 && literal.startsWith("'") && literal.endsWith("'"))
			return literal.substring(1, literal.length() - 1).replace("''", "'");
		return literal;
	}

	/**
	 * @return the element the last name part of the node refers to (its first one), or null
	 */
	static MIRElement getReferencedElement(MIRElementNode node) {
		List<MIRElementNamePart> parts = node.getElementNamePartByPosition();
		if (parts.isEmpty())
			return null;
		MIRElementNamePart last = parts.get(parts.size() - 1);
		// With several referenced elements, the first one is used.
		return (last.getReferencedElementCount() > 0) ? last.getReferencedElements().first() : null;
	}

	/**
	 * The built-in function table: tells aggregate functions by name and argument count.
	 */
	public static class Functions {

		/**
		 * Each entry holds the inclusive minimum and maximum argument count under which the name
		 * is an aggregation.
		 */
		private final Map<String, int[]> aggregations = new HashMap<String, int[]>();

		Functions() {
			for (String name : new String[] { "SUM", "AVG", "MIN", "MAX", "MEDIAN", "STDDEV", "STDDEV_POP",
					"STDDEV_SAMP", "STDEV", "STDEVP", "VARIANCE", "VAR", "VARP", "VAR_POP", "VAR_SAMP",
					"APPROX_COUNT_DISTINCT", "BIT_AND", "BIT_OR", "BIT_XOR", "BOOL_AND", "BOOL_OR", "EVERY",
					"ANY_VALUE", "FIRST", "LAST", "CHECKSUM_AGG", "COLLECT", "ARRAY_AGG", "PERCENTILE_CONT",
					"PERCENTILE_DISC" })
				aggregations.put(name, new int[] { 1, 1 });
			// A range of 0 to Integer.MAX_VALUE accepts any argument count, including none.
			for (String name : new String[] { "COUNT", "COUNT_BIG", "GROUP_CONCAT" })
				aggregations.put(name, new int[] { 0, Integer.MAX_VALUE });
			for (String name : new String[] { "LISTAGG", "STRING_AGG", "XMLAGG", "JSON_ARRAYAGG" })
				aggregations.put(name, new int[] { 1, 2 });
			for (String name : new String[] { "CORR", "COVAR_POP", "COVAR_SAMP", "REGR_SLOPE", "REGR_INTERCEPT",
					"REGR_COUNT", "REGR_R2", "REGR_AVGX", "REGR_AVGY", "REGR_SXX", "REGR_SYY", "REGR_SXY",
					"JSON_OBJECTAGG" })
				aggregations.put(name, new int[] { 2, 2 });
		}

		/**
		 * @return true if the function of that name, called with that many arguments, is an aggregation
		 */
		public boolean isAggregation(String functionName, int argCount) {
			if (functionName == null)
				return false;
			String name = functionName.trim().toUpperCase(Locale.ROOT);
			// A qualifier before the last dot is dropped, so "dbo.SUM" matches SUM. Matching
			// ignores case and surrounding blanks.
			int dot = name.lastIndexOf('.');
			if (dot >= 0)
				name = name.substring(dot + 1);
			int[] range = aggregations.get(name);
			return range != null && argCount >= range[0] && argCount <= range[1];
		}
	}
}
