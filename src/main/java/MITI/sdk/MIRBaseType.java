package MITI.sdk;

public class MIRBaseType extends MIRConcreteType {

    public MIRBaseType() {
    }

    /**
     * Copies the attributes, not the links, of another BaseType.
     */
    public MIRBaseType(MIRBaseType other) {
        setFrom(other);
    }

    public boolean setDataType(String name) {
        return setAttribute("DataType", name);
    }
}
