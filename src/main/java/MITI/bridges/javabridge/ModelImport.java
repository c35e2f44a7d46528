package MITI.bridges.javabridge;

import MITI.MIRException;
import MITI.sdk.MIRModel;

/**
 * A Java bridge that imports a model.
 */
public interface ModelImport {

    public MIRModel run(BridgeOptions options) throws MIRException;
}
