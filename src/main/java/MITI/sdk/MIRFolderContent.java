/*
 * Base for anything placed in a folder; the parent comes back typed as MIRFolderContent.
 */
package MITI.sdk;

public abstract class MIRFolderContent extends MIRModelObject {

    public MIRFolderContent getFolder() {
        return linked("Folder");
    }
}
