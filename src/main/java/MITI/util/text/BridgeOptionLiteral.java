/*
 * Holds the description of one bridge option in final fields set once by the constructor:
 * identifier, shown text, description, default value as text, a Type, and an Enumeration of
 * allowed values.
 */
package MITI.util.text;

import java.util.Arrays;
import java.util.List;

/**
 * The description of one bridge option: its id, name, description, default value, type and, for an enumerated
 * option, its values.
 */
public class BridgeOptionLiteral {

  public enum Type {
    STRING, ENUMERATED, NUMERIC, BOOLEAN, PASSWORD, FILE, DIRECTORY, REPOSITORY_MODEL, REPOSITORY_SUBSET, DATE
  }

  public static class Enumeration {

    private final List <BridgeEnumerationLiteral> values;

    public Enumeration(BridgeEnumerationLiteral... values) {
      // Arrays.asList wraps the varargs array, so the list has a fixed size: add or remove throw
      // UnsupportedOperationException, and no arguments give an empty list.
      this.values = Arrays.asList(values);
    }

    public List <BridgeEnumerationLiteral> getValues() {
      return this.values;
    }
  }

  private final String parameterId;
  private final String text;
  private final String description;
  private final String defaultValue;
  private final Type type;
  /**
   * The constructor accepts any enumeration, including null, whatever the type is.
   */
  private final Enumeration enumeration;

  public BridgeOptionLiteral(String parameterId, String text, String description, String defaultValue, Type type,
      Enumeration enumeration) {
    this.parameterId = parameterId;
    this.text = text;
    this.description = description;
    this.defaultValue = defaultValue;
    this.type = type;
    this.enumeration = enumeration;
  }

  public String getParameterId() {
    return this.parameterId;
  }

  public String getText() {
    return this.text;
  }

  public String getDescription() {
    return this.description;
  }

  public String getDefaultValue() {
    return this.defaultValue;
  }

  public Type getType() {
    return this.type;
  }

  public Enumeration getEnumeration() {
    return this.enumeration;
  }
}
