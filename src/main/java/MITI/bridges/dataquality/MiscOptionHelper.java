/*
 * Reads an integer option from a string map: a missing key or a value Integer.valueOf rejects
 * yields null, and a rejected value is logged at debug level with its key.
 */
package MITI.bridges.dataquality;

import MITI.messages.MIRModelBridge.BLIB;

import java.util.Map;

public class MiscOptionHelper {

	private MiscOptionHelper() {
	}
	
	public static Integer getIntegerOptionValue(Map<String, String> options, String key) {
		Integer result = null;
		String inputValue = options.get(key);
		if (inputValue != null) {
			try {
				result = Integer.valueOf(inputValue);
			} catch (NumberFormatException e) {
				BLIB.DBG_DEBUG.log(new Object[]{"Wrong '" + key + "' value " + inputValue});
			}
		}
		return result;
	}
}
