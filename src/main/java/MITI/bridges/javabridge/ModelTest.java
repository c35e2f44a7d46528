package MITI.bridges.javabridge;

import MITI.MIRException;

/**
 * A Java bridge that tests its options (true if the bridge can run with them).
 */
public interface ModelTest {

    public boolean test(BridgeOptions options) throws MIRException;
}
