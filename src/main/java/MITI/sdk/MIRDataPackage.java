/*
 * Gives a data package a link to its store model and an iterator over its namespace elements.
 */
package MITI.sdk;

import java.util.Iterator;

public class MIRDataPackage extends MIRPackage {

    public MIRStoreModel getStoreModel() {
        return linked("StoreModel");
    }

    public Iterator<MIRNamespaceElement> getAllNamespaceElementIterator() {
        // Here the "all" iterator returns exactly what getNamespaceElementIterator returns.
        return getNamespaceElementIterator();
    }
}
