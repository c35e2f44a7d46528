package MITI.sdk;

import java.util.Iterator;

/**
 * Lets any model element appear on diagrams through the many-to-many Diagram role that MIRRole
 * pairs with MIRDiagram.ModelElement.
 */
public abstract class MIRModelElement extends MIRModelObject {

    public boolean addDiagram(MIRDiagram diagram) {
        return link("Diagram", diagram);
    }

    public Iterator<MIRDiagram> getDiagramIterator() {
        return linkedIterator("Diagram");
    }
}
