package MITI.expression.datatypes;

import MITI.MIRException;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.expression.MIRExpressionLangType;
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
        String logicalName = MIRBaseTypeList.getLogicalName(matcher.group(1));
        // a database's own type (Oracle's NUMBER, ...): that of the MIR type the data type mappings of a dialect's database give it
        for (int database = 1; MIRBaseTypeList.isMIRUndefined(logicalName) && database <= 20; database++)
            try {
                MIRDataTypeConverter converter = new MIRDataTypeConverter(new MIRDataStoreVersion(MIRExpressionLangType.getName(database), 0, 0, 0));
                logicalName = MIRBaseTypeList.getLogicalName(converter.getImportType(matcher.group(1), 0, 0, "").getDataType());
            } catch (MIRException e) {
                // no mappings for the database of that dialect (codes 1 to 20)
            }
        return new MIRExpressionDataType(new Info(logicalName),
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
