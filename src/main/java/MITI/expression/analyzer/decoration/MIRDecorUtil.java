package MITI.expression.analyzer.decoration;

import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;

import java.util.List;

/**
 * Reads what the analyzer resolved the nodes of an expression to.
 */
public final class MIRDecorUtil {

    private MIRDecorUtil() {
    }

    /**
     * @return the element of the element type that the last name part of the node refers to, or null
     */
    public static MIRElement getReference(MIRElementNode node, short elementType) {
        List<MIRElementNamePart> parts = node.getElementNamePartByPosition();
        if (parts.isEmpty())
            return null;
        for (MIRElement element : parts.get(parts.size() - 1).getReferencedElements())
            if (element.isInstanceOf(elementType))
                return element;
        return null;
    }
}
