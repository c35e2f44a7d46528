/*
 * Parses SQL with JSqlParser and turns it into MIR expression trees and lineage on classifier and
 * feature maps. Each public parse entry sets the shared classifierMap and operation fields, then
 * parses the text. For statements, analyze passes each one to select, output, merge, sets and
 * from, which track a chain of Scope objects holding the Source of every table, WITH item and
 * sub-query in sight. build turns every expression into nodes and resolves a column first against
 * the derived columns of sub-queries, then through the getSrcElements hook. Result columns end in
 * item or starColumn, which ask getDstFeature for a destination and fill its feature map; the
 * condition columns gathered along the way reach condition once a query is done.
 */
package MITI.expression.analyzer;

import MITI.expression.MIRStatementNodeType;
import MITI.messages.MIRExpressionLib.EXPLIB;
import MITI.sdk.MIRBranchingNode;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConstantNode;
import MITI.sdk.MIRDelimiterNode;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpression;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIROperation;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIROperatorNode;
import MITI.sdk.MIRStatementNode;
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.MIRType;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.AnalyticExpression;
import net.sf.jsqlparser.expression.BinaryExpression;
import net.sf.jsqlparser.expression.CaseExpression;
import net.sf.jsqlparser.expression.CastExpression;
import net.sf.jsqlparser.expression.DateValue;
import net.sf.jsqlparser.expression.DoubleValue;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.expression.JdbcNamedParameter;
import net.sf.jsqlparser.expression.JdbcParameter;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.expression.NotExpression;
import net.sf.jsqlparser.expression.NullValue;
import net.sf.jsqlparser.expression.SignedExpression;
import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.expression.TimeValue;
import net.sf.jsqlparser.expression.TimestampValue;
import net.sf.jsqlparser.expression.UserVariable;
import net.sf.jsqlparser.expression.WhenClause;
import net.sf.jsqlparser.expression.operators.relational.Between;
import net.sf.jsqlparser.expression.operators.relational.ExistsExpression;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.expression.operators.relational.IsNullExpression;
import net.sf.jsqlparser.expression.operators.relational.ParenthesedExpressionList;
import net.sf.jsqlparser.parser.CCJSqlParser;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Block;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.create.table.ColDataType;
import net.sf.jsqlparser.statement.create.table.CreateTable;
import net.sf.jsqlparser.statement.create.view.CreateView;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.drop.Drop;
import net.sf.jsqlparser.statement.execute.Execute;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.merge.Merge;
import net.sf.jsqlparser.statement.merge.MergeInsert;
import net.sf.jsqlparser.statement.merge.MergeOperation;
import net.sf.jsqlparser.statement.merge.MergeUpdate;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.AllTableColumns;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.ParenthesedSelect;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.statement.select.Values;
import net.sf.jsqlparser.statement.select.WithItem;
import net.sf.jsqlparser.statement.update.Update;
import net.sf.jsqlparser.statement.update.UpdateSet;

/**
 * Analyzes the SQL held by a classifier map (a query), by an operation (the statements of a stored procedure) or by
 * a feature map (one expression): parses it (the grammar is JSqlParser's), builds its MIR expression tree (see
 * {@link MIRStatementNodeType} for the statements) and resolves its names through the hooks a subclass overrides.
 * The lineage is built on the maps: the source classifiers of a query, and for each result column a feature map with
 * its destination feature (from {@link #getDstFeature}), the source features of its value, the text of the value and
 * its expression; the columns of the WHERE, ON and HAVING conditions go to a feature map of the condition feature
 * ({@link #getDstCondition}), if there is one. A statement that writes to a table (INSERT, UPDATE, MERGE, CREATE TABLE
 * AS, SELECT INTO) gets the map of its target from {@link #getOutput}.
 * <p>
 * The flags: bits 0-1 the collation mode (see {@link MIRExpressionAnalyzerHelper}), bit 2 ({@link #SUPPORT_PACKAGES})
 * procedures may be qualified by a package. The database type is a dialect code of
 * {@link MITI.expression.MIRExpressionLangType}.
 */
public abstract class MIRExpressionAnalyzer {

    /**
     * Read with a bitwise AND in Options.supportPackages, so it combines freely with the collation
     * mode kept in the two low bits.
     */
    public static final int SUPPORT_PACKAGES = 4;

    private static final Pattern COMMENTS = Pattern.compile("--([^\\r\\n]*)|/\\*(.*?)\\*/", Pattern.DOTALL);
    /**
     * Matches CREATE, CREATE OR REPLACE, CREATE OR ALTER or ALTER, then PROCEDURE, PROC or
     * FUNCTION, then lazily up to the first whole word AS or IS. Group 6 captures everything after
     * that word, which is the body. Example: "CREATE PROCEDURE p AS SELECT 1" gives " SELECT 1" as
     * group 6.
     */
    private static final Pattern PROCEDURE_HEADER = Pattern.compile(
        "(?is)\\s*(CREATE\\s+(OR\\s+(REPLACE|ALTER)\\s+)?|ALTER\\s+)(PROCEDURE|PROC|FUNCTION)\\b.*?\\b(AS|IS)\\b(.*)");
    /**
     * A piece of a procedure body that starts with one of these words, as a whole word, is skipped
     * entirely by parseStatements. The trailing ".*" lets matches() accept the rest of the piece,
     * whatever it holds.
     */
    private static final Pattern CONTROL = Pattern.compile(
        "(?is)(BEGIN|END|DECLARE|IF|ELSE|ELSIF|WHILE|LOOP|RETURN|PRINT|SET\\s+NOCOUNT|GO|COMMIT|ROLLBACK|EXCEPTION|WHEN\\s+OTHERS)\\b.*");

    /**
     * The options of the analysis.
     */
    public static class Options {

        /**
         * The whole flag word from the analyzer. Each accessor tests its own bits.
         */
        private final int flags;

        /**
         * Package-private, so callers get an instance through getOptions.
         */
        Options(int flags) {
            this.flags = flags;
        }

        public boolean supportPackages() {
            // True when bit 2 is set, for example for flags 4, 5 or 7.
            return (flags & SUPPORT_PACKAGES) != 0;
        }
    }

    /** A source of a query: the classifiers of a table, or the columns of a sub-query by name. */
    private static class Source {

        /**
         * Null when the table or sub-query has no alias.
         */
        final String alias;
        /**
         * The table name without quotes, or null for a sub-query or a scalar sub-query.
         */
        final String table;
        /**
         * The classifiers the table name resolved to. This list stays empty for a sub-query, which
         * uses columns instead.
         */
        final List<MIRClassifier> classifiers = new ArrayList<MIRClassifier>();
        /**
         * Derived columns of a sub-query or WITH item. The key is the lowercase unquoted column
         * name, or "#n" for an unnamed value at position n. The value is the set of features that
         * column's value comes from, in the order they were met.
         */
        final Map<String, Set<MIRFeature>> columns = new LinkedHashMap<String, Set<MIRFeature>>();

        Source(String alias, String table) {
            this.alias = alias;
            this.table = table;
        }

        boolean isNamed(String name) {
            // Called with the qualifier of a column or of "t.*", ignoring case. A null alias or
            // table never matches, because equalsIgnoreCase(null) returns false.
            return name.equalsIgnoreCase(alias) || name.equalsIgnoreCase(table);
        }
    }

    /** The sources a query sees: its own, then those of the queries around it. */
    private static class Scope {

        /**
         * Null for the outermost query of a statement.
         */
        final Scope outer;
        final List<Source> sources = new ArrayList<Source>();
        /**
         * WITH items visible from this scope, keyed by their lowercase alias.
         */
        final Map<String, Source> views = new LinkedHashMap<String, Source>();

        Scope(Scope outer) {
            this.outer = outer;
        }

        List<Source> find(String qualifier) {
            // Walks outward and returns the matches of the first scope that has any, so an inner
            // source hides an outer one with the same name. Example: in a correlated sub-query,
            // "o.x" finds nothing among the inner sources and is then looked up in the outer
            // scope. A null qualifier returns every source of the nearest scope that has sources.
            for (Scope scope = this; scope != null; scope = scope.outer) {
                List<Source> found = new ArrayList<Source>();
                for (Source source : scope.sources)
                    if (qualifier == null || source.isNamed(qualifier))
                        found.add(source);
                if (!found.isEmpty())
                    return found;
            }
            // No source anywhere matched; the caller then resolves against an empty classifier
            // list.
            return Collections.emptyList();
        }

        Source findView(String name) {
            // Lowercases with Locale.ROOT so the lookup matches the keys that select stores. The
            // nearest scope wins.
            for (Scope scope = this; scope != null; scope = scope.outer)
                if (scope.views.containsKey(name.toLowerCase(Locale.ROOT)))
                    return scope.views.get(name.toLowerCase(Locale.ROOT));
            return null;
        }
    }

    /** Where a query writes: the map, its destination classifier, the target columns (or null), whether by position. */
    private static class Target {

        /**
         * Null when the statement gets no lineage map. item and starColumn then build nothing for
         * a result column.
         */
        final MIRClassifierMap map;
        final MIRClassifier destination;
        /**
         * Explicit target column names, from INSERT (...), CREATE VIEW (...) or CREATE TABLE. They
         * override result column names by position.
         */
        final List<String> columns;
        /**
         * True for an INSERT without a column list.
         */
        final boolean positionBased;
        /**
         * Non-null only for a sub-query or WITH item: its result columns are collected into this
         * Source instead of into any map.
         */
        final Source derived;

        Target(MIRClassifierMap map, List<String> columns, boolean positionBased) {
            this.map = map;
            // A target with no map also has no destination classifier.
            this.destination = (map != null) ? map.getDestinationClassifier() : null;
            this.columns = columns;
            this.positionBased = positionBased;
            this.derived = null;
        }

        /**
         * With map, destination and columns all null, item and starColumn take their derived
         * branch.
         */
        Target(Source derived) {
            this.map = null;
            this.destination = null;
            this.columns = null;
            this.positionBased = false;
            this.derived = derived;
        }
    }

    private final MIRLogger log;
    private final int flags;
    /**
     * Not final. dialect reads it each time a parser is configured, so setDatabaseType affects the
     * next parse.
     */
    private int databaseType;
    /**
     * Set by each parse entry. column reads it for the text of its warnings.
     */
    private MIRClassifierMap classifierMap;
    /**
     * Set by parse(MIROperation) and cleared by parse(MIRClassifierMap); parse(MIRFeatureMap)
     * leaves it as it was. While it is non-null, argument resolves parameters and output attaches
     * new maps to it.
     */
    private MIROperation operation;
    /**
     * Filled by prepare. It is cleared at the start of parseStatements and of
     * parse(MIRFeatureMap), so it only holds the comments of the latest text.
     */
    private final StringBuilder comments = new StringBuilder();

    public MIRExpressionAnalyzer(MIRLogger logger, int flags, int databaseType) {
        this.log = logger;
        this.flags = flags;
        this.databaseType = databaseType;
    }

    public MIRLogger getLog() {
        return log;
    }

    public int getDatabaseType() {
        return databaseType;
    }

    public void setDatabaseType(int databaseType) {
        this.databaseType = databaseType;
    }

    /**
     * @return the dialect of the data store type name (e.g. "ORACLE"), or 0 if there is none
     */
    public int getExpressionDatabaseType(String dataStoreType) {
        return MITI.expression.MIRExpressionLangType.getType(dataStoreType);
    }

    public Options getOptions() {
        // Builds a new Options each call over the same final flags.
        return new Options(flags);
    }

    public int getCollationMode() {
        // Keeps the two low bits, so the mode is 0 to 3.
        return flags & 3;
    }

    /**
     * @return the classifier map being analyzed
     */
    public MIRClassifierMap getClassifierMap() {
        // Null before the first parse. After parse(MIROperation) it is the new map created there.
        // After parse(MIRFeatureMap) it is that map's owner, which may be null.
        return classifierMap;
    }

    /**
     * @return the comments of the text last analyzed, one a line
     */
    public String getComments() {
        // Each comment is trimmed and followed by a line feed, except the last.
        return comments.toString();
    }

    // ---- hooks

    /**
     * Resolves an element node (a table, column, argument, type or procedure, after
     * {@link MIRElementNode#getDestinationElementType()}) among the classifiers it may come from.
     */
    public abstract void getSrcElements(MIRElementNode node, Collection<MIRClassifier> from, Collection<MIRElement> elements);

    public void getSrcElements(LookupOptions lookupOptions, Collection<MIRClassifier> from, Collection<MIRElement> elements) {
        // Default: passes only the wrapped node on to the abstract overload, so the other lookup
        // options are ignored unless a subclass overrides this.
        getSrcElements(lookupOptions.getNode(), from, elements);
    }

    /**
     * Resolves the procedure or function an operation node calls.
     */
    public void getSrcElements(MIROperationNode node, Collection<MIRElement> elements) {
    }

    /**
     * @return the feature of the destination classifier that a result column (by name or position) goes to, or null
     */
    public abstract MIRFeature getDstFeature(MIRClassifier destination, LookupOptions lookupOptions);

    /**
     * @return the feature of the destination classifier that stands for the conditions of a query, or null
     */
    public MIRFeature getDstCondition(MIRClassifier destination) {
        // With this default, condition gives up, and query conditions produce no feature map.
        return null;
    }

    /**
     * @return true if the feature is a column of a "*"
     */
    public boolean isStarCandidate(MIRFeature feature, boolean isDestination) {
        // With this default, every feature of a classifier joins a "*" expansion, whether as
        // source or as destination.
        return true;
    }

    /**
     * @return true if the columns of the classifier are known, so that a "*" can be expanded over them
     */
    public boolean isClassifierDefined(MIRClassifier classifier) {
        // With this default, a "*" expands over every resolved classifier.
        return true;
    }

    public boolean getApplyDataTypes() {
        return false;
    }

    /**
     * @return true if text between double quotes is a string, not a name
     */
    public boolean supportDoubleQuoteStrings() {
        // When true, prepare rewrites double-quoted text to single-quoted text before parsing.
        return false;
    }

    /**
     * @return true if the text may hold several statements
     */
    public boolean isMultiStatement() {
        // With this default, parseStatements parses the whole text as one statement and gives up
        // on any error.
        return false;
    }

    /**
     * @return true if a result column whose value is a constant gets a feature map too
     */
    public boolean captureConstantExpressions() {
        // With this default, item deletes a feature map that ends up with no source features.
        return false;
    }

    /**
     * Called with the target of a statement that writes to a table.
     */
    public void setDstClassifier(MIRElementNode node) {
    }

    /**
     * Called with each procedure call.
     */
    public void setBuiltinOperation(MIROperationNode node) {
    }

    /**
     * @param option 2: the target of a statement that writes to it
     * @return the map of the lineage to the target, or null
     */
    public MIRClassifierMap getOutput(MIRElementNode target, Collection<MIRClassifier> from, byte option) {
        // With this default, output returns null, so the query of a writing statement adds no
        // lineage.
        return null;
    }

    /**
     * @return the type of that name, or null
     */
    public MIRType getDataType(String upperCaseName) {
        return null;
    }

    // ---- entry points

    /**
     * Analyzes the query of a classifier map: its result columns go to its destination classifier.
     *
     * @return false if the text could not be parsed; nothing is built then
     */
    public boolean parse(MIRClassifierMap map) {
        // The shared fields are set before parsing, because column and argument read them while
        // the tree is built.
        classifierMap = map;
        operation = null;
        // The SQL text is the map's operation string.
        List<Statement> statements = parseStatements(map.getOperation());
        if (statements == null)
            return false;
        // A single expression holds the statement nodes of every parsed statement.
        MIRExpression expression = new MIRExpression();
        map.addExpression(expression);
        for (Statement statement : statements)
            analyze(statement, expression, new Target(map, null, false));
        return true;
    }

    /**
     * Analyzes the statements of an operation (a stored procedure): the maps of their targets are added to it.
     *
     * @return false if no statement could be parsed
     */
    public boolean parse(MIROperation operation) {
        // The new map is attached before parsing, so it stays on the operation even when false is
        // returned.
        MIRClassifierMap map = new MIRClassifierMap();
        operation.addClassifierMap(map);
        map.setOperation(operation.getSemantics());
        classifierMap = map;
        this.operation = operation;
        List<Statement> statements = parseStatements(operation.getSemantics());
        if (statements == null)
            return false;
        // Statement nodes go into this map's expression. The maps of writing statements are
        // separate, added by output.
        MIRExpression expression = new MIRExpression();
        map.addExpression(expression);
        MIRClassifierMap result = null;
        // Only a stored procedure with a result data set gets a map for its top-level SELECT
        // results. Otherwise the target map is null, and plain SELECTs build trees but no feature
        // maps.
        if (operation instanceof MIRStoredProcedure && ((MIRStoredProcedure) operation).getResultDataSet() != null) {
            result = new MIRClassifierMap();
            result.addDestinationClassifier(((MIRStoredProcedure) operation).getResultDataSet());
            operation.addClassifierMap(result);
        }
        for (Statement statement : statements)
            analyze(statement, expression, new Target(result, null, false));
        return true;
    }

    /**
     * Analyzes one expression: each column it names, in the order of the text, is resolved among the source
     * classifiers of the map's classifier map and added to the map's source features.
     *
     * @return false if the text could not be parsed
     */
    public boolean parse(MIRFeatureMap map) {
        // May be null. The single source below then has no classifiers.
        MIRClassifierMap owner = map.getClassifierMap();
        classifierMap = owner;
        // Cleared here because this entry does not go through parseStatements.
        comments.setLength(0);
        Expression value;
        try {
            value = CCJSqlParserUtil.parseExpression(prepare(map.getOperation()), false, dialect());
        } catch (JSQLParserException | RuntimeException e) {
            EXPLIB.WRN_CANNOT_PARSE.log(log, map.getOperation(), e.getMessage());
            return false;
        }
        Scope scope = new Scope(null);
        // One anonymous source holding every source classifier of the owner. isNamed never matches
        // it, so a qualified column such as "t.c" finds no source here and is looked up with an
        // empty classifier list. Only unqualified columns see the owner's classifiers.
        Source source = new Source(null, null);
        if (owner != null)
            source.classifiers.addAll(owner.getSourceClassifiers());
        scope.sources.add(source);
        Set<MIRFeature> features = new LinkedHashSet<MIRFeature>();
        // expressionStatement adds a new EXPRESSION statement node under the map's expression. The
        // set keeps resolved features in the order of the text.
        build(value, expressionStatement(map)::addExpressionNode, scope, features);
        for (MIRFeature feature : features)
            if (!map.containsSourceFeature(feature))
                map.addSourceFeature(feature);
        return true;
    }

    // ---- statements

    private Consumer<CCJSqlParser> dialect() {
        // Square-bracket quotation is switched on only for dialect code 2. The field is read when
        // the parser is configured, not when this lambda is created.
        return parser -> parser.withSquareBracketQuotation(databaseType == 2);
    }

    private String prepare(String text) {
        Matcher matcher = COMMENTS.matcher(text);
        while (matcher.find())
            comments.append(comments.length() > 0 ? "\n" : "").append((matcher.group(1) != null ? matcher.group(1) : matcher.group(2)).trim());
        // A double-quoted run of characters other than quotes, or of doubled single quotes, is
        // rewritten as a single-quoted string. Example: "abc" becomes 'abc'. A double-quoted text
        // holding a lone single quote is left as it is.
        return supportDoubleQuoteStrings() ? text.replaceAll("\"((?:[^\"']|'')*)\"", "'$1'") : text;
    }

    /**
     * @return the statements of the text, or null if none could be parsed
     */
    private List<Statement> parseStatements(String text) {
        // Cleared first so getComments reflects only this text.
        comments.setLength(0);
        String sql = prepare(text);
        // Only tested further down, after the whole-text attempts. It matches against the prepared
        // text.
        Matcher header = PROCEDURE_HEADER.matcher(sql);
        try {
            if (!isMultiStatement())
                return Collections.singletonList(CCJSqlParserUtil.parse(sql, dialect()));
            if (!header.matches())
                return new ArrayList<Statement>(CCJSqlParserUtil.parseStatements(sql, dialect()));
        } catch (JSQLParserException | RuntimeException e) {
            // Only single-statement mode gives up here. Multi-statement mode goes on to split the
            // text.
            if (!isMultiStatement()) {
                EXPLIB.WRN_CANNOT_PARSE.log(log, text, e.getMessage());
                return null;
            }
        }
        // a procedure body: its statements one by one, the control statements left aside
        String body = header.matches() ? header.group(6) : sql;
        List<Statement> statements = new ArrayList<Statement>();
        for (String piece : split(body)) {
            String statement = piece.trim();
            // Strips any leading BEGIN, AS or IS, as whole words, over and over; BEGIN is 5
            // characters long and the others 2. Example: "AS BEGIN SELECT 1" becomes "BEGIN SELECT
            // 1", then "SELECT 1". The word boundary keeps a word such as "ASSIGN" intact.
            while (statement.matches("(?is)(BEGIN|AS|IS)\\b.*"))
                statement = statement.substring(statement.matches("(?is)BEGIN\\b.*") ? 5 : 2).trim();
            // Drops empty pieces, such as the one after a final semicolon, and control statements.
            if (statement.isEmpty() || CONTROL.matcher(statement).matches())
                continue;
            try {
                // Each piece is parsed alone, so one bad statement is logged and skipped without
                // losing the others.
                statements.add(CCJSqlParserUtil.parse(statement, dialect()));
            } catch (JSQLParserException | RuntimeException e) {
                EXPLIB.WRN_CANNOT_PARSE.log(log, statement, e.getMessage());
            }
        }
        // An empty result is returned as null, which the parse entries treat as failure.
        return statements.isEmpty() ? null : statements;
    }

    /**
     * @return the text cut at the semicolons that are not in quotes or parentheses
     */
    private static List<String> split(String text) {
        List<String> pieces = new ArrayList<String>();
        // Parenthesis nesting. Semicolons only split the text at depth 0 or below.
        int depth = 0;
        int start = 0;
        // The quote character that is open, or 0 when outside quotes.
        char quote = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Inside quotes, only the same character closes the quote. A doubled quote closes and
            // at once reopens it, so 'it''s' stays one quoted run.
            if (quote != 0) {
                if (c == quote)
                    quote = 0;
            } else if (c == '\'' || c == '"')
                quote = c;
            else if (c == '(')
                depth++;
            else if (c == ')')
                depth--;
            else if (c == ';' && depth <= 0) {
                pieces.add(text.substring(start, i));
                start = i + 1;
            }
        }
        // The text after the last semicolon is always added, even when empty. Example: "a;b;"
        // gives "a", "b" and "".
        pieces.add(text.substring(start));
        return pieces;
    }

    private MIRStatementNode statement(MIRExpression expression, int type, Statement statement) {
        // A top-level statement node, named after its type.
        MIRStatementNode node = new MIRStatementNode();
        node.setStatementType(type);
        node.setName(MIRStatementNodeType.getName(type));
        // The description is the parser's rendering of the statement, not the original text.
        node.setDescription(statement.toString());
        // Added straight to the expression, unlike subStatement, whose nodes go under a parent
        // node.
        expression.addStatementNode(node);
        return node;
    }

    /**
     * Analyzes one statement into the expression; the statements that write to a table get their own map.
     */
    private void analyze(Statement statement, MIRExpression expression, Target target) {
        // A new scope for each statement, so the tables of one statement are not visible to the
        // next.
        Scope scope = new Scope(null);
        if (statement instanceof Block) {
            // The statements of a block share the caller's target.
            for (Statement inner : ((Block) statement).getStatements())
                analyze(inner, expression, target);
        } else if (statement instanceof Select) {
            Select select = (Select) statement;
            PlainSelect plain = (select instanceof PlainSelect) ? (PlainSelect) select : null;
            // SELECT INTO is recorded as a CREATE statement. Its results go to the map of the
            // first INTO table instead of the caller's target. Without such a map, only the
            // target's node is built and the query is not analyzed.
            if (plain != null && plain.getIntoTables() != null && !plain.getIntoTables().isEmpty()) {
                MIRStatementNode node = statement(expression, MIRStatementNodeType.CREATE, statement);
                Target into = output(plain.getIntoTables().get(0), node, null, false);
                if (into != null)
                    select(select, node, scope, into);
                return;
            }
            select(select, statement(expression, MIRStatementNodeType.SELECT, statement), scope, target);
        } else if (statement instanceof CreateView) {
            CreateView view = (CreateView) statement;
            List<String> columns = (view.getColumnNames() != null) ? names(view.getColumnNames()) : null;
            // A view's columns go to the caller's target map. The optional view column list
            // overrides the result names by position.
            select(view.getSelect(), statement(expression, MIRStatementNodeType.CREATE, statement), scope, new Target(target.map, columns, false));
        } else if (statement instanceof Insert) {
            Insert insert = (Insert) statement;
            MIRStatementNode node = statement(expression, MIRStatementNodeType.INSERT, statement);
            // Without a column list the insert is matched by position and columns stays null. With
            // one, the listed names are used and position-only matching is off.
            Target into = output(insert.getTable(), node, (insert.getColumns() != null) ? names(insert.getColumns()) : null, insert.getColumns() == null);
            // Without an output map, or when the insert has no query, only the target node is
            // built.
            if (into != null && insert.getSelect() != null)
                select(insert.getSelect(), node, scope, into);
        } else if (statement instanceof CreateTable) {
            CreateTable create = (CreateTable) statement;
            MIRStatementNode node = statement(expression, MIRStatementNodeType.CREATE, statement);
            if (create.getSelect() == null)
                table(create.getTable(), node, scope);
            else {
                Target into = output(create.getTable(), node, create.getColumns(), false);
                if (into != null)
                    select(create.getSelect(), node, scope, into);
            }
        } else if (statement instanceof Update) {
            Update update = (Update) statement;
            MIRStatementNode node = statement(expression, MIRStatementNodeType.UPDATE, statement);
            // The updated table is both the output and a source below, so SET values and WHERE can
            // name its columns.
            Target into = output(update.getTable(), node, null, false);
            MIRClassifierMap map = (into != null) ? into.map : null;
            from(update.getTable(), node, scope, map);
            if (update.getFromItem() != null)
                from(update.getFromItem(), node, scope, map);
            // This overload throws away the columns of join ON conditions. Only the WHERE columns
            // reach the condition feature map through sets.
            joins(update.getJoins(), node, scope, map);
            List<MIRExpressionNode> conditions = new ArrayList<MIRExpressionNode>();
            Set<MIRFeature> conditionSources = new LinkedHashSet<MIRFeature>();
            clause("WHERE", update.getWhere(), node, scope, conditionSources, conditions);
            // The SET values are analyzed only when the target has a map. The sources and the
            // WHERE tree are built either way.
            if (into != null)
                sets(update.getUpdateSets(), node, scope, into, conditionSources, conditions);
        } else if (statement instanceof Merge) {
            merge((Merge) statement, statement(expression, MIRStatementNodeType.MERGE, statement), scope);
        } else if (statement instanceof Delete) {
            MIRStatementNode node = statement(expression, MIRStatementNodeType.DELETE, statement);
            // DELETE builds its table and WHERE nodes but no lineage. The map is null, and the
            // condition roots are not collected.
            from(((Delete) statement).getTable(), node, scope, null);
            clause("WHERE", ((Delete) statement).getWhere(), node, scope, new LinkedHashSet<MIRFeature>(), null);
        } else if (statement instanceof Drop) {
            table(((Drop) statement).getName(), statement(expression, MIRStatementNodeType.DROP, statement), scope);
        } else if (statement instanceof Execute) {
            Execute execute = (Execute) statement;
            MIRStatementNode node = statement(expression, MIRStatementNodeType.CALL, statement);
            // A call node named by the full procedure name. Its name parts are split at dots, in
            // the order written.
            MIROperationNode call = new MIROperationNode();
            call.setName(execute.getName());
            node.addExpressionNode(call);
            nameParts(call, execute.getName().split("\\."));
            if (execute.getExprList() != null)
                for (Object argument : execute.getExprList().getExpressions())
                    build((Expression) argument, call::addExpressionNode, scope, new LinkedHashSet<MIRFeature>());
            List<MIRElement> called = new ArrayList<MIRElement>();
            getSrcElements(call, called);
            // Whatever the hook resolves is recorded on the last name part.
            references(call.getElementNamePartByPosition(), called);
            // Called last, once the node has its name parts, arguments and references.
            setBuiltinOperation(call);
        } else
            statement(expression, MIRStatementNodeType.OTHER, statement);
    }

    private static List<String> names(ExpressionList<Column> columns) {
        List<String> names = new ArrayList<String>();
        for (Column column : columns.getExpressions())
            names.add(column.getColumnName());
        return names;
    }

    /**
     * The target of a statement that writes to a table: its node, resolved, and the map the lineage goes to.
     */
    private Target output(Table table, MIRStatementNode statement, List<String> columns, boolean positionBased) {
        // The target node is added to the statement before anything else, so it is the statement's
        // first expression node.
        MIRElementNode node = tableNode(table, statement::addExpressionNode);
        // The hook sees the target node before getOutput is asked for a map.
        setDstClassifier(node);
        // Option 2 with an empty classifier list.
        MIRClassifierMap map = getOutput(node, new ArrayList<MIRClassifier>(), (byte) 2);
        List<MIRElement> resolved = new ArrayList<MIRElement>();
        // Even when the map is null, the target node's last name part records the destination
        // classifier, if there is one.
        if (map != null && map.getDestinationClassifier() != null)
            resolved.add(map.getDestinationClassifier());
        references(node.getElementNamePartByPosition(), resolved);
        // Callers treat null as "no lineage" and skip the query or the SET items.
        if (map == null)
            return null;
        // A map not yet attached to a parent is added to the operation being parsed. Outside an
        // operation it is left as returned.
        if (map.getParent() == null && operation != null)
            operation.addClassifierMap(map);
        return new Target(map, columns, positionBased);
    }

    private void merge(Merge merge, MIRStatementNode node, Scope scope) {
        // The target of the merge is the output, and also a source added with a null map, so its
        // columns resolve without becoming a source classifier of its own map.
        Target into = output(merge.getTable(), node, null, false);
        from(merge.getTable(), node, scope, null);
        // Only the USING source, whether a table or a query, is added to the output map's source
        // classifiers.
        from((merge.getUsingTable() != null) ? merge.getUsingTable() : merge.getFromItem(), node, scope, (into != null) ? into.map : null);
        List<MIRExpressionNode> conditions = new ArrayList<MIRExpressionNode>();
        Set<MIRFeature> conditionSources = new LinkedHashSet<MIRFeature>();
        // The ON columns are collected for the condition feature map.
        clause("ON", merge.getOnCondition(), node, scope, conditionSources, conditions);
        if (into == null || merge.getOperations() == null)
            return;
        for (MergeOperation mergeOperation : merge.getOperations())
            if (mergeOperation instanceof MergeUpdate)
                sets(((MergeUpdate) mergeOperation).getUpdateSets(), node, scope, into, conditionSources, conditions);
            else if (mergeOperation instanceof MergeInsert && ((MergeInsert) mergeOperation).getColumns() != null) {
                MergeInsert insert = (MergeInsert) mergeOperation;
                List<String> columns = names(insert.getColumns());
                List<?> values = insert.getValues().getExpressions();
                for (int i = 0; i < columns.size() && i < values.size(); i++)
                    item((Expression) values.get(i), columns.get(i), i + 1, scope, into, node, values.get(i).toString());
            }
        // Also called at the end of each update branch, inside sets.
        condition(into, conditionSources, conditions);
    }

    private void sets(List<UpdateSet> sets, MIRStatementNode node, Scope scope, Target into, Set<MIRFeature> conditionSources,
        List<MIRExpressionNode> conditions) {
        // Counted across all SET groups. Example: "SET a = 1, (b, c) = (x, y)" numbers a 1, b 2
        // and c 3.
        int position = 0;
        for (UpdateSet set : sets) {
            List<Column> columns = set.getColumns().getExpressions();
            List<?> values = set.getValues().getExpressions();
            for (int i = 0; i < columns.size(); i++) {
                // When the counts of columns and values are equal, they pair by index. Otherwise
                // every column gets the first value, for example a single sub-query assigned to
                // "(b, c)".
                Expression value = (Expression) ((values.size() == columns.size()) ? values.get(i) : values.get(0));
                item(value, columns.get(i).getColumnName(), ++position, scope, into, node, value.toString());
            }
        }
        condition(into, conditionSources, conditions);
    }

    // ---- queries

    /**
     * Analyzes a query; its result columns go to the target.
     */
    private void select(Select select, MIRStatementNode statement, Scope outer, Target target) {
        if (select instanceof ParenthesedSelect) {
            // A parenthesized query is unwrapped and analyzed in the same scope, with the same
            // target.
            select(((ParenthesedSelect) select).getSelect(), statement, outer, target);
            return;
        }
        // Nested in the outer scope, so correlated columns still find the sources of the queries
        // around this one.
        Scope scope = new Scope(outer);
        if (select.getWithItemsList() != null)
            for (WithItem<?> with : select.getWithItemsList())
                if (with.getSelect() != null) {
                    Source view = new Source(with.getUnquotedAliasName(), with.getUnquotedAliasName());
                    MIRStatementNode sub = subStatement(statement::addExpressionNode, with.getSelect());
                    // Each WITH query is analyzed into its own nested statement node, and its
                    // result columns are collected into the view Source.
                    select(with.getSelect(), sub, scope, new Target(view));
                    // Registered only after its own analysis, so a WITH item sees the earlier
                    // items but not itself.
                    scope.views.put(view.alias.toLowerCase(Locale.ROOT), view);
                }
        if (select instanceof SetOperationList) {
            // Every branch of a set operation writes to the same target, and each branch numbers
            // its columns from 1. The n-th column of each branch therefore reaches the same
            // destination feature, whose feature map featureMap reuses.
            for (Select branch : ((SetOperationList) select).getSelects())
                select(branch, statement, scope, target);
            return;
        }
        if (select instanceof Values) {
            int position = 0;
            // Each top-level VALUES expression takes the next position with a null name. item then
            // looks it up with an empty name, or takes its name from an explicit column list.
            for (Object value : ((Values) select).getExpressions().getExpressions())
                item((Expression) value, null, ++position, scope, target, statement, value.toString());
            return;
        }
        // Other kinds of query are not analyzed.
        if (!(select instanceof PlainSelect))
            return;
        PlainSelect plain = (PlainSelect) select;
        Set<MIRFeature> conditionSources = new LinkedHashSet<MIRFeature>();
        List<MIRExpressionNode> conditions = new ArrayList<MIRExpressionNode>();
        // Counts the nodes present before the sources are added, so the source nodes can be picked
        // out afterwards.
        int first = statement.getExpressionNodeCount();
        if (plain.getFromItem() != null)
            from(plain.getFromItem(), statement, scope, target.map);
        joins(plain.getJoins(), statement, scope, target.map, conditionSources, conditions);
        // The nodes that from and joins just added.
        List<MIRExpressionNode> fromItems = statement.getExpressionNodeByPosition().subList(first, statement.getExpressionNodeCount());
        int position = 0;
        for (SelectItem<?> item : plain.getSelectItems()) {
            Expression value = item.getExpression();
            if (value instanceof AllColumns) {
                String table = (value instanceof AllTableColumns) ? ((AllTableColumns) value).getTable().getName() : null;
                // "t.*" expands only the sources named t, and "*" expands every source of the
                // nearest scope that has any. Each expanded column takes the next position.
                for (Source source : scope.find((table != null) ? unquote(table) : null))
                    position = star(source, position, target);
            } else {
                // The name is the alias, else the column name, else empty. Example: "SELECT a AS
                // x, b, a + 1" gives x, b and "" at positions 1, 2 and 3.
                String name = (item.getAlias() != null) ? item.getAlias().getName() : (value instanceof Column) ? ((Column) value).getColumnName() : "";
                item(value, name, ++position, scope, target, statement, value.toString());
            }
        }
        // the FROM clause after the result columns
        if (!fromItems.isEmpty()) {
            // A FROM delimiter after the result columns holds the nodes of the sources.
            MIRDelimiterNode from = new MIRDelimiterNode();
            from.setName("FROM");
            statement.addExpressionNode(from);
            for (MIRExpressionNode node : fromItems)
                from.addExpressionNode(node);
        }
        // WHERE, GROUP BY and HAVING columns all go into conditionSources. Only the WHERE and
        // HAVING roots go into the condition text.
        clause("WHERE", plain.getWhere(), statement, scope, conditionSources, conditions);
        if (plain.getGroupBy() != null && plain.getGroupBy().getGroupByExpressionList() != null)
            list("GROUP BY", plain.getGroupBy().getGroupByExpressionList().getExpressions(), statement, scope, conditionSources);
        clause("HAVING", plain.getHaving(), statement, scope, conditionSources, conditions);
        // Runs once the whole query is built, so every condition column is known.
        condition(target, conditionSources, conditions);
    }

    /**
     * Gives the conditions of a query a feature map on the condition feature of its destination, if there is one.
     */
    private void condition(Target target, Set<MIRFeature> sources, List<MIRExpressionNode> conditions) {
        // Without a map, a destination or any condition column there is nothing to record.
        // Sub-queries and WITH items therefore never get here with a map.
        if (target.map == null || target.destination == null || sources.isEmpty())
            return;
        MIRFeature feature = getDstCondition(target.destination);
        if (feature == null)
            return;
        MIRFeatureMap map = featureMap(target.map, feature);
        // Starts from any text the map already has, so the conditions of several queries or
        // statements are joined.
        StringBuilder text = new StringBuilder(map.getOperation());
        MIRExpression expression = (map.getExpression() != null) ? map.getExpression() : new MIRExpression();
        map.addExpression(expression);
        // A REFERENCE statement points to the condition roots already in the statement tree
        // instead of copying them.
        MIRStatementNode reference = new MIRStatementNode();
        reference.setStatementType(MIRStatementNodeType.REFERENCE);
        expression.addStatementNode(reference);
        for (MIRExpressionNode condition : conditions) {
            reference.addReferencedExpressionNode(condition);
            // Texts are joined with " AND ". Example: a WHERE "a > 1" and a HAVING "COUNT(*) > 2"
            // give "a > 1 AND COUNT(*) > 2".
            text.append(text.length() > 0 ? " AND " : "").append(condition.getDescription());
        }
        map.setOperation(text.toString());
        for (MIRFeature source : sources)
            if (!map.containsSourceFeature(source))
                map.addSourceFeature(source);
    }

    private MIRFeatureMap featureMap(MIRClassifierMap classifierMap, MIRFeature destination) {
        // Compared by identity, so each destination feature has at most one feature map in a
        // classifier map. Set branches and later statements add to that same map.
        for (MIRFeatureMap map : classifierMap.getFeatureMaps())
            if (map.getDestinationFeature() == destination)
                return map;
        MIRFeatureMap map = new MIRFeatureMap();
        map.addDestinationFeature(destination);
        classifierMap.addFeatureMap(map);
        return map;
    }

    private MIRStatementNode expressionStatement(MIRFeatureMap map) {
        // The map's expression is reused if it has one. Each call adds a new EXPRESSION statement,
        // so a destination written twice gets two statements in one expression.
        MIRExpression expression = (map.getExpression() != null) ? map.getExpression() : new MIRExpression();
        map.addExpression(expression);
        MIRStatementNode statement = new MIRStatementNode();
        statement.setStatementType(MIRStatementNodeType.EXPRESSION);
        expression.addStatementNode(statement);
        return statement;
    }

    /**
     * One result column: its value's tree in the expression of its feature map (a column of a sub-query: in the
     * statement of the sub-query), and its source features.
     */
    private void item(Expression value, String name, int position, Scope scope, Target target, MIRStatementNode statement, String text) {
        // Taken from the name as written, before unquote strips the quotes.
        boolean quoted = name != null && isQuoted(name);
        // An explicit target list overrides the name by position, and a position past its end
        // falls back to the name. Example: INSERT INTO t (x, y) SELECT a, b, c maps c at position
        // 3 by the name "c".
        String columnName = (target.columns != null && position <= target.columns.size()) ? target.columns.get(position - 1) : name;
        // Only a top-level CAST gives the lookup a data type, such as "VARCHAR(20)".
        String dataType = (value instanceof CastExpression) ? dataType(((CastExpression) value).getColDataType()) : "";
        if (target.derived != null) {
            Set<MIRFeature> sources = new LinkedHashSet<MIRFeature>();
            build(value, statement::addExpressionNode, scope, sources);
            // A derived column is keyed by its lowercase unquoted name, or by "#n" only when the
            // name is null. Features of repeated keys are merged.
            target.derived.columns.computeIfAbsent((columnName != null) ? unquote(columnName).toLowerCase(Locale.ROOT) : "#" + position,
                key -> new LinkedHashSet<MIRFeature>()).addAll(sources);
            return;
        }
        if (target.map == null || target.destination == null)
            return;
        LookupOptions lookup = new LookupOptions((columnName != null) ? unquote(columnName) : "", position, quoted, dataType, target.positionBased);
        MIRFeature destination = getDstFeature(target.destination, lookup);
        // The hook found no destination for this column, so nothing is built for it.
        if (destination == null)
            return;
        MIRFeatureMap map = featureMap(target.map, destination);
        Set<MIRFeature> sources = new LinkedHashSet<MIRFeature>();
        // The value's tree goes into a new statement of the feature map's expression, not into the
        // statement node passed in.
        build(value, expressionStatement(map)::addExpressionNode, scope, sources);
        // A map that has no source features now and had none before is deleted, unless constants
        // are captured. Example: "SELECT 1 AS x" gives no map for x.
        if (sources.isEmpty() && !captureConstantExpressions() && map.getSourceFeatureCount() == 0) {
            map.delete();
            return;
        }
        // A map already holding text, such as from an earlier set branch, gets the new text on a
        // new line.
        map.setOperation(map.getOperation().isEmpty() ? text : map.getOperation() + "\n" + text);
        for (MIRFeature source : sources)
            if (!map.containsSourceFeature(source))
                map.addSourceFeature(source);
    }

    /**
     * The columns of a "*" over a source, each to the next result column.
     */
    private int star(Source source, int position, Target target) {
        if (!source.classifiers.isEmpty()) {
            // A table source expands the features of each defined classifier in their position
            // order, and each candidate takes the next position.
            for (MIRClassifier classifier : source.classifiers)
                if (isClassifierDefined(classifier))
                    for (MIRFeature feature : classifier.getFeatureByPosition())
                        if (isStarCandidate(feature, false))
                            position = starColumn(feature.getName(), Collections.singleton(feature), ++position, target);
            return position;
        }
        // A sub-query source expands its derived columns in the order they were recorded.
        for (Map.Entry<String, Set<MIRFeature>> column : source.columns.entrySet())
            position = starColumn(column.getKey(), column.getValue(), ++position, target);
        return position;
    }

    private int starColumn(String name, Set<MIRFeature> sources, int position, Target target) {
        // In a derived target the name itself is the key. The position was already advanced by
        // star.
        if (target.derived != null) {
            target.derived.columns.computeIfAbsent(name.toLowerCase(Locale.ROOT), key -> new LinkedHashSet<MIRFeature>()).addAll(sources);
            return position;
        }
        if (target.map == null || target.destination == null)
            return position;
        String columnName = (target.columns != null && position <= target.columns.size()) ? target.columns.get(position - 1) : name;
        // No explicit list entry at this position means the source column's own name is used,
        // never marked as quoted and with no data type.
        MIRFeature destination = getDstFeature(target.destination, new LookupOptions(unquote(columnName), position, false, "", target.positionBased));
        // The destination must pass isStarCandidate too, this time as a destination. Star columns
        // only add source features to the map; no operation text or expression tree is built.
        if (destination != null && isStarCandidate(destination, true)) {
            MIRFeatureMap map = featureMap(target.map, destination);
            for (MIRFeature source : sources)
                if (!map.containsSourceFeature(source))
                    map.addSourceFeature(source);
        }
        return position;
    }

    // ---- sources

    private void from(FromItem item, MIRStatementNode statement, Scope scope, MIRClassifierMap map) {
        if (item instanceof Table) {
            Table table = (Table) item;
            // Only an unqualified table name can refer to a WITH item.
            Source view = (table.getSchemaName() == null) ? scope.findView(unquote(table.getName())) : null;
            String alias = (table.getAlias() != null) ? table.getAlias().getName() : null;
            if (view != null) {
                // A WITH reference copies the view's columns into a new Source named by the alias,
                // or by the view's name. It builds no node and adds no source classifiers.
                Source source = new Source((alias != null) ? unquote(alias) : view.alias, view.table);
                source.columns.putAll(view.columns);
                scope.sources.add(source);
                return;
            }
            Source source = new Source((alias != null) ? unquote(alias) : null, unquote(table.getName()));
            // Each classifier the table name resolves to joins the source, and joins the map's
            // source classifiers once.
            for (MIRElement element : table(table, statement, scope))
                if (element instanceof MIRClassifier) {
                    source.classifiers.add((MIRClassifier) element);
                    if (map != null && !map.containsSourceClassifier((MIRClassifier) element))
                        map.addSourceClassifier((MIRClassifier) element);
                }
            scope.sources.add(source);
        } else if (item instanceof ParenthesedSelect) {
            ParenthesedSelect sub = (ParenthesedSelect) item;
            Source source = new Source((sub.getAlias() != null) ? unquote(sub.getAlias().getName()) : null, null);
            // A sub-query in FROM is analyzed into a nested statement node, with its columns
            // collected into a derived Source.
            select(sub.getSelect(), subStatement(statement::addExpressionNode, sub.getSelect()), scope, new Target(source));
            // The classifiers owning the sub-query's column features become source classifiers of
            // the map. Any other kind of from item adds no source.
            for (Set<MIRFeature> sources : source.columns.values())
                for (MIRFeature feature : sources)
                    if (map != null && feature.getClassifier() != null && !map.containsSourceClassifier(feature.getClassifier()))
                        map.addSourceClassifier(feature.getClassifier());
            scope.sources.add(source);
        }
    }

    private void joins(List<Join> joins, MIRStatementNode statement, Scope scope, MIRClassifierMap map, Set<MIRFeature> conditionSources,
        List<MIRExpressionNode> conditions) {
        if (joins == null)
            return;
        for (Join join : joins) {
            // Each joined item is added to the scope before its ON condition is built, so the
            // condition can name its columns.
            from(join.getRightItem(), statement, scope, map);
            if (join.getOnExpressions() != null)
                for (Expression on : join.getOnExpressions())
                    clause("ON", on, statement, scope, conditionSources, conditions);
        }
    }

    private void joins(List<Join> joins, MIRStatementNode statement, Scope scope, MIRClassifierMap map) {
        // For callers that do not need the join conditions: the ON columns and roots go into
        // collections that are then dropped.
        joins(joins, statement, scope, map, new LinkedHashSet<MIRFeature>(), new ArrayList<MIRExpressionNode>());
    }

    /**
     * Resolves a table named in a statement.
     */
    private List<MIRElement> table(Table table, MIRStatementNode statement, Scope scope) {
        // The table's node is added to the statement and resolved with an empty classifier list.
        MIRElementNode node = tableNode(table, statement::addExpressionNode);
        List<MIRElement> found = new ArrayList<MIRElement>();
        getSrcElements(new LookupOptions(node, false), new ArrayList<MIRClassifier>(), found);
        // Everything found is recorded on the last name part.
        references(node.getElementNamePartByPosition(), found);
        return found;
    }

    private MIRElementNode tableNode(Table table, Consumer<MIRExpressionNode> parent) {
        MIRElementNode node = new MIRElementNode();
        node.setName(table.getFullyQualifiedName());
        node.setOriginalText(table.getFullyQualifiedName());
        node.setDestinationElementType(75);
        parent.accept(node);
        // The parser's name parts are reversed before numbering. references attaches the resolved
        // elements to the last part in that order.
        List<String> parts = new ArrayList<String>(table.getNameParts());
        Collections.reverse(parts);
        nameParts(node, parts.toArray(new String[0]));
        return node;
    }

    private MIRStatementNode subStatement(Consumer<MIRExpressionNode> parent, Select select) {
        // A nested SELECT node placed under a parent node rather than in an expression's statement
        // list.
        MIRStatementNode statement = new MIRStatementNode();
        statement.setStatementType(MIRStatementNodeType.SELECT);
        statement.setName(MIRStatementNodeType.getName(MIRStatementNodeType.SELECT));
        statement.setDescription(select.toString());
        parent.accept(statement);
        return statement;
    }

    private void clause(String name, Expression condition, MIRStatementNode statement, Scope scope, Set<MIRFeature> sources,
        List<MIRExpressionNode> roots) {
        // A missing clause adds no delimiter.
        if (condition == null)
            return;
        MIRDelimiterNode clause = new MIRDelimiterNode();
        clause.setName(name);
        statement.addExpressionNode(clause);
        MIRExpressionNode root = build(condition, clause::addExpressionNode, scope, sources);
        // The root's description is the condition text that condition later joins with " AND ".
        root.setDescription(condition.toString());
        // A null roots list still builds the tree and collects sources, but no condition text is
        // recorded.
        if (roots != null)
            roots.add(root);
    }

    private void list(String name, List<Expression> items, MIRStatementNode statement, Scope scope, Set<MIRFeature> sources) {
        MIRDelimiterNode list = new MIRDelimiterNode();
        list.setName(name);
        statement.addExpressionNode(list);
        for (Expression item : items)
            build(item, list::addExpressionNode, scope, sources);
    }

    // ---- expression trees

    /**
     * Builds the tree of an expression under its parent, resolving its column references in the order of the text
     * and collecting the features they resolve to.
     *
     * @return the root node
     */
    private MIRExpressionNode build(Expression value, Consumer<MIRExpressionNode> parent, Scope scope, Set<MIRFeature> sources) {
        // A single parenthesized expression builds no node of its own. Example: "(a)" builds just
        // the column a.
        if (value instanceof ParenthesedExpressionList && ((ParenthesedExpressionList<?>) value).getExpressions().size() == 1)
            return build((Expression) ((ParenthesedExpressionList<?>) value).getExpressions().get(0), parent, scope, sources);
        MIRExpressionNode node;
        if (value instanceof Column)
            node = column((Column) value, parent, scope, sources);
        else if (value instanceof UserVariable || value instanceof JdbcNamedParameter || value instanceof JdbcParameter)
            node = argument(value, parent, scope, sources);
        else if (value instanceof StringValue || value instanceof LongValue || value instanceof DoubleValue || value instanceof NullValue
            || value instanceof DateValue || value instanceof TimeValue || value instanceof TimestampValue) {
            // A literal becomes a constant named by its text, and only strings are tagged with a
            // data type.
            MIRConstantNode constant = new MIRConstantNode();
            constant.setName(value.toString());
            if (value instanceof StringValue)
                constant.setDataType("STRING");
            parent.accept(constant);
            node = constant;
        } else if (value instanceof Function || value instanceof AnalyticExpression || value instanceof CastExpression)
            node = function(value, parent, scope, sources);
        else if (value instanceof CaseExpression) {
            CaseExpression cases = (CaseExpression) value;
            MIRBranchingNode branching = new MIRBranchingNode();
            branching.setName("CASE");
            parent.accept(branching);
            // The switch expression of "CASE x WHEN ..." is the condition node. WHEN and THEN
            // expressions follow as alternating children, and ELSE comes last. Example: CASE x
            // WHEN 1 THEN a ELSE b END gives condition x and children 1, a, b.
            if (cases.getSwitchExpression() != null)
                build(cases.getSwitchExpression(), branching::addConditionExpressionNode, scope, sources);
            for (WhenClause when : cases.getWhenClauses()) {
                build(when.getWhenExpression(), branching::addExpressionNode, scope, sources);
                build(when.getThenExpression(), branching::addExpressionNode, scope, sources);
            }
            if (cases.getElseExpression() != null)
                build(cases.getElseExpression(), branching::addExpressionNode, scope, sources);
            node = branching;
        } else if (value instanceof Select) {
            // A scalar sub-query gets a nested statement node, and the features of all its columns
            // go into the caller's sources.
            MIRStatementNode statement = subStatement(parent, (Select) value);
            Source source = new Source(null, null);
            select((Select) value, statement, scope, new Target(source));
            for (Set<MIRFeature> columnSources : source.columns.values())
                sources.addAll(columnSources);
            node = statement;
        } else if (value instanceof ExpressionList) {
            // A list of several values, such as the right side of IN, becomes a LIST delimiter
            // with one child per item.
            MIRDelimiterNode list = new MIRDelimiterNode();
            list.setName("LIST");
            parent.accept(list);
            for (Object item : ((ExpressionList<?>) value).getExpressions())
                build((Expression) item, list::addExpressionNode, scope, sources);
            node = list;
        } else
            node = operator(value, parent, scope, sources);
        return node;
    }

    private MIRExpressionNode operator(Expression value, Consumer<MIRExpressionNode> parent, Scope scope, Set<MIRFeature> sources) {
        // An expression of any other kind gets no children, so column names inside it are neither
        // resolved nor counted as sources.
        if (!(value instanceof BinaryExpression || value instanceof NotExpression || value instanceof SignedExpression || value instanceof IsNullExpression
            || value instanceof InExpression || value instanceof Between || value instanceof ExistsExpression)) {
            // an expression of another kind stands as it is written
            MIRConstantNode constant = new MIRConstantNode();
            constant.setName(value.toString());
            parent.accept(constant);
            return constant;
        }
        MIROperatorNode operator = new MIROperatorNode();
        // Attached to the parent before its operands, so the operands are built under it.
        parent.accept(operator);
        if (value instanceof BinaryExpression) {
            // The operator's text, trimmed and upper-cased. Example: " and " becomes "AND".
            operator.setName(((BinaryExpression) value).getStringExpression().trim().toUpperCase(Locale.ROOT));
            build(((BinaryExpression) value).getLeftExpression(), operator::addLeftExpressionNode, scope, sources);
            build(((BinaryExpression) value).getRightExpression(), operator::addRightExpressionNode, scope, sources);
        } else if (value instanceof NotExpression) {
            operator.setName("NOT");
            // Unary operators keep their operand on the right side.
            build(((NotExpression) value).getExpression(), operator::addRightExpressionNode, scope, sources);
        } else if (value instanceof SignedExpression) {
            operator.setName(String.valueOf(((SignedExpression) value).getSign()));
            build(((SignedExpression) value).getExpression(), operator::addRightExpressionNode, scope, sources);
        } else if (value instanceof IsNullExpression) {
            operator.setName(((IsNullExpression) value).isNot() ? "IS NOT NULL" : "IS NULL");
            build(((IsNullExpression) value).getLeftExpression(), operator::addLeftExpressionNode, scope, sources);
        } else if (value instanceof InExpression) {
            InExpression in = (InExpression) value;
            operator.setName(in.isNot() ? "NOT IN" : "IN");
            build(in.getLeftExpression(), operator::addLeftExpressionNode, scope, sources);
            // The right side may be a list or a sub-query, which becomes a LIST or a nested
            // statement node.
            build(in.getRightExpression(), operator::addRightExpressionNode, scope, sources);
        } else if (value instanceof Between) {
            Between between = (Between) value;
            operator.setName(between.isNot() ? "NOT BETWEEN" : "BETWEEN");
            build(between.getLeftExpression(), operator::addLeftExpressionNode, scope, sources);
            // The range goes under a nested AND. Example: "a BETWEEN 1 AND 5" gives BETWEEN with a
            // on the left and AND(1, 5) on the right.
            MIROperatorNode range = new MIROperatorNode();
            range.setName("AND");
            operator.addRightExpressionNode(range);
            build(between.getBetweenExpressionStart(), range::addLeftExpressionNode, scope, sources);
            build(between.getBetweenExpressionEnd(), range::addRightExpressionNode, scope, sources);
        } else {
            operator.setName(((ExistsExpression) value).isNot() ? "NOT EXISTS" : "EXISTS");
            build(((ExistsExpression) value).getRightExpression(), operator::addRightExpressionNode, scope, sources);
        }
        return operator;
    }

    private MIRExpressionNode function(Expression value, Consumer<MIRExpressionNode> parent, Scope scope, Set<MIRFeature> sources) {
        MIROperationNode operation = new MIROperationNode();
        // Attached before its arguments, so the arguments are built under it.
        parent.accept(operation);
        List<Expression> arguments = new ArrayList<Expression>();
        if (value instanceof Function) {
            Function function = (Function) value;
            operation.setName(function.getName());
            nameParts(operation, function.getMultipartName().toArray(new String[0]));
            // COUNT(*) gets a "*" constant as its argument.
            if (function.isAllColumns()) {
                MIRConstantNode star = new MIRConstantNode();
                star.setName("*");
                operation.addExpressionNode(star);
            }
            if (function.getParameters() != null)
                for (Object argument : function.getParameters().getExpressions())
                    arguments.add((Expression) argument);
            // Only a qualified function name, such as "s.f", is resolved through the hook. A
            // one-part name such as UPPER is not looked up.
            if (function.getMultipartName().size() > 1) {
                List<MIRElement> called = new ArrayList<MIRElement>();
                getSrcElements(operation, called);
                references(operation.getElementNamePartByPosition(), called);
            }
        } else if (value instanceof CastExpression) {
            operation.setName("CAST");
            // The operation node carries the target type, for example "DECIMAL(10,2)".
            operation.setDataType(dataType(((CastExpression) value).getColDataType()));
            arguments.add(((CastExpression) value).getLeftExpression());
        } else {
            AnalyticExpression analytic = (AnalyticExpression) value;
            operation.setName(analytic.getName());
            // The main argument and the PARTITION BY expressions become arguments. No other part
            // of the window is built.
            if (analytic.getExpression() != null)
                arguments.add(analytic.getExpression());
            if (analytic.getPartitionExpressionList() != null)
                for (Object partition : analytic.getPartitionExpressionList().getExpressions())
                    arguments.add((Expression) partition);
        }
        for (Expression argument : arguments)
            if (argument instanceof AllColumns) {
                MIRConstantNode star = new MIRConstantNode();
                star.setName("*");
                operation.addExpressionNode(star);
            } else
                build(argument, operation::addExpressionNode, scope, sources);
        return operation;
    }

    private static String dataType(ColDataType type) {
        List<String> arguments = type.getArgumentsStringList();
        // Example: VARCHAR with argument "20" gives "VARCHAR(20)", and DECIMAL with "10" and "2"
        // gives "DECIMAL(10,2)". Without arguments it is just the type name.
        return type.getDataType() + ((arguments != null && !arguments.isEmpty()) ? "(" + String.join(",", arguments) + ")" : "");
    }

    /**
     * A column reference: resolved among the sources its qualifier names (or all), else reported.
     */
    private MIRExpressionNode column(Column column, Consumer<MIRExpressionNode> parent, Scope scope, Set<MIRFeature> sources) {
        MIRElementNode node = new MIRElementNode();
        node.setName(column.getFullyQualifiedName());
        node.setOriginalText(column.getFullyQualifiedName());
        node.setDestinationElementType(77);
        parent.accept(node);
        List<String> parts = new ArrayList<String>();
        // The table parts are reversed, then the column name is added, so the column is always the
        // last name part.
        if (column.getTable() != null && column.getTable().getName() != null) {
            List<String> tableParts = new ArrayList<String>(column.getTable().getNameParts());
            Collections.reverse(tableParts);
            parts.addAll(tableParts);
        }
        parts.add(column.getColumnName());
        nameParts(node, parts.toArray(new String[0]));
        // The part just before the column name, for example "t" in "t.c". It is null for an
        // unqualified column, which makes find return every source of the nearest scope that has
        // any.
        String qualifier = (parts.size() > 1) ? unquote(parts.get(parts.size() - 2)) : null;
        String name = unquote(column.getColumnName());
        List<MIRElement> found = new ArrayList<MIRElement>();
        List<MIRClassifier> classifiers = new ArrayList<MIRClassifier>();
        for (Source source : scope.find(qualifier)) {
            // Derived columns match by lowercase unquoted name. Table sources contribute their
            // classifiers for the hook.
            Set<MIRFeature> derived = source.columns.get(name.toLowerCase(Locale.ROOT));
            if (derived != null)
                found.addAll(derived);
            classifiers.addAll(source.classifiers);
        }
        // The hook is asked only when no derived column matched. The classifier list may be empty
        // when no source matched the qualifier.
        if (found.isEmpty())
            getSrcElements(new LookupOptions(node, false), classifiers, found);
        // An unresolved column is only logged. It keeps its node but adds no source feature.
        if (found.isEmpty())
            EXPLIB.WRN_CANNOT_FIND_SRC_FEATURE.log(log, column.getFullyQualifiedName(), (classifierMap != null) ? classifierMap.getOperation() : "");
        references(node.getElementNamePartByPosition(), found);
        for (MIRElement element : found)
            if (element instanceof MIRFeature)
                sources.add((MIRFeature) element);
        return node;
    }

    /**
     * A parameter or variable of a procedure.
     */
    private MIRExpressionNode argument(Expression value, Consumer<MIRExpressionNode> parent, Scope scope, Set<MIRFeature> sources) {
        MIRElementNode node = new MIRElementNode();
        // A plain "?" has no name and gets the empty string.
        String name = (value instanceof UserVariable) ? ((UserVariable) value).getName()
            : (value instanceof JdbcNamedParameter) ? ((JdbcNamedParameter) value).getName() : "";
        // The node's name is the parameter's whole text, while its original text is only the bare
        // name.
        node.setName(value.toString());
        node.setOriginalText(name);
        node.setDestinationElementType(24);
        // An indexed parameter keeps its index as the node's position.
        if (value instanceof JdbcParameter && ((JdbcParameter) value).getIndex() != null)
            node.setPosition(((JdbcParameter) value).getIndex());
        parent.accept(node);
        nameParts(node, name);
        // Parameters are resolved only while an operation is being parsed, since only then can
        // they name its arguments.
        if (operation != null) {
            List<MIRElement> found = new ArrayList<MIRElement>();
            // The flag is true exactly for an unnamed parameter.
            getSrcElements(new LookupOptions(node, name.isEmpty()), new ArrayList<MIRClassifier>(), found);
            references(node.getElementNamePartByPosition(), found);
            for (MIRElement element : found)
                if (element instanceof MIRFeature)
                    sources.add((MIRFeature) element);
        }
        return node;
    }

    private static void nameParts(MIRExpressionNode node, String... names) {
        // Positions count from 0 in argument order. Quote marks are stripped, and the quoted flag
        // keeps track of them.
        short position = 0;
        for (String name : names) {
            MIRElementNamePart part = new MIRElementNamePart();
            part.setName(unquote(name));
            part.setQuoted(isQuoted(name));
            part.setPosition(position++);
            // Callers pass only element or operation nodes, so the cast in the else branch holds.
            if (node instanceof MIRElementNode)
                ((MIRElementNode) node).addElementNamePart(part);
            else
                ((MIROperationNode) node).addElementNamePart(part);
        }
    }

    /**
     * Records what the last name part resolved to.
     */
    private static void references(List<MIRElementNamePart> parts, Collection<? extends MIRElement> elements) {
        // Nothing to attach when the node has no name parts.
        if (parts.isEmpty())
            return;
        // Every resolved element goes on the last name part, which is the one naming the object
        // itself.
        for (MIRElement element : elements)
            parts.get(parts.size() - 1).addReferencedElement(element);
    }

    private static boolean isQuoted(String name) {
        // The first character decides: a double quote, an opening bracket or a backquote. A
        // one-character name is never quoted. Example: "[Order]" counts as quoted.
        return name.length() > 1 && "\"[`".indexOf(name.charAt(0)) >= 0;
    }

    private static String unquote(String name) {
        // Drops the first and last characters of a quoted name without checking the closing one.
        // Example: "[Order]" becomes "Order".
        return isQuoted(name) ? name.substring(1, name.length() - 1) : name;
    }
}
