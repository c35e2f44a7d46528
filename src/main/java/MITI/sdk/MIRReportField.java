/*
 * Report item that links to a single feature.
 */
package MITI.sdk;

public class MIRReportField extends MIRReportItem {

    public MIRFeature getFeature() {
        return linked("Feature");
    }
}
