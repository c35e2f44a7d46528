/*
 * Defines the ModelSet text literal collection, holding one model-stitching error message as an
 * inner TextLiteral of its single instance.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class ModelSetLiterals extends TextLiteralCollection {
   private ModelSetLiterals(){ super("ModelSet"); }
   private static TextLiteralCollection COLLECTION = new ModelSetLiterals();

   /**
    * {0} names the stitching, {1} and {2} the kinds it actually links.
    */
   public static final TextLiteral ERR_MM_STCH_MOD_TO_MAP = COLLECTION.new TextLiteral(
      "err_mm_stch_mod_to_map", "Model error: stitching \'{0}\' goes from {1} -> {2} instead of MODEL to MAPPING_MODEL.'");
}
