package MITI.expression;

/**
 * The SQL dialects of the expression analyzer, by code, with the system type name of their database.
 */
public final class MIRExpressionLangType {

    private static final String[] NAMES = new String[21];

    static {
        NAMES[1] = "ORACLE";
        NAMES[2] = "MICROSOFT SQL SERVER";
        NAMES[3] = "IBM DB2 UDB";
        NAMES[4] = "TERADATA";
        NAMES[5] = "POSTGRESQL";
        NAMES[6] = "MYSQL";
        NAMES[11] = "HIVE";
        NAMES[20] = "SNOWFLAKE";
    }

    private MIRExpressionLangType() {
    }

    /**
     * @return the system type name of the dialect, or "" (the generic SQL dialect, 0, and unknown codes)
     */
    public static String getName(int langType) {
        return (langType > 0 && langType < NAMES.length && NAMES[langType] != null) ? NAMES[langType] : "";
    }

    /**
     * @return the dialect of the system type name, or 0 if none
     */
    public static int getType(String name) {
        for (int langType = 1; langType < NAMES.length; langType++)
            if (NAMES[langType] != null && NAMES[langType].equalsIgnoreCase(name))
                return langType;
        return 0;
    }
}
