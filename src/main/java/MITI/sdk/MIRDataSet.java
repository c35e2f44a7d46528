/*
 * Reads the stored procedure for which a data set is the parameter list or the result.
 */
package MITI.sdk;

public class MIRDataSet extends MIRClassifier {

    public MIRStoredProcedure getParametersOfStoredProcedure() {
        return linked("ParametersOfStoredProcedure");
    }

    public MIRStoredProcedure getResultOfStoredProcedure() {
        return linked("ResultOfStoredProcedure");
    }
}
