/*
 * Base for folder contents that can hold one model and be the client of connections. The model
 * link has an add method, a getter and a remove-all method. The model key and last modification
 * time are attributes, and the connections are readable by name, iterator or sorted set.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

public abstract class MIRContent extends MIRFolderContent {

    public MIRConnection getClientOfConnection(String name) {
        return linked("ClientOfConnection", name);
    }

    public Iterator<MIRConnection> getClientOfConnectionIterator() {
        return linkedIterator("ClientOfConnection");
    }

    /**
     * Returned as a MIRDate, whose toString gives "yyyy-MM-dd HH:mm:ss" in local time, or an empty
     * string when it holds no date.
     */
    public MIRDate getLastModificationTime() {
        return getDate("LastModificationTime");
    }

    public MIRModel getModel() {
        return linked("Model");
    }

    public String getModelKey() {
        return getString("ModelKey");
    }

    /**
     * Takes no argument and unlinks every model under the role, so replacing a model means calling
     * this and then addModel.
     */
    public boolean removeModel() {
        return unlinkAll("Model");
    }

    public boolean setModelKey(String name) {
        return setAttribute("ModelKey", name);
    }

    public boolean addModel(MIRModel model) {
        return link("Model", model);
    }

    public SortedSet<MIRConnection> getClientOfConnections() {
        return linkedSet("ClientOfConnection");
    }
}
