/*
 * Command-line entry point that loads a bridge class by name and runs one of four commands on it:
 * Import, Export, Test or Browse. main takes its settings either from an XML run file or from
 * separate command-line options, collects bridge parameters into a BridgeOptions, creates the
 * bridge reflectively and calls the matching private run method. Each run method checks with
 * instanceof which capability interface the bridge implements and reads or writes the model file
 * through MIRMixManager. The static option objects and the shared origin are filled by main before
 * dispatch, and results are reported mainly as process exit codes.
 */
package MITI.bridges.javabridge;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.mimb.MIRModelBridgeInterface;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixCache;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.mix.checksum.MixChecksum;
import MITI.sdk.validation.MIRValidationLevel;
import MITI.statistics.ProfileStatistics;
import MITI.util.Encryption;
import MITI.util.MachineInfo;
import MITI.util.VersionInfo;
import MITI.util.VersionNumber;
import MITI.util.cmd.CommandLineOption;
import MITI.util.cmd.CommandLineParser;
import MITI.util.cmd.HelpOption;
import MITI.util.cmd.Option;
import MITI.util.cmd.RepeatableOption;
import MITI.util.cmd.TypedOption;
import MITI.util.config.MimbConfiguration;
import MITI.util.file.FileUtil;
import MITI.util.log.LogEventHandler;
import MITI.util.log.MIRLogger;
import MITI.util.log.XmlLogEventHandler;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarFile;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Concrete bridges extend this class and gain operations by also implementing capability
 * interfaces; main creates them with newInstance, so they need an accessible no-argument
 * constructor.
 */
public abstract class JavaBridge {
    private static HelpOption helpOption = new HelpOption();
    private static Option mimbXmlOption = new Option(new String[] {"-r", "--runXml"}, MBCM.PARAM_DESCR_R.getText(), TypedOption.Type.FILE);
    private static Option mirXmlOption = new Option(new String[] {"-f", "--mirFile"}, MBCM.PARAM_DESCR_F.getText());
    private static Option bridgeClassOption = new Option(new String[] {"-c", "--bridgeClass"}, MBCM.PARAM_DESCR_C.getText());
    private static Option bridgeCommandOption = new Option(new String[] {"-x", "--executeCommand"}, MBCM.PARAM_DESCR_X.getText());
    private static Option bridgeBrowsingParameterIdOption = new Option(new String[] {"-b", "--browseParameter"}, MBCM.PARAM_DESCR_B.getText());
    /**
     * Each -o value must have the form name=value; several may be given and main splits each one.
     */
    private static RepeatableOption bridgeParameterOption = new RepeatableOption(new String[] {"-o", "--bridgeOption"}, MBCM.PARAM_DESCR_O.getText());
    private static Option validationLevelOption = new Option(new String[] {"-v", "--validation"}, MBCM.PARAM_DESCR_V.getText());
    /**
     * Integer bit flags: bit 1 resets the XMI cache and bit 2 the native cache, so 3 resets both.
     */
    private static Option resetCacheOption = new Option(new String[] {"-rc", "--resetCache"}, MBCM.PARAM_DESCR_RC.getText(), TypedOption.Type.INT);

    /**
     * Shared origin that main fills from the run file's vendor, tool, format and bridge
     * attributes; generateMetadataOrigin copies it, so it only holds those values once main has
     * parsed the run file.
     */
    private static MIRMetadataOrigin cppOrigin = new MIRMetadataOrigin();
    
    /**
     * Returns true for bridges without ModelTest; a false result makes main exit with status 1.
     */
    private boolean runTest(BridgeOptions options) throws MIRException {
        if (this instanceof ModelTest) {
            return ((ModelTest) this).test(options);
        } else {
            // do nothing for bridges that do not implement the test interface
            return true;
        }
    }

    private void runImport(String fileName, BridgeOptions options) throws MIRException {
        File mirFile = new File(fileName);
        // Created before the bridge runs, so a MultiModelImport works with the same manager that
        // later writes the file.
        MIRMixManager mixManager = new MIRMixManager(mirFile);

        MIRModel rootModel = null;
        // ModelImport is checked first, so a class implementing both import interfaces takes the
        // single-model path.
        if (this instanceof ModelImport) {
            rootModel = ((ModelImport) this).run(options);
        } else if (this instanceof MultiModelImport) {
            rootModel = ((MultiModelImport) this).run(options, mixManager);
        } else {
            throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage(this.getClass().getSimpleName(), "import"));
        }

        if (rootModel == null) {
            throw new MIRException(MBCM.MIR_EXCEPTION_IN_JAVA_BRIDGE.getMessage("Input model is null"));
        }

        MixChecksum checksum = null;
        // Without ModelChecksum the checksum stays null, and writeFile receives null.
        if (this instanceof ModelChecksum) {
            checksum = ((ModelChecksum) this).compute(rootModel);
        }

        mixManager.writeFile(mirFile, rootModel, checksum);
        // Statistics are computed only after the model has been written, from a cache over the
        // same mix manager.
        MIRMixCache mixCache = new MIRMixCache(mixManager);
        ProfileStatistics statistics = new ProfileStatistics(rootModel, mixCache);
        statistics.compute();

        if (this instanceof ModelStatistics) {
            ((ModelStatistics) this).printStatistics(statistics);
        } else {
            statistics.print(MIRLogger.getLogger());
        }
    }

    private void runExport(String fileName, BridgeOptions options) throws MIRException {
        File mirFile = new File(fileName);
        MIRMixManager mixManager = new MIRMixManager(mirFile);
        MIRModel rootModel = mixManager.readFile(mirFile);
        if (rootModel == null) {
            throw new MIRException(MBCM.MIR_EXCEPTION_IN_JAVA_BRIDGE.getMessage("Input model is null"));
        }

        // The model type read from the file and the bridge's interface must agree; for example, a
        // MIRStoreModel given to a bridge that only implements MultiModelExport ends in the
        // unsupported-operation error.
        if (rootModel instanceof MIRStoreModel && this instanceof ModelExport) {
            ((ModelExport) this).run((MIRStoreModel)rootModel, options, mixManager);
        } else if (rootModel instanceof MIRDirectoryStructureModel && this instanceof MultiModelExport) {
            ((MultiModelExport) this).run((MIRDirectoryStructureModel)rootModel, options, mixManager);
        }else {
            throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage(this.getClass().getSimpleName(), "export"));
        }
    }

    private void runBrowse(String fileName, BridgeOptions options, String selectParam) throws MIRException {
        // The capability check comes first, so nothing else runs for a bridge without Browse.
        if (!(this instanceof Browse)) {
            throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage(this.getClass().getSimpleName(), "browse"));
        }

        File mirFile = new File(fileName);
        MIRMixManager mixManager = new MIRMixManager(mirFile, (byte) 2);
        MIRDirectoryStructureModel directoryModel = ((Browse) this).browse(selectParam, options);

        if (directoryModel == null) {
            throw new MIRException(MBCM.MIR_EXCEPTION_IN_JAVA_BRIDGE.getMessage("Input model is null"));
        }

        mixManager.writeFile(mirFile, directoryModel);
    }
    
    /**
     * Copies the shared origin and, when version info is found for the class's jar, appends it;
     * for example, bridge name X and jar component Y give "X; JAR Y". Without version info the
     * copy is returned unchanged.
     */
    public static MIRMetadataOrigin generateMetadataOrigin(Class<? extends JavaBridge> clazz) {
        MIRMetadataOrigin origin = new MIRMetadataOrigin();
        origin.setFrom(cppOrigin);

        // get version information from jar files
        VersionInfo JavaBridgeVi = VersionInfo.loadMitiJar(clazz);
        if (JavaBridgeVi != null) {
            origin.setBridgeName(cppOrigin.getBridgeName() + "; JAR " + JavaBridgeVi.getComponent());
            origin.setBridgeVersion(cppOrigin.getBridgeVersion() + "; JAR " + JavaBridgeVi.getVersionString() + " build " + JavaBridgeVi.getDate());
        }

        return origin;
    }

    public MIRMetadataOrigin generateMetadataOrigin() {
        return generateMetadataOrigin(this.getClass());
    }

    /**
     * The same array drives parsing in main and the usage text, so an option must be listed here
     * to take part in both.
     */
    private static CommandLineOption[] options = new CommandLineOption[] {
            helpOption, 
            mimbXmlOption, 
            mirXmlOption, 
            bridgeClassOption, 
            bridgeCommandOption, 
            bridgeBrowsingParameterIdOption,
            bridgeParameterOption, 
            validationLevelOption,
            resetCacheOption,
    };
            

    private static void printUsage() {
        System.out.println(MBCM.TITLE1.getText());
        System.out.println(MBCM.TITLE2.getText());
        CommandLineParser.printUsage(options, System.out);
    }

    /**
     * Logs the JVM details first, then ends the process with status 1 when the running
     * java.version compares lower than the required version, so nothing after it runs on an older
     * JVM.
     */
    private static void printJavaInfo(VersionNumber requiredJavaVersion) {
        MBCM.MSG_STARTING_JVM.log(MachineInfo.getJavaVersion(), MachineInfo.getJavaHome(), MachineInfo.getJavaMemory(), MachineInfo.getJavaOptions());

        VersionNumber javaVersion = VersionNumber.parse(System.getProperty("java.version"));
        if (javaVersion.compareTo(requiredJavaVersion) < 0) {
            MBCM.MINIMUM_JAVA_VERSION_ERROR.log(javaVersion.toString(), requiredJavaVersion.toString());
            System.exit(1);
        }
    }

    /**
     * Print reports of versionInfo of MIMB jar files.
     * 
     * Note that the java system property java.class.path contains several entries,
     * only jars from the java/ directory are MIMB installation jars.
     */
    public static void printVersionInfos(MIRLogger logger) {
        // Ascending key order sets the report order; an empty version, used when the manifest has
        // no version string, sorts first.
        TreeMap<String, String> versions = new TreeMap<>(); // <Version, Jars> sorted by version string
        File javaJarDirectory = new File(MimbConfiguration.getMimbHome(), "java");
        for (String entry : System.getProperty("java.class.path").split(System.getProperty("path.separator"))) {
            // Only classpath entries that are jars under the java folder of the MIMB home are
            // reported.
            if (entry.endsWith(".jar") && FileUtil.isSubPath(javaJarDirectory, entry)) {
                try (JarFile jar = new JarFile(entry)) {
                    VersionInfo vi = VersionInfo.loadManifest(jar.getManifest());
                    if (vi != null && vi.getComponent() != null) {
                        String version = "";
                        String jar2 = vi.getComponent() + ".jar";
                        if (vi.getVersionString() != null) {
                            version += vi.getVersionString();
                            if (vi.getDate() != null) {
                                // The last nine characters of the build date are dropped.
                                version += " - " + vi.getDate().substring(0, vi.getDate().length() - 9);
                            }
                        }
                        // Jars sharing a version are joined; components a and b with the same
                        // version give "a.jar, b.jar".
                        String jars = versions.get(version);
                        if (jars == null) {
                            jars = jar2;
                        } else {
                            jars += ", " + jar2;
                        }
                        versions.put(version, jars);
                    }
                } catch (IOException e) {
                    // cannot open/read jar - do nothing
                }
            }
        }

        for (String version : versions.keySet()) {
            String jars = versions.get(version);
            if (version.isEmpty()) {
                BLIB.MITI_COMPONENT_EMPTY_BUILD_VERSION.log(logger, jars);
            } else {
                BLIB.MITI_COMPONENT_BUILD_VERSION.log(logger, version, jars);
            }
        }
    }
    
    public static void main(String[] args) {
        MIRLogger.init(new LogEventHandler[] {new XmlLogEventHandler(System.err)});
        String mimbXml = null;
        String bridgeClass = null;
        String bridgeCommand = "Import";
        String bridgeSelectedParameter = null;
        HashMap<String, String> bridgeParameters = new HashMap<String, String>();
        File mirXml = null;
        // Default minimum Java version, which the run file's javaVersion attribute can replace. On
        // a command-line parse error it is checked with this default, because parsing fails before
        // any run file is read.
        VersionNumber minimumSupportedJava = VersionNumber.parse("1.5");
        
        Map<String, String> env = System.getenv();
        // Environment switches that turn on debug settings in MIRModelBridgeInterface.
        if ("ON".equals(env.get("MITI_DEBUG_MIMB"))) {
            MIRModelBridgeInterface.setUseCppDebugStop(true);
        }
        if ("ON".equals(env.get("MITI_DEBUG_MIMB_DIR"))) {
            MIRModelBridgeInterface.setUseCppDebugDirectory(true);
        }
        
        try {
            // Fills the static option objects from args; an IllegalArgumentException prints its
            // message, the Java info and the usage, then exits with status 1.
            CommandLineParser.process(args, 0, options);
        } catch (IllegalArgumentException e) {
            System.err.println(e.getMessage());
            printJavaInfo(minimumSupportedJava);
            printUsage();
            System.exit(1);
        }
        
        // Help takes precedence over every other option and exits with status 0.
        if (helpOption.isSet()) {
        	printUsage();
        	System.exit(0);
        }
        
        // With a run file, all settings come from it, and the -c, -x, -b, -f, -o, -v and -rc
        // values are not read.
        if (mimbXmlOption.isSet()) {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // do not resolve external entities or DTDs
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                factory.setExpandEntityReferences(false);
                final Element docEl = factory.newDocumentBuilder().parse(mimbXmlOption.getFileValue()).getDocumentElement(); 
                // The root element name is the command; for example, a root named Export selects
                // export, compared case-insensitively later.
                bridgeCommand =docEl.getNodeName();
                // Slashes become dots for Class.forName, so a/b/C becomes a.b.C. A missing
                // attribute gives an empty string rather than null, so it passes the null check
                // below and shows up as a class-load failure.
                bridgeClass = docEl.getAttribute("bridge").replace("/", ".");
                mirXml = new File(docEl.getAttribute("file"));
                
                String validationLevel = docEl.getAttribute("validationLevel");
                // getAttribute returns an empty string for an absent attribute, so the length
                // check is what skips it.
                if (validationLevel != null && validationLevel.length() > 0) {
                    MIRValidationLevel.setDefaultLevel(MIRValidationLevel.getByName(validationLevel));
                }
                
                bridgeSelectedParameter = docEl.getAttribute("browseParameter");

                if (docEl.hasAttribute("javaVersion")) {
                	minimumSupportedJava = VersionNumber.parse(docEl.getAttribute("javaVersion"));
                }
                
                String resetCache = docEl.getAttribute("resetCache");
                if (resetCache != null && resetCache.length() > 0) {
                    // Same bit flags as -rc: 1 resets the XMI cache, 2 the native cache, and 3
                    // both.
                    int resetCacheFlags = Integer.parseInt(resetCache);
                    if ((resetCacheFlags & 0x1) == 0x1) {
                        MIMBCache.setResetXmiCache(true);
                    }
                    if ((resetCacheFlags & 0x2) == 0x2) {
                        MIMBCache.setResetNativeCache(true);
                    }
                }

                // These values feed the shared origin that generateMetadataOrigin later copies.
                cppOrigin.setVendorName(docEl.getAttribute("vendorName"));
                cppOrigin.setToolName(docEl.getAttribute("toolName"));
                cppOrigin.setToolVersion(docEl.getAttribute("toolVersion"));
                cppOrigin.setFormatVersion(docEl.getAttribute("formatVersion"));
                cppOrigin.setBridgeName(docEl.getAttribute("bridgeName"));
                cppOrigin.setBridgeVersion(docEl.getAttribute("bridgeVersion"));
                
                // Finds BridgeParameter elements at any depth below the root; if a name repeats,
                // the last value wins.
                final NodeList params = docEl.getElementsByTagName("BridgeParameter");
                for (int i = 0; i < params.getLength(); i++) {
                    final Element el = (Element) params.item(i);
                    String key = el.getAttribute("name");
                    String value = null;
                    try {
                        // some older java version may not have getTextContent method
                        value = el.getTextContent();
                    } catch (AbstractMethodError e) {
                        // in this case, try to get value from first child text node
                        Node firstChild = el.getFirstChild();
                        if (firstChild != null) {
                            value = firstChild.getNodeValue();
                        }
                    }

                    // Only values flagged encoded="true" are decrypted before they are stored.
                    if ("true".equals(el.getAttribute("encoded"))) {
                        value = Encryption.decrypt(value);
                    }

                    bridgeParameters.put(key, value);
                }        
            } catch (ParserConfigurationException | SAXException | IOException e1) {
                throw new IllegalArgumentException(e1);
            }
            
        } else {
            bridgeClass = bridgeClassOption.getStringValue();
            bridgeCommand = bridgeCommandOption.getStringValue();
            bridgeSelectedParameter = bridgeBrowsingParameterIdOption.getStringValue();
        
            if (mirXmlOption.isSet()) {
                mirXml = mirXmlOption.getFileValue();
            }
        
            // Each value is split at its first '=', with both sides trimmed; for example, "Key =
            // a=b" gives key Key and value a=b. An index below 1 rejects a value with no '=' or
            // with an empty name, such as "=x".
            for (String opt : (Collection<String>) (Collection) bridgeParameterOption.getValues()) {
                int equals = opt.indexOf("=");
                if (equals < 1) {
                    throw new IllegalArgumentException(MBCM.INVALID_PARAM_FORMAT.getMessage(opt));
                }
                bridgeParameters.put(opt.substring(0, equals).trim(), opt.substring(equals + 1).trim());
            }
            if (validationLevelOption.isSet()) {
                MIRValidationLevel.setDefaultLevel(MIRValidationLevel.getByName(validationLevelOption.getStringValue()));
            }
            if (resetCacheOption.isSet()) {
                int resetCacheFlags = resetCacheOption.getIntValue();
                if ((resetCacheFlags & 0x1) == 0x1) {
                    MIMBCache.setResetXmiCache(true);
                }
                if ((resetCacheFlags & 0x2) == 0x2) {
                    MIMBCache.setResetNativeCache(true);
                }
            }
        }
        
        // The class is checked before the command; each missing one is logged and exits with
        // status -1.
        if (bridgeClass == null) {
            MBCM.ERR_MISSING_REQUIRED_PARAMETER.log("bridgeClass");
            System.exit(-1);
        } else if (bridgeCommand == null) {
            MBCM.ERR_MISSING_REQUIRED_PARAMETER.log("command");
            System.exit(-1);
        } else {
            // The Java check runs here, after parsing, so a javaVersion from the run file takes
            // effect.
            printJavaInfo(minimumSupportedJava);
            Class<?> clazz = null;
            try {
                MBCM.DBG_LOADING_JAVA_BRIDGE_CLASS.log(bridgeClass);
                // A missing class or a linkage failure while loading is caught by the outer
                // handler and exits with status 1.
                clazz = Class.forName(bridgeClass);
                try {
                    printVersionInfos(MIRLogger.getLogger());
                    
                    // A class that is not a JavaBridge fails this cast with ClassCastException,
                    // which the inner handler logs before exiting with status 1.
                    JavaBridge impl = (JavaBridge) clazz.newInstance();
                    BridgeOptions options = new BridgeOptions();
                    for (Map.Entry<String, String> entry : bridgeParameters.entrySet()) {
                        // Uses the package-visible string overload, so keys are the raw parameter
                        // names from the run file or from -o.
                        options.addOption(entry.getKey(), entry.getValue());
                    }

                    // Commands are matched case-insensitively; Import, Export and Browse need a
                    // model file, while Test does not.
                    if (bridgeCommand.equalsIgnoreCase("Import")) {
                        if (mirXml != null) {
                            impl.runImport(mirXml.getAbsolutePath(), options);
                        } else {
                            MBCM.ERR_MISSING_REQUIRED_PARAMETER.log("file");
                            System.exit(-1);
                        }
                    } else if (bridgeCommand.equalsIgnoreCase("Export")) {
                        if (mirXml != null) {
                            impl.runExport(mirXml.getAbsolutePath(), options);
                        } else {
                            MBCM.ERR_MISSING_REQUIRED_PARAMETER.log("file");
                            System.exit(-1);
                        }
                    } else if (bridgeCommand.equalsIgnoreCase("Test")) {
                        if (!impl.runTest(options)) {
                            System.exit(1);
                        }
                    } else if (bridgeCommand.equalsIgnoreCase("Browse")) {
                        if (mirXml != null) {
                            impl.runBrowse(mirXml.getAbsolutePath(), options, bridgeSelectedParameter);
                        } else {
                            MBCM.ERR_MISSING_REQUIRED_PARAMETER.log("file");
                            System.exit(-1);
                        }
                    }
                } catch (Exception | Error e) {
                    MBCM.MIR_EXCEPTION_IN_JAVA_BRIDGE.log(e, e.toString());
                    System.exit(1);
                }
            } catch (ClassNotFoundException | LinkageError ex) {
                MBCM.COULD_NOT_LOAD_JAVA_CLASS.log(bridgeClass);
                MBCM.MIR_EXCEPTION_IN_JAVA_BRIDGE.log(ex, ex.toString());
                System.exit(1);
            }
        }

        // Reached after a command completes; the process ends with status 0.
        System.exit(0);
    }
}
