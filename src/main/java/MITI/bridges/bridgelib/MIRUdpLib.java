package MITI.bridges.bridgelib;

import MITI.sdk.MIRElement;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPropertyElementTypeScope;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRPropertyValue;

/**
 * User-defined properties (UDPs): the property types a model defines for an element type, and their values on the
 * objects of that type.
 */
public final class MIRUdpLib {

    private MIRUdpLib() {
    }

    /**
     * @return the scope of the model that holds the property types of the element type; created if asked and there is
     *         none; else null
     */
    public static MIRPropertyElementTypeScope fetchPropertyElementTypeScope(MIRModel model, short elementType, boolean create) {
        for (MIRPropertyElementTypeScope scope : model.getPropertyElementTypeScopes())
            if (scope.getScope() == elementType)
                return scope;
        if (!create)
            return null;
        MIRPropertyElementTypeScope scope = new MIRPropertyElementTypeScope();
        scope.setScope(elementType);
        model.addPropertyElementTypeScope(scope);
        return scope;
    }

    public static MIRPropertyType fetchPropertyType(MIRObject owner, short elementType, String name, byte designLevel, String usage,
        String group, String dataType, boolean create) {
        return fetchPropertyType(owner, elementType, name, designLevel, usage, group, dataType, create, "");
    }

    /**
     * @param owner the model, or an object of it
     * @return the property type of that name and usage for the element type in the model; created with the given
     *         design level, group, data type and initial value if asked and there is none; else null
     */
    public static MIRPropertyType fetchPropertyType(MIRObject owner, short elementType, String name, byte designLevel, String usage,
        String group, String dataType, boolean create, String initialValue) {
        MIRModel model = (owner instanceof MIRModel) ? (MIRModel) owner : owner.getRootModel();
        MIRPropertyElementTypeScope scope = fetchPropertyElementTypeScope(model, elementType, create);
        if (scope == null)
            return null;
        for (MIRPropertyType type : scope.getPropertyTypes())
            if (type.getName().equals(name) && type.getUsage().equals(usage))
                return type;
        if (!create)
            return null;
        MIRPropertyType type = new MIRPropertyType();
        type.setName(name);
        type.setDesignLevel(designLevel);
        type.setUsage(usage);
        type.setGroup(group);
        type.setDataType(dataType);
        type.setInitialValue(initialValue);
        scope.addPropertyType(type);
        return type;
    }

    /**
     * @return the value of the property on the object, or null
     */
    public static MIRPropertyValue getPropertyValue(MIRPropertyType type, MIRElement object) {
        for (MIRPropertyValue value : object.getPropertyValues())
            if (value.getPropertyType() == type)
                return value;
        return null;
    }

    /**
     * Sets the value of the property on the object, adding the value if the object has none.
     */
    public static void setPropertyValue(MIRPropertyType type, String value, MIRElement object) {
        MIRPropertyValue propertyValue = getPropertyValue(type, object);
        if (propertyValue == null) {
            propertyValue = new MIRPropertyValue();
            propertyValue.addPropertyType(type);
            object.addPropertyValue(propertyValue);
        }
        propertyValue.setValue(value);
    }

    /**
     * Gives the target the values of all the properties of the source.
     */
    public static void copyPropertyValues(MIRModelObject from, MIRModelObject to) {
        for (MIRPropertyValue value : from.getPropertyValues())
            setPropertyValue(value.getPropertyType(), value.getValue(), to);
    }
}
