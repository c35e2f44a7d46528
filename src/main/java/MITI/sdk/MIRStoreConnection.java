/*
 * Models a connection to a data store: child connection namespaces and packages, the mapping
 * models that use it as source or destination, its owning model and a byte store type. Each method
 * forwards to an inherited helper with a fixed role or attribute key, so an adder and a getter act
 * on the same links only because they share that key. Namespaces and packages can also be fetched
 * by name. Classifiers and elements can only be counted, and classifiers can also be listed.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

public class MIRStoreConnection extends MIRSystemPackage {

    public MIRStoreConnection() {
    }

    /**
     * Copies the attributes, not the links, of another StoreConnection.
     */
    public MIRStoreConnection(MIRStoreConnection other) {
        setFrom(other);
    }

    public boolean addConnectionNamespace(MIRConnectionNamespace connectionNamespace) {
        return link("ConnectionNamespace", connectionNamespace);
    }

    public boolean addConnectionPackage(MIRConnectionPackage connectionPackage) {
        return link("ConnectionPackage", connectionPackage);
    }

    public boolean addDestinationOfMappingModel(MIRMappingModel mappingModel) {
        return link("DestinationOfMappingModel", mappingModel);
    }

    public boolean addSourceOfMappingModel(MIRMappingModel mappingModel) {
        return link("SourceOfMappingModel", mappingModel);
    }

    public int getConnectionClassifierCount() {
        return linkCount("ConnectionClassifier");
    }

    public SortedSet<MIRConnectionClassifier> getConnectionClassifiers() {
        return linkedSet("ConnectionClassifier");
    }

    public int getConnectionElementCount() {
        return linkCount("ConnectionElement");
    }

    /**
     * Looks up a namespace under the ConnectionNamespace role by name, using the name-taking
     * overload of linked.
     */
    public MIRConnectionNamespace getConnectionNamespace(String name) {
        return linked("ConnectionNamespace", name);
    }

    public SortedSet<MIRConnectionNamespace> getConnectionNamespaces() {
        return linkedSet("ConnectionNamespace");
    }

    public MIRConnectionPackage getConnectionPackage(String name) {
        return linked("ConnectionPackage", name);
    }

    public int getConnectionPackageCount() {
        return linkCount("ConnectionPackage");
    }

    public Iterator<MIRConnectionPackage> getConnectionPackageIterator() {
        return linkedIterator("ConnectionPackage");
    }

    public SortedSet<MIRConnectionPackage> getConnectionPackages() {
        return linkedSet("ConnectionPackage");
    }

    public MIRMappingModel getDestinationOfMappingModel() {
        return linked("DestinationOfMappingModel");
    }

    public MIRModel getModel() {
        return linked("Model");
    }

    public MIRMappingModel getSourceOfMappingModel() {
        return linked("SourceOfMappingModel");
    }

    /**
     * MIRStoreType.toString turns this byte code into a name. For example, 0 gives Relational, 4
     * gives Report, and any code below 0 or above 4 gives null.
     */
    public byte getStoreType() {
        return getByte("StoreType");
    }

    public boolean setStoreType(byte value) {
        return setAttribute("StoreType", value);
    }

    /**
     * This int overload lets callers pass an int code without a cast to byte. Both overloads write
     * the same StoreType key.
     */
    public boolean setStoreType(int value) {
        return setAttribute("StoreType", value);
    }
}
