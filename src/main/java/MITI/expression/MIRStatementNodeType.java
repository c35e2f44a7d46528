package MITI.expression;

/**
 * The kinds of statement an expression holds (MIRStatementNode.getStatementType()).
 */
public final class MIRStatementNodeType {

    public static final int EXPRESSION = 0;
    public static final int SELECT = 1;
    public static final int INSERT = 2;
    public static final int UPDATE = 3;
    /** A statement whose referenced expression nodes stand in another expression. */
    public static final int REFERENCE = 4;
    public static final int CREATE = 5;
    public static final int DELETE = 6;
    public static final int MERGE = 7;
    public static final int DROP = 8;
    public static final int CALL = 9;
    public static final int OTHER = 10;

    private static final String[] NAMES = { "EXPRESSION", "SELECT", "INSERT", "UPDATE", "REFERENCE", "CREATE", "DELETE", "MERGE", "DROP",
        "CALL", "OTHER" };

    private MIRStatementNodeType() {
    }

    /**
     * @return the name of the statement type, or "" if there is none
     */
    public static String getName(int statementType) {
        return (statementType >= 0 && statementType < NAMES.length) ? NAMES[statementType] : "";
    }
}
