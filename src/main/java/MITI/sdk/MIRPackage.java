/*
 * Package that owns elements as a namespace and also imports elements it does not own, through the
 * many-to-many ImportedNamespaceElement role. The opposite end, ImportedByPackage, is what
 * MIRNamespaceElement.getDataPackage falls back on when no enclosing namespace is a data package.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

public class MIRPackage extends MIRNamespace {

    public boolean addImportedNamespaceElement(MIRNamespaceElement namespaceElement) {
        return link("ImportedNamespaceElement", namespaceElement);
    }

    /**
     * Passes '_' as the separator to linkUniqueName.
     */
    public boolean addImportedNamespaceElementUniqueName(MIRNamespaceElement namespaceElement) {
        return linkUniqueName("ImportedNamespaceElement", namespaceElement, '_');
    }

    public Iterator<MIRNamespaceElement> getImportedNamespaceElementIterator() {
        return linkedIterator("ImportedNamespaceElement");
    }

    public boolean removeImportedNamespaceElement(MIRNamespaceElement namespaceElement) {
        return unlink("ImportedNamespaceElement", namespaceElement);
    }

    public int getImportedNamespaceElementCount() {
        return linkCount("ImportedNamespaceElement");
    }

    public SortedSet<MIRNamespaceElement> getImportedNamespaceElements() {
        return linkedSet("ImportedNamespaceElement");
    }
}
