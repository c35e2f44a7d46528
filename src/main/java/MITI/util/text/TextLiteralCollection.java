package MITI.util.text;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A named collection of the texts shown to the user. Each subclass holds its texts as constants,
 * created with <code>COLLECTION.new TextLiteral(id, text)</code>, which registers them by id.
 */
public abstract class TextLiteralCollection {

  private static final Map <String, TextLiteral> LITERALS = new ConcurrentHashMap <String, TextLiteral> ();

  private final String collectionName;

  protected TextLiteralCollection(String collectionName) {
    this.collectionName = collectionName;
  }

  public String getName() {
    return this.collectionName;
  }

  /**
   * Finds a text by its id, in any collection loaded so far; the id may be qualified by the collection name
   * (<code>Collection.id</code>).
   * 
   * @param language the language of the text; only English texts exist
   * @return the literal, or null if the id is unknown
   */
  public static TextLiteral getLiteral(String language, String literalId) {
    return (literalId == null) ? null : LITERALS.get(literalId);
  }

  public class TextLiteral {

    private final String id;
    private final String text;

    public TextLiteral(String id, String text) {
      this.id = id;
      this.text = text;
      LITERALS.putIfAbsent(id, this);
      LITERALS.put(collectionName + "." + id, this);
    }

    public String getId() {
      return this.id;
    }

    public String getText() {
      return this.text;
    }

    @Override
    public String toString() {
      return this.text;
    }
  }
}
