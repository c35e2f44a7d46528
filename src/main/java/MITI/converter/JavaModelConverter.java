/*
 * Command-line entry point that reads a run XML file, loads the converter class it names and runs
 * it on the directory it names, exiting with 0 on success and a non-zero code otherwise. After
 * option parsing, the root element's converter, dir and javaVersion attributes are read and the
 * running JVM is checked against javaVersion. Component versions are then logged, and the class is
 * instantiated as a MIRModelConverter whose run(dir) result sets the exit code.
 */
package MITI.converter;

import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.MIRObject;
import MITI.util.MachineInfo;
import MITI.util.VersionInfo;
import MITI.util.VersionNumber;
import MITI.util.cmd.CommandLineOption;
import MITI.util.cmd.CommandLineParser;
import MITI.util.cmd.HelpOption;
import MITI.util.cmd.MandatoryOption;
import MITI.util.cmd.TypedOption;
import MITI.util.log.LogEventHandler;
import MITI.util.log.MIRLogger;
import MITI.util.log.XmlLogEventHandler;

import java.io.File;
import java.io.IOException;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public abstract class JavaModelConverter {
	
	private static HelpOption helpOption =
			new HelpOption();
	
	private static MandatoryOption mimbXmlOption =
			new MandatoryOption(new String[] {"-r", "--runXml"}, MBCM.PARAM_DESCR_R.toString(), TypedOption.Type.FILE);
	
	/**
	 * Shared by the parser and the usage printout, so an option added here is both accepted and
	 * listed.
	 */
	private static CommandLineOption[] options = new CommandLineOption[] {
		helpOption, mimbXmlOption
	};
	
	private static void printUsage() {
		System.out.println(MBCM.TITLE1.toString());
		System.out.println(MBCM.TITLE2.toString());
		CommandLineParser.printUsage(options, System.out);
	}
	
	/**
	 * Exits with 1 when the running JVM compares lower than the minimum; main passes 1.5 when
	 * arguments fail to parse and the run XML's javaVersion before loading the converter.
	 */
	private static void printJavaInfo(VersionNumber minimumJavaVersion) {
		MBCM.MSG_STARTING_JVM.log(
				MachineInfo.getJavaVersion(),
				MachineInfo.getJavaHome(),
				MachineInfo.getJavaMemory(),
				MachineInfo.getJavaOptions());
		
		VersionNumber currentJavaVersion = VersionNumber.parse(System.getProperty("java.version"));
		if (currentJavaVersion.compareTo(minimumJavaVersion) < 0) {
			// 1.1 - Oops, the used Java version is too low
			MBCM.MINIMUM_JAVA_VERSION_ERROR.log(currentJavaVersion.toString(), minimumJavaVersion.toString());
			
			// Terminate the bridge
			System.exit(1);
		}
	}

	private static void printVersionInfo(Class<?>[] classes) {
		// Keyed by version text, so jars sharing a version are reported once in sorted order; two
		// jars a and b with equal version text yield one entry "a.jar, b.jar".
		TreeMap<String, String> components = new TreeMap<String, String>();
		
		for(Class<?> cls : classes) {
			VersionInfo versionInfo = VersionInfo.loadMitiJar(cls);
			
			if (versionInfo != null) {
				String component = versionInfo.getComponent();
				
				if (component != null) {
					component += ".jar";
					
					String version = "";
					
					if (versionInfo.getVersionString() != null) {
						version += versionInfo.getVersionString();
						
						if (versionInfo.getDate() != null) {
							// Drops the date's last nine characters, so the date must have at
							// least nine characters or substring throws.
							version += " - " + versionInfo.getDate().substring(0, versionInfo.getDate().length() - 9);
						}
					}
					
					String component0 = components.get(version);
					if (component0 == null) {
						component0 = component;
					} else {
						component0 += ", " + component;
					}
					
					components.put(version, component0);
				}
			}
		}
		
		for(String version : components.keySet()){
			String component = components.get(version);
			// Jars without a version string share the empty key and get the message that takes no
			// version.
			if(version.isEmpty()){
				BLIB.MITI_COMPONENT_EMPTY_BUILD_VERSION.log(component);
			}else{
				BLIB.MITI_COMPONENT_BUILD_VERSION.log(version, component);
			}
		}
	}

	public static void main(String[] args) {
		// 0 - Initialize the MIR logger
		MIRLogger.init(new LogEventHandler[] {
				new XmlLogEventHandler(System.err),
		});
		
		File mimbXml = null;
		String converterClass = null;
		File dir = null;
		VersionNumber javaVersion = null;
		
		VersionNumber minimumJavaVersion = VersionNumber.parse("1.5");
		
		// 1 - Process the command line options
		try {
			CommandLineParser.process(args, 0, options);
		} catch (IllegalArgumentException e) {
			System.err.println(e.getMessage());
			printJavaInfo(minimumJavaVersion);
			printUsage();
			System.exit(1);
		}
		
		// 2 - Check if help was requested
		if (helpOption.isSet()) {
			printUsage();
			System.exit(0);
		}
		
		// 3 - Compute the converterClass, dir and javaVersion
		try {
			DocumentBuilderFactory documentBuilderFactory =
					DocumentBuilderFactory.newInstance();
			// Stops the parser from resolving external general and parameter entities and from
			// fetching an external DTD, so only the run XML's own content is read.
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder documentBuilder =
					documentBuilderFactory.newDocumentBuilder();
			
			Document document =
					documentBuilder.parse(mimbXmlOption.getFileValue());
			
			Element runXml =
					document.getDocumentElement();
			
			converterClass =
					runXml.getAttribute("converter").replace("/", ".");
			
			dir =
					new File(runXml.getAttribute("dir"));
			
			javaVersion =
					VersionNumber.parse(runXml.getAttribute("javaVersion"));
			
		} catch (ParserConfigurationException | SAXException | IOException e) {
			// Unreadable or malformed run XML is rethrown unchecked and leaves main without any of
			// the logged exits.
			throw new IllegalArgumentException(e);
		}
		
		// 4 - Check that the converter class is set
		if (converterClass == null) {
			MBCM.ERR_MISSING_REQUIRED_PARAMETER.log("converterClass");
			System.exit(-1);
		}

		printJavaInfo(javaVersion);
		
		// 5 - Run the specified bridge
		MIRModelConverter converter = null;
		try {
			// 5.1 - Try to instantiate the bridge
			MBCM.DBG_LOADING_JAVA_BRIDGE_CLASS.log(converterClass);
			Class<?> converterClassCls = Class.forName(converterClass);
			
			try {
				printVersionInfo(new Class[]{
					MIRModelConverter.class,
					MIRObject.class,
					VersionInfo.class
				});
				
				// 5.2 - Execute the Bridge
				converter = (MIRModelConverter)converterClassCls.newInstance();
				// Only a true result from run reaches the final exit with 0.
				if (!converter.run(dir)) System.exit(1);
			} catch (Exception | Error e) {
				// 5.1.3 - Oops, the bridge threw undeclared exception or error
				MBCM.MIR_EXCEPTION_IN_JAVA_BRIDGE.log(e, e.toString()); 
				
				// Terminate the bridge
				System.exit(1);
			}
		} catch (ClassNotFoundException | LinkageError e) {
			// 5.1.1 - Oops, couldn't load the bridge class (most probably it doesn't exist)
			MBCM.COULD_NOT_LOAD_JAVA_CLASS.log(converterClass);
			// Class.forName failures, including static-initializer errors, which are
			// LinkageErrors, are handled here rather than in the inner catch.
			MBCM.MIR_EXCEPTION_IN_JAVA_BRIDGE.log(e, e.toString());
			
			// Terminate the bridge
			System.exit(1);
		}
		
		// 6 - Bridge has finished its job correctly, end the program
		System.exit(0);
	}
}
