/*
 * Abstract container whose members are namespace elements held through the many, owned
 * NamespaceElement role; its opposite end, Namespace, gives each element its single owner. Members
 * can be added, removed, looked up by name, counted, iterated or read as a sorted set.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

public abstract class MIRNamespace extends MIRNamespaceElement {

    public boolean addNamespaceElement(MIRNamespaceElement namespaceElement) {
        return link("NamespaceElement", namespaceElement);
    }

    /**
     * Same as the two-argument form, using '_' as the separator.
     */
    public boolean addNamespaceElementUniqueName(MIRNamespaceElement namespaceElement) {
        return linkUniqueName("NamespaceElement", namespaceElement, '_');
    }

    public Iterator<MIRNamespaceElement> getNamespaceElementIterator() {
        return linkedIterator("NamespaceElement");
    }

    public boolean removeNamespaceElement(MIRNamespaceElement namespaceElement) {
        return unlink("NamespaceElement", namespaceElement);
    }

    public boolean addNamespaceElementUniqueName(MIRNamespaceElement namespaceElement, char separator) {
        return linkUniqueName("NamespaceElement", namespaceElement, separator);
    }

    public MIRNamespaceElement getNamespaceElement(String name) {
        return linked("NamespaceElement", name);
    }

    public int getNamespaceElementCount() {
        return linkCount("NamespaceElement");
    }

    public SortedSet<MIRNamespaceElement> getNamespaceElements() {
        return linkedSet("NamespaceElement");
    }
}
