package MITI.sdk.mix;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.mix.checksum.MixChecksum;
import MITI.sdk.util.ObjectCollector;
import MITI.sdk.validation.MIRValidation;
import MITI.sdk.validation.MIRValidationLevel;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * The model files of a MIMB work directory: a single model in {@link #getModelFile}, or a multi-model: the directory
 * structure model in {@link #getMultiModelFile} and the model of each of its contents in a file of its own, named in
 * the content's MixFile attribute relative to the directory, so that the directory can be copied or moved whole.
 */
public class MIRMixManager {

    private static final String MIX_FILE = "MixFile";

    private final File directory;
    /** The options of the files; none changes what is written. */
    private final byte options;
    /**
     * File names already given to contents, both loaded and new, so that no two contents share a
     * file.
     */
    private final Set<String> names = new HashSet<String>();

    /**
     * @param fileOrDirectory the work directory, or a model file (existing or not) in it
     */
    public MIRMixManager(File fileOrDirectory) {
        this(fileOrDirectory, (byte) 0);
    }

    public MIRMixManager(File fileOrDirectory, byte options) {
        // A model file that does not exist yet is not a directory, so its parent is taken. The
        // absolute form gives a bare name such as "model.xml" a parent.
        this.directory = fileOrDirectory.isDirectory() ? fileOrDirectory : fileOrDirectory.getAbsoluteFile().getParentFile();
        this.options = options;
    }

    public static File getModelFile(File directory) {
        return new File(directory, "model.xml");
    }

    public static File getMultiModelFile(File directory) {
        return new File(directory, "multiModel.xml");
    }

    public MIRModel readFile(File file) throws MIRException {
        MIRObject object = MIRMIXImport.load(file);
        // Null when the file holds something other than a model.
        return (object instanceof MIRModel) ? (MIRModel) object : null;
    }

    public void writeFile(File file, MIRModel model) throws MIRException {
        writeFile(file, model, null);
    }

    /**
     * Validates the model at the default level, which may remove invalid objects, and writes it.
     *
     * @throws MIRException if the model is not valid at the ADVANCED level
     */
    public void writeFile(File file, MIRModel model, MixChecksum checksum) throws MIRException {
        MIRValidationLevel.Enum level = MIRValidationLevel.getDefaultLevel();
        // Only the ADVANCED level stops the write. At any other level the model is written even if
        // validation failed.
        if (!MIRValidation.validate(model, level) && level == MIRValidationLevel.ADVANCED)
            throw new MIRException(MBCM.ERR_VALIDATION_ERROR.getMessage());
        new MIRMIXExport(options).run(file, model, (checksum != null) ? checksum.getValue() : null);
    }

    public MIRDirectoryStructureModel loadDirectoryStructure() throws MIRException {
        MIRDirectoryStructureModel model = (MIRDirectoryStructureModel) readFile(getMultiModelFile(directory));
        // hold the names already given to contents, so that no new content is given one of them
        if (model != null)
            for (MIRContent content : new ObjectCollector<MIRContent>(new short[] { 159 }).collect(model))
                if (content.getAttribute(MIX_FILE) != null)
                    names.add((String) content.getAttribute(MIX_FILE));
        return model;
    }

    public void saveDirectoryStructure(MIRDirectoryStructureModel model) throws MIRException {
        // name the file of each content now, so that the structure written tells where its models are
        for (MIRContent content : new ObjectCollector<MIRContent>(new short[] { 159 }).collect(model))
            getFile(content);
        writeFile(getMultiModelFile(directory), model);
    }

    /**
     * @return the model file of the content, named now if it had none
     */
    public File getFile(MIRContent content) {
        String name = (String) content.getAttribute(MIX_FILE);
        // Picks the lowest number neither given out nor on disk. With content_1.xml on disk and
        // content_2.xml given out, the name is content_3.xml. The loop does not run when a name is
        // set.
        for (int number = 1; name == null; number++)
            if (!names.contains("content_" + number + ".xml") && !new File(directory, "content_" + number + ".xml").exists())
                name = "content_" + number + ".xml";
        names.add(name);
        content.setAttribute(MIX_FILE, name);
        return new File(directory, name);
    }

    /**
     * @return the model of the content, read from its file and attached to it, or null if it has no file
     */
    public MIRModel loadModel(MIRContent content) throws MIRException {
        // An attached model is returned without reading the file.
        if (content.getModel() != null)
            return content.getModel();
        // A content without a name gets one here even when no file is read, and that name stays
        // reserved.
        File file = getFile(content);
        if (!file.exists())
            return null;
        MIRModel model = readFile(file);
        content.addModel(model);
        return model;
    }

    public void saveModel(MIRContent content) throws MIRException {
        saveModel(content, null);
    }

    public void saveModel(MIRContent content, MixChecksum checksum) throws MIRException {
        writeFile(getFile(content), content.getModel(), checksum);
    }
}
