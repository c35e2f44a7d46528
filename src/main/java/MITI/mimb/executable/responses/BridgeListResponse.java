/*
 * Collects the bridges offered for one direction, each paired with an optional specification, plus
 * the display name of the last used bridge. Callers fill it through addBridge and the setters.
 * printTo(Node, ...) emits a GetBridgeListResponse with one Bridge child per entry in insertion
 * order, marks the last used one, and adds Specification elements only when withSpecification is
 * set. printTo(StringBuffer) lists just the bridge identifiers, one per line.
 */
package MITI.mimb.executable.responses;

import MITI.bridges.mimb.BridgeLibrary;
import MITI.server.services.common.LogEvent;
import MITI.util.XmlUtil;
import MITI.util.text.BridgeSpecificationLiteral;
import MITI.util.xml.SoapUtil;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BridgeListResponse extends Response
{
	// last used bridge
	private String                               lastBridge;

	// available bridges
	private Map<BridgeLibrary,BridgeSpecificationLiteral> bridges;

	// requested bridge direction
	private boolean							     isExport;

	/**
	 * When true, printTo adds a Specification element under every Bridge, with placeholders where
	 * no specification was stored.
	 */
	private boolean							     withSpecification;


	/** Constructor.
	 */
	public BridgeListResponse()
	{
		this.lastBridge        	   = "";
		// LinkedHashMap keeps the order in which bridges were added. Adding a bridge equal to a
		// stored one replaces its specification but keeps its position.
		this.bridges               = new LinkedHashMap<BridgeLibrary,BridgeSpecificationLiteral>();
		this.isExport              = false;
        this.withSpecification     = false;
	}


	/** Store last bridge.
	 */
	public void setLastBridge(String bridge)
	{
		lastBridge = bridge;
	}


	/** Store bridge.
	 */
	public void addBridge(BridgeLibrary bridge,BridgeSpecificationLiteral bridgeSpec)
	{
		// A null specification is accepted; printTo then writes UNDEFINED placeholders for that
		// bridge.
		bridges.put(bridge,bridgeSpec);
	}

    public BridgeSpecificationLiteral getBridgeSpec(BridgeLibrary bridge)
    {
        // Returns null both for a bridge never added and for one added with a null specification.
        return bridges.get(bridge);
    }


	/** Specify direction requested
	 * @param isExport true if (only) bridges with export support.
	 */
	public void setIsExport(boolean isExport)
	{
		this.isExport = isExport;
	}

	/** Check if response has been set as (only) bridges with export support.
	 */
	public boolean isExport()
	{
		return isExport;
	}


	/** Retrieve last bridge.
	 *
	 * @return last used bridge.
	 */
	public String lastBridge()
	{
		return lastBridge;
	}


	/** Retrieve available bridges.
	 *
	 * @return available bridges.
	 */
	public Collection<BridgeLibrary> getBridges()
	{
		// This is the map's live key-set view, so removing a bridge through it also drops its
		// specification.
		return bridges.keySet();
	}


	/** Specify whether the response includes bridge specifications.
	 * @param withSpecification true to include specifications.
	 */
	public void setWithSpecification(boolean withSpecification)
	{
		this.withSpecification = withSpecification;
	}

	/** Check if response should include specification
	 */
	public boolean getWithSpecification()
	{
		return withSpecification;
	}


	/** Print SOAP response message.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public Element printTo(Node container, Collection<LogEvent> logEvents)
	{
		// response message
		Element root= XmlUtil.appendNewElement((container == null ? document : container), null, "GetBridgeListResponse");
		// The namespace is set as a plain xmlns attribute on the response element.
		root.setAttribute("xmlns", SoapUtil.NS_MIMB_EXE.getUri());

		// report bridge direction
		root.setAttribute("direction", (isExport() ? "EXPORT" : "IMPORT"));

		// bridges (marking last used one)
		for(Iterator iterator= bridges.entrySet().iterator(); iterator.hasNext(); )
		{
			Map.Entry entry= (Map.Entry)iterator.next();
			BridgeLibrary bridge= (BridgeLibrary)entry.getKey();
			Element bridgeNode= XmlUtil.appendNewElement(root, null, "Bridge");
			bridgeNode.setAttribute("bridgeIdentifier", bridge.getBridgeId());
            // Each Bridge element repeats the response-level direction, since one response holds
            // one direction only.
            bridgeNode.setAttribute("direction", (isExport() ? "EXPORT" : "IMPORT"));

			Element displayNameNode= XmlUtil.appendNewElement(bridgeNode, null, "DisplayName");
			displayNameNode.setAttribute("bridgeDisplayName", bridge.getDisplayName());

			// The last used bridge is matched by exact, case-sensitive display name, not by
			// identifier. Every bridge sharing that name gets lastUsed.
			if (bridge.getDisplayName().equals(lastBridge()))
				displayNameNode.setAttribute("lastUsed", "true");

			if (getWithSpecification())
            {
				Element specificationNode= XmlUtil.appendNewElement(bridgeNode, null, "Specification");
				// The stored value may be null; the else branch below covers that case.
				BridgeSpecificationLiteral bridgeSpec = (BridgeSpecificationLiteral)entry.getValue();
				if (bridgeSpec != null)
				{
					// version and productVersion both come from getTool_Versions.
					specificationNode.setAttribute("version", 	 	   bridgeSpec.getTool_Versions());
					specificationNode.setAttribute("methodology", 	   bridgeSpec.getMethodology_Summary());
					specificationNode.setAttribute("productName", 	   bridgeSpec.getTool_Name());
					specificationNode.setAttribute("productVersion",   bridgeSpec.getTool_Versions());
					specificationNode.setAttribute("productCompany",   bridgeSpec.getVendor_Name());
					specificationNode.setAttribute("productWeb",       bridgeSpec.getTool_Web());
					specificationNode.setAttribute("isMultiModel",    (bridgeSpec.isBridge_IsRepositoryMultiModel() ? "true" : "false"));
		        }
				else
				{
					// Placeholders keep every specification attribute present when no
					// specification was stored.
					specificationNode.setAttribute("version", 	 	  "UNDEFINED");
					specificationNode.setAttribute("methodology", 	  "UNDEFINED");
					specificationNode.setAttribute("productName", 	  "UNDEFINED");
					specificationNode.setAttribute("productVersion",  "UNDEFINED");
					specificationNode.setAttribute("productCompany",  "UNDEFINED");
					specificationNode.setAttribute("productWeb",      "http://UNDEFINED");
					specificationNode.setAttribute("isMultiModel",    "false");
				}
			}


		}

		return root;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void printTo(StringBuffer strbuf)
	{
		// bridges
		for(Iterator iterator= bridges.entrySet().iterator(); iterator.hasNext(); )
		{
			Map.Entry entry = (Map.Entry)iterator.next();
			BridgeLibrary bridge = (BridgeLibrary)entry.getKey();
			// Text output lists only identifiers, without direction, last-used mark or
			// specifications.
			strbuf.append(  bridge.getBridgeId()).append("\n");
		}
	}

}
