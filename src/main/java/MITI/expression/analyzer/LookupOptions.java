package MITI.expression.analyzer;

import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;

import java.util.List;

/**
 * What the analyzer looks up: the element node of a reference, or the name and position of a result column.
 */
public class LookupOptions {

    private final MIRElementNode node;
    private final String name;
    private final int position;
    private final boolean quoted;
    private final String dataType;
    private final boolean positionBased;

    /**
     * Looks up the element the node refers to, by the last part of its name, or by its position.
     */
    public LookupOptions(MIRElementNode node, boolean positionBased) {
        List<MIRElementNamePart> parts = node.getElementNamePartByPosition();
        MIRElementNamePart last = parts.isEmpty() ? null : parts.get(parts.size() - 1);
        this.node = node;
        this.name = (last != null) ? last.getName() : node.getName();
        this.position = node.getPosition();
        this.quoted = last != null && last.getQuoted();
        this.dataType = node.getDataType();
        this.positionBased = positionBased;
    }

    /**
     * Looks up a result column by name (may be empty) or by position (from 1).
     */
    public LookupOptions(String name, int position, boolean quoted, String dataType, boolean positionBased) {
        this.node = null;
        this.name = name;
        this.position = position;
        this.quoted = quoted;
        this.dataType = dataType;
        this.positionBased = positionBased;
    }

    public MIRElementNode getNode() {
        return node;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public boolean isQuoted() {
        return quoted;
    }

    /**
     * @return the data type of the looked up column as "NAME(length,scale)", or ""
     */
    public String getDataType() {
        return dataType;
    }

    public boolean isPositionBased() {
        return positionBased;
    }
}
