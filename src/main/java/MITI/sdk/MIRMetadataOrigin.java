/*
 * Holds the descriptive strings of a metadata origin (bridge, format, tool and vendor names and
 * versions), each read with getString and written with setAttribute under a key that matches the
 * accessor's name. MIRRole declares it as the single, owned MetadataOrigin end of a MIRModel, and
 * its own Model end points back to that one model.
 */
package MITI.sdk;

public class MIRMetadataOrigin extends MIRModelObject {

    public MIRMetadataOrigin() {
    }

    /**
     * Copies the attributes, not the links, of another MetadataOrigin.
     */
    public MIRMetadataOrigin(MIRMetadataOrigin other) {
        setFrom(other);
    }

    public String getBridgeName() {
        return getString("BridgeName");
    }

    public String getBridgeVersion() {
        return getString("BridgeVersion");
    }

    public String getFormatVersion() {
        return getString("FormatVersion");
    }

    public String getToolName() {
        return getString("ToolName");
    }

    public String getToolVersion() {
        return getString("ToolVersion");
    }

    public String getVendorName() {
        return getString("VendorName");
    }

    public boolean setBridgeName(String name) {
        return setAttribute("BridgeName", name);
    }

    public boolean setBridgeVersion(String name) {
        return setAttribute("BridgeVersion", name);
    }

    public boolean setFormatVersion(String name) {
        return setAttribute("FormatVersion", name);
    }

    public boolean setToolName(String name) {
        return setAttribute("ToolName", name);
    }

    public boolean setToolVersion(String name) {
        return setAttribute("ToolVersion", name);
    }

    public boolean setVendorName(String name) {
        return setAttribute("VendorName", name);
    }

    /**
     * ProfileId goes through the int form of setAttribute, unlike the string-valued setters above.
     */
    public boolean setProfileId(int value) {
        return setAttribute("ProfileId", value);
    }
}
