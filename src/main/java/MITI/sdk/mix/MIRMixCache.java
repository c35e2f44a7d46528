package MITI.sdk.mix;

import MITI.MIRException;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRModel;

/**
 * The objects of the models of a work directory, loaded through its {@link MIRMixManager}.
 */
public class MIRMixCache extends MIRObjectCache {

    private final MIRMixManager manager;

    public MIRMixCache(MIRMixManager manager) {
        this.manager = manager;
    }

    /**
     * @return the model of the content, loaded and registered, or null if it has none
     */
    public MIRModel loadModel(MIRContent content) throws MIRException {
        MIRModel model = manager.loadModel(content);
        if (model != null)
            register(model);
        return model;
    }

    public void saveModel(MIRContent content) throws MIRException {
        manager.saveModel(content);
    }

    /**
     * Forgets the objects of the model and detaches it from its content.
     */
    @Override
    public void removeModel(MIRModel model) {
        super.removeModel(model);
        if (model.getContent() != null)
            model.getContent().removeModel();
    }
}
