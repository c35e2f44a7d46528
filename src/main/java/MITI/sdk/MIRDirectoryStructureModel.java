/*
 * Organises folder contents and connection store contents in a directory model with a byte type
 * code. Folder contents can be added, added under a unique name, found by name, listed or removed.
 * Store contents can be added, found, counted or listed.
 */
package MITI.sdk;

import java.util.SortedSet;

public class MIRDirectoryStructureModel extends MIRModel {

    public boolean addConnectionStoreContent(MIRStoreContent storeContent) {
        return link("ConnectionStoreContent", storeContent);
    }

    public boolean addFolderContent(MIRFolderContent folderContent) {
        return link("FolderContent", folderContent);
    }

    public boolean addFolderContentUniqueName(MIRFolderContent folderContent) {
        // Uses '_' as the separator for the unique-name add, as the other unique-name adders in
        // this package do.
        return linkUniqueName("FolderContent", folderContent, '_');
    }

    public MIRStoreContent getConnectionStoreContent(String name) {
        return linked("ConnectionStoreContent", name);
    }

    public int getConnectionStoreContentCount() {
        return linkCount("ConnectionStoreContent");
    }

    public SortedSet<MIRStoreContent> getConnectionStoreContents() {
        return linkedSet("ConnectionStoreContent");
    }

    public MIRFolderContent getFolderContent(String name) {
        return linked("FolderContent", name);
    }

    public SortedSet<MIRFolderContent> getFolderContents() {
        return linkedSet("FolderContent");
    }

    /**
     * MIRDirectoryStructureType names codes 0 to 3 "Generic", "Repository", "Data Integration" and
     * "File System"; any other byte has no name there.
     */
    public byte getType() {
        return getByte("Type");
    }

    public boolean removeFolderContent(MIRFolderContent folderContent) {
        return unlink("FolderContent", folderContent);
    }

    /**
     * Stores any byte without checking it against those four codes.
     */
    public boolean setType(byte value) {
        return setAttribute("Type", value);
    }
}
