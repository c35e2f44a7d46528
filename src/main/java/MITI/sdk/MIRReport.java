/*
 * Report classifier that owns its report items.
 */
package MITI.sdk;

public class MIRReport extends MIRClassifier {

    public boolean addReportItem(MIRReportItem reportItem) {
        return link("ReportItem", reportItem);
    }

    public boolean containsReportItem(MIRReportItem reportItem) {
        return isLinked("ReportItem", reportItem);
    }

    /**
     * The count is narrowed to short, so a count of 32768 comes back as -32768.
     */
    public short getReportItemCount() {
        return (short) linkCount("ReportItem");
    }
}
