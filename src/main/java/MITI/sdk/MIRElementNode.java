/*
 * An expression node that names a model element through name parts, and stores its original text,
 * data type, kind, position and destination element type as attributes. Name parts are added by
 * link and read back as a position-ordered list, a count or a sorted set.
 */
package MITI.sdk;

import java.util.List;
import java.util.SortedSet;

public class MIRElementNode extends MIRExpressionNode {

    public boolean addElementNamePart(MIRElementNamePart elementNamePart) {
        return link("ElementNamePart", elementNamePart);
    }

    public String getDataType() {
        return getString("DataType");
    }

    public int getDestinationElementType() {
        return getInt("DestinationElementType");
    }

    /**
     * Order comes from linkedByPosition, not from the sorted-set ordering that getElementNameParts
     * returns.
     */
    public List<MIRElementNamePart> getElementNamePartByPosition() {
        return linkedByPosition("ElementNamePart");
    }

    public int getElementNamePartCount() {
        return linkCount("ElementNamePart");
    }

    public SortedSet<MIRElementNamePart> getElementNameParts() {
        return linkedSet("ElementNamePart");
    }

    public byte getKind() {
        return getByte("Kind");
    }

    public String getOriginalText() {
        return getString("OriginalText");
    }

    public int getPosition() {
        return getInt("Position");
    }

    public boolean setDestinationElementType(int value) {
        return setAttribute("DestinationElementType", value);
    }

    public boolean setOriginalText(String name) {
        return setAttribute("OriginalText", name);
    }

    public boolean setKind(byte value) {
        return setAttribute("Kind", value);
    }

    /**
     * Position is an int here, while MIRElementNamePart writes its own Position from a short.
     */
    public boolean setPosition(int value) {
        return setAttribute("Position", value);
    }

    public boolean setDataType(String name) {
        return setAttribute("DataType", name);
    }
}
