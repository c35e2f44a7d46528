package MITI.bridges.javabridgeinterface;

import MITI.MIRException;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * The face of a bridge plug-in, loaded by {@link BridgeLoader} from a jar of the MIMB java directory: the bridge
 * describes itself and runs its operations on the model files of a work directory.
 */
public interface BridgeInterface {

    /**
     * @return the specification of the bridge (product, version, methodology)
     */
    public BridgeSpecification getSpecification(String bridgeId) throws MIRException;

    /**
     * @return the parameters of the bridge, with their default values
     */
    public Parameters getParameters();

    /**
     * Runs the import (into the model file of the directory) or the export (from it).
     * 
     * @return true if the bridge succeeded
     */
    public boolean run(String bridgeId, File directory, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException;

    /**
     * Checks that the bridge can run with these options.
     * 
     * @return true if the test succeeded
     */
    public boolean test(String bridgeId, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException;

    /**
     * Browses what the parameter of that id designates and writes the directory structure model found to the file.
     * 
     * @return true if the browse succeeded
     */
    public boolean browse(String bridgeId, String browseParameterId, File file, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException;

    /**
     * Makes the class path the bridge needs for these options, downloading its drivers if needed.
     */
    public void configureClassPath(MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException;
}
