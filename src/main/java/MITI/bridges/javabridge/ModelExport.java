package MITI.bridges.javabridge;

import MITI.MIRException;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

/**
 * A Java bridge that exports a model.
 */
public interface ModelExport {

    public void run(MIRStoreModel model, BridgeOptions options, MIRMixManager mixManager) throws MIRException;
}
