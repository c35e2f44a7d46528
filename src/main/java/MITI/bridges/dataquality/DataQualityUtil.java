/*
 * Builds a Java class path for the data quality libraries and uses it to run the semantic types
 * export in a separate JVM. exportSemanticTypes adds four jars from the setup's Java directory. It
 * then calls resolveExternalDependencies to append the jars kept in that directory's DataQuality
 * subfolder, and hands the finished path to Exec.exec. The public resolveExternalDependencies
 * overload lets other callers fill their own ClassPath from a BridgeEnvironment's Java directory.
 * No state is kept between calls.
 */
package MITI.bridges.dataquality;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.mimb.MIRSetup;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.Exec;
import MITI.util.file.FileUtil;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

public class DataQualityUtil
{
	/**
	 * Private so the class is used only through its static methods.
	 */
	private DataQualityUtil() {}
	
	/**
	 * Appends the DataQuality jars under environment.getJavaDirectory() to the given classPath in
	 * place, so a later classPath.build() includes them; returns true only if every append
	 * reported success.
	 */
	public static boolean resolveExternalDependencies( BridgeEnvironment environment, ClassPath classPath, MIRLogger logger  )
	{
		return resolveExternalDependencies(environment.getJavaDirectory(), classPath, logger);
	}
	
	/**
	 * Starts SemanticTypesExport in a new Java process and returns whatever Exec.exec returns;
	 * out, err and FileUtil.UTF8 are handed straight to Exec.exec.
	 */
	public static int exportSemanticTypes(String semanticType, PrintStream out, PrintStream err) throws IOException, MIRException {
		
		ClassPath classPath = new ClassPath();
		File javaDir = MIRSetup.getDefault().getJavaDirectory();
		MIRLogger logger = MIRLogger.getNullLogger();
		// The four MIR jars are appended first, so they come before the DataQuality dependency
		// jars in the built path.
		classPath.appendFilePath(javaDir + File.separator + "DataQuality.jar", logger);
		classPath.appendFilePath(javaDir + File.separator + "MIR.jar", logger);
		classPath.appendFilePath(javaDir + File.separator + "MIRUtil.jar", logger);
		classPath.appendFilePath(javaDir + File.separator + "MIRModelBridge.jar", logger);
		
		// Adds the DataQuality subfolder jars after the four above; the export is started whatever
		// this returns.
		resolveExternalDependencies(javaDir, classPath, logger);
		// The child JVM gets the setup's home and data directories as the mimb.home and mimb.data
		// system properties, the class path built above, and semanticType after the -s flag.
		return Exec.exec(
				new String[] { 
						MIRSetup.getDefault().getJavaExecutable(),
						"-Dmimb.home="+MIRSetup.getDefault().getHomeDirectory().getPath(),
						"-Dmimb.data="+MIRSetup.getDefault().getDataDirectory().getPath(),
						"-cp", classPath.build(), 
						"MITI.semantictypes.SemanticTypesExport",
						"-s", semanticType }, null, null, out, err, FileUtil.UTF8 );
	}
	
	// Every jar is appended even after a failure; the result tells whether all of them were found.
	private static boolean resolveExternalDependencies(File javaDirectory, ClassPath classPath, MIRLogger logger) {
		
		// A missing or non-directory DataQuality folder is only logged at debug level; the appends
		// below still run and each one decides its own result.
		File dataQuality = new File(javaDirectory,"DataQuality");
		if (!dataQuality.exists() || !dataQuality.isDirectory() ) {
			BLIB.DBG_DEBUG.log(new Object[]{"directory path " + dataQuality.getAbsolutePath() +" doesn't exists"});
		}
		
		boolean classPathBuilt = classPath.appendFilePath(new File(dataQuality,"commons-collections-3.2.2.jar").getPath(), logger);
		// The append sits left of && so it runs even once classPathBuilt is false; swapping the
		// operands would let short-circuit evaluation skip every later jar. Example: if the first
		// jar fails, classPathBuilt is false, yet this jar and all the rest are still appended and
		// the method returns false.
		classPathBuilt = classPath.appendFilePath(new File(dataQuality,"commons-io-2.4.jar").getPath(), logger) && classPathBuilt;
		classPathBuilt = classPath.appendFilePath(new File(dataQuality,"commons-lang-2.6.jar").getPath(), logger) && classPathBuilt;
		classPathBuilt = classPath.appendFilePath(new File(dataQuality,"commons-lang3-3.3.2.jar").getPath(), logger) && classPathBuilt;
		classPathBuilt = classPath.appendFilePath(new File(dataQuality,"commons-math3-3.3.jar").getPath(), logger) && classPathBuilt;
		classPathBuilt = classPath.appendFilePath(new File(dataQuality,"commons-validator-1.6.jar").getPath(), logger) && classPathBuilt;
		classPathBuilt = classPath.appendFilePath(new File(dataQuality,"daikon-1.12.0.jar").getPath(), logger) && classPathBuilt;
		classPathBuilt = classPath.appendFilePath(new File(dataQuality,"dataprep-backend-common-2.5.2.jar").getPath(), logger) && classPathBuilt;
		classPathBuilt = classPath.appendFilePath(new File(dataQuality,"dataquality-common-6.3.7.jar").getPath(), logger) && classPathBuilt;
		classPathBuilt = classPath.appendFilePath(new File(dataQuality,"dataquality-record-linkage-6.3.7.jar").getPath(), logger) && classPathBuilt;
		classPathBuilt = classPath.appendFilePath(new File(dataQuality,"dataquality-semantic-6.3.7.jar").getPath(), logger) && classPathBuilt;
		classPathBuilt = classPath.appendFilePath(new File(dataQuality,"dataquality-semantic-model-6.3.7.jar").getPath(), logger) && classPathBuilt;
		classPathBuilt = classPath.appendFilePath(new File(dataQuality,"dataquality-standardization-6.3.7.jar").getPath(), logger) && classPathBuilt;
		classPathBuilt = classPath.appendFilePath(new File(dataQuality,"dataquality-statistics-6.3.7.jar").getPath(), logger) && classPathBuilt;
		classPathBuilt = classPath.appendFilePath(new File(dataQuality,"dataquality-phone-6.3.7.jar").getPath(), logger) && classPathBuilt;
		classPathBuilt = classPath.appendFilePath(new File(dataQuality,"jackson-annotations-2.10.1.jar").getPath(), logger) && classPathBuilt;
		classPathBuilt = classPath.appendFilePath(new File(dataQuality,"jackson-core-2.10.1.jar").getPath(), logger) && classPathBuilt;
		classPathBuilt = classPath.appendFilePath(new File(dataQuality,"jackson-databind-2.10.1.jar").getPath(), logger) && classPathBuilt;
		classPathBuilt = classPath.appendFilePath(new File(dataQuality,"libphonenumber-8.10.5.jar").getPath(), logger) && classPathBuilt;
		classPathBuilt = classPath.appendFilePath(new File(dataQuality,"log4j-1.2.17.jar").getPath(), logger) && classPathBuilt;
		classPathBuilt = classPath.appendFilePath(new File(dataQuality,"lucene-analyzers-common-4.10.4.jar").getPath(), logger) && classPathBuilt;
		classPathBuilt = classPath.appendFilePath(new File(dataQuality,"lucene-core-4.10.4.jar").getPath(), logger) && classPathBuilt;
		classPathBuilt = classPath.appendFilePath(new File(dataQuality,"lucene-queries-4.10.4.jar").getPath(), logger) && classPathBuilt;
		classPathBuilt = classPath.appendFilePath(new File(dataQuality,"multitenant-core-0.23.0.jar").getPath(), logger) && classPathBuilt;
		classPathBuilt = classPath.appendFilePath(new File(dataQuality,"slf4j-api-1.7.25.jar").getPath(), logger) && classPathBuilt;
		classPathBuilt = classPath.appendFilePath(new File(dataQuality,"slf4j-nop-1.7.25.jar").getPath(), logger) && classPathBuilt;
		classPathBuilt = classPath.appendFilePath(new File(dataQuality,"stream-2.9.0.jar").getPath(), logger) && classPathBuilt;
		classPathBuilt = classPath.appendFilePath(new File(dataQuality,"re2j-1.2.jar").getPath(), logger) && classPathBuilt;
	
		return classPathBuilt;
	}
	
}
