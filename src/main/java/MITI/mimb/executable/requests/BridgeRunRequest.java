package MITI.mimb.executable.requests;

import MITI.bridges.javabridgeinterface.MimbOption;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.util.XmlUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Bridge run request.
 */
public class BridgeRunRequest extends Request {

    /**
     * Defaults are empty, so a request that was never parsed still serializes without null
     * attributes.
     */
    protected MimbOptions userOptions = new MimbOptions(); /* user options */
    protected String bridgeId = ""; /* internal bridge identifier */
    protected String bridgeDisplayName = ""; /* external bridge name */    
    protected boolean disableLog = false; /* contains true if the bridge log should be disabled */

    /**
     * Parse the XML node into a BridgeRunRequest.
     */
    @Override
    public void parse(Element element) {
        super.parse(element);
        // DOM getAttribute returns an empty string for an absent attribute, so these fields are
        // never null after parse.
        bridgeId = element.getAttribute("bridgeIdentifier");
        bridgeDisplayName = element.getAttribute("bridgeDisplayName");
        // A missing or empty display name falls back to the identifier. For example,
        // bridgeIdentifier="X" with no display name gives "X" for both.
        if (bridgeDisplayName == null || bridgeDisplayName.isEmpty()) {
        	bridgeDisplayName = bridgeId;
        }
        // Only the exact lowercase "true" disables the log. "TRUE" or an absent attribute leaves
        // it enabled.
        disableLog = element.getAttribute("disableLog").equals("true");

        // parse the bridge parameters.
        for (Element e : (ArrayList<Element>) (ArrayList) XmlUtil.getChildElements(element, "BridgeParameter")) {
            String name = e.getAttribute("bridgeParameterIdentifier");
            String value = XmlUtil.getElementValue(e);
            String clientSpecifiedText = e.getAttribute("clientSpecifiedText");

            // translate old option names to new names
            if (name.equals("Worker Threads")) {
                // Options from older requests are stored under the current name. serialize then
                // writes "Multiple threads", not the name that was received.
                name = "Multiple threads";
            }
            userOptions.addOption(name, value, clientSpecifiedText);
        }
    }

    /**
     * Serialize the bridge run request to the XML document and node.
     */
    protected void serialize(Document document, Element element) {
        // The caller creates and names the element, and this method only fills it. From the base
        // class only userIdentity is written, not language.
        element.setAttribute("userIdentity", this.userIdentity);
        element.setAttribute("bridgeIdentifier", this.bridgeId);
        element.setAttribute("bridgeDisplayName", this.bridgeDisplayName);
        element.setAttribute("disableLog", (disableLog ? "true" : "false"));
        for (Iterator iterator = userOptions.iterator(); iterator.hasNext();) {
            MimbOption option = (MimbOption) iterator.next();
            Element node = document.createElement("BridgeParameter");
            element.appendChild(node);
            node.setAttribute("bridgeParameterIdentifier", option.getName());
            node.setAttribute("clientSpecifiedText", option.getClientSpecifiedText());
            XmlUtil.setElementValue(node, option.getValue());
        }
    }

    /**
     * No string representation is provided; always returns null.
     */
    @Override
    public String toString() {
        // Enclosing requests build their XML by calling serialize directly, not through this
        // method.
        return null;
    }

    /**
     * Get the bridge identifier.
     */
    public String getBridgeId() {
        return bridgeId;
    }

    /**
     * Get the bridge display name.
     */
    public String getBridgeDisplayName() {
        return bridgeDisplayName;
    }

    /**
     * Get the user options.
     */
    public MimbOptions getUserOptions() {
        return userOptions;
    }

    /**
     * Set the bridge identifier.
     */
    public void setBridgeId(String bridgeId) {
        this.bridgeId = bridgeId;
    }

    /**
     * Set the bridge display name.
     */
    public void setBridgeDisplayName(String displayName) {
        this.bridgeDisplayName = displayName;
    }

    /**
     * Set the user options.
     */
    public void setUserOptions(MimbOptions options) {
        // The given object itself is stored, so later changes by the caller show through. parse
        // adds options to whatever object is held here.
        this.userOptions = options;
    }

    /**
     * Returns true if the bridge log should be disabled. 
     */
    public boolean getDisablelog() {
    	return disableLog;
    }    

    /**
     * Set the disabled log flag.
     */
    public void setDisableLog(boolean disableLog) {
    	this.disableLog = disableLog;
    }
}
