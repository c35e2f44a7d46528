/*
 * Defines the option keys -dp, -dpo, -dpt, -dpv and -dps and holds the profiling and sampling
 * settings with their defaults. The subclass writes the protected fields while parsing, and
 * callers read them through the getters.
 */
package MITI.bridges.dataquality;

public class DataQualityOptions {

    public static final String DataProfilingOtion = "-dp";
    public static final String DataProfilingObject = "-dpo";
    public static final String DataProfilingTime = "-dpt";
    public static final String DataProfilingVolume = "-dpv";
    public static final String DataProfilingSample = "-dps";
    
    /**
     * Starts true, so profiling stays enabled when parsing stops early because no profiling option
     * was given.
     */
    protected boolean profilingEnabled = true;
    protected int profilingRowCount = 0;
    protected int profilingTimeLimit = 0;
    protected int profilingVolumeLimit = 0;

    protected boolean samplingEnabled = true;
    protected int samplingRowCount = 0;


    public boolean isProfilingEnabled() {
        return profilingEnabled;
    }

    public int getProfilingRowCount() {
        return profilingRowCount;
    }

    public int getProfilingTimeLimit() {
        return profilingTimeLimit;
    }

    public int getProfilingVolumeLimit() {
        return profilingVolumeLimit;
    }

    public boolean isSamplingEnabled() {
        return samplingEnabled;
    }

    public int getSamplingRowCount() {
        return samplingRowCount;
    }



}
