package MITI.expression.datatypes;

import MITI.MIRException;
import MITI.sdk.MIRBaseTypeList;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A data type as the expression analyzer writes it in a lookup: "NAME", "NAME(length)" or "NAME(length,scale)".
 */
public class MIRExpressionDataType {

    private static final Pattern TYPE = Pattern.compile("\\s*([^()]+?)\\s*(?:\\(\\s*(\\d+)\\s*(?:,\\s*(\\d+)\\s*)?\\))?\\s*");

    /**
     * The kind of a data type: the logical name of its MIR base type ("text", "number", ...).
     */
    public static class Info {

        private final String name;

        Info(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private final Info info;
    private final int length;
    private final int scale;

    private MIRExpressionDataType(Info info, int length, int scale) {
        this.info = info;
        this.length = length;
        this.scale = scale;
    }

    public static MIRExpressionDataType deserialize(String text) throws MIRException {
        Matcher matcher = TYPE.matcher(text);
        if (!matcher.matches())
            throw new MIRException(text);
        return new MIRExpressionDataType(new Info(MIRBaseTypeList.getLogicalName(matcher.group(1))),
            (matcher.group(2) != null) ? Integer.parseInt(matcher.group(2)) : 0,
            (matcher.group(3) != null) ? Integer.parseInt(matcher.group(3)) : 0);
    }

    public Info getInfo() {
        return info;
    }

    public int getLength() {
        return length;
    }

    public int getScale() {
        return scale;
    }
}
