package MITI.bridges.profiles;

/**
 * The profiles a model can be made with, held by its metadata origin.
 */
public final class ProfileIds {

    /** A model of a Meta Integration bridge. */
    public static final int META_INTEGRATION = 1;
    /** The summary of the data integration runs of a directory structure. */
    public static final int META_INTEGRATION_ETL_SUMMARY__RUNTIME_SUMMARY = 2;

    private ProfileIds() {
    }
}
