package MITI.sdk;

import java.util.SortedSet;

public abstract class MIRElement extends MIRObject {

    public int getClientOfElementMapCount() {
        return linkCount("ClientOfElementMap");
    }

    public SortedSet<MIRElementMap> getClientOfElementMaps() {
        return linkedSet("ClientOfElementMap");
    }

    public String getNativeId() {
        return getString("NativeId");
    }

    public String getNativeType() {
        return getString("NativeType");
    }

    public int getSupplierOfElementMapCount() {
        return linkCount("SupplierOfElementMap");
    }

    public boolean removeSupplierOfElementMap(MIRElementMap elementMap) {
        return unlink("SupplierOfElementMap", elementMap);
    }

    public boolean setName(String name) {
        return setAttribute("Name", name);
    }

    public boolean setNativeId(String name) {
        return setAttribute("NativeId", name);
    }

    public SortedSet<MIRElementNamePart> getReferencedByElementNameParts() {
        return linkedSet("ReferencedByElementNamePart");
    }

    public boolean setNativeType(String name) {
        return setAttribute("NativeType", name);
    }
}
