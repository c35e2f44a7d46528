package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Holds BiBridgeLib text literals.
 */
public class BiBridgeLibLiterals
  extends TextLiteralCollection
{
  /*****************************************************************************
   * Private constructor as this is a static only class.
   ****************************************************************************/
  private BiBridgeLibLiterals()
  {
    // This private constructor runs only once, when COLLECTION is created, so every literal below
    // belongs to that single instance, which is built with the name "BiBridgeLib". Static fields
    // are set in the order they are written, so COLLECTION must stay declared above the literals.
    // If it were moved below them, each COLLECTION.new TextLiteral call would run while COLLECTION
    // was still null and would throw a NullPointerException during class initialization.
    super("BiBridgeLib");
  }
  
  /** The single instance of a text literal collection. **/
  private static TextLiteralCollection COLLECTION = new BiBridgeLibLiterals();

  /** Conflict between the store type of a connection model and the store connection **/
  public static final TextLiteral ERR_STORE_TYPE = COLLECTION.new TextLiteral(
    "err_store_type",
    "Connection model '{0}' and Store connection '{1}' have different store types");

  /** The store type of the connection model has to be changed to match the store connection **/
  public static final TextLiteral WRN_STORE_TYPE = COLLECTION.new TextLiteral(
    "wrn_store_type",
    "Changing store type of Connection model '{0}' to match store connection '{1}'");

  /** The system type of the connection model is not set, setting to a default **/
  public static final TextLiteral WRN_SYSTEM_TYPE = COLLECTION.new TextLiteral(
    "wrn_system_type",
    "Missing system type on Connection model '{0}' will bet set to '{1}'.");

  /** phase in bi summarizer job **/
  public static final TextLiteral STS_BI_SUMMARIZER = COLLECTION.new TextLiteral(
    "sts_bi_summarizer",
    "Generating summary connection models...");

  /** A connection model is being processed **/
  public static final TextLiteral DBG_PROCESSING_CONNECTION_MODEL = COLLECTION.new TextLiteral(
    "dbg_processing_connection_model",
    "Processing connection model '{0}' ({1})");

  /** A connection model has no associated xmi file **/
  public static final TextLiteral ERR_CONNECTION_MODEL_MISSING_FILE = COLLECTION.new TextLiteral(
    "err_connection_model_missing_file",
    "The connection model '{0}' ({1}) has no associated xmi file");

  /** A namespace already contains an element of that name, the new element is skipped **/
  public static final TextLiteral ERR_NAMESPACE_ELEMENT_CONFLICT = COLLECTION.new TextLiteral(
    "err_namespace_element_conflict",
    "The {0} '{1}' already contains a {2} named '{3}', skipping {4} '{5}'.");

  /** A namespace already contains an element of that name, the existing element is deleted **/
  public static final TextLiteral ERR_NAMESPACE_ELEMENT_CONFLICT_DELETE = COLLECTION.new TextLiteral(
      "err_namespace_element_conflict_delete",
      "The {0} '{1}' already contains a {2} named '{3}', deleting {2} '{3}'.");
}
