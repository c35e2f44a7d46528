package MITI.sdk;

public class MIRConstantNode extends MIRExpressionNode {
}
