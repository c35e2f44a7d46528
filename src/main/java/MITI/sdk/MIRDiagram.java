/*
 * Tracks which model elements a diagram shows and its presentation elements. Model elements can be
 * added, removed one at a time, tested or listed, all under "ModelElement". Presentation elements
 * can only be read here, as a set or an iterator.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

public class MIRDiagram extends MIRNamespaceElement {

    public boolean containsModelElement(MIRModelElement modelElement) {
        return isLinked("ModelElement", modelElement);
    }

    public SortedSet<MIRModelElement> getModelElements() {
        return linkedSet("ModelElement");
    }

    public SortedSet<MIRPresentationElement> getPresentationElements() {
        return linkedSet("PresentationElement");
    }

    /**
     * Removes only the diagram's link to the element, through unlink on the "ModelElement" role.
     */
    public boolean removeModelElement(MIRModelElement modelElement) {
        return unlink("ModelElement", modelElement);
    }

    public boolean addModelElement(MIRModelElement modelElement) {
        return link("ModelElement", modelElement);
    }

    public Iterator<MIRModelElement> getModelElementIterator() {
        return linkedIterator("ModelElement");
    }

    public Iterator<MIRPresentationElement> getPresentationElementIterator() {
        return linkedIterator("PresentationElement");
    }
}
