package MITI.util;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * XmlUtil contains some useful methods for dealing with manipulating XML streams.
 */
public class XmlUtil {


    /**
     * Class that represents a namespace prefix and URI.
     *
     */
    public static class NsName {
        private String prefix;
        private String uri;

        public NsName(String prefix, String uri) {
            this.prefix = prefix;
            this.uri = uri;
        }

        public String getPrefix() { return this.prefix; }
        public String getUri() { return this.uri; }
    }

    public static final NsName NS_XMLNS_XSI = new NsName("xsi", "http://www.w3.org/2001/XMLSchema-instance");
    public static final NsName NS_XMI = new NsName("xmi", "http://www.omg.org/XMI");
    public static final NsName NS_MIR = new NsName("mir", "http://www.metaintegration.com/MIR_XMI_61");

    /**
     * String escaping for XML 1.0
     * @param s String to escape
     * @return String with XML 1.0 escaped characters
     */
    public static final String escapeXml(String s) { return escapeXml(s, XML10_ESCAPES); }


    /**
     * String escaping for XML 1.1
     * @param s String to escape
     * @return String with XML 1.1 escaped characters
     */
    public static final String escapeXml11(String s) { return escapeXml(s, XML11_ESCAPES); }


    /**
     * Check for unprintable characters in the String
     * @param s String to check
     * @return boolean where true indicates the string contains non-printable characters
     */
    public static final boolean containsUnprintableXmlCharacters(String s) {
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                if (((int) s.charAt(i)) < 32) { return true; }
            }
        }
        return false;
    }

    private final static String[] XML10_ESCAPES = new String[128];
    private final static String[] XML11_ESCAPES = new String[128];
    private final static String EOL = "\n";

    static {
        XML10_ESCAPES[0] = XML11_ESCAPES[0] = "";
        for (int i = 1; i < 32; i++) { XML10_ESCAPES[i] = ""; XML11_ESCAPES[i] = String.format("&#x%02X;", i); }

        XML10_ESCAPES[0x09] = XML11_ESCAPES[0x09] = "&#09;";
        XML10_ESCAPES[0x0A] = XML11_ESCAPES[0x0A] = "&#10;";
        XML10_ESCAPES[0x0D] = XML11_ESCAPES[0x0D] = "&#13;";

        XML10_ESCAPES['"'] = XML11_ESCAPES['"'] = "&quot;";
        XML10_ESCAPES['&'] = XML11_ESCAPES['&'] = "&amp;";
        XML10_ESCAPES['\''] = XML11_ESCAPES['\''] = "&apos;";
        XML10_ESCAPES['<'] = XML11_ESCAPES['<'] = "&lt;";
        XML10_ESCAPES['>'] = XML11_ESCAPES['>'] = "&gt;";
    }


    /**
     * General purpose XML character escaping.
     * @param s String to escape
     * @param escapes Array of string escapes that represent the XML characters
     * @return Escaped copy of the input string
     */
    public static final String escapeXml(String s, String[] escapes) {
        if (s != null) {
            StringBuffer sb = new StringBuffer(s.length() + 32);
            int start = 0;

            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c < escapes.length && escapes[c] != null) {
                    sb.append(s, start, i).append(escapes[c]);
                    start = i+1;
                }
            }

            if (start > 0) {
                sb.append(s, start, s.length());
                return sb.toString();
            }
        }
        return s;
    }


    /**
     * Pretty print the generic DOM document. This variant uses qualified names and an empty indent.
     * @param e Document Element to print
     * @param b StringBuffer to print XML document into
     */
    public static void printXml(Element e, StringBuffer b) { printXml(e, b, "", true); }


    /**
     * Print the generic DOM document, pretty printing doing the formatting.
     * @param e Document element to of the XML document to print
     * @param b StringBuffer to currently being constructed XML document
     * @param baseIndent A String of spaces and tabs to indent the text by, or null for no indentation
     * @param useFullNames If true, the qualified name will used (NodeName), otherwise the local name will be used
     *        (LocalName).
     */
    public static void printXml(Element e, StringBuffer b, String baseIndent, boolean useFullNames) {
        boolean terminated = false;
        String name, indent;

        if (useFullNames) { name = e.getNodeName(); }
        else { name = e.getLocalName(); if (name == null) name = e.getNodeName(); }

        indent = baseIndent;
        String rc = "\n";

        if (indent == null) {
            indent = "";
            rc = "";
        }

        b.append(indent).append('<').append(name);

        NamedNodeMap attrs = e.getAttributes();
        for (int k = 0; k < attrs.getLength(); k++) {
            Node attr = attrs.item(k);
            String attrName, value;
            if (useFullNames) { attrName = attr.getNodeName(); }
            else { attrName = attr.getLocalName(); if (attrName == null) attrName = attr.getNodeName(); }

            if (useFullNames || attr.getNodeName().indexOf("xmlns:") < 0) {
                value = escapeXml(attr.getNodeValue());
                b.append(rc).append(indent).append(' ').append(attrName).append("=\"").append(value).append('"');
            }
        }

        boolean fullyTerminated = true;
        boolean nested = false;
        String nextIndent = null;

        NodeList nl = e.getChildNodes();
        for (int k = 0; k < nl.getLength(); k++) {
            Node msg = nl.item(k);
            if (msg.getNodeType() == Node.ELEMENT_NODE) {
                if (!nested) {
                    nested = true;
                    if (!terminated) {
                        terminated = true;
                        b.append(">").append(EOL);
                    } else {
                        b.append(EOL);
                    }
                    if (baseIndent != null) nextIndent = indent + "  ";
                    fullyTerminated = true;
                }
                printXml((Element) msg, b, nextIndent, useFullNames);
            }
        }

        if (!nested) {
            String value = getElementValue(e);
            if (value != null && value.length() > 0) {
                value = escapeXml(value);
                b.append('>').append(value);
                fullyTerminated = false;
                terminated = true;
            }
        }

        if (terminated) {
            if (fullyTerminated) b.append(indent);
            b.append("</").append(name).append(">").append(EOL);
        } else {
            b.append("/>").append(EOL);
        }
    }


    /**
     * Return the XML rendering of the generic DOM document. This variant uses local names and no indentation.
     * @param e Document Element to print
     * @return String value of the document object
     */
    public static String getString(Element e) {
        StringBuffer b = new StringBuffer();
        printXml(e, b, null, false);
        return b.toString();
    }


    /**
     * Insert text data into an element. If the there is a child text node it will be overwritten.
     * @param e Element to insert the text value into
     * @param value Value of the text to insert into the executed element
     */
    public static void setElementValue(Element e, String value) {
        NodeList nl = e.getChildNodes();
        for (int k = 0; k < nl.getLength(); k++) {
            Node msg = nl.item(k);
            if (msg.getNodeType() == Node.TEXT_NODE) {
                msg.setNodeValue(value);
                return;
            }
        }
        e.appendChild(e.getOwnerDocument().createTextNode(value));
    }


    /**
     * Get the name of a node while handling the case of whether or not the node is namespace qualified or not.
     * @param n Node to extract the name of
     * @return Name of the node
     */
    public static String getNodeName(Node n) {
        return ((n.getLocalName() != null) ? n.getLocalName() : n.getNodeName());
    }


    /**
     * Return the text data for an element, taken from its first text or CDATA child node.
     * @param e Element to get the text data from
     * @return String contents of the first text or CDATA child. Null is returned if e was null or has no such child
     */
    public static String getElementValue(Node e) {
        if (e != null) {
            NodeList nl = e.getChildNodes();
            for (int k = 0; k < nl.getLength(); k++) {
                Node msg = nl.item(k);
                if (msg.getNodeType() == Node.TEXT_NODE || msg.getNodeType() == Node.CDATA_SECTION_NODE) {
                    String s = msg.getNodeValue();
                    return s;
                }
            }
        }
        return null;
    }


    /**
     * Return the text data for an element as in {@link #getElementValue(Node)}, but with an empty string
     * instead of null.
     * @param e Element to get the text data from
     * @return String contents of the element, or the empty string if there is none
     */
    public static String getNonNullElementValue(Element e) {
        String s = getElementValue(e);
        if (s == null) {
            s = "";
        }
        return s;
    }


    /**
     * Return the first child element that matches the given namespace and name.
     * @param e Element to start searching at
     * @param nsName Namespace prefix and URI that the first element must match
     * @param name Local name that the first element must match
     * @return First element that matches name, or null if there was no match.
     */
    public static Element getFirstElement(Element e, NsName nsName, String name) {
        if (e != null) {
            NodeList nl = e.getChildNodes();
            for (int k = 0; k < nl.getLength(); k++) {
                Node next = nl.item(k);
                if (isElementNode(next, nsName, name)) {
                    return (Element) next;
                }
            }
        }
        return null;
    }


    /**
     * Return the first child element that matches the given name.
     *
     * <pre>
     * <code>
     *    <ns0:a xmlns:ns0="http://ns.example/test">
     *        <ns0:b> <ns0:c/> </ns0:b>
     *    </ns0:a>
     *
     *    // returns <ns0:b> <ns0:c/> </ns0:b>
     *    getFirstElement(a, "b");
     *
     * </code>
     * </pre>
     *
     * @param  e start element
     *
     * @param  name local name that the first element must match
     *
     * @return The first element that matches name, or null if there was no match.
     */

    public static Element getFirstElement(Element e, String name) {
        return getFirstElement(e, null, name);
    }


    /**
     * Return the first child element of an element.
     *
     * <pre>
     * <code>
     *    <ns0:a xmlns:ns0="http://ns.example/test">
     *        <ns0:b> <ns0:c/> </ns0:b>
     *    </ns0:a>
     *
     *    // returns <ns0:b> <ns0:c/> </ns0:b>
     *    getFirstElement(a);
     *
     * </code>
     * </pre>
     *
     * @param  e Element to start searching at
     *
     * @return First child element, or null if there is none.
     */

    public static Element getFirstElement(Element e) {
        return getFirstElement(e, null, null);
    }


    /**
     * Get a new DocumentBuilder that can parse an XML and validate if using an XSD.
     *
     * <PRE>
     * try {
     *     DocumentBuilder parser = XmlUtil.getDocumentBuilder(
     *         this.getServletContext().getResource("/xSchemas/MIR_XMI_61.xsd")
     *     );
     * }
     * catch (ParserConfigurationException e) {
     * }
     * </PRE>
     *
     * @param  schemaUrl The URL to the xsd for validation, or null if no validation should be done.
     *
     * @return DocumentBuilder ready to parse an XML; validation is turned on if schemaUrl is not null.
     *
     * @throws ParserConfigurationException
     */

    public static DocumentBuilder getDocumentBuilder(URL schemaUrl) throws ParserConfigurationException {
        DocumentBuilderFactory mirFactory = DocumentBuilderFactory.newInstance();
        mirFactory.setNamespaceAware(true);
        // Do not resolve external entities or DTDs
        mirFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        mirFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        mirFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        mirFactory.setExpandEntityReferences(false);

        if (schemaUrl != null) {
            final String XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";
            SchemaFactory schemaFactory = SchemaFactory.newInstance(XML_SCHEMA);
            try {
                mirFactory.setSchema(schemaFactory.newSchema(schemaUrl));
            } catch (SAXException   e2) {
            } catch (UnsupportedOperationException e3) {
                // Just parse without validation
            }
        }
        return  mirFactory.newDocumentBuilder();
    }


    /**
     * Get a new DocumentBuilder that can parse an XML. Equivalent to getDocumentBuilder(null).
     * 
     * @see #getDocumentBuilder(URL)
     * 
     * @return DocumentBuilder ready to parse XML.
     * 
     * @throws ParserConfigurationException 
     * 
     */

    public static DocumentBuilder getDocumentBuilder() throws ParserConfigurationException {
        return getDocumentBuilder((URL)null);
    }


    /**
     * Get a new DocumentBuilder that can parse an XML and validate if using an XSD.
     *
     * @see #getDocumentBuilder(URL)
     *
     * @param  xsdFile
     *
     * @return DocumentBuilder that can be used to parse XML.
     *
     * @throws ParserConfigurationException
     */

    public static DocumentBuilder getDocumentBuilder(File xsdFile) throws ParserConfigurationException {
        URL  url = null;
        try {
             url = xsdFile.toURI().toURL();
        } catch (MalformedURLException e) {}
        return  getDocumentBuilder(url);
    }


    /**
     * Parse an XML string and return its root element.
     *
     * <PRE>
     * Element root = XmlUtil.parseString("<element> stuff more stuff </element>");
     * String  name = root.getNodeName();   // "element"
     * </PRE>
     *
     * @param  in Input XML string.
     *
     * @return Root element of the parsed document, or null if the input is null, empty or cannot be parsed.
     */

    public static Element parseString(String in) {
        if (in != null && !in.isEmpty()) {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Do not resolve external entities or DTDs
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                factory.setExpandEntityReferences(false);
                DocumentBuilder        db = factory.newDocumentBuilder();
                Document               doc = db.parse(new InputSource(new StringReader(in)));
                return  doc.getDocumentElement();
            } catch (ParserConfigurationException e1) {
            } catch (SAXException e2) {
            } catch (IOException e3) {}
        }
        return null;
    }


    /**
     * Get all the child elements of an element.
     * <pre>
     * {@code
     *
     * <test xmlns:ns0="http://ns.example/test">
     *     <ns0:a> <ns0:b> <ns0:c/> </ns0:b> </ns0:a>
     *     <ns0:a2> <ns0:d> </ns0:d> </ns0:a2>
     * </test>
     *
     * for (Element child : getChildElements(xmldocument)) {
     *     // returns child = ns0:a, child = ns0:a2
     * }
     *
     * }
     * </pre>
     * @return a collection of all the child elements; if there are no child elements, then an empty collection is returned.
     */

    public static ArrayList<Element> getChildElements(Element e) {
        return getChildElements(e, null, null);
    }


    /**
     * Get all the child elements of an element that match the local name (namespace prefix doesn't need to match).
     * <pre>
     * {@code
     *
     * <test xmlns:ns0="http://ns.example/test">
     *     <ns0:a> <ns0:b> <ns0:c/> </ns0:b> </ns0:a>
     *     <ns0:a2> <ns0:d> </ns0:d> </ns0:a2>
     * </test>
     *
     * for (Element child : getChildElements(xmldocument, "a2")) {
     *     // returns child = ns0:a2
     * }
     *
     * }
     * </pre>
     * @param  e Element to start under
     *
     * @param  name local name of element to match (namespace prefix doesn't need to match)
     *
     * @return collection of all the matching child elements; if there are no matches, an empty collection is returned.
     *
     */

    public static ArrayList<Element> getChildElements(Element e, String name) {
        // We're doing local name compare, not name
        return getChildElements(e, null, name);
    }


    /**
     * Get all the child elements of an element that match a given namespace and local name.
     * 
     * <pre>
     * {@code
     * 
     * <test xmlns:ns0="http://ns.example/test">
     *     <ns0:a xmlns:ns1=""> <ns0:b> <ns0:c/> </ns0:b> </ns0:a>
     *     <ns0:a2> <ns0:d> </ns0:d> </ns0:a2>
     * </test>
     *
     * for (Element child : getChildElements(xmldocument, new NsName("ns0","http://ns.example/test"), "a2")) {
     *     // returns child = ns0:a2
     * }
     *
     * }
     * </pre>
     *      
     * @param   e                 the start element
     * 
     * @param   nsName Namespace name to make sure the child element matches
     * 
     * @param   name              the local name of the child elements (namespace prefix doesn't need to match)
     * 
     * @return  collection of all the matching child elements; if there are no matches, an empty collection is returned.
     * 
     */

    public static ArrayList<Element> getChildElements(Element e, NsName nsName, String name) {
        ArrayList<Element>     children = new ArrayList<Element>();
        if (e == null) {
            return children;
        }
        NodeList nl = e.getChildNodes();
        for (int k = 0; k < nl.getLength(); k++) {
            Node next = nl.item(k);
            if (isElementNode(next, nsName, name)) {
                children.add((Element) next);
            }
        }
        return children;
    }


    /**
     * Check if a node is an element node and matches the constraints of the given namespace and or name.
     * @param next Node to check if it's an elment node
     * @param nsName Namespace prefix and URI of the element node to check
     * @param name Local name of the element node to check
     * @return True if the node matches the constraints, false if it does not
     */
    public static boolean isElementNode(Node next, NsName nsName, String name) {
        if (next != null && next.getNodeType() == Node.ELEMENT_NODE) {
            return (nsName == null || nsName.getUri().equals(next.getNamespaceURI()))
                    && (name == null || name.equals(getNodeName(next)));
        }
        return false;
    }


    /**
     * Add a new element as a child of the given node. Intended use:
     * <pre>
     * {@code
     * Element        root = XmlUtil.parseString(in);
     * Element        attributeElement = XmlUtil.appendNewElement(root, "target");
     * }
     * </pre>
     * 
     * @param  n Node to start creating the elements as a child of
     *
     * @param  ns Namespace prefix and URI to create the new element as
     *
     * @param  name local name of the new element
     *
     * @return The new created element
     *
     */

    public static Element appendNewElement(Node n, NsName ns, String name) {
        Document doc;
        if (n instanceof Document) {
            doc = (Document) n;
        } else {
            doc = n.getOwnerDocument();
        }

        Element e;
        if (ns != null) {
            e = doc.createElementNS(ns.getUri(), (ns.getPrefix().isEmpty() ? name : ns.getPrefix() + ":" + name));
        }
        else { e = doc.createElement(name); }
        n.appendChild(e);
        return e;
    }


    /**
     * Add a new element without a namespace as a child of the given node.
     * @param n Node to start creating the elements as a child of
     * @param name String of the local name of the new element
     * @return Element object for the newly created element
     */

    public static Element appendNewElement(Node n, String name) {
        return appendNewElement(n, null, name);
    }


    /**
     * Add a namespace attribute to an Element object. Useful for adding important definitions to a document that
     * would otherwise be lost.
     * 
     * <pre>
     * {@code
     * Element documentRoot = (Element)XmlUtil.parseString("<root>stuff</root>");
     *
     * // documentRoot now carries xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
     * addNamespaceAttribute(documentRoot, new NsName("xsi", "http://www.w3.org/2001/XMLSchema-instance"));
     * }
     * </pre>
     *
     * @param  e Element to add the namespace attribute to.
     *
     * @param  nsName Namespace prefix and URI to add to the element
     *
     */

    public static void addNamespaceAttribute(Element e, NsName nsName) {
        e.setAttribute("xmlns:" + nsName.getPrefix(), nsName.getUri());
    }
}
