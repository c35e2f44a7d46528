package MITI.sdk;

public class MIRMeasure extends MIRStructuralFeature {

    public MIRMeasure() {
    }

    /**
     * Copies the attributes, not the links, of another Measure.
     */
    public MIRMeasure(MIRMeasure other) {
        setFrom(other);
    }

    public int getAggregationRuleCount() {
        return linkCount("AggregationRule");
    }

    public int getDefaultAggregation() {
        return getInt("DefaultAggregation");
    }
}
