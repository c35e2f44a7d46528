package MITI.bridges.mimb;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.util.config.MimbConfiguration;
import MITI.util.config.MitiConfig;

import java.io.File;

public class MIRSetup extends MitiConfig {

    //============================== Static ===============================

    private static ThreadLocal<MIRSetup> defaultSetup = new ThreadLocal<MIRSetup>() {
        @Override
        protected synchronized MIRSetup initialValue() {
            // A failed load is stored as null for this thread and is not retried until deinit() is
            // called.
            try {
                return loadSetup(MimbConfiguration.getMimbHome());
            } catch (MIRException e) {
                return null;
            }
        }
    };

    /**
     * Clears this thread's setup, so the next getDefault() reloads it from the MIMB home.
     */
    public static void deinit() {
        defaultSetup.remove();
    }

    /**
     * Get the Default Setup
     * 
     * @return MIRSetup
     * @throws MIRException
     */
    public static MIRSetup getDefault() throws MIRException {
        // A null here means the initial load failed for this thread.
        if(defaultSetup.get()==null) {
            throw new MIRException(MBCM.ERR_WRONG_MIMB_HOME_DIR.getMessage());
        }
        return defaultSetup.get();
    }

    /**
     * Load home directory.
     * 
     * @param mimbHome
     */
    static public MIRSetup loadSetup(File mimbHome) throws MIRException {
        if(mimbHome==null || !mimbHome.exists() || !mimbHome.isDirectory())
            throw new MIRException(MBCM.ERR_WRONG_MIMB_HOME_DIR.getMessage());
        
        return new MIRSetup(MitiConfig.loadConfig(mimbHome));
    }

    
    //============================== Instance ==============================
    private MIRSetup(MitiConfig cfg) {
        super(cfg);
    }
    
    /**
     * Get Data History Directory (MIMB/history).
     * If it doesn't exist, it will be automatically created.
     * 
     * @return File
     */
    public File getDataHistoryDirectory() {
        File file = new File(getDataDirectory(), "MIMB/history");
        // mkdirs() also returns false when the directory already exists, so its result is not used
        // here.
        file.mkdirs();
        return file;
    }
    
    /**
     * Get Temp directory.
     * If it doesn't exist, it will be automatically created.
     * 
     * @return File
     */
    public File getTempDirectory() {
        File file = new File(getDataDirectory(), "temp");
        file.mkdirs();
        return file;
    }
    
    /**
     * Get Java directory
     * 
     * @return File
     */
    public File getJavaDirectory() {
        // Unlike the data and temp directories, the home-relative directories below are not
        // created.
        return new File(getHomeDirectory(), "java");
    }
    
    /**
     * Get Bin directory
     * 
     * @return File
     */
    public File getBinDirectory() {
        return new File(getHomeDirectory(), "bin");
    }
    
    /**
     * Get Conf directory
     * 
     * @return File
     */
    public File getConfDirectory() {
        return new File(getHomeDirectory(), "conf");
    }
    
    /**
     * Get bridges template directory.
     * 
     * @return File
     */
    public File getBridgeTemplateDirectory() {
        return new File(getHomeDirectory(), "conf/MIRModelBridgeTemplate");
    }
}
