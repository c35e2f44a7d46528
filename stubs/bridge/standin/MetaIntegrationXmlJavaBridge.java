package standin;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelExport;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.ModelTest;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.text.BridgeOptionLiteral;

import java.io.File;

/**
 * STAND-IN for the Java side of the MetaIntegrationXml bridge (a native bridge in the full product), run by
 * JavaBridge.main in the child JVM: it reads the model of the user's MIX file, writes the model to it, tests that
 * the file exists and browses it as one content.
 */
public class MetaIntegrationXmlJavaBridge extends JavaBridge implements ModelImport, ModelExport, ModelTest, Browse {

    static final BridgeOptionLiteral FILE = new BridgeOptionLiteral("File", "File", "The MIX file of the model.", "",
        BridgeOptionLiteral.Type.FILE, null);

    private static File getFile(BridgeOptions options) throws MIRException {
        return new File(options.getValue(FILE, true));
    }

    @Override
    public MIRModel run(BridgeOptions options) throws MIRException {
        File file = getFile(options);
        if (!file.isFile() || file.length() == 0) {
            throw new MIRException(BLIB.WRN_FILE_NOT_FOUND.getMessage(file.getPath()));
        }
        return new MIRMixManager(file).readFile(file);
    }

    @Override
    public void run(MIRStoreModel model, BridgeOptions options, MIRMixManager mixManager) throws MIRException {
        File file = getFile(options);
        new MIRMixManager(file).writeFile(file, model);
    }

    @Override
    public boolean test(BridgeOptions options) throws MIRException {
        File file = getFile(options);
        if (!file.isFile()) {
            BLIB.WRN_FILE_NOT_FOUND.log(file.getPath());
            return false;
        }
        return true;
    }

    @Override
    public MIRDirectoryStructureModel browse(String selectParam, BridgeOptions options) throws MIRException {
        MIRModel model = run(options);
        MIRDirectoryStructureModel structure = new MIRDirectoryStructureModel();
        structure.setName(getFile(options).getName());
        MIRStoreContent content = new MIRStoreContent();
        content.setName(model.getName());
        structure.addFolderContent(content);
        return structure;
    }
}
