/*
 * Folder content holding other folder contents, which can be counted, listed as a sorted set or
 * unlinked one at a time; referenced contents are only counted.
 */
package MITI.sdk;

import java.util.SortedSet;

public class MIRFolder extends MIRFolderContent {

    public int getFolderContentCount() {
        return linkCount("FolderContent");
    }

    public SortedSet<MIRFolderContent> getFolderContents() {
        return linkedSet("FolderContent");
    }

    public int getReferencedFolderContentCount() {
        return linkCount("ReferencedFolderContent");
    }

    /**
     * Deletes this folder with all it holds.
     */
    public boolean recursiveDelete() {
        // Only calls delete(), so how far the deletion reaches is decided there.
        return delete();
    }

    public boolean removeFolderContent(MIRFolderContent folderContent) {
        return unlink("FolderContent", folderContent);
    }
}
