/*
 * Joins a client content to a supplier store content. Both sides are links that each have an add
 * method and a getter. The "Usage" byte can be read and written, while the "MatchingRule" short
 * and the "Rules" text can only be read here.
 */
package MITI.sdk;

public class MIRConnection extends MIRModelObject {

    public boolean addClientContent(MIRContent content) {
        return link("ClientContent", content);
    }

    public boolean addSupplierStoreContent(MIRStoreContent storeContent) {
        return link("SupplierStoreContent", storeContent);
    }

    public MIRContent getClientContent() {
        return linked("ClientContent");
    }

    /**
     * Read as a short, unlike Usage, which is a byte, so callers must use the matching width.
     */
    public short getMatchingRule() {
        return getShort("MatchingRule");
    }

    public String getRules() {
        return getString("Rules");
    }

    public MIRStoreContent getSupplierStoreContent() {
        return linked("SupplierStoreContent");
    }

    public byte getUsage() {
        return getByte("Usage");
    }

    public boolean setUsage(byte value) {
        return setAttribute("Usage", value);
    }
}
