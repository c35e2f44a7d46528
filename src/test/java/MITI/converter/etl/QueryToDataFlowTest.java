/*
 * Converts hand-built SQL query models into data flow models with QueryToDataFlow and checks the
 * transformations it creates. The query models are made of query tables, classifier maps and
 * feature maps that carry operation text and expression trees. The public static helpers build the
 * parts: element, operator and constant make expression nodes, map attaches a feature map,
 * queryModel builds a whole INSERT ... SELECT with a filter and grouping, and origins walks
 * feature maps back to the columns a value starts from. The tests find transformations by name and
 * read their output feature maps, checking rewritten operation text, the split aggregation, the
 * join and lookup conditions, and lineage.
 */
package MITI.converter.etl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import MITI.expression.MIRStatementNodeType;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRConstantNode;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpression;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRLookupTransformation;
import MITI.sdk.MIRObject;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIROperatorNode;
import MITI.sdk.MIRQueryColumn;
import MITI.sdk.MIRQueryFilter;
import MITI.sdk.MIRQueryJoin;
import MITI.sdk.MIRQueryLookup;
import MITI.sdk.MIRQueryTable;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRRole;
import MITI.sdk.MIRSqlQuery;
import MITI.sdk.MIRStatementNode;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRType;
import MITI.server.services.common.LogEvent;
import MITI.util.log.BufferedLogger;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;

public class QueryToDataFlowTest {

  /**
   * Installed as the MIRLogger logger by the first test and cleared by clearLogger after every
   * test.
   */
  private final BufferedLogger log = new BufferedLogger();

  @After
  public void clearLogger() {
    MIRLogger.clear();
  }

  /**
   * The column is added to the table before it gets its type; employeesAndDepartments passes a
   * null type.
   */
  private static MIRQueryColumn column(MIRQueryTable table, String name, MIRType type) {
    MIRQueryColumn column = new MIRQueryColumn();
    column.setName(name);
    table.addFeature(column);
    column.addType(type);
    return column;
  }

  /** The element node "c.NAME" of a column of the source table aliased c. */
  public static MIRElementNode element(MIRFeature feature) {
    MIRElementNode node = new MIRElementNode();
    // The node is always named with alias c, whatever table the feature belongs to; only the
    // referenced feature ties it to a column.
    node.setName("c." + feature.getName());
    for (String name : new String[] { "c", feature.getName() }) {
      MIRElementNamePart part = new MIRElementNamePart();
      part.setName(name);
      // Positions come from the count before adding, so "c" is part 0 and the column name is part
      // 1.
      part.setPosition((short) node.getElementNamePartCount());
      node.addElementNamePart(part);
    }
    // Only the column name part references the feature; the alias part references nothing.
    node.getElementNamePartByPosition().get(1).addReferencedElement(feature);
    return node;
  }

  /**
   * Builds a binary operator node; BETWEEN in queryModel gets its third operand as a condition
   * node added afterwards.
   */
  public static MIROperatorNode operator(String name, MIRExpressionNode left, MIRExpressionNode right) {
    MIROperatorNode node = new MIROperatorNode();
    node.setName(name);
    node.addLeftExpressionNode(left);
    node.addRightExpressionNode(right);
    return node;
  }

  public static MIRConstantNode constant(String value) {
    MIRConstantNode node = new MIRConstantNode();
    node.setName(value);
    return node;
  }

  /** A feature map of the classifier map, with the expression of the root node when there is one. */
  public static MIRFeatureMap map(MIRClassifierMap classifierMap, MIRFeature destination, String operation, MIRExpressionNode root,
    MIRFeature... sources) {
    // The map joins the classifier map before it gets its destination; with a null root only the
    // operation text and sources are set, as for the read maps whose operation is empty.
    MIRFeatureMap map = new MIRFeatureMap();
    classifierMap.addFeatureMap(map);
    map.addDestinationFeature(destination);
    map.setOperation(operation);
    for (MIRFeature source : sources)
      map.addSourceFeature(source);
    // The root is wrapped in a single EXPRESSION statement of a new expression.
    if (root != null) {
      MIRExpression expression = new MIRExpression();
      MIRStatementNode statement = new MIRStatementNode();
      statement.setStatementType(MIRStatementNodeType.EXPRESSION);
      expression.addStatementNode(statement);
      statement.addExpressionNode(root);
      map.addExpression(expression);
    }
    return map;
  }

  /**
   * INSERT INTO DW.OUT.RESULT SELECT c.ID, SUM(c.AMOUNT * 2) AS TOTAL FROM DB.DBO.CUSTOMER c WHERE c.ID BETWEEN c.LOW
   * AND 10 GROUP BY c.ID, CUSTOMER being read from a delimited file.
   */
  public static MIRDiModel queryModel() {
    MIRDiModel model = new MIRDiModel();
    model.setName("LOAD");
    // A derived INTEGER type built on a base INTEGER type is given to every column this model
    // creates.
    MIRBaseType base = new MIRBaseType();
    base.setName("INTEGER");
    model.addType(base);
    MIRDerivedType type = new MIRDerivedType();
    type.setName("INTEGER");
    model.addType(type);
    type.addDerivedFromConcreteType(base);
    MIRSqlQuery query = new MIRSqlQuery();
    query.setName("INSERT");
    // The query is linked under the "SqlQuery" role, which the test later reads back with
    // getSqlQuery.
    model.addLink(MIRRole.get(MIRDiModel.class, "SqlQuery"), query);
    MIRQueryTable result = new MIRQueryTable();
    result.setName("RESULT");
    query.addOutputTransformationDataSet(result);
    MIRQueryTable customer = new MIRQueryTable();
    customer.setName("CUSTOMER");
    // Source and target tables are both output data sets of the query; only CUSTOMER gets a
    // delimited file descriptor.
    query.addOutputTransformationDataSet(customer);
    customer.addLink(MIRRole.get(MIRQueryTable.class, "FlatFileDescriptor"), new MIRDelimitedFileDescriptor());
    // DB/DBO becomes the source connection and imports CUSTOMER; DW/OUT becomes the destination
    // connection and imports RESULT.
    for (String[] names : new String[][] { { "DB", "DBO" }, { "DW", "OUT" } }) {
      MIRStoreConnection connection = new MIRStoreConnection();
      connection.setName(names[0]);
      model.addStoreConnection(connection);
      MIRConnectionPackage schema = new MIRConnectionPackage();
      schema.setName(names[1]);
      connection.addConnectionPackage(schema);
      if (names[0].equals("DB"))
        model.addSourceStoreConnection(connection);
      else
        model.addDestinationStoreConnection(connection);
      schema.addImportedNamespaceElement(names[0].equals("DB") ? customer : result);
    }

    // a table read from its store maps each column from itself
    MIRClassifierMap read = new MIRClassifierMap();
    query.addClassifierMap(read);
    read.addDestinationClassifier(customer);
    read.addSourceClassifier(customer);
    for (String name : new String[] { "ID", "LOW", "AMOUNT" })
      map(read, column(customer, name, type), "", null, customer.getFeature(name));
    MIRFeature id = customer.getFeature("ID");

    MIRClassifierMap select = new MIRClassifierMap();
    query.addClassifierMap(select);
    select.addDestinationClassifier(result);
    select.addSourceClassifier(customer);
    MIRQueryColumn resultId = column(result, "ID", type);
    // The query's GROUP BY is carried by this attribute on the result column.
    resultId.setAttribute("QueryGroupBy", "c.ID");
    map(select, resultId, "c.ID", element(id), id);
    MIROperationNode sum = new MIROperationNode();
    sum.setName("SUM");
    sum.addExpressionNode(operator("*", element(customer.getFeature("AMOUNT")), constant("2")));
    // TOTAL's tree is SUM over AMOUNT * 2, and AMOUNT is its only source feature.
    map(select, column(result, "TOTAL", type), "SUM(c.AMOUNT * 2)", sum, customer.getFeature("AMOUNT"));
    MIRQueryFilter where = new MIRQueryFilter();
    where.setName("WHERE");
    result.addFeature(where);
    // c.ID and 10 are the left and right operands and c.LOW is a condition node, matching the text
    // "c.ID BETWEEN c.LOW AND 10".
    MIROperatorNode between = operator("BETWEEN", element(id), constant("10"));
    between.addConditionExpressionNode(element(customer.getFeature("LOW")));
    // The WHERE filter is a feature of RESULT whose map reads ID and LOW.
    map(select, where, "c.ID BETWEEN c.LOW AND 10", between, id, customer.getFeature("LOW"));
    return model;
  }

  /** The features the feature's value comes from, as "dataset.feature", through all the maps before it. */
  public static Set<String> origins(MIRFeature feature) {
    // Recurses through each source feature and stops at a feature that has no map or whose map has
    // no sources, naming it classifier.feature. The TreeSet sorts the names and drops repeats, so
    // two paths to CUSTOMER.ID give one entry.
    Set<String> origins = new TreeSet<String>();
    MIRFeatureMap map = feature.getDestinationOfFeatureMap();
    if (map == null || map.getSourceFeatureCount() == 0)
      origins.add(feature.getClassifier().getName() + "." + feature.getName());
    else
      for (MIRFeature source : map.getSourceFeatures())
        origins.addAll(origins(source));
    return origins;
  }

  private static MIRTransformation transformation(MIRDiModel flow, String name) {
    // Returns the first transformation with exactly this name, or null when none has it.
    for (MIRTransformation transformation : flow.getTransformations())
      if (transformation.getName().equals(name))
        return transformation;
    return null;
  }

  /** The map of the feature of the transformation's output. */
  private static MIRFeatureMap map(MIRDiModel flow, String transformation, String feature) {
    // A name that matches no transformation or feature ends in a NullPointerException here.
    return transformation(flow, transformation).getOutputTransformationDataSet().getFeature(feature).getDestinationOfFeatureMap();
  }

  /**
   * Texts of the buffered events with level at most 3; the conversion test expects none.
   */
  private List<String> warnings() {
    List<String> warnings = new ArrayList<String>();
    for (LogEvent event : log.getEvents())
      if (event.getLevel() <= 3)
        warnings.add(event.getText());
    return warnings;
  }

  @Test
  public void queryBecomesDataFlowAndItsAggregationIsSplit() throws Exception {
    MIRDiModel model = queryModel();
    MIRLogger.setLogger(log);
    // The query model is still read after conversion, to compare CUSTOMER's file descriptor with
    // the reader's.
    MIRDiModel flow = new QueryToDataFlow().convert(model);
    assertEquals(Arrays.asList(), warnings());
    // CUSTOMER_Reader -> RESULT_Filter -> RESULT_Expression -> RESULT_Aggregation -> RESULT_Writer
    MIRTransformation writer = transformation(flow, "RESULT_Writer");
    // Lineage runs from the writer's inputs back to the CUSTOMER columns: TOTAL comes from AMOUNT
    // only and ID from ID only.
    assertEquals(new TreeSet<String>(Arrays.asList("CUSTOMER.AMOUNT")), origins(writer.getInputTransformationDataSet().getFeature("TOTAL")));
    assertEquals(new TreeSet<String>(Arrays.asList("CUSTOMER.ID")), origins(writer.getInputTransformationDataSet().getFeature("ID")));
    // The alias c is replaced by the name of the transformation's input data set, so "c.ID BETWEEN
    // c.LOW AND 10" becomes "input_dataset.ID BETWEEN input_dataset.LOW AND 10" on the FILTER
    // CONDITION feature.
    assertEquals("input_dataset.ID BETWEEN input_dataset.LOW AND 10", map(flow, "RESULT_Filter", "FILTER CONDITION").getOperation());
    assertEquals("SUM(input_dataset.AMOUNT * 2)", map(flow, "RESULT_Aggregation", "TOTAL").getOperation());
    // the reader reads the file as the source table describes it, which keeps its descriptor
    MIRQueryTable customer = (MIRQueryTable) model.getSqlQuery().getOutputTransformationDataSet("CUSTOMER");
    MIRObject descriptor = transformation(flow, "CUSTOMER_Reader").getLinks(MIRRole.get(MIRReaderTransformation.class, "FlatFileDescriptor")).get(0);
    assertNotSame(customer.getFlatFileDescriptor(), descriptor);
    assertSame(descriptor.getClass(), customer.getFlatFileDescriptor().getClass());

    // the expression inside the aggregation is computed before it
    MIREtlModelProcessor.simplifyAggregation(flow);
    // The split adds leftRESULT_Aggregation_Expression, whose "AMOUNT * 2" column computes the
    // product; the aggregation keeps its SUM over it, with the prefix now "input.".
    assertEquals("input.AMOUNT * 2", map(flow, "leftRESULT_Aggregation_Expression", "AMOUNT * 2").getOperation());
    assertEquals("SUM(input.AMOUNT * 2)", map(flow, "RESULT_Aggregation", "TOTAL").getOperation());
    // The writer found before the split still traces TOTAL back to CUSTOMER.AMOUNT through the
    // extra step.
    assertEquals(new TreeSet<String>(Arrays.asList("CUSTOMER.AMOUNT")), origins(writer.getInputTransformationDataSet().getFeature("TOTAL")));
  }

  /** The map of INSERT INTO RESULT SELECT ... FROM EMP e, DEPT d, from EMP (NAME, DEPT_ID) and DEPT (DNAME, DEPT_ID). */
  private static MIRClassifierMap employeesAndDepartments(MIRDiModel model) {
    // Unlike queryModel, this query has no name, no store connections and untyped columns; RESULT
    // starts with no columns, for each test to add.
    MIRSqlQuery query = new MIRSqlQuery();
    model.addLink(MIRRole.get(MIRDiModel.class, "SqlQuery"), query);
    MIRQueryTable result = new MIRQueryTable();
    result.setName("RESULT");
    query.addOutputTransformationDataSet(result);
    MIRClassifierMap select = new MIRClassifierMap();
    query.addClassifierMap(select);
    select.addDestinationClassifier(result);
    for (String[] names : new String[][] { { "EMP", "NAME" }, { "DEPT", "DNAME" } }) {
      MIRQueryTable table = new MIRQueryTable();
      table.setName(names[0]);
      query.addOutputTransformationDataSet(table);
      MIRClassifierMap read = new MIRClassifierMap();
      query.addClassifierMap(read);
      read.addDestinationClassifier(table);
      read.addSourceClassifier(table);
      // As in queryModel, each column's read map has that column itself as its source.
      for (String name : new String[] { names[1], "DEPT_ID" })
        map(read, column(table, name, null), "", null, table.getFeature(name));
      // Both tables become sources of the SELECT map, EMP first.
      select.addSourceClassifier(table);
    }
    return select;
  }

  @Test
  public void joinQueryBecomesJoinTransformation() throws Exception {
    // INSERT INTO RESULT SELECT e.NAME, d.DNAME FROM EMP e JOIN DEPT d ON e.DEPT_ID = d.DEPT_ID
    MIRDiModel model = new MIRDiModel();
    MIRClassifierMap select = employeesAndDepartments(model);
    MIRQueryTable result = (MIRQueryTable) select.getDestinationClassifier();
    MIRQueryJoin join = new MIRQueryJoin();
    // The join is linked to the query as its top join and added as a feature of RESULT, which its
    // condition map then writes to.
    model.getSqlQuery().addLink(MIRRole.get(MIRSqlQuery.class, "TopQueryJoin"), join);
    result.addFeature(join);
    for (String[] names : new String[][] { { "EMP", "NAME", "Left" }, { "DEPT", "DNAME", "Right" } }) {
      MIRQueryTable table = (MIRQueryTable) model.getSqlQuery().getOutputTransformationDataSet(names[0]);
      map(select, column(result, names[1], null), "c." + names[1], element(table.getFeature(names[1])), table.getFeature(names[1]));
      // The role names come from the third entry: "LeftQueryTable" for EMP and "RightQueryTable"
      // for DEPT.
      join.addLink(MIRRole.get(MIRQueryJoin.class, names[2] + "QueryTable"), table);
    }
    // Both DEPT_ID columns are reached through the join's left and right tables just linked.
    MIRFeature left = join.getLeftQueryTable().getFeature("DEPT_ID"), right = join.getRightQueryTable().getFeature("DEPT_ID");
    map(select, join, "e.DEPT_ID = d.DEPT_ID", operator("=", element(left), element(right)), left, right);
    MIRDiModel flow = new QueryToDataFlow().convert(model);
    Set<String> transformations = new TreeSet<String>();
    for (MIRTransformation transformation : flow.getTransformations())
      transformations.add(transformation.getName());
    // Five transformations: one reader per table, the join, an expression and the writer, with no
    // filter or aggregation.
    assertEquals(new TreeSet<String>(Arrays.asList("DEPT_Reader", "EMP_Reader", "RESULT_Expression", "RESULT_Join", "RESULT_Writer")), transformations);
    // Each side of the condition is prefixed with the join input it reads from: left for EMP,
    // right for DEPT.
    assertEquals("input_dataset_left.DEPT_ID = input_dataset_right.DEPT_ID", map(flow, "RESULT_Join", "JOIN CONDITION").getOperation());
  }

  @Test
  public void lookupConditionReadsTheLookupTableFromItsDataAndTheDrivingRowsFromItsControl() throws Exception {
    // INSERT INTO RESULT SELECT e.NAME, d.DNAME FROM EMP e, DNAME looked up in DEPT d ON e.DEPT_ID = d.DEPT_ID
    MIRDiModel model = new MIRDiModel();
    MIRClassifierMap select = employeesAndDepartments(model);
    MIRQueryTable result = (MIRQueryTable) select.getDestinationClassifier();
    MIRQueryTable employees = (MIRQueryTable) model.getSqlQuery().getOutputTransformationDataSet("EMP");
    MIRQueryTable departments = (MIRQueryTable) model.getSqlQuery().getOutputTransformationDataSet("DEPT");
    // These result columns get maps with empty operation text and no tree, only their source
    // column.
    map(select, column(result, "NAME", null), "", null, employees.getFeature("NAME"));
    map(select, column(result, "DNAME", null), "", null, departments.getFeature("DNAME"));
    MIRQueryLookup lookup = new MIRQueryLookup();
    lookup.setName("LOOKUP");
    result.addFeature(lookup);
    // DEPT is the looked-up table through the SourceQueryTable role; EMP supplies the driving
    // rows.
    lookup.addLink(MIRRole.get(MIRQueryLookup.class, "SourceQueryTable"), departments);
    MIRFeature driving = employees.getFeature("DEPT_ID"), looked = departments.getFeature("DEPT_ID");
    // The condition reads the driving EMP.DEPT_ID and the looked-up DEPT.DEPT_ID.
    map(select, lookup, "e.DEPT_ID = d.DEPT_ID", operator("=", element(driving), element(looked)), driving, looked);
    MIRDiModel flow = new QueryToDataFlow().convert(model);
    MIRLookupTransformation transformation = (MIRLookupTransformation) transformation(flow, "RESULT_Lookup");
    // the condition compares the looked up table's column in the data set with the driving row's in the control set
    MIRTransformationDataSet data = transformation.getDataTransformationDataSet();
    Set<String> conditionSources = new TreeSet<String>();
    // Sources are named classifier.feature, so the lookup's data set and control set show up as
    // "data" and "control".
    for (MIRFeature source : data.getFeature("LOOKUP CONDITION").getDestinationOfFeatureMap().getSourceFeatures())
      conditionSources.add(source.getClassifier().getName() + "." + source.getName());
    assertEquals(new TreeSet<String>(Arrays.asList("control.DEPT_ID", "data.DEPT_ID")), conditionSources);
    // The data set must hold exactly three features, LOOKUP CONDITION among them.
    assertEquals(3, data.getFeatureCount());
  }
}
