package MITI.sdk.mix.checksum;

import MITI.MIRException;
import MITI.sdk.MIRModel;

/**
 * Computes the checksum of a model.
 */
public interface ModelChecksum {

    MixChecksum compute(MIRModel model) throws MIRException;
}
