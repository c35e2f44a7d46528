/*
 * Abstract base for keys linked to one class and to a collection of attributes that can be added,
 * tested, removed and walked; an Index link is read but not set here.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

public abstract class MIRKey extends MIRModelElement {

    public MIRClass getAssociatedClass() {
        return linked("AssociatedClass");
    }

    public SortedSet<MIRAttribute> getAttributes() {
        return linkedSet("Attribute");
    }

    public boolean addAssociatedClass(MIRClass aClass) {
        return link("AssociatedClass", aClass);
    }

    public boolean addAttribute(MIRAttribute attribute) {
        return link("Attribute", attribute);
    }

    /**
     * Membership test on the Attribute link, the same name that the add, remove and listing
     * methods use.
     */
    public boolean containsAttribute(MIRAttribute attribute) {
        return isLinked("Attribute", attribute);
    }

    public int getAttributeCount() {
        return linkCount("Attribute");
    }

    public Iterator<MIRAttribute> getAttributeIterator() {
        return linkedIterator("Attribute");
    }

    public MIRIndex getIndex() {
        return linked("Index");
    }

    public boolean removeAttribute(MIRAttribute attribute) {
        return unlink("Attribute", attribute);
    }
}
