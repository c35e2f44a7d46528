package MITI.bridges.javabridge;

import MITI.MIRException;
import MITI.sdk.MIRDirectoryStructureModel;

/**
 * A Java bridge that lists what the parameter of that id designates, as a directory structure model.
 */
public interface Browse {

    public MIRDirectoryStructureModel browse(String selectParam, BridgeOptions options) throws MIRException;
}
