package standin;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelExport;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIR_Object;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.text.BridgeOptionLiteral;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the Java side of the MetaIntegrationMultiModelXml bridge (a native bridge in the full product), run
 * by JavaBridge.main in the child JVM: it copies the directory structure and the model of each content from the
 * user's directory of MIX files, or to it, tests that the directory holds a multi-model and browses its structure.
 */
public class MetaIntegrationMultiModelXmlJavaBridge extends JavaBridge implements MultiModelImport, MultiModelExport, ModelTest, Browse {

    static final BridgeOptionLiteral DIRECTORY = new BridgeOptionLiteral("Directory", "Directory", "The directory of the MIX files of the models.",
        "", BridgeOptionLiteral.Type.DIRECTORY, null);

    private static MIRMixManager getDirectory(BridgeOptions options, boolean read) throws MIRException {
        File directory = new File(options.getValue(DIRECTORY, true));
        if (read && !MIRMixManager.getMultiModelFile(directory).isFile()) {
            throw new MIRException(BLIB.WRN_FILE_NOT_FOUND.getMessage(MIRMixManager.getMultiModelFile(directory).getPath()));
        }
        directory.mkdirs();
        return new MIRMixManager(directory);
    }

    private static List<MIRContent> getContents(MIRDirectoryStructureModel structure) throws MIRException {
        final List<MIRContent> contents = new ArrayList<MIRContent>();
        structure.depthTraversal(new MIR_Object.MIRTraversalOperation() {
            public boolean traverse(MIRObject object) {
                return true;
            }

            public void pre_process(MIRObject object, boolean hierarchic) {
                if (object instanceof MIRContent) {
                    contents.add((MIRContent) object);
                }
            }

            public void post_process(MIRObject object) {
            }
        });
        return contents;
    }

    /** Copies the structure and the model of each content from one directory of MIX files to another. */
    private static void copy(MIRDirectoryStructureModel structure, MIRMixManager from, MIRMixManager to) throws MIRException {
        for (MIRContent content : getContents(structure)) {
            if (from.loadModel(content) != null) {
                to.saveModel(content);
            }
        }
    }

    @Override
    public MIRModel run(BridgeOptions options, MIRMixManager mixManager) throws MIRException {
        MIRMixManager user = getDirectory(options, true);
        MIRDirectoryStructureModel structure = user.loadDirectoryStructure();
        copy(structure, user, mixManager);
        return structure;
    }

    @Override
    public void run(MIRDirectoryStructureModel model, BridgeOptions options, MIRMixManager mixManager) throws MIRException {
        MIRMixManager user = getDirectory(options, false);
        copy(model, mixManager, user);
        user.saveDirectoryStructure(model);
    }

    @Override
    public boolean test(BridgeOptions options) throws MIRException {
        try {
            getDirectory(options, true);
            return true;
        } catch (MIRException e) {
            BLIB.WRN_FILE_NOT_FOUND.log(new File(options.getValue(DIRECTORY), "multiModel.xml").getPath());
            return false;
        }
    }

    @Override
    public MIRDirectoryStructureModel browse(String selectParam, BridgeOptions options) throws MIRException {
        return getDirectory(options, true).loadDirectoryStructure();
    }
}
