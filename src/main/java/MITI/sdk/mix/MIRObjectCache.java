package MITI.sdk.mix;

import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.server.services.common.mir.ObjectIdentifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The objects of the models in memory, by identifier.
 */
public class MIRObjectCache {

    private final Map<ObjectIdentifier, MIRObject> objects = new HashMap<ObjectIdentifier, MIRObject>();

    public ObjectIdentifier getObjectIdentifier(MIRObject object) {
        ObjectIdentifier identifier = new ObjectIdentifier(object.getModelId(), object.getObjectId());
        objects.put(identifier, object);
        return identifier;
    }

    /**
     * @return the object of the identifier, or null if none was registered under it
     */
    public MIRObject getMirObject(ObjectIdentifier identifier) {
        return objects.get(identifier);
    }

    /**
     * Registers the model and all its objects.
     */
    protected void register(MIRModel model) {
        List<MIRObject> pending = new ArrayList<MIRObject>();
        pending.add(model);
        while (!pending.isEmpty()) {
            MIRObject object = pending.remove(pending.size() - 1);
            getObjectIdentifier(object);
            pending.addAll(object.getOwned());
        }
    }

    /**
     * Forgets the objects of the model.
     */
    public void removeModel(MIRModel model) {
        objects.keySet().removeIf(identifier -> identifier.getModelId() == model.getObjectId());
    }
}
