/*
 * Extends the bridge-run request with an export/import flag and a log level. parse and serialize
 * first run the superclass version and then read or write these two extra attributes. toString
 * renders the result under a TestMimbRequest root element.
 */
package MITI.mimb.executable.requests;

import MITI.util.XmlUtil;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TestRequest extends BridgeRunRequest
{
	// export bridge requested
	private boolean	isExport;
	private String  logLevel;

	/** Constructor.
	 *
	 */
	public TestRequest()
	{
		isExport = false;
		logLevel = "";
	}

	@Override
	public void parse(Element root)
	{
		super.parse(root);
		// Only the exact string "EXPORT" selects export; anything else, including an absent
		// attribute, means import.
		isExport = root.getAttribute("direction").equals("EXPORT");
		// A DOM getAttribute on an absent attribute returns the empty string, which equals the
		// constructor default.
		logLevel = root.getAttribute("logLevel");
	}

	@Override
	protected void serialize(Document document, Element root)
	{
		// Superclass attributes are written before the direction and log level, which share the
		// same root element.
		super.serialize(document, root);
		root.setAttribute("direction", isExport?"EXPORT":"IMPORT");
		root.setAttribute("logLevel", logLevel);
	}

	public boolean isExport() {
		return isExport;
	}

	public void setIsExport(boolean isExport) {
		this.isExport = isExport;
	}

	public String getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}

	@Override
	public String toString()
	{
		Document document;
		try
		{
			document = XmlUtil.getDocumentBuilder().newDocument();
		}
		catch (ParserConfigurationException ex)
		{
			// A parser configuration failure yields the exception text rather than XML; no
			// exception reaches the caller.
			return ex.toString();
		}

		Element root = document.createElement("TestMimbRequest");
		document.appendChild(root);

		serialize(document, root);

		return toString (document, root);
	}
}
