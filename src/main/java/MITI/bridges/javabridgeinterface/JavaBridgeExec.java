/*
 * Runs a Java bridge in a separate JVM. The public import, export, browse and test methods each
 * apply the Miscellaneous option and then call exec. exec writes the request as a temporary XML
 * file, builds the java command line and the child environment, launches the process, and turns
 * its exit code into log messages and a MIRException. Import and export first run an optional
 * pre-script from the bin directory and fail if it fails. Settings taken from the Miscellaneous
 * option (JRE path, heap, JVM options, environment variables, pre-script) are kept in fields and
 * added to on each call, so they shape every later launch on the same instance.
 */
package MITI.bridges.javabridgeinterface;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.mimb.MIRModelBridgeInterface;
import MITI.bridges.mimb.MimbMessageLogOutputStream;
import MITI.bridges.mimb.MimbUtf8PrintStream;
import MITI.messages.MIR.MIRSDK;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.JBDG;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.validation.MIRValidationLevel;
import MITI.util.Encryption;
import MITI.util.Exec;
import MITI.util.XmlUtil;
import MITI.util.config.MitiLocale;
import MITI.util.file.FileUtil;
import MITI.util.file.PropertyFile;
import MITI.util.log.MIRLogger;
import MITI.util.text.BridgeOptionLiteral;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Uses Exec's static helpers (splitCommandLine, is64bits, exec) and the getMiscellaneousArguments
 * and getEnvVars parsers to do the parsing and the process launch.
 */
public class JavaBridgeExec extends Exec {
	/**
	 * Sent to the child in the request's javaVersion attribute; the four-argument constructor uses
	 * 1.7.
	 */
	public static final String JAVA_VERSION_7 = "1.7";
    public static final String JAVA_VERSION_8 = "1.8";
    
    private String bridgeClass;
    /**
     * Class started in the child JVM: its name follows the classpath on the command line, and it
     * receives -r with the request file.
     */
    private Class<?> mainClass;
    private MIRLogger logger;
    /**
     * Set by setJavaExe or by a -jre path that exists; otherwise exec fills it from the setup on
     * first use, and that value is kept for later calls.
     */
    private String javaExe;
    private String javaVersion;
    private ClassPath userClassPath;
    /**
     * Starts empty and grows by one space-joined item for each -m and -j. buildCommandLine
     * tokenises it ahead of the setup's Java options, so its heap settings take priority.
     */
    private String javaUserOptions = "";
    /**
     * -D properties placed after the heap and debug flags; fed by addJavaProperty and by -D tokens
     * found while tokenising the JVM options.
     */
    private List<String> javaProperties;

    // map of user defined environment properties
    private Map<String, String> userEnvironment;

    /**
     * These names become the root element name of the XML request.
     */
    private static final String IMPORT_COMMAND = "Import";
    private static final String EXPORT_COMMAND = "Export";
    private static final String BROWSE_COMMAND = "Browse";
    private static final String TEST_COMMAND = "Test";

    /**
     * Supplies the home, data, temp, bin and Java directories, the setup's Java options and
     * executable, the OEM token and the import validation level.
     */
    private BridgeEnvironment bridgeEnvironment;
    
    
    /**
     * Command relative to the bin directory, first token being the script; null or empty means no
     * pre-script.
     */
    private String preScript = null;
    
    /**
     * onExecJavaVersion is only passed to the child inside the request; the JVM actually launched
     * is detected separately in exec from its release file.
     */
    public JavaBridgeExec (MIRLogger logger                       ,
                           String     bridgeClass                 ,
                           ClassPath  userClassPath               ,
                           BridgeEnvironment bridgeEnvironment    ,
                           String     onExecJavaVersion           ) throws MIRException {
    	this.logger = logger;
    	this.userClassPath = userClassPath;
    	javaVersion = onExecJavaVersion;
    	this.bridgeClass = bridgeClass;
    	mainClass = JavaBridge.class;
    	javaProperties = new ArrayList<String>();
    	this.bridgeEnvironment = bridgeEnvironment;
    }
    
    public JavaBridgeExec (MIRLogger logger                 ,
                           String bridgeClass               ,
                           ClassPath userClassPath          ,
                           BridgeEnvironment bridgeEnvironment) throws MIRException {
        this(logger, bridgeClass, userClassPath, bridgeEnvironment, JAVA_VERSION_7);
    }

    /**
     * Options are parsed first so that a -prescript value is known before execPreScript runs, and
     * a failing script throws before any JVM starts. The validation level comes from the
     * environment here; export and test use NONE and browse uses BROWSE.
     */
    public void javaImport(File               file                       ,
                           MimbOptions        options                    ,
                           BridgeSpecification bridgeSpecification       ) throws MIRException {
        configureMiscellaneousOptions(options);
        MIRMetadataOrigin origin = generateMetadataOrigin(bridgeSpecification);
        execPreScript();
        exec(IMPORT_COMMAND, file, options, bridgeEnvironment.getValidationLevel(), "", origin);
    }

    public void javaExport(File              file ,
                           MimbOptions       options) throws MIRException {
        configureMiscellaneousOptions(options);
        execPreScript();
        exec(EXPORT_COMMAND, file, options, MIRValidationLevel.NONE, "", null);
    }

    /**
     * Runs no pre-script; browseParameter is written to the request only when it is non-empty.
     */
    public void javaBrowse (File                file                    ,
                            MimbOptions         options                 ,
                            BridgeSpecification bridgeSpecification      ,
                            String              browseParameter         ) throws MIRException {
        configureMiscellaneousOptions(options);
        MIRMetadataOrigin origin = generateMetadataOrigin(bridgeSpecification);
        exec(BROWSE_COMMAND, file, options, MIRValidationLevel.BROWSE, browseParameter, origin);
    }

    /**
     * Passes no model file, so the request gets no file attribute.
     */
    public void javaTest(MimbOptions options) throws MIRException {
        configureMiscellaneousOptions(options);
        exec(TEST_COMMAND, null, options, MIRValidationLevel.NONE, "", null);
    }

    public void setJavaExe (String javaExeIn) {
        javaExe = javaExeIn;
    }
    
    public void setJavaUserOptions (String javaUserOptionsIn) {
        javaUserOptions = javaUserOptionsIn;
    }
    
    /**
     * getOptionValue returns an empty string rather than null when the option is absent, so the
     * string overload runs in that case too and simply finds no keys.
     */
    private void configureMiscellaneousOptions(MimbOptions options) throws MIRException {
        String miscellaneousArguments = options.getOptionValue("Miscellaneous", false);
        if (miscellaneousArguments != null) {
            configureMiscellaneousOptions(miscellaneousArguments);
        }
    }
    
    public void configureMiscellaneousOptions(MimbOptions options, BridgeOptionLiteral bridgeParameter) throws MIRException {
        String bridgeOption = options.getOptionValue(bridgeParameter.getParameterId(), false);
        if (bridgeOption != null) {
        }
    }
    
    /**
     * getMiscellaneousArguments splits the text into a key/value map. Each recognised key is
     * applied on its own, and keys not checked here are ignored.
     */
    private void configureMiscellaneousOptions (String miscellaneousArguments) throws MIRException {
        Map        map   = getMiscellaneousArguments(miscellaneousArguments);
        
        String value = (String) (map.get("-jre"));
        if (value != null && !value.isEmpty()) {
            // A leading quote removes every quote character, e.g. "/opt/jre/bin/java" becomes the
            // bare path.
            if (value.startsWith("\"")) {
                value = value.replace("\"", "");
            }
            File f = new File(value);
            // A path that does not exist is ignored without a message, leaving the earlier javaExe
            // in place.
            if (f.exists()) {
                javaExe = value;
            }
        }
        
        value = (String) (map.get("-m"));
        if (value != null && !value.isEmpty()) {
            // -m 4g becomes -Xmx4g; because user options are tokenised before the setup's, this
            // maximum beats one from the setup.
            value = "-Xmx" + value;
            javaUserOptions = javaUserOptions + " " + value;
        }
        
        value = (String) map.get("-j");
        if (value != null && !value.isEmpty()) {
            // -j text is appended verbatim and split into tokens only in buildCommandLine.
            javaUserOptions = javaUserOptions + " " + value;
        }
        
        miscellaneousArguments = (String) (map.get("-v"));
        if (miscellaneousArguments != null) {
            // getEnvVars turns the -v text into name/value pairs. Each pair is stored in
            // userEnvironment and replaces an earlier value with the same name.
            Map envVars = getEnvVars(miscellaneousArguments);
            Iterator iter = envVars.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                setEnvironmentProperty(key, (String) (envVars.get(key)));
            }
        }
        
        miscellaneousArguments = (String) (map.get("-prescript"));
        if (miscellaneousArguments != null && !miscellaneousArguments.isEmpty()) {
            // Quotes are stripped only when the value both starts and ends with one, e.g. "prep.sh
            // a" becomes prep.sh a. The length check keeps a lone quote character from reaching
            // substring(1, 0).
            if (miscellaneousArguments.length()>=2 
                && miscellaneousArguments.startsWith("\"") 
                && miscellaneousArguments.endsWith("\"")) {
                miscellaneousArguments = miscellaneousArguments.substring(1, miscellaneousArguments.length()-1);
            }
            this.preScript = miscellaneousArguments;
        }
    }

    // public methods
    public void setEnvironmentProperty(String name, String value) {
        // A repeated name overwrites the previous value.
        if (userEnvironment == null) {
            userEnvironment = new HashMap<String, String>();
        }
        userEnvironment.put(name, value);
    }
    
	public void addJavaProperty (String key, String value) {
        // The pair becomes a single token, e.g. key a and value b give -Da=b.
        String property = "-D" + key + "=" + value;
        addJavaProperty(property);
    }
    
    private void addJavaProperty (String property) {
        javaProperties.add(property);
    }

    /**
     * Required jars relative to the Java directory, in classpath order; if any is missing a
     * warning is logged but the launch continues.
     */
    private static final String [] MIR_JARS =
    {
        "MIRUtil.jar",
        "MIR.jar",
        "MIRBridgeConstants.jar",
        "MIRExpressionLib.jar",
        "MIRModelBridge.jar",
        "MIRModelConverter.jar",
        "MIREtlBridgeLib.jar",
        "Mimb.jar",
        "MIRProfiler.jar",
        "MIRStatisticsUtil.jar",
        "Yaml/snakeyaml-1.26.jar"
    };

    /**
     * Appended with the null logger, so an absent jar produces no message.
     */
    private static final String [] MIR_OPTIONAL_JARS =
    {
        "Licensing.jar",
    };

    //
    //-------------------------------------------------------------------
    // utility methods
    //
    protected List<String> buildCommandLine (File file,
                                             MimbOptions options,
                                             Map<String, String> environment,
                                             boolean isJava11)
    throws MIRException
    {
        // Builds everything after the executable in this order: other JVM options, -Xms, -Xmx,
        // debug flags, mimb.home and mimb.data, the -D properties, -classpath, the main class,
        // then -r with the request file. Only the first -Xms and the first -Xmx token are kept.
        String xms = null;
        String xmx = null;
    
        List<String> cmd = new ArrayList<String>();

        // User options precede the setup's, so user -Xmx4g followed by setup -Xmx1g yields -Xmx4g.
        Iterator<String> iter = Exec.splitCommandLine(javaUserOptions + " " + bridgeEnvironment.getSetup().getJavaOptions()).iterator();
        while (iter.hasNext()) {
            String nextVM = (String)iter.next();
            if (nextVM.startsWith("-Xms")) {
                if (xms == null) {
                    xms = nextVM;
                }
            } else if (nextVM.startsWith("-Xmx")) {
                if (xmx == null) {
                    xmx = nextVM;
                }
            } else if (nextVM.startsWith("-D")) {
                // -D tokens move into the javaProperties field so they land after the heap
                // settings; being a field, the list keeps them for later calls on this instance.
                addJavaProperty(nextVM);
            } else if (nextVM.equals("--add-opens")) {
                String value = "";
                if (iter.hasNext()) {
                    value = iter.next();
                }
                
                if (isJava11) {
                    cmd.add(nextVM);
                    cmd.add(value);
                }
            } else {
                cmd.add(nextVM);
            }
        }
        
        // The default initial heap is 256 MB.
        if (xms == null) {
            xms = "-Xms256m";
        }
        cmd.add(xms);
        
        
        // the default maximum heap depends on whether the JVM is 32b or 64b
        boolean is64bit = Exec.is64bits(new File(javaExe));
        JBDG.DETECTED_JVM_ARCHITECTURE.log(new Object[] {javaExe, (is64bit ? "64" : "32")});
        
        if (xmx == null) {
            if (is64bit) {
                xmx = "-Xmx2048m";
            } else {
                xmx = "-Xmx512m";
            }
        }
        cmd.add(xmx);
        
        // These standard JDWP options make the child JVM listen on a socket and suspend at startup
        // until a debugger attaches.
        if (getDebugJava(environment)) {
            cmd.add("-Xdebug");
            cmd.add("-Xrunjdwp:transport=dt_socket,address=19988,server=y,suspend=y");
        }
        
        cmd.add("-Dmimb.home=" + bridgeEnvironment.getHomeDirectory().getPath());
        cmd.add("-Dmimb.data=" + bridgeEnvironment.getSetup().getDataDirectory().getPath());
        
        // The nashorn deprecation property is passed only to Java 11 children; every other
        // property is passed in insertion order.
        Iterator<String> i = javaProperties.iterator();
        while (i.hasNext()) {
            String javaProperty = i.next();
            
            if ("-Dnashorn.args=--no-deprecation-warning".equals(javaProperty) && !isJava11) {
                continue;
            }
            cmd.add(javaProperty);
        }
        
        cmd.add("-classpath");
        // Classpath order is required jars, then optional jars, then the user classpath.
        ClassPath classpath = new ClassPath();
        if (classpath.appendRelativeFilePaths(bridgeEnvironment.getJavaDirectory(), JavaBridgeExec.MIR_JARS, logger) == false) {
            BLIB.SOME_JARS_NOT_FOUND.log(logger);
        }
        classpath.appendRelativeFilePaths(bridgeEnvironment.getJavaDirectory(), JavaBridgeExec.MIR_OPTIONAL_JARS, MIRLogger.getNullLogger());
        classpath.appendClassPath(userClassPath);
        cmd.add(classpath.build());
        
        cmd.add(mainClass.getName());
        
        // arguments to JavaBridge
        cmd.add("-r");
        cmd.add(file.getPath());
        
        return(cmd);
    }
    
    /**
     * True if the inherited environment sets MITI_DEBUG_MIMB_JAVA to ON or the in-process flag is
     * set; a missing variable counts as off. The two Cpp getters below follow the same pattern.
     */
    protected boolean getDebugJava(Map<String, String> environment) {
        if (!"ON".equals(environment.get("MITI_DEBUG_MIMB_JAVA")) && !MIRModelBridgeInterface.getUseJavaDebugStop()) {
            return false;
        }
        return true;
    }
    
    /**
     * Copies the switch into the child environment, so the child sees debug mode even when it was
     * enabled only in-process.
     */
    protected void setDebugJava(Map<String, String> environment) {
        environment.put("MITI_DEBUG_MIMB_JAVA", "ON");
    }
    
    protected boolean getDebugCpp(Map<String, String> environment) {
        if (!"ON".equals(environment.get("MITI_DEBUG_MIMB"))   && !MIRModelBridgeInterface.getUseCppDebugStop()) {
            return false;
        }
        return true;
    }
    
    protected void setDebugCpp(Map<String, String> environment) {
        environment.put("MITI_DEBUG_MIMB", "ON");
    }
    
    protected boolean getDebugCppDir(Map<String, String> environment) {
        if (!"ON".equals(environment.get("MITI_DEBUG_MIMB_DIR")) && !MIRModelBridgeInterface.getUseCppDebugDirectory()) {
            return false;
        }
        return true;
    }

    protected void setDebugCppDir(Map<String, String> environment) {
        environment.put("MITI_DEBUG_MIMB_DIR", "ON");
    }
    
    /**
     * Builds the whole request as a DOM, serialises it as indented UTF-8 into a temporary file
     * made with prefix MJBC and suffix .xml in the setup's temp directory, and returns that file.
     * exec deletes it after the child exits.
     */
    protected File createXmlRequestFile (String operation                    ,
                                         File   file                         ,
                                         MimbOptions options                          ,
                                         MIRValidationLevel.Enum validationLevel,
                                         String browseParameter              ,
                                         MIRMetadataOrigin mirMetadataOrigin ) throws MIRException {
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();

        // create a document builder
        DocumentBuilder documentBuilder;
        try {
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new MIRException(MIRSDK.XML_PARSER_INIT.getMessage(e.getMessage()), e);
        }

        // create a new DOM tree
        Document document = documentBuilder.newDocument();
        Element rootEle   = document.createElement(operation);
        document.appendChild(rootEle);
        
        rootEle.setAttribute("bridge", bridgeClass);
        // Origin attributes are present only for import and browse, because export and test pass
        // null.
        if (mirMetadataOrigin != null) {
            rootEle.setAttribute("vendorName", mirMetadataOrigin.getVendorName());
            rootEle.setAttribute("toolName", mirMetadataOrigin.getToolName());
            rootEle.setAttribute("toolVersion", mirMetadataOrigin.getToolVersion());
            rootEle.setAttribute("formatVersion", mirMetadataOrigin.getFormatVersion());
            rootEle.setAttribute("bridgeName", mirMetadataOrigin.getBridgeName());
            rootEle.setAttribute("bridgeVersion", mirMetadataOrigin.getBridgeVersion());
        }
        
        // the bridge alias name is the same as the class name
        rootEle.setAttribute("aliasId", bridgeClass);
        
        if (file != null) {
            rootEle.setAttribute("file", file.getPath());
        }
        
        rootEle.setAttribute("validationLevel", validationLevel.getName());
        if (browseParameter != null && !browseParameter.isEmpty()) {
            rootEle.setAttribute("browseParameter", browseParameter);
        }
        
        // resetCache encodes the cache flags: 0 for none, 1 for the XMI cache only, 2 for XMI and
        // native. The native flag is read only when the XMI reset is set.
        String resetCache = "0";
        if (MIMBCache.isResetXmiCache()) {
            if (MIMBCache.isResetNativeCache()) {
                //  Reset the native cache as well.
                resetCache = "2";
            } else {
                //  Reset the XMI cache only.
                resetCache = "1";
            }
        }
        rootEle.setAttribute("resetCache", resetCache);

        rootEle.setAttribute("javaVersion", javaVersion);
        
        // Options are written in MimbOptions insertion order, one BridgeParameter element each,
        // with the value as the element text.
        for (MimbOption option : options) {
            // create data elements and place them under root
            Element     nameEle  = document.createElement("BridgeParameter");
            nameEle.setAttribute("name", option.getName());
            if (option.getParameter().getType() == Parameter.Type.PASSWORD) {
                nameEle.setAttribute("encoded", "true");
                // password values are written encrypted
                XmlUtil.setElementValue(nameEle, Encryption.encrypt(option.getValue()));
            } else {
                XmlUtil.setElementValue(nameEle, option.getValue());
            }
            rootEle.appendChild(nameEle);
        }
        
        File tempFile = MIRBridgeLib.makeTempFile(bridgeEnvironment.getSetup().getTempDirectory(), "MJBC", ".xml");
        
        // set up a transformer
        TransformerFactory tf = TransformerFactory.newInstance();
        
        try {
            Transformer trans = tf.newTransformer();
            trans.setOutputProperty(OutputKeys.INDENT, "yes");
            trans.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            
            // generate output into a file
            DOMSource source = new DOMSource(document);
            // The document is rendered to a string and then handed to writeXmlFile. Transform and
            // write failures are both wrapped in MIRException.
            StringWriter               stringWriter      = new StringWriter();
            StreamResult result           = new StreamResult(stringWriter);
            
            try {
                trans.transform(source, result);
                
                MIRBridgeLib.writeXmlFile(stringWriter.toString(), tempFile);
                
            } catch (TransformerException | IOException e) {
                throw new MIRException(e);
            }
        } catch (TransformerConfigurationException e) {
            throw new MIRException(e);
        }
        
        return tempFile;
    }

    /**
     * Steps run in this order: write the request, resolve and check the executable, detect the
     * target JVM version, build the command, assemble the child environment, run, then map the
     * exit code to log messages and an exception.
     */
    protected void exec(String operation,
                        File   modelFile,
                        MimbOptions options,
                        MIRValidationLevel.Enum validationLevel,
                        String browseParameter,
                        MIRMetadataOrigin mirMetadataOrigin) throws MIRException {
        File file = createXmlRequestFile(operation, modelFile, options, validationLevel, browseParameter, mirMetadataOrigin);

        MimbUtf8PrintStream out = new MimbUtf8PrintStream(new MimbMessageLogOutputStream(logger));

        // An explicit setJavaExe or a valid -jre path takes precedence; otherwise the setup's
        // executable is used and stays in the field.
        if (this.javaExe == null) {
            this.javaExe = bridgeEnvironment.getSetup().getJavaExecutable();
        }

        // check if javaEXE exists and log a warning if it does not.
        File f_javaEXE = new File(javaExe);
        // A missing executable only logs a warning; the launch is still attempted.
        if (f_javaEXE.exists() == false) {
            JBDG.WRN_FILE_NOT_FOUND.log(javaExe);
        }
        
        // detect which JVM version we are on
        boolean isJava11 = false;
        // Looks for the release file one directory above the executable's directory, e.g.
        // jre/bin/java gives jre/release. With JAVA_VERSION="11.0.2" the quotes are stripped and
        // 11.0.2 matches "11."; 1.8.0 or 17 do not. Without the file, isJava11 stays false.
        File fRelease = new File(f_javaEXE.getParentFile(), "../release");
        if (fRelease.exists()) {
            PropertyFile release = new PropertyFile(fRelease);
            String value = release.getStringProperty("JAVA_VERSION");
            JBDG.DETECTED_JVM_VERSION.log(new Object[]{javaExe, value});
            value = value.replace("\"", "");
            isJava11 = value.equals("11") || value.startsWith("11.");
        }
        // The inherited environment is read here only for the debug switches; env below collects
        // the variables set for the child.
        Map<String, String> environment = System.getenv();
        // the first element of cmd is the java executable
        List<String> cmd = new ArrayList<String>();
        cmd.add(javaExe);
        
        // add all remaining commands
        cmd.addAll(buildCommandLine(file, options, environment, isJava11));
        
        JBDG.JB_STARTING_JVM_PROCESS.log(logger);
        
        String[] cmdarray = new String[cmd.size()];
        cmd.toArray(cmdarray);
        
        File binDirectory = bridgeEnvironment.getSetup().getBinDirectory();
        Map<String, String> env = new HashMap<String, String>();
        if (isJava11) {
            env.put("JDK_JAVA_OPTIONS", null);
        }
        env.put("MIR_LOG_LEVEL", Integer.toString(logger.getLevel()));
        env.put("MITI_OEM_CALLER_ID", bridgeEnvironment.getOemToken());
        env.put("MIR_I18N_LANG", MitiLocale.getLang());
        
        if (getDebugCpp(environment)) {
            setDebugCpp(env);
        }
        
        if (getDebugCppDir(environment)) {
            setDebugCppDir(env);
        }
        
        if (getDebugJava(environment)) {
            setDebugJava(env);
        }
        
        // Variables from -v or setEnvironmentProperty go in last and override the values above.
        if (userEnvironment != null) {
            env.putAll(userEnvironment);
        }
        
        // The request file is deleted in finally, whether or not the process could be started.
        int exit = 0;
        try {
            // Standard output and error of the child both go through out to the logger, decoded as
            // UTF-8.
            exit = Exec.exec(cmdarray, env, binDirectory, out, out, FileUtil.UTF8);
        } catch (IOException e1) {
            JBDG.JB_PLATFORM_ERROR.log(logger, e1, "", e1.getMessage());
            throw new MIRException(JBDG.JB_UNABLE_TO_START_JVM.getMessage(), e1);
        } finally {
            // delete the xml request file
            file.delete();
        }
        
        // Exit 143 logs the SIGTERM message and 137 the out-of-memory message; other codes outside
        // -6..12 log the generic error with the code. Any nonzero code then throws, e.g. exit 3
        // throws with no specific log entry.
        if (exit == 143) {
            MBCM.ERR_MIMB_SIGTERM.log(logger);
        } else if (exit == 137){
            MBCM.ERR_MIMB_OOM.log(logger);
        } else if (exit < -6 || exit > 12) {
            MBCM.ERR_MIMB_EXE.log(logger, exit);
        }
        
        if (exit != 0) {
            throw new MIRException(JBDG.JB_IMPORT_BRIDGE_FAILED.getMessage());
        }
    }
    
    /**
     * Returns the text after the last dot, e.g. run.SH gives SH; a name without a dot gives an
     * empty string.
     */
    private static String getFileExtension(File file) {
        String name = file.getName();

        int i = name.lastIndexOf(".");
        if (i != -1) {
            return name.substring(i + 1);
        }

        return "";
    }

    /**
     * Rejects paths containing "..", files that do not exist, and extensions other than bat or sh
     * (compared in lower case), logging the reason each time.
     */
    private boolean checkValidScript(File f) {
        if(f.getPath().contains("..")) {
            MBCM.UNSUPPORTED_SCRIPT_PATH.log(logger);
            return false;
        }
        
        if (!f.exists()) {
            MBCM.SCRIPT_NOT_FOUND.log(logger, f.getPath());
            return false;
        }
        
        String ext = getFileExtension(f);
        if (!ext.toLowerCase().equals("bat") && !ext.toLowerCase().equals("sh")) {
            MBCM.UNSUPPORTED_SCRIPT_EXTENSION.log(logger, ext);
            return false;
        }
        return true;
    }
    
    /**
     * Does nothing when no pre-script is set. The first token is resolved against the canonical
     * bin directory and checked with checkValidScript; the remaining tokens pass through as
     * arguments, e.g. prep.sh -x runs bin/prep.sh with -x. A rejection, nonzero exit, interruption
     * or I/O error throws MIRException.
     */
    private void execPreScript() throws MIRException
    {
        if(preScript != null && !preScript.isEmpty()) {
            
            File binDirectory = bridgeEnvironment.getSetup().getBinDirectory();
            
            File binDirCanonical = null;
            try {
                binDirCanonical = binDirectory.getCanonicalFile();
            } catch (IOException e) {
                throw new MIRException(MBCM.SCRIPT_FAILED.getMessage(), e);
            } catch (SecurityException e) {
                throw new MIRException(MBCM.SCRIPT_FAILED.getMessage(), e);
            }
            
            // This joined string serves as the log message and as the single-element command when
            // splitting yields no tokens.
            String command = binDirCanonical.getPath() + File.separator + preScript;
            MBCM.STARTING_SCRIPT.log(logger, command);
            
            boolean passed = true;
            List<String> cmd = Exec.splitCommandLine(preScript);
            if(cmd != null && cmd.size() >= 1) {
                // The list is copied before set, so the one returned by splitCommandLine is not
                // modified.
                cmd = new ArrayList<String>(cmd);
                cmd.set(0, binDirCanonical.getPath() + File.separator + cmd.get(0));
                File f = new File(cmd.get(0));
                passed = checkValidScript(f);
            } else {
                cmd = new ArrayList<String>();
                cmd.add(command);
            }
            
            if(passed) {
                try {
                    ProcessBuilder processBuilder = new ProcessBuilder(cmd);
                    // Standard error is merged into standard output so one reader drains both;
                    // reading to the end before waitFor keeps the script from blocking on a full
                    // pipe.
                    processBuilder.redirectErrorStream(true);
                    Process process = processBuilder.start();
                    
                    BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String         line              = null;
                    
                    try {
                        // log the script output
                        while ((line = br.readLine()) != null) {
                            MBCM.SCRIPT_MESSAGE.log(logger, line);
                        }
                    } catch (IOException e) {
                        // A read error is logged, and the method still waits for the exit code.
                        MBCM.SCRIPT_ERROR.log(logger, e, e.getMessage());
                    }
                    
                    int exitCode = process.waitFor();
                    
                    if(exitCode != 0) {
                        // script failed
                        MBCM.SCRIPT_EXIT_CODE.log(logger, preScript, Integer.toString(exitCode));
                        passed = false;
                    }
                    
                } catch (InterruptedException e) {
                    MBCM.SCRIPT_ERROR.log(logger, e, e.getMessage());
                    passed = false;
                } catch (IOException e) {
                    MBCM.SCRIPT_ERROR.log(logger, e, e.getMessage());
                    passed = false;
                }
            }
            
            if(!passed) {
                throw new MIRException(MBCM.SCRIPT_FAILED.getMessage());
            }
        }
    }
    
    /**
     * The product version fills both toolVersion and formatVersion.
     */
    private MIRMetadataOrigin generateMetadataOrigin(BridgeSpecification bs) {
        MIRMetadataOrigin mirMetaOrig = new MIRMetadataOrigin();
        mirMetaOrig.setVendorName(bs.getProductCompany());
        mirMetaOrig.setToolName(bs.getProductName());
        mirMetaOrig.setToolVersion(bs.getProductVersion());
        mirMetaOrig.setFormatVersion(bs.getProductVersion());
        mirMetaOrig.setBridgeName(bs.getBridgeId());
        mirMetaOrig.setBridgeVersion(bs.getBridgeVersion());
        return mirMetaOrig;
    }
}
