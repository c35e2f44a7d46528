/*
 * Holds named bridge parameters in the order they were first added. Callers read a value with an
 * optional required check and a fallback to the parameter default, and iteration returns options
 * in that order.
 */
package MITI.bridges.javabridgeinterface;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.MBCM;

import java.util.Iterator;
import java.util.LinkedHashMap;

// simple utility class for passing parameters to java bridges
public class MimbOptions implements Iterable<MimbOption> {
    
    // Insertion ordered map, keeps the parameters in the order
    // they are added.
    private LinkedHashMap<String, MimbOption> options = new LinkedHashMap<String, MimbOption>();
    
    /**
     * Starts with the parameter's default value and an empty title. Reusing a name replaces the
     * option but keeps its original position.
     */
    public MimbOption addOption(Parameter parameter) {
        String name = parameter.getName();
        String value = parameter.getDefaultValue();
        
        MimbOption option = new MimbOption(name, value, "");
        option.setParameter(parameter);
        options.put(name, option);
        return option;
    }
    
    /**
     * A null value is stored as an empty string. No Parameter is linked here, so getOptionValue
     * has no default to fall back on.
     */
    public MimbOption addOption(String name, String value, String title) {
        MimbOption option;
        
        if(value != null) {
            option = new MimbOption(name, value, title);
        } else {
            option = new MimbOption(name, "", title);
        }
        
        options.put(name, option);
        return option;
    }
    
    public MimbOption getOption(String name) {
        return options.get(name);
    }
    
    /**
     * An absent option gives an empty string. The required check runs before the default fallback,
     * so a required option with an empty value throws even when its parameter has a default.
     * Otherwise an empty value is replaced by a non-empty default.
     */
    public String getOptionValue(String name, boolean required) throws MIRException {
        MimbOption option = options.get(name);
        
        String value = ""; // default
        if (option != null) {
            value = option.getValue();
        }
        
        if (required && value.isEmpty())
            throw new MIRException(MBCM.MISSING_REQUIRED_OPTION.getMessage(name));
        
        if(option != null && value.isEmpty() && option.getParameter() != null && !option.getParameter().getDefaultValue().isEmpty()) {
            value = option.getParameter().getDefaultValue();
        }
        
        return value;
    }

    @Override
    public Iterator<MimbOption> iterator() {
        return options.values().iterator();
    }

    public int getCount() {
        return options.values().size();
    }
    
    @Override
    public String toString() { 
        return options.values().toString();
    }
}
