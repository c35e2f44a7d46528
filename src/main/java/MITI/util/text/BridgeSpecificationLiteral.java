/*
 * Wraps the field map of one catalogue bridge: string getters look up a fixed key and return an
 * empty string when it is absent, boolean getters parse the same map and return false when the key
 * is absent or its value is not "true", and a separate ordered map, filled by callers, holds alias
 * specifications by name. Nothing is parsed or validated at construction; each getter does its
 * lookup on every call.
 */
package MITI.util.text;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The specification of one bridge of the catalogue: its fields by name (e.g. <code>Bridge_Id</code>,
 * <code>Tool_Name</code>, <code>Bridge_IsAlias</code>) and the aliases under which it is offered too.
 */
public class BridgeSpecificationLiteral {

  /**
   * The id given at construction; it is separate from the Bridge_Id field read by getBridge_Id,
   * and no code here makes the two agree.
   */
  private final String id;
  /**
   * Stored as given, not copied: later changes by the caller show through every getter, and a null
   * map makes each getter throw NullPointerException.
   */
  private final Map <String, String> fields;
  /**
   * Ordered by insertion, so aliases are listed in the order callers added them; a key added again
   * keeps its first position but takes the new value.
   */
  private final Map <String, BridgeSpecificationLiteral> bridgeAliases = new LinkedHashMap <String, BridgeSpecificationLiteral> ();

  public BridgeSpecificationLiteral(String id, Map <String, String> fields) {
    this.id = id;
    this.fields = fields;
  }

  public String getId() {
    return this.id;
  }

  /**
   * Returns the live map, not a copy; this class never adds to it, so a specification has aliases
   * only once a caller puts them here.
   */
  public Map <String, BridgeSpecificationLiteral> getBridgeAliases() {
    return this.bridgeAliases;
  }

  /**
   * An absent key and a key mapped to null both read as an empty string, so callers can compare or
   * concatenate results without null checks; e.g. a map holding only Tool_Name makes
   * getVendor_Name() return "".
   */
  private String get(String field) {
    String value = this.fields.get(field);
    return (value != null) ? value : "";
  }

  /**
   * Boolean.parseBoolean is true only for "true" in any case and false for everything else,
   * including null: "TRUE" gives true, while "yes", "1" or a missing key give false.
   */
  private boolean is(String field) {
    return Boolean.parseBoolean(this.fields.get(field));
  }

  /**
   * Each string getter from here reads exactly one key, spelled as in its method name, through
   * get; none trims or converts the value.
   */
  public String getBridge_Direction() {
    return this.get("Bridge_Direction");
  }

  public String getBridge_DisplayName() {
    return this.get("Bridge_DisplayName");
  }

  /**
   * Reads the Bridge_Id field, which can differ from getId(), the id passed to the constructor.
   */
  public String getBridge_Id() {
    return this.get("Bridge_Id");
  }

  public String getBridge_PartnershipLevel() {
    return this.get("Bridge_PartnershipLevel");
  }

  public String getInternalCode_DescriptionLiteralId() {
    return this.get("InternalCode_DescriptionLiteralId");
  }

  public String getMethodology_MetadataCoverage_BusinessIntelligenceProcess_Type() {
    return this.get("Methodology_MetadataCoverage_BusinessIntelligenceProcess_Type");
  }

  public String getMethodology_MetadataCoverage_DataIntegrationProcess_Type() {
    return this.get("Methodology_MetadataCoverage_DataIntegrationProcess_Type");
  }

  public String getMethodology_MetadataCoverage_Summary() {
    return this.get("Methodology_MetadataCoverage_Summary");
  }

  public String getMethodology_Summary() {
    return this.get("Methodology_Summary");
  }

  public String getMethodology_ToolCategory() {
    return this.get("Methodology_ToolCategory");
  }

  public String getToolInterface_Api() {
    return this.get("ToolInterface_Api");
  }

  public String getToolInterface_File() {
    return this.get("ToolInterface_File");
  }

  public String getToolInterface_Summary() {
    return this.get("ToolInterface_Summary");
  }

  public String getTool_Name() {
    return this.get("Tool_Name");
  }

  public String getTool_PreviousName() {
    return this.get("Tool_PreviousName");
  }

  public String getTool_Versions() {
    return this.get("Tool_Versions");
  }

  public String getTool_Web() {
    return this.get("Tool_Web");
  }

  public String getVendor_Id() {
    return this.get("Vendor_Id");
  }

  public String getVendor_Name() {
    return this.get("Vendor_Name");
  }

  public String getVendor_Web() {
    return this.get("Vendor_Web");
  }

  /**
   * From here each getter reads one flag through is, so a flag missing from the map counts as
   * false rather than failing.
   */
  public boolean isBridge_IsAlias() {
    return this.is("Bridge_IsAlias");
  }

  public boolean isBridge_IsDataProfile() {
    return this.is("Bridge_IsDataProfile");
  }

  public boolean isBridge_IsDriverLiveDownloadEnabled() {
    return this.is("Bridge_IsDriverLiveDownloadEnabled");
  }

  public boolean isBridge_IsIncrementallyHarvestable() {
    return this.is("Bridge_IsIncrementallyHarvestable");
  }

  public boolean isBridge_IsMimbOemEnabled() {
    return this.is("Bridge_IsMimbOemEnabled");
  }

  public boolean isBridge_IsRepositoryBrowsable() {
    return this.is("Bridge_IsRepositoryBrowsable");
  }

  public boolean isBridge_IsRepositoryMultiModel() {
    return this.is("Bridge_IsRepositoryMultiModel");
  }

  public boolean isBridge_IsToolRequired() {
    return this.is("Bridge_IsToolRequired");
  }

  public boolean isBridge_IsWindowsOnly() {
    return this.is("Bridge_IsWindowsOnly");
  }

  /**
   * These flags use the full key with every underscore-separated segment, so the map key must
   * match character for character or the flag reads false.
   */
  public boolean isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Design_DimensionalTarget() {
    return this.is("Methodology_MetadataCoverage_BusinessIntelligenceProcess_Design_DimensionalTarget");
  }

  public boolean isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Design_ExpressionConversion() {
    return this.is("Methodology_MetadataCoverage_BusinessIntelligenceProcess_Design_ExpressionConversion");
  }

  public boolean isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Design_ExpressionParsing() {
    return this.is("Methodology_MetadataCoverage_BusinessIntelligenceProcess_Design_ExpressionParsing");
  }

  public boolean isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Design_OlapSource() {
    return this.is("Methodology_MetadataCoverage_BusinessIntelligenceProcess_Design_OlapSource");
  }

  public boolean isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Design_RdbmsSource() {
    return this.is("Methodology_MetadataCoverage_BusinessIntelligenceProcess_Design_RdbmsSource");
  }

  public boolean isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Design_TransformationLineage() {
    return this.is("Methodology_MetadataCoverage_BusinessIntelligenceProcess_Design_TransformationLineage");
  }

  public boolean isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Report_DimensionalSource() {
    return this.is("Methodology_MetadataCoverage_BusinessIntelligenceProcess_Report_DimensionalSource");
  }

  public boolean isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Report_ExpressionParsing() {
    return this.is("Methodology_MetadataCoverage_BusinessIntelligenceProcess_Report_ExpressionParsing");
  }

  public boolean isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Report_RelationalSource() {
    return this.is("Methodology_MetadataCoverage_BusinessIntelligenceProcess_Report_RelationalSource");
  }

  public boolean isMethodology_MetadataCoverage_BusinessIntelligenceProcess_Report_ReportStructure() {
    return this.is("Methodology_MetadataCoverage_BusinessIntelligenceProcess_Report_ReportStructure");
  }

  public boolean isMethodology_MetadataCoverage_DataIntegrationProcess_ExpressionConversion() {
    return this.is("Methodology_MetadataCoverage_DataIntegrationProcess_ExpressionConversion");
  }

  public boolean isMethodology_MetadataCoverage_DataIntegrationProcess_ExpressionParsing() {
    return this.is("Methodology_MetadataCoverage_DataIntegrationProcess_ExpressionParsing");
  }

  public boolean isMethodology_MetadataCoverage_DataIntegrationProcess_SourceTargetDataStore() {
    return this.is("Methodology_MetadataCoverage_DataIntegrationProcess_SourceTargetDataStore");
  }

  public boolean isMethodology_MetadataCoverage_DataIntegrationProcess_TransformationLineage() {
    return this.is("Methodology_MetadataCoverage_DataIntegrationProcess_TransformationLineage");
  }

  public boolean isMethodology_MetadataCoverage_DataStore_DimensionalModel() {
    return this.is("Methodology_MetadataCoverage_DataStore_DimensionalModel");
  }

  public boolean isMethodology_MetadataCoverage_DataStore_HierarchicalModel() {
    return this.is("Methodology_MetadataCoverage_DataStore_HierarchicalModel");
  }

  public boolean isMethodology_MetadataCoverage_DataStore_LogicalDataModel() {
    return this.is("Methodology_MetadataCoverage_DataStore_LogicalDataModel");
  }

  public boolean isMethodology_MetadataCoverage_DataStore_ObjectModel() {
    return this.is("Methodology_MetadataCoverage_DataStore_ObjectModel");
  }

  public boolean isMethodology_MetadataCoverage_DataStore_PhysicalDataModel() {
    return this.is("Methodology_MetadataCoverage_DataStore_PhysicalDataModel");
  }

  public boolean isMethodology_MetadataCoverage_DataStore_RecordModel() {
    return this.is("Methodology_MetadataCoverage_DataStore_RecordModel");
  }

  public boolean isMethodology_MetadataCoverage_DataStore_ViewExpressionParsing() {
    return this.is("Methodology_MetadataCoverage_DataStore_ViewExpressionParsing");
  }

  public boolean isMethodology_MetadataCoverage_DataStore_XmlSchemas() {
    return this.is("Methodology_MetadataCoverage_DataStore_XmlSchemas");
  }

  public boolean isMethodology_MetadataCoverage_ModelGraphicalLayout() {
    return this.is("Methodology_MetadataCoverage_ModelGraphicalLayout");
  }

  /**
   * As with every flag, a value such as "true " with a trailing blank reads false, since
   * parseBoolean does not trim.
   */
  public boolean isMethodology_MetadataCoverage_Repository() {
    return this.is("Methodology_MetadataCoverage_Repository");
  }
}
