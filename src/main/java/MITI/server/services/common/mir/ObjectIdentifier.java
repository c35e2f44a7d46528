/*
 * Identifies an object by two ints, ordered first by model id and then by object id. Equals agrees
 * with compareTo, so identifiers work as keys in hash and sorted maps.
 */
package MITI.server.services.common.mir;

/**
 * The identifier of a MIR object: the id of its model and its own id.
 */
public final class ObjectIdentifier implements Comparable<ObjectIdentifier> {

    private final int modelId;
    private final int objectId;

    public ObjectIdentifier(int modelId, int objectId) {
        this.modelId = modelId;
        this.objectId = objectId;
    }

    public int getModelId() {
        return modelId;
    }

    public int getObjectId() {
        return objectId;
    }

    @Override
    public int compareTo(ObjectIdentifier other) {
        return (modelId != other.modelId) ? Integer.compare(modelId, other.modelId) : Integer.compare(objectId, other.objectId);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ObjectIdentifier && compareTo((ObjectIdentifier) other) == 0;
    }

    @Override
    public int hashCode() {
        // Equal identifiers give equal hashes; model 2 and object 5 give 31*2+5 = 67.
        return 31 * modelId + objectId;
    }

    @Override
    public String toString() {
        // Renders as modelId:objectId, for example 2:5.
        return modelId + ":" + objectId;
    }
}
