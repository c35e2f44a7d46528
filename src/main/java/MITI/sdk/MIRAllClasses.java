package MITI.sdk;

import java.lang.reflect.Modifier;

/**
 * Creates MIR objects by element type.
 */
public final class MIRAllClasses {

    private MIRAllClasses() {
    }

    /**
     * @return a new object of the element type, or null if the type has no class that can be created
     */
    public static MIRObject createMIRObject(short elementType) {
        Class<? extends MIRObject> type = MIRElementType.getElementClass(elementType);
        if (type == null || Modifier.isAbstract(type.getModifiers()))
            return null;
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
