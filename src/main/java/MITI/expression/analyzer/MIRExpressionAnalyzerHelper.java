package MITI.expression.analyzer;

import MITI.expression.MIRStatementNodeType;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStatementNode;
import MITI.sdk.MIRStoredProcedure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Helpers of the expression analyzer and of the parsers: names as a database folds them, lookups by name, and what
 * the statement of a node does.
 * <p>
 * Collation modes: 0 (the default) compares quoted names with their case and unquoted names without it; 1 always
 * with the case; 2 never.
 */
public final class MIRExpressionAnalyzerHelper {

    /** The lineage option of an element whose name keeps its case. */
    public static final int CASE_SENSITIVE_NAME = 4096;

    private static final Pattern CREATE_TEMPORARY = Pattern.compile(
        "(?is)\\s*CREATE\\s+(OR\\s+REPLACE\\s+)?((GLOBAL|LOCAL|PRIVATE)\\s+)?(TEMP|TEMPORARY|VOLATILE|MULTISET\\s+VOLATILE)\\s+TABLE\\b.*");

    private MIRExpressionAnalyzerHelper() {
    }

    /**
     * @return an unquoted name as the database stores it: upper case for Oracle, Teradata, DB2 and Snowflake, lower case
     *         for PostgreSQL, unchanged otherwise
     */
    public static String getCanonicalName(String name, int databaseType) {
        if (databaseType == 1 || databaseType == 3 || databaseType == 4 || databaseType == 20)
            return name.toUpperCase(Locale.ROOT);
        if (databaseType == 5)
            return name.toLowerCase(Locale.ROOT);
        return name;
    }

    private static boolean matches(String name, boolean quoted, String itemName, int collation) {
        boolean withCase = (collation == 1) || (collation == 0 && quoted);
        return withCase ? itemName.equals(name) : itemName.equalsIgnoreCase(name);
    }

    /**
     * @return the first item of that name, or null
     */
    public static <T extends MIRObject> T getItem(String name, boolean quoted, Collection<T> items, int collation) {
        for (T item : items)
            if (matches(name, quoted, item.getName(), collation))
                return item;
        return null;
    }

    /**
     * @return the items of that name (empty if none)
     */
    public static <T extends MIRObject> List<T> getItems(String name, boolean quoted, Collection<T> items, int collation) {
        List<T> found = new ArrayList<T>();
        for (T item : items)
            if (matches(name, quoted, item.getName(), collation))
                found.add(item);
        return found;
    }

    /**
     * Marks an element created from a quoted name (compared with its case) with {@link #CASE_SENSITIVE_NAME}.
     */
    public static void setCollationLineageOption(MIRObject item, boolean quoted, int collation) {
        if (quoted && collation != 2) {
            Object options = item.getAttribute("LineageOptions");
            int value = (options != null) ? Integer.parseInt(options.toString()) : 0;
            item.setAttribute("LineageOptions", value | CASE_SENSITIVE_NAME);
        }
    }

    /**
     * @return the classifier a map whose target is the element writes to: the element itself if it is a classifier,
     *         the result data set of a stored procedure, else null
     */
    public static MIRElement getClassifier(MIRElement target, MIRClassifierMap map, boolean create) {
        if (target instanceof MIRClassifier)
            return target;
        if (target instanceof MIRStoredProcedure)
            return ((MIRStoredProcedure) target).getResultDataSet();
        return null;
    }

    private static MIRStatementNode getStatement(MIRObject node) {
        MIRObject object = node;
        while (object != null && !(object instanceof MIRStatementNode))
            object = object.getParent();
        return (MIRStatementNode) object;
    }

    /**
     * @return true if the statement of the node creates a temporary table (or, on SQL Server, a table whose name starts
     *         with '#')
     */
    public static boolean isCreateTmpTable(MIRElementNode node, int databaseType) {
        MIRStatementNode statement = getStatement(node);
        if (statement == null || statement.getStatementType() != MIRStatementNodeType.CREATE)
            return false;
        return CREATE_TEMPORARY.matcher(statement.getDescription()).matches() || (databaseType == 2 && node.getName().startsWith("#"));
    }

    /**
     * @return true if the statement of the node drops a table
     */
    public static boolean isDropTable(MIRElementNode node) {
        MIRStatementNode statement = getStatement(node);
        return statement != null && statement.getStatementType() == MIRStatementNodeType.DROP;
    }
}
