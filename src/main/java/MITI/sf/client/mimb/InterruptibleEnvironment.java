package MITI.sf.client.mimb;

/**
 * The environment of a MIMB driver, which may ask it to abort the MIMB operation it waits for.
 */
public interface InterruptibleEnvironment
{
    /**
     * @return true if the running MIMB operation is to be aborted.
     */
    public boolean isAbortRequested();
}
