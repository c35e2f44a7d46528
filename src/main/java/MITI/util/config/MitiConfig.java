package MITI.util.config;

import MITI.util.MachineInfo;
import MITI.util.file.FileCache;
import MITI.util.file.FileUtil;
import MITI.util.file.PropertyFile;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Configuration settings for MIR applications
 * <BR> Settings are stored in a properties file: conf/conf.properties under the home directory
 *
 */
public class MitiConfig {
    public static final String YAML_LIB = "Yaml/snakeyaml-1.26.jar";

    private static FileCache<MitiConfig> cache=new FileCache<MitiConfig>();

    private File mitiHomeDir;
    private File mitiDataDir;
    private String javaExe;

    private HashMap<String,String> properties;

    // definitions for conf.properties entries
    private static final String DATA_DIRECTORY = "M_DATA_DIRECTORY";
    private static final String BROWSE_PATH = "M_BROWSE_PATH";
    private static final String JAVA_HOME = "M_JAVA_HOME";
    private static final String JAVA_OPTIONS = "M_JAVA_OPTIONS";
    private static final String CONVERSATION_DIRECTORY = "M_CONVERSATION_DIRECTORY";
    private static final String LOG_LEVEL = "MIR_LOG_LEVEL";

    /**
     * Maintain a cache of all created instances to make sure that all config accesses via the same
     * home directory are using the same object.
     * <BR> accesses must be synchronized
     */
    public static MitiConfig loadConfig(File homeDirectory){
        // The cache key is the conf file under the directory exactly as passed. Lookup and
        // insertion share one lock, so concurrent callers for the same file get a single instance.
        File configFile=new File(homeDirectory,"conf/conf.properties");
        // check cache
        MitiConfig retval;
        synchronized (cache) {
            MitiConfig conf=cache.get(configFile);
            if (conf==null){
                conf=new MitiConfig(homeDirectory);
                cache.add(configFile,conf);
            }
            retval=conf;
        }
        return retval;
    }

    private MitiConfig(File homeDirectory){
        // Stored as a canonical path, so relative configuration entries resolve against a fixed
        // directory.
        mitiHomeDir = new File(FileUtil.getCanonicalPath(homeDirectory));
        properties=new HashMap<String, String>();
        load();
    }



     /**
     * Properties copy constructor
     * @param from
     */
    protected MitiConfig(MitiConfig from){
        // The copy shares the File and String references but gets its own map, so property changes
        // on the copy do not affect the source.
        mitiHomeDir=from.mitiHomeDir;
        mitiDataDir=from.mitiDataDir;
        javaExe=from.javaExe;
        properties=new HashMap<String, String>();
        // copy all entries
        properties.putAll(from.properties);
    }


    /**
     * Loads the configuration from the property file
     */

    private void load(){
        // Data directory priority: M_DATA_DIRECTORY in conf.properties, then the environment
        // variable, then home/data; empty values count as unset.
        String datadir=System.getenv(DATA_DIRECTORY);

        // Override with properties in Configuration
        PropertyFile config=new PropertyFile(new File(mitiHomeDir , "conf/conf.properties"));

        // Runs from the constructor while the map is still empty, so it holds exactly the file's
        // entries.
        properties.putAll(config.getProperties());

       String confDataDir=properties.get(DATA_DIRECTORY);
       if (confDataDir!=null&&!confDataDir.isEmpty())
            datadir=confDataDir;
       if (datadir!=null&&!datadir.isEmpty())
            mitiDataDir =new File(datadir);
       else
            mitiDataDir =new File(mitiHomeDir , "data");

        // actually test write access
        File touchfile=null;
        // Writability is probed by creating and deleting a temp file, which also fails if the
        // directory is missing. The tmpdir fallback is neither tested nor created here.
        try{
            touchfile = File.createTempFile("test", null, mitiDataDir);
        }
        catch(IOException ignored){     // don't care about problems: default will be used
        }
        // if we can't write to the M.DATA directory then fallback to the temp directory and write there
        if (touchfile == null)
            mitiDataDir = new File(System.getProperty("java.io.tmpdir"), "MetaIntegration/data");
        else
            touchfile.delete();

        // get Java home
        javaExe= properties.get(JAVA_HOME);
        // e.g. "bin\javaw.exe" on Windows and "bin/java" elsewhere.
        String exeSubPath="bin" + File.separator + (MachineInfo.isWindows()?"javaw.exe":"java");
        // Search order: home/jre, parent/jre, parent/jdk/jre, then MachineInfo.getJavaHome(),
        // which is taken without a check. A configured relative value resolves against the home
        // directory. The property keeps the directory, while javaExe gets the executable appended;
        // e.g. home /opt/m gives "/opt/m/jre" and "/opt/m/jre/bin/java".
        if (javaExe==null||javaExe.isEmpty())    {
            // look for a jre under the home directory first
            javaExe=(new File(mitiHomeDir , "jre")).getPath();
            if (!(new File(javaExe,exeSubPath)).exists())  {
                // check parent directory
                 javaExe=(new File(mitiHomeDir.getParentFile(), "jre")).getPath();
                 if (!(new File(javaExe,exeSubPath)).exists()){
                     // check for jre in JDK
                     javaExe=(new File(mitiHomeDir.getParentFile(), "jdk/jre")).getPath();
                     if (!(new File(javaExe,exeSubPath)).exists())
                         javaExe=MachineInfo.getJavaHome();
                 }
            }
        }
        else{
            // relative paths to conf.properties are supported
            if (! (new File(javaExe).isAbsolute()))
                javaExe= (new File(mitiHomeDir,javaExe)).getPath();
        }
        // update property with computed value in case some automatic detection has been done
        properties.put(JAVA_HOME, javaExe);
        // append complete executable path to Java HOME
        javaExe=javaExe+File.separator+exeSubPath;

        // make sure dummy entries exist
        if (!properties.containsKey(JAVA_OPTIONS))
            properties.put(JAVA_OPTIONS, "");
        // Like JAVA_OPTIONS, these getters then return "" instead of null when the file omits the
        // key.
        if (!properties.containsKey(CONVERSATION_DIRECTORY))
            properties.put(CONVERSATION_DIRECTORY, "");
        if (!properties.containsKey(LOG_LEVEL))
            properties.put(LOG_LEVEL, "");
    }


    /**
     * Returns the browse path setting.
     */
    public String getBrowsePath(){
          // BROWSE_PATH gets no default, so this returns null when the file omits it.
          return properties.get(BROWSE_PATH);
    }

    public String getJavaHome(){
        return properties.get(JAVA_HOME);

    }

    /**
     * Returns the Java Executable, e.g. M.Home/jre/bin/java or some external java executable
     */
    public  String getJavaExecutable(){
         // The full path to the executable, whereas getJavaHome returns only its home directory.
         return javaExe;
    }

    public String getJavaOptions(){
         return properties.get(JAVA_OPTIONS);
    }

     public String getModelBridgeXmlConversationDirectory(){
        return properties.get(CONVERSATION_DIRECTORY);
    }

  public String getLogLevel(){
      return properties.get(LOG_LEVEL);
  }


     /**
     * Returns the M.Home directory.
     */
    public File getHomeDirectory() {
        return mitiHomeDir;
    }


    public File getDataDirectory() {
        // May be the tmpdir fallback when the configured directory could not be written.
        return mitiDataDir;
    }
}
