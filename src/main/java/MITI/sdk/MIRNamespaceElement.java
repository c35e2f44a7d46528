package MITI.sdk;

import java.util.SortedSet;

public abstract class MIRNamespaceElement extends MIRModelElement {

    public boolean addNamespace(MIRNamespace namespace) {
        return link("Namespace", namespace);
    }

    public MIRNamespace getNamespace() {
        return linked("Namespace");
    }

    public int getImportedByPackageCount() {
        return linkCount("ImportedByPackage");
    }

    /**
     * @return the nearest data package among the namespaces above this element, else the data package that imports
     *         it (an element of a design package), or null
     */
    public MIRDataPackage getDataPackage() {
        for (MIRNamespace namespace = getNamespace(); namespace != null; namespace = namespace.getNamespace())
            if (namespace instanceof MIRDataPackage)
                return (MIRDataPackage) namespace;
        for (MIRPackage importer : getImportedByPackages())
            if (importer instanceof MIRDataPackage)
                return (MIRDataPackage) importer;
        return null;
    }

    public SortedSet<MIRPackage> getImportedByPackages() {
        return linkedSet("ImportedByPackage");
    }

    public boolean removeImportedByPackage(MIRPackage aPackage) {
        return unlink("ImportedByPackage", aPackage);
    }

    public boolean removeNamespace() {
        return unlinkAll("Namespace");
    }

    /**
     * @return the name of this element qualified by the namespaces between it and the given one; its own name if the
     *         given namespace does not hold it
     */
    public String getNamespaceName(MIRNamespace namespace) {
        String name = getName();
        MIRNamespace owner = getNamespace();
        for (; owner != null && owner != namespace && this != namespace; owner = owner.getNamespace())
            name = owner.getName() + "." + name;
        return (owner != null || this == namespace) ? name : getName();
    }
}
