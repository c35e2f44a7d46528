/*
 * Makes parameter contexts into a tree: MIRRole declares ChildParameterContext as many owned
 * children whose opposite end is ParentParameterContext, and ContextElementType is kept as a short
 * attribute.
 */
package MITI.sdk;

public class MIRNamedParameterContext extends MIRParameterContext {

    public boolean addChildParameterContext(MIRNamedParameterContext namedParameterContext) {
        return link("ChildParameterContext", namedParameterContext);
    }

    public boolean setContextElementType(short value) {
        return setAttribute("ContextElementType", value);
    }
}
