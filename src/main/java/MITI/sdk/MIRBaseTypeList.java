package MITI.sdk;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The data types of the MIR model ("SQL_VARCHAR", also known without the prefix, "VARCHAR") and the logical type each
 * belongs to ("text", "number", ...), which names the base types of a model.
 */
public final class MIRBaseTypeList {

    public static final String UNDEFINED = "undefined";

    private static final String PREFIX = "SQL_";
    private static final Map<String, String> LOGICAL_NAMES = new LinkedHashMap<String, String>();

    static {
        for (String type : new String[] { "VARCHAR", "CHAR", "LONGVARCHAR", "WCHAR", "WVARCHAR", "WLONGVARCHAR", "CLOB", "NCLOB", "GUID", "XML" })
            LOGICAL_NAMES.put(PREFIX + type, "text");
        for (String type : new String[] { "NUMERIC", "DECIMAL", "INTEGER", "SMALLINT", "TINYINT", "BIGINT", "REAL", "FLOAT", "DOUBLE" })
            LOGICAL_NAMES.put(PREFIX + type, "number");
        for (String type : new String[] { "DATE", "TIME", "TIMESTAMP", "INTERVAL" })
            LOGICAL_NAMES.put(PREFIX + type, "date");
        for (String type : new String[] { "BIT", "BOOLEAN" })
            LOGICAL_NAMES.put(PREFIX + type, "boolean");
        for (String type : new String[] { "BINARY", "VARBINARY", "LONGVARBINARY", "BLOB" })
            LOGICAL_NAMES.put(PREFIX + type, "binary");
        for (String type : new String[] { "ARRAY", "STRUCT" })
            LOGICAL_NAMES.put(PREFIX + type, type.toLowerCase(Locale.ROOT));
    }

    private MIRBaseTypeList() {
    }

    private static String key(String dataType) {
        String name = (dataType != null) ? dataType.trim().toUpperCase(Locale.ROOT) : "";
        return name.startsWith(PREFIX) ? name : PREFIX + name;
    }

    /**
     * @return true for a MIR data type, with or without its prefix, in upper case
     */
    public static boolean isMIRType(String dataType) {
        return dataType != null && dataType.equals(dataType.toUpperCase(Locale.ROOT)) && LOGICAL_NAMES.containsKey(key(dataType));
    }

    public static boolean isMIRUndefined(String dataType) {
        return UNDEFINED.equalsIgnoreCase(dataType);
    }

    public static boolean isMIRNumeric(String dataType) {
        return "number".equals(LOGICAL_NAMES.get(key(dataType)));
    }

    public static boolean isMIRString(String dataType) {
        return "text".equals(LOGICAL_NAMES.get(key(dataType)));
    }

    /**
     * @return the logical type of a data type, or "undefined"
     */
    public static String getLogicalName(String dataType) {
        String name = LOGICAL_NAMES.get(key(dataType));
        return (name != null) ? name : UNDEFINED;
    }

    public static String getLogicalName(MIRType type) {
        return getLogicalName(type.getDataType());
    }

    /**
     * @return the data type of a logical type (its first data type) or of a data type named without its prefix, or
     *         "undefined"
     */
    public static String getDataTypeName(String name) {
        if (LOGICAL_NAMES.containsKey(key(name)))
            return key(name);
        for (Map.Entry<String, String> entry : LOGICAL_NAMES.entrySet())
            if (entry.getValue().equalsIgnoreCase(name))
                return entry.getKey();
        return UNDEFINED;
    }
}
