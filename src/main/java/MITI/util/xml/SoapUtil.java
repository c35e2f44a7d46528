package MITI.util.xml;

import MITI.util.XmlUtil.NsName;

/**
 * Namespaces of the MIMB XML/SOAP messages and helpers to read their values.
 */
public class SoapUtil {

    public static final NsName NS_COMMON = new NsName("common", "http://metaintegration.com/integration/common/5");
    public static final NsName NS_MIMB_EXE = new NsName("mimb", "http://metaintegration.com/integration/mimb/5");
    public static final NsName NS_FILEACCESS = new NsName("fileaccess", "http://metaintegration.com/integration/fileaccess/5");
    public static final NsName NS_LICENSE = new NsName("license", "http://integration.example/integration/license/5");
    public static final NsName NS_UPGRADE = new NsName("upgrade", "http://integration.example/integration/upgrade/5");

    private SoapUtil() {}

    /**
     * Parse an xsd:int value, such as an attribute value.
     * @param value the text; leading and trailing blanks are ignored
     * @return the value, or 0 for a null or empty text (an absent attribute)
     * @throws NumberFormatException if the text is not an integer
     */
    public static int getInt(String value) {
        if (value == null) return 0;
        value = value.trim();
        if (value.isEmpty()) return 0;
        return Integer.parseInt(value);
    }
}
