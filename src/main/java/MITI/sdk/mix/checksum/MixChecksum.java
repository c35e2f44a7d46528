package MITI.sdk.mix.checksum;

/**
 * A checksum of a model, written with its MIX file.
 */
public interface MixChecksum {

    String getValue();
}
