/*
 * One part of an element name, holding a quoted flag, a position, a source element type and links
 * to the elements it references.
 */
package MITI.sdk;

import java.util.SortedSet;

public class MIRElementNamePart extends MIRModelElement {

    public boolean addReferencedElement(MIRElement element) {
        return link("ReferencedElement", element);
    }

    public boolean getQuoted() {
        return getBoolean("Quoted");
    }

    /**
     * Picks one referenced element by name instead of returning the whole ReferencedElement link
     * as a sorted set.
     */
    public MIRElement getReferencedElement(String name) {
        return linked("ReferencedElement", name);
    }

    public int getReferencedElementCount() {
        return linkCount("ReferencedElement");
    }

    public SortedSet<MIRElement> getReferencedElements() {
        return linkedSet("ReferencedElement");
    }

    public int getSourceElementType() {
        return getInt("SourceElementType");
    }

    public boolean setPosition(short value) {
        return setAttribute("Position", value);
    }

    public boolean setQuoted(boolean value) {
        return setAttribute("Quoted", value);
    }
}
