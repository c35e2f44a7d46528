package MITI.bridges.dom;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * This class is an API offering easy access for bridges wanting to navigate a DOM tree.
 * The DOM document of a way to parse xml into a DOM tree is not included in this class. 
 */
public class MIRDOMElement
{
	/**
	 * Null for a root element; set once at construction.
	 */
	private MIRDOMElement parent = null;
	private String tagName = "";
	private String value = "";
	private TreeMap<String,String> attributes = new TreeMap<String,String>();
	/**
	 * Each list keeps its children in the order they were added.
	 */
	private TreeMap<String,ArrayList<MIRDOMElement>> elements = new TreeMap<String,ArrayList<MIRDOMElement>>(); // not guaranteed unique
	/**
	 * Holds the same children as elements, in overall order of addition; appendChild keeps the two
	 * in step.
	 */
	private ArrayList<MIRDOMElement> elementsArray	= new ArrayList<MIRDOMElement>();	
	
	/**
	 * Constructor of a new DOM element.
	 */
	protected MIRDOMElement(String tagName, MIRDOMElement parent)
	{
		this.parent = parent;
		this.tagName = tagName;
		// Building a child with a parent registers it there, so the tree is built just by
		// constructing elements. A null parent makes a root.
		if (this.parent != null)
			this.parent.appendChild(this);
	}

	/**
	 * Appends a child element
	 */
	private void appendChild(MIRDOMElement child)
	{
		ArrayList<MIRDOMElement> elementsByName = this.elements.get(child.tagName);
		if (elementsByName == null)
		{
			elementsByName = new ArrayList<MIRDOMElement>();
			this.elements.put(child.tagName,elementsByName);
		}
		elementsByName.add(child);
		this.elementsArray.add(child);		
	}
	
	/**
	 * Returns the tag name of this element.
	 */
	public String getTagName()
	{
		return this.tagName;
	}
	
	/**
	 * Returns MIRDOMElement object corresponding to the parent tag.
	 */
	public MIRDOMElement getParent()
	{
		return this.parent;
	}

	/**
	 * Returns the value of the attribute.
	 */
	public String getAttribute(String attributeName)
	{
		// A missing attribute reads as "", never null.
		if (this.attributes.size() == 0)
			return "";
		
		String v = this.attributes.get(attributeName );
		return (v == null ) ? "" : v;
	}
	
	/**
	 * Sets the attribute "attributeName" with the "attributeValue".
	 */
	public void setAttribute(String attributeName, String attributeValue)
	{
		// The first value wins: setting an attribute that already exists leaves it unchanged.
		String att = this.attributes.get(attributeName);
		if (att == null)
			this.attributes.put(attributeName, attributeValue);
	}
	
	/**
	 * Returns number of XML tags.
	 */
	public int getElementCount()
	{
		return this.getAllElements().size();
	}

	/**
	 * Returns arrayList XML elements.
	 */
	public ArrayList<MIRDOMElement> getAllElements()
	{
		// This is the live child list, not a copy, so changes made through it alter the tree.
		return this.elementsArray;
	}

	/**
	 * Returns the child element at the given index.
	 */
	public MIRDOMElement getElement(int i)
	{
		ArrayList<MIRDOMElement> elementsArray = this.getAllElements();
		// Only an element with no children returns null. On a non-empty one, an out-of-range index
		// throws IndexOutOfBoundsException.
		if (elementsArray.size() == 0)
			return null;
		else
		{
			MIRDOMElement element = elementsArray.get(i);
			return element;
		}
	}
		
	/**
	 * Returns number of XML tags with the specified tag name.
	 */
	public int getElementCount(String tagName)
	{
		return this.getElements(tagName).size();
	}

	/**
	 * Returns MIRDOMElement object corresponding to the nth tagName tag.
	 */
	public MIRDOMElement getElement(String tagName, int idx)
	{
		List<MIRDOMElement> elements = this.getElements(tagName);
		if (elements.size() == 0)
			return null;
		else
		{
			// As with getElement(int), null comes only from an empty list; a bad idx on a
			// non-empty list throws.
			MIRDOMElement li = elements.get(idx);
			return li;
		}
	}

	/**
	 * Returns value first XML element with the "tagName".
	 */
	public String getFirstElementValue(String tagName)
	{
		List<MIRDOMElement> elements = this.getElements(tagName);
		if (elements.size() == 0)
			return "";
		else
		{
			MIRDOMElement li = elements.get(0);
			return li.getValue();
		}
	}

	/**
	 * Returns first XML element with the "tagName".
	 */
	public MIRDOMElement getFirstElement(String tagName)
	{
		List<MIRDOMElement> elements = this.getElements(tagName);

		if (elements.size() == 0)
			return null;
		else
		{
			MIRDOMElement li = elements.get(0);
			return li;
		}
	}

	/**
	 * Returns value of this element.
	 */
	public String getValue()
	{
		return value;
	}

	/**
	 * Sets the value of this element.
	 */
	public void setValue(String value)
	{
		this.value = value;
	}

	/**
	 * Returns the arrayList of the name specified elements.
	 */
	public List<MIRDOMElement> getElements(String tagName)
	{
		List<MIRDOMElement> elements = this.elements.get(tagName );
		// An unknown tag gets a new empty list that is not attached to this element. A known tag
		// returns the live list.
		if (elements == null)
			elements = new ArrayList<MIRDOMElement>();
		return elements;
	}

	/**
	 * Returns the tag name and attributes of this element as a string.
	 */
	@Override
	public String toString()
	{
		StringBuffer elementsAsList = new StringBuffer();
		elementsAsList.append(this.tagName);
		
		// Attributes print sorted by name because they sit in a TreeMap. Attributes with empty
		// names are skipped.
		for (String attributeKey : 	this.attributes.keySet())
		{
			String attributeValue = this.attributes.get(attributeKey);
			if (attributeKey != null && attributeKey.length() > 0)
				elementsAsList.append(" ").append(attributeKey).append("=\"").append(attributeValue).append("\"");
		}
		return elementsAsList.toString();
	}
}
