/*
 * Builds an SQL condition from parsed filter items once, at construction, and keeps it as a
 * template in which a placeholder token such as @@TABLE stands for the filtered column. The
 * constructor maps the target type to a placeholder and a log name. print then sorts the items by
 * operator into four lists and turns each list into a sub-condition, and printSQLFilter joins them
 * into one AND term with the negative part under NOT. getSQLFilter later swaps the placeholder for
 * a real column name.
 */
package MITI.bridges.sqlfilter;

import MITI.bridges.sqlfilter.SqlFilterParser.FilterItem;
import MITI.bridges.sqlfilter.SqlFilterParser.FilterOperatorType;
import MITI.messages.MIRModelBridge.BLIB;

import java.util.ArrayList;
import java.util.List;

// print the filter items as an SQL expression
public class SqlFilterPrinter {

    /**
     * Chooses the placeholder token and log name; every value maps to an upper-case @@ token.
     */
    public enum TargetType {
        Schema,
        Table,
        Procedure,
        Package
    }

    protected boolean isCaseSensitive = true;
    List<FilterItem> filters = null;
    String targetName = null;
    String columnPattern = null;
    String template = null;

    public SqlFilterPrinter(SqlFilterParser parser, TargetType type) {
        this(parser, type, true);
    }

    public SqlFilterPrinter(SqlFilterParser parser, TargetType type, boolean isCaseSensitive)
    {
        filters = parser.getFilterNodes();
        switch( type ) {
            case Schema:
                targetName = "schema";
                columnPattern = "@@SCHEMA";
                break;
            case Table:
                targetName = "table";
                columnPattern = "@@TABLE";
                break;
            case Procedure:
                targetName = "procedure";
                columnPattern = "@@PROCEDURE";
                break;
            case Package:
                targetName = "package";
                columnPattern = "@@PACKAGE";
                break;
        }
        // Must be assigned before print on the next line, because print reads this field to decide
        // whether to upper-case the result.
        this.isCaseSensitive = isCaseSensitive;
        template = print(targetName, columnPattern);
    }

    private String print(String targetName, String columnPattern) {

        String result = "";

        List<FilterItem> inList = new ArrayList<>();
        List<FilterItem> notInList = new ArrayList<>();
        List<FilterItem> likeList = new ArrayList<>();
        List<FilterItem> notLikeList = new ArrayList<>();

        // group the filter items, according to their SQL operators
        for (FilterItem item : filters) {
            // Each item goes into one of the four lists; the switch has no default, so an operator
            // not listed is not added to any list.
            FilterOperatorType operator = item.getOperator();
            switch(operator)
            {
            case IN:
                inList.add(item);
                continue;
            case NOT_IN:
                notInList.add(item);
                continue;
            case LIKE:
            case REGEXP:
                likeList.add(item);
                continue;
            case NOT_LIKE:
            case NOT_REGEXP:
                notLikeList.add(item);
                continue;
            } 
        }

        // concatenate the different sub-conditions, i.e. LIKE, NOT_LIKE, IN, NOT_IN
        String filter = printSQLFilter(columnPattern, contactenateConditions(columnPattern, likeList), contactenateConditions(columnPattern, notLikeList),
                contactenateInConditions(columnPattern, inList), contactenateInConditions(columnPattern, notInList));        
        // With no usable items the filter is "", which is returned as is, so getSQLFilter then
        // yields "" and adds no condition.
        if( !filter.isEmpty() )
        {
            // The log shows the readable target name in place of the placeholder and is written
            // before any upper-casing.
            BLIB.DBG_DEBUG.log("Parsed filter text " + targetName +" to '" + filter.replace(columnPattern, targetName) + "'");
            
            // if it's not case-sensitive, let's make everything upper case
            if( !isCaseSensitive) {
                // This upper-cases the quoted literals too; the placeholder tokens are already
                // upper case, so getSQLFilter still finds them.
                filter = filter.toUpperCase();
            }
        }

        return filter;
    }

    /**
     * Each argument is either "" or a finished sub-condition: positives are ORed inside one pair
     * of parentheses, negatives inside NOT (...), and the two groups are joined by AND. The result
     * starts with " AND " so it can follow an existing condition, and outer parentheses appear
     * only when more than one sub-condition is present.
     */
    protected String printSQLFilter(String pattern, String likeCond, String notLikeCond, String inCond,
            String notInCond) {

        String result = "";

        if( !likeCond.isEmpty() || !notLikeCond.isEmpty() || !inCond.isEmpty() || !notInCond.isEmpty() ) {
            int count = (likeCond.isEmpty()? 0:1)   // LIKE, REGEXP
                    + (notLikeCond.isEmpty()? 0:1)  // NOT_LIKE, NOT_REGEXP
                    + (inCond.isEmpty()? 0:1)       // IN
                    + (notInCond.isEmpty()? 0:1);   //NOT_IN

            int positiveEmpty = likeCond.isEmpty() && inCond.isEmpty()? 1:0;
            int negativeEmpty = notLikeCond.isEmpty() && notInCond.isEmpty()? 1:0;

            // Example: likeCond "@@TABLE LIKE 'A%'" and notInCond "@@TABLE IN('X')" give count 2
            // and " AND ((@@TABLE LIKE 'A%') AND NOT (@@TABLE IN('X')))"; only inCond "@@TABLE
            // IN('A')" gives count 1 and " AND (@@TABLE IN('A'))".
            result = " AND " + (count == 1? "":"(") + 
                    // LIKE / REGEXP IN
                    (likeCond.isEmpty() && inCond.isEmpty()? "":"(") + likeCond 
                            + (!likeCond.isEmpty() && !inCond.isEmpty()? " OR " : "")+ inCond
                            + (likeCond.isEmpty() && inCond.isEmpty()? "":")")
                    // + NOT LIKE / NOT IN
                    + ((positiveEmpty == 0 && negativeEmpty == 0)? " AND":"")
                    + (negativeEmpty != 0? "":" NOT (") + notLikeCond 
                            + (!notLikeCond.isEmpty() && !notInCond.isEmpty()? " OR " : "") 
                            + notInCond 
                            + (negativeEmpty != 0? "":")")
                    // END
                    + (count == 1? "":")");           
        }

        return result;
    }

    protected String contactenateConditions(String column, List<FilterItem> list) {
        String result = "";
        if( list.size() > 0 ) {
            for (FilterItem item : list) {
                String condition = item.getCondition();
                if (item.getOperator() == FilterOperatorType.LIKE
                        || item.getOperator() == FilterOperatorType.NOT_LIKE) {
                    result += column + " " + buildLikeOperator(column, condition) + " OR ";
                } else {
                    result += buildRegExpOperator(column, condition) + " OR ";
                }
            }
            result = result.replaceAll(" OR $", "");
        }
        return result;
    }

    private String buildRegExpOperator(String column, String condition) {
        // TODO : implement !!
        return "";
    }

    protected String contactenateInConditions(String column, List<FilterItem> list) {
        String result = "";
        if( list.size() > 0 ) {
            result += column + " IN(";
            for (FilterItem item : list) {
                String condition = item.getCondition();
                result += "'" + quoteLiteral(condition) + "',";
            }
            result = result.replaceAll(",$", ")");
        }
        return result;
    }

    protected String buildLikeOperator(String column, String condition) {
        String value = condition;
        String clause;
        // A backslash before an underscore marks a literal underscore, which needs an explicit
        // ESCAPE clause naming the backslash.
        if (condition.contains("\\_")) {
            clause = "LIKE '" + quoteLiteral(condition) + "' ESCAPE '\\'";
        }
        else {
            clause = "LIKE '" + quoteLiteral(condition) + "'";
        }
        return clause;
    }

    /**
     * Doubles each single quote so the value stays inside its SQL string literal, e.g. O'Brien
     * becomes O''Brien; null becomes "".
     */
    private static String quoteLiteral(String value) {
        return value == null ? "" : value.replace("'", "''");
    }

    /**
     * Returns the SQL filter with the column placeholder replaced by the given column name.
     * @param columnName the column to filter on, or null to get the raw template
     * @return the SQL filter
     */
    public String getSQLFilter(String columnName) {
        if( columnName == null ) {
            return template;
        }

        // The placeholder tokens contain no regex metacharacters, so replaceAll matches them
        // literally and replaces every occurrence.
        return template.replaceAll(columnPattern, columnName);
    }

}
