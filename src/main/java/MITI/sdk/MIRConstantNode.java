/*
 * Stores a constant expression node's data type as a named string attribute.
 */
package MITI.sdk;

public class MIRConstantNode extends MIRExpressionNode {

    public String getDataType() {
        return getString("DataType");
    }

    public boolean setDataType(String name) {
        return setAttribute("DataType", name);
    }
}
