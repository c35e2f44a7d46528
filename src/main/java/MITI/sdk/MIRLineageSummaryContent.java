/*
 * Content that only adds a setter storing a MIRDate as LastModificationTime.
 */
package MITI.sdk;

public class MIRLineageSummaryContent extends MIRContent {

    public boolean setLastModificationTime(MIRDate date) {
        return setAttribute("LastModificationTime", date);
    }
}
