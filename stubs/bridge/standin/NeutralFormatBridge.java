package standin;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbOption;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * STAND-IN for the bridge plug-ins of the MIMB neutral formats (MetaIntegrationXml, MetaIntegrationMultiModelXml),
 * which in the full product are native code. Loaded by BridgeLoader from MetaIntegration.jar, it describes the
 * bridge from the MBLST catalogue and runs it as a Java bridge in a child JVM (JavaBridgeExec), whose class
 * (a {@link MITI.bridges.javabridge.JavaBridge}) does the work on the user's files.
 */
public abstract class NeutralFormatBridge implements BridgeInterface {

    private boolean isExport;
    private boolean isMultiModel;

    protected NeutralFormatBridge(boolean isExport, boolean isMultiModel) {
        this.isExport = isExport;
        this.isMultiModel = isMultiModel;
    }

    @Override
    public BridgeSpecification getSpecification(String bridgeId) throws MIRException {
        return MIRModelBridges.buildSpecification(bridgeId, isExport, null, "", getClass());
    }

    @Override
    public Parameters getParameters() {
        Parameters parameters = new Parameters();
        parameters.addParameter(isMultiModel
            ? new Parameter("Directory", "Directory", "The directory of the MIX files of the models.", "", Parameter.Type.DIRECTORY, true, null,
                Parameter.OpenMode.DEFAULT, true, new LinkedHashMap<String, String>(), null, new ArrayList<String>())
            : new Parameter("File", "File", "The MIX file of the model.", "", Parameter.Type.FILE, true, new String[] { "xml" },
                Parameter.OpenMode.DEFAULT, true, new LinkedHashMap<String, String>(), null, new ArrayList<String>()));
        return parameters;
    }

    private JavaBridgeExec getJavaBridge(BridgeEnvironment environment, MIRLogger logger) throws MIRException {
        ClassPath classPath = new ClassPath();
        classPath.appendRelativeFilePath(environment.getJavaDirectory(), "MetaIntegration.jar", logger, true);
        return new JavaBridgeExec(logger, isMultiModel ? "standin.MetaIntegrationMultiModelXmlJavaBridge" : "standin.MetaIntegrationXmlJavaBridge",
            classPath, environment);
    }

    /**
     * @return a copy of the options whose File / Directory is resolved against the working directory of the MIMB
     * process, as the user typed it there: the child JVM runs in the MIMB home's bin directory
     */
    private MimbOptions resolvePath(MimbOptions options) {
        MimbOptions resolved = new MimbOptions();
        for (MimbOption option : options) {
            MimbOption copy = resolved.addOption(option.getName(), option.getValue(), option.getClientSpecifiedText());
            copy.setParameter(option.getParameter());
            if (option.getName().equals(isMultiModel ? "Directory" : "File") && !option.getValue().isEmpty()) {
                copy.setValue(new File(option.getValue()).getAbsolutePath());
            }
        }
        return resolved;
    }

    @Override
    public boolean run(String bridgeId, File directory, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException {
        File modelFile = isMultiModel ? MIRMixManager.getMultiModelFile(directory) : MIRMixManager.getModelFile(directory);
        if (isExport) {
            getJavaBridge(environment, logger).javaExport(modelFile, resolvePath(options));
        } else {
            getJavaBridge(environment, logger).javaImport(modelFile, resolvePath(options), getSpecification(bridgeId));
        }
        return true;
    }

    @Override
    public boolean test(String bridgeId, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException {
        getJavaBridge(environment, logger).javaTest(resolvePath(options));
        return true;
    }

    @Override
    public boolean browse(String bridgeId, String browseParameterId, File file, MimbOptions options, BridgeEnvironment environment,
        MIRLogger logger) throws MIRException {
        getJavaBridge(environment, logger).javaBrowse(file, resolvePath(options), getSpecification(bridgeId), browseParameterId);
        return true;
    }

    @Override
    public void configureClassPath(MimbOptions options, BridgeEnvironment environment, MIRLogger logger) {
        // the neutral formats need no driver
    }
}
