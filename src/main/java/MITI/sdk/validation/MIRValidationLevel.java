package MITI.sdk.validation;

/**
 * The levels of validation of a model, and the level used where none is given.
 */
public final class MIRValidationLevel {

    public enum Enum {
        NONE, BASIC, ADVANCED, BROWSE;

        public String getName() {
            return name();
        }
    }

    public static final Enum NONE = Enum.NONE;
    public static final Enum BASIC = Enum.BASIC;
    public static final Enum ADVANCED = Enum.ADVANCED;
    public static final Enum BROWSE = Enum.BROWSE;

    private static volatile Enum defaultLevel = BASIC;

    private MIRValidationLevel() {
    }

    /**
     * @return the level of that name in any case; the default level for an empty or unknown name
     */
    public static Enum getByName(String name) {
        for (Enum level : Enum.values())
            if (level.name().equalsIgnoreCase(name))
                return level;
        return defaultLevel;
    }

    public static Enum getDefaultLevel() {
        return defaultLevel;
    }

    public static void setDefaultLevel(Enum level) {
        defaultLevel = level;
    }
}
