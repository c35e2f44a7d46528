/*
 * Abstract node of a report's item tree: each item owns its child items and has at most one
 * parent. It can also link to conditions and to other items it references, both many-to-many and
 * without ownership, and it keeps Position as a short attribute.
 */
package MITI.sdk;

import java.util.SortedSet;

public abstract class MIRReportItem extends MIRModelElement {

    public MIRReportItem getParentReportItem() {
        return linked("ParentReportItem");
    }

    public boolean addChildReportItem(MIRReportItem reportItem) {
        return link("ChildReportItem", reportItem);
    }

    public boolean addCondition(MIRCondition condition) {
        return link("Condition", condition);
    }

    public boolean addReferencedReportItem(MIRReportItem reportItem) {
        return link("ReferencedReportItem", reportItem);
    }

    public boolean containsChildReportItem(MIRReportItem reportItem) {
        return isLinked("ChildReportItem", reportItem);
    }

    public boolean containsCondition(MIRCondition condition) {
        return isLinked("Condition", condition);
    }

    public boolean containsReferencedReportItem(MIRReportItem reportItem) {
        return isLinked("ReferencedReportItem", reportItem);
    }

    /**
     * The count is narrowed to short, as in MIRReport.getReportItemCount, so counts above 32767
     * wrap to negative values.
     */
    public short getChildReportItemCount() {
        return (short) linkCount("ChildReportItem");
    }

    public SortedSet<MIRReportItem> getChildReportItems() {
        return linkedSet("ChildReportItem");
    }

    public boolean setPosition(short value) {
        return setAttribute("Position", value);
    }
}
