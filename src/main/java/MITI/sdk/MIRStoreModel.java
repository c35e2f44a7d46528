/*
 * Models a store that holds data packages and design packages and carries byte codes for store
 * type and system case. Packages of both kinds can be added, fetched by name, iterated or read as
 * a sorted set, but only data packages can be counted. Every call forwards to an inherited helper
 * keyed by a fixed role or attribute name.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

public class MIRStoreModel extends MIRModel {

    public boolean addDataPackage(MIRDataPackage dataPackage) {
        return link("DataPackage", dataPackage);
    }

    public boolean addDesignPackage(MIRDesignPackage designPackage) {
        return link("DesignPackage", designPackage);
    }

    /**
     * Adds to the same DesignPackage role as addDesignPackage, but through linkUniqueName, passing
     * '_' as its character argument.
     */
    public boolean addDesignPackageUniqueName(MIRDesignPackage designPackage) {
        return linkUniqueName("DesignPackage", designPackage, '_');
    }

    public MIRDataPackage getDataPackage(String name) {
        return linked("DataPackage", name);
    }

    public int getDataPackageCount() {
        return linkCount("DataPackage");
    }

    public Iterator<MIRDataPackage> getDataPackageIterator() {
        return linkedIterator("DataPackage");
    }

    public SortedSet<MIRDataPackage> getDataPackages() {
        return linkedSet("DataPackage");
    }

    public MIRDesignPackage getDesignPackage(String name) {
        return linked("DesignPackage", name);
    }

    public Iterator<MIRDesignPackage> getDesignPackageIterator() {
        return linkedIterator("DesignPackage");
    }

    public SortedSet<MIRDesignPackage> getDesignPackages() {
        return linkedSet("DesignPackage");
    }

    public byte getStoreType() {
        return getByte("StoreType");
    }

    public byte getSystemCase() {
        return getByte("SystemCase");
    }

    public boolean setStoreType(byte value) {
        return setAttribute("StoreType", value);
    }

    /**
     * This int overload writes the same StoreType key as the byte overload, so an int code needs
     * no cast.
     */
    public boolean setStoreType(int value) {
        return setAttribute("StoreType", value);
    }

    /**
     * SystemTypeOld can only be set in this class; there is no getter for it here.
     */
    public boolean setSystemTypeOld(String name) {
        return setAttribute("SystemTypeOld", name);
    }
}
