/*
 * Attaches a parameters data set and a result data set to a stored procedure, each added and read
 * back under its own role name.
 */
package MITI.sdk;

public class MIRStoredProcedure extends MIROperation {

    public boolean addParametersDataSet(MIRDataSet dataSet) {
        return link("ParametersDataSet", dataSet);
    }

    public boolean addResultDataSet(MIRDataSet dataSet) {
        return link("ResultDataSet", dataSet);
    }

    public MIRDataSet getParametersDataSet() {
        return linked("ParametersDataSet");
    }

    public MIRDataSet getResultDataSet() {
        return linked("ResultDataSet");
    }
}
