package MITI.mimb.executable.configuration;

import MITI.util.XmlUtil;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Per-bridge history of parameter values, kept as BridgeParameter elements under the root, each
 * with at most one used SavedValue and a newest-first list of HistoricalValue entries.
 */
public class BridgeConfiguration extends Configuration
{
   private static final int MAX_HISTORICAL_VALUES = 10;
   
   public BridgeConfiguration(String userIdentity)
   {
      super(userIdentity);
   }
   
   /**
    * Returns whether an existing file was loaded; when not, a fresh document is started with these
    * root attributes. For identifier "Foo" and isExport true the file is "MIRFooExport.xml".
    */
   public boolean loadBridgeConfiguration(MIRLogger logger, File basePath, String bridgeIdentifier, boolean isExport)
   {
      String filename =  "MIR" + bridgeIdentifier + (isExport ? "Export" : "Import") + ".xml"; 
      boolean fileExisted = this.load(basePath, filename, logger);
      if (!fileExisted)
      {
         this.initializeDocument("MimbBridgeHistoryPreferences");
         this.root.setAttribute("direction", isExport ? "EXPORT" : "IMPORT");
         this.root.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
         this.root.setAttribute("xsi:noNamespaceSchemaLocation", "MIMB_5.xsd");
         this.root.setAttribute("bridgeIdentifier", bridgeIdentifier);
      }
      return fileExisted;
   }
   
   /**
    * Never returns null: a missing parameter is created and appended, so even read-only calls add
    * an empty BridgeParameter that a later save writes out.
    */
   private Element getParameter(String parameterId)
   {
      Element bridgeParameter = null;
      ArrayList<Element> bridgeParameters = XmlUtil.getChildElements(this.root, "BridgeParameter");
      if (bridgeParameters != null)
      {
         for (Element parameter : bridgeParameters)
         {
            if (parameter.getAttribute("bridgeParameterIdentifier").equals(parameterId))
            {
               bridgeParameter = parameter;
               break;
            }
         }
      }
      
      if (bridgeParameter == null)
      {
         // no specific bridge parameter found then create it
         bridgeParameter = this.doc.createElement("BridgeParameter");
         bridgeParameter.setAttribute("bridgeParameterIdentifier", parameterId);
         this.root.appendChild(bridgeParameter);
      }
      
      return bridgeParameter;
   }
   
   /**
    * Only the first SavedValue is used and any later ones are ignored; returns null when there is
    * none.
    */
   private Element getSavedValue(Element bridgeParameter)
   {
      Element savedValue = null;
      ArrayList<Element> savedValuesArray = XmlUtil.getChildElements(bridgeParameter, "SavedValue");
      if (savedValuesArray != null && savedValuesArray.size() >= 1)
      {
         savedValue = savedValuesArray.get(0); // there should only be one saved value
      }
      return savedValue;
   }
   
   public void setSavedValue(String parameterId, String value)
   {
      Element bridgeParameter = getParameter(parameterId);
      
      Element savedValue = getSavedValue(bridgeParameter);
      if (savedValue == null)
      {
         Element newSavedValue = this.doc.createElement("SavedValue");
         bridgeParameter.appendChild(newSavedValue);
         newSavedValue.appendChild(this.doc.createTextNode(value));
      }
      else
      {
         // remove all sub nodes
         NodeList nodes = savedValue.getChildNodes();
         if (nodes != null)
         {
            for (int n = 0; n < nodes.getLength(); ++n)
            {
               savedValue.removeChild(nodes.item(n));
            }
         }

         savedValue.appendChild(this.doc.createTextNode(value));
      }
   }
   
   /**
    * Returns "" both when no SavedValue exists and when it holds an empty string; hasSavedValue
    * tells the two apart.
    */
   public String getSavedValue(String parameterId)
   {
      Element bridgeParameter = getParameter(parameterId);
      
      Element savedValue = getSavedValue(bridgeParameter);
      
      if (savedValue == null) 
      {
         return ""; // if the value isn't set an empty string is returned
      }
      else
      {
         return XmlUtil.getElementValue(savedValue);
      }
   }
   
   public boolean hasSavedValue(String parameterId)
   {
      Element bridgeParameter = getParameter(parameterId);
      
      Element savedValue = getSavedValue(bridgeParameter);
      if (savedValue == null) 
      {
         return false;
      }
      
      return true;
   }
   
   /**
    * Moves the value to the front of the history: equal entries are removed first, then the new
    * one is inserted before the first remaining HistoricalValue.
    */
   public void setHistoricalValue(String parameterId, String value)
   {
      Element bridgeParameter = getParameter(parameterId);
      
      // first find out if we already have this value in the list, and then delete it
      // need to do this otherwise list become full of duplicates
      ArrayList<Element> historicalValues = XmlUtil.getChildElements(bridgeParameter, "HistoricalValue");
      if (historicalValues != null)
      {
         for (Element historicalValue : historicalValues)
         {
            // if two historical values have the same content then delete it
            String prevvalue = XmlUtil.getElementValue(historicalValue);
            // Elements with no text compare as "", so an empty value also replaces them.
            if (prevvalue == null) { 
               prevvalue = "";
            }
            if (value.equals(prevvalue))
            {
               // Get rid of the following text indentation nodes if any
               removeSiblingTextIndentationNodes(historicalValue);
               
               // remove the duplicate value
               bridgeParameter.removeChild(historicalValue);
            }
         }
      } 
      
      // update history with the new value
      Element newHistoricalValue = this.doc.createElement("HistoricalValue");
      newHistoricalValue.appendChild(doc.createTextNode(value));
      
      // add new element to the top of the list (use SavedValue as a default placeholder before inserting)
      Element beforeNode = XmlUtil.getFirstElement(bridgeParameter, "HistoricalValue");
      // With no history yet, inserting before SavedValue keeps history entries ahead of it in
      // document order.
      if (beforeNode == null) 
         beforeNode = getSavedValue(bridgeParameter);
      if (beforeNode == null) 
      {
         bridgeParameter.appendChild(newHistoricalValue); // if both HistoricalValue and SavedValue don't exist then just append child node
      } 
      else 
      {
         bridgeParameter.insertBefore(newHistoricalValue, beforeNode); // otherwise insert before the first HistoricalValue or the SavedValue
      }
      
      // check to see if list holds too many values, then remove the ones beyond the limit
      ArrayList<Element> historicalList = XmlUtil.getChildElements(bridgeParameter, "HistoricalValue");
      if (historicalList != null)
      {
         for (int i = 0; i < historicalList.size(); i++)
         {
            Element listValue = historicalList.get(i);
            if (i > MAX_HISTORICAL_VALUES)
            {
               bridgeParameter.removeChild(listValue); 
            }
         }
      } 
   }
   
   /**
    * True only for text nodes holding whitespace alone; null and other node types give false.
    */
   private boolean isTextIndentationNode(Node node) 
   {
      if (node != null && node.getNodeType() == Node.TEXT_NODE)
      {
         Text nodeText = (Text) node;
         return nodeText.getNodeValue().trim().isEmpty();
      }
      
      return false;
   }
   
   private void removeSiblingTextIndentationNodes(Element targetNode) 
   {
      // Walk over and remove the indentation nodes following the targetNode
      Node nextSibling = targetNode.getNextSibling();
      do 
      {
         if (isTextIndentationNode(nextSibling)) 
         {
            targetNode.getParentNode().removeChild(nextSibling); // Remove the indentation node
         } 

         nextSibling = targetNode.getNextSibling();
      } 
      while (isTextIndentationNode(nextSibling));
  }
   
   /**
    * Order follows the document, newest first; elements with no text come back as "".
    */
   public List<String> getHistoricalValues(String parameterId)
   {
      List<String> historicalValues = new ArrayList<String>();
      
      Element bridgeParameter = getParameter(parameterId);
      if (bridgeParameter != null)
      {
         ArrayList<Element> elements = XmlUtil.getChildElements(bridgeParameter, "HistoricalValue");
         if (elements != null)
         {
            for (Element element : elements)
            {
               String s = XmlUtil.getElementValue(element);
               if (s == null) { 
                  s = "";
               }
               historicalValues.add(s);
            }
         }
      }
      
      return historicalValues;
   }
   
   /**
    * Identifiers starting with "__" are hidden without touching the document; otherwise the
    * "hidden" attribute decides, ignoring case, and an absent attribute means visible.
    */
   public boolean isHidden(String parameterId)
   {
      if (parameterId.startsWith("__"))
         return true;
      
      Element bridgeParameter = getParameter(parameterId);
      if (bridgeParameter.getAttribute("hidden").equalsIgnoreCase("true"))
      {
         return true;
      }
      
      return false;
   }
}
