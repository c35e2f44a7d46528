package MITI.bridges.javabridgeinterface;

import MITI.bridges.mimb.MIRSetup;
import MITI.sdk.validation.MIRValidationLevel;

import java.io.File;

/**
 * The context in which a bridge runs: the MIMB setup, the token of the calling OEM and the validation level.
 */
public class BridgeEnvironment {

    private MIRSetup setup;
    private String oemToken;
    private MIRValidationLevel.Enum validationLevel;

    public BridgeEnvironment(MIRSetup setup, String oemToken, MIRValidationLevel.Enum validationLevel) {
        this.setup = setup;
        this.oemToken = oemToken;
        this.validationLevel = validationLevel;
    }

    public MIRSetup getSetup() {
        return setup;
    }

    public String getOemToken() {
        return oemToken;
    }

    public MIRValidationLevel.Enum getValidationLevel() {
        return validationLevel;
    }

    public File getHomeDirectory() {
        return setup.getHomeDirectory();
    }

    public File getJavaDirectory() {
        return setup.getJavaDirectory();
    }
}
