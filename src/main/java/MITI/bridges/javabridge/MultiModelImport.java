package MITI.bridges.javabridge;

import MITI.MIRException;
import MITI.sdk.MIRModel;
import MITI.sdk.mix.MIRMixManager;

/**
 * A Java bridge that imports several models, each content written through the mix manager.
 */
public interface MultiModelImport {

    public MIRModel run(BridgeOptions options, MIRMixManager mixManager) throws MIRException;
}
