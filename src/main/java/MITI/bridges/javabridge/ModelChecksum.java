package MITI.bridges.javabridge;

import MITI.MIRException;
import MITI.sdk.MIRModel;
import MITI.sdk.mix.checksum.MixChecksum;

/**
 * Implemented by a bridge that computes the checksum written with the models it imports.
 */
public interface ModelChecksum {

    MixChecksum compute(MIRModel model) throws MIRException;
}
