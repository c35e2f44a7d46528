package MITI.util.text;

/**
 * One value of an enumerated bridge option: the value stored and the text shown.
 */
public class BridgeEnumerationLiteral {

  private final String id;
  private final String text;

  public BridgeEnumerationLiteral(String id, String text) {
    this.id = id;
    this.text = text;
  }

  public String getId() {
    return this.id;
  }

  public String getText() {
    return this.text;
  }
}
