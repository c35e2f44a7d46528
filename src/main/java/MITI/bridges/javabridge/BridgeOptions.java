/*
 * Holds bridge option values keyed by parameter id, storing a null value as an empty string.
 * Missing options also read as an empty string, so hasValue cannot tell an absent option from an
 * empty one, while hasOption can.
 */
package MITI.bridges.javabridge;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.util.text.BridgeOptionLiteral;

import java.util.HashMap;

public class BridgeOptions {
    private HashMap<String, String> options = new HashMap<String, String>();


    protected void addOption(String option, String value) {
        options.put(option, value != null ? value : "");
    }

    public void addOption(BridgeOptionLiteral optionLiteral, String value) {
        addOption(optionLiteral.getParameterId(), value);
    }

    public boolean hasOption(BridgeOptionLiteral optionLiteral) {
        return options.containsKey(optionLiteral.getParameterId());
    }

    public boolean hasValue(BridgeOptionLiteral optionLiteral) {
        return !getValue(optionLiteral.getParameterId()).isEmpty();
    }

    public String getValue(BridgeOptionLiteral optionLiteral) {
        return getValue(optionLiteral.getParameterId());
    }

    /**
     * When mandatory is true, an absent or empty value is an error.
     */
    public String getValue(BridgeOptionLiteral optionLiteral, boolean mandatory) throws MIRException {
        String value = getValue(optionLiteral.getParameterId());

        if (mandatory && value.isEmpty()) {
            throw new MIRException(MBCM.MISSING_REQUIRED_OPTION.getMessage(optionLiteral.getText()));
        }

        return value;
    }

    /**
     * A missing, empty or non-numeric value yields 0; for example "" fails parseInt and falls into
     * the catch.
     */
    public int getIntValue(BridgeOptionLiteral optionLiteral) throws MIRException {
        try {
            return Integer.parseInt(getValue(optionLiteral, false));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Only "true", in any letter case, gives true; a missing option gives false.
     */
    public boolean getBooleanValue(BridgeOptionLiteral optionLiteral) throws MIRException {
        return Boolean.parseBoolean(getValue(optionLiteral, false));
    }

    private String getValue(String optionName) {
        String value = options.get(optionName);
        return value != null ? value : "";
    }


}
