/*
 * Keeps the MIMB-wide preferences in MIMBPreferences.xml: the display names of the import and
 * export bridges used last. loadMIMBConfiguration must run before any getter or setter, since they
 * all work on root. When no readable file exists, it builds a new "MimbHistoryPreferences" root
 * with validationLevel set to BASIC. Each last-used bridge is a single child element whose
 * bridgeDisplayName attribute holds the name. The getters return "" when that element is absent,
 * and the setters create it on first use. Changes reach disk only through save.
 */
package MITI.mimb.executable.configuration;

import MITI.util.XmlUtil;
import MITI.util.log.MIRLogger;

import java.io.File;

import org.w3c.dom.Element;

public class MIMBConfiguration extends Configuration
{
   public MIMBConfiguration(String userIdentity)
   {
      super(userIdentity);
   }
   
   public boolean loadMIMBConfiguration(MIRLogger logger, File basePath)
   {
      // Also false when the file existed but failed to parse and was moved aside.
      boolean fileExisted = this.load(basePath, "MIMBPreferences.xml", logger);
      if (!fileExisted)
      {
         this.initializeDocument("MimbHistoryPreferences");
         this.root.setAttribute("validationLevel", "BASIC");
      }
      return fileExisted;
   }
   
   public String getImportBridge()
   {
      Element bridgeParameter = null;
      // Only the first matching element is read, and setImportBridge updates that same element, so
      // repeated calls never add duplicates.
      bridgeParameter = XmlUtil.getFirstElement(this.root, "LastUsedImportBridgeSavedValue");
      if (bridgeParameter != null)
      {
         return bridgeParameter.getAttribute("bridgeDisplayName");
      }
      return "";
   }
   
   public void setImportBridge(String bridgeName)
   {
      Element bridgeParameter = null;
      bridgeParameter = XmlUtil.getFirstElement(this.root, "LastUsedImportBridgeSavedValue");
      if (bridgeParameter == null)
      {
         bridgeParameter = this.doc.createElement("LastUsedImportBridgeSavedValue");
         this.root.appendChild(bridgeParameter);
      }
      bridgeParameter.setAttribute("bridgeDisplayName", bridgeName);
   }
   
   public String getExportBridge()
   {
      Element bridgeParameter = null;
      bridgeParameter = XmlUtil.getFirstElement(this.root, "LastUsedExportBridgeSavedValue");
      if (bridgeParameter != null)
      {
         return bridgeParameter.getAttribute("bridgeDisplayName");
      }
      return "";
   }
   
   public void setExportBridge(String bridgeName)
   {
      Element bridgeParameter = null;
      bridgeParameter = XmlUtil.getFirstElement(this.root, "LastUsedExportBridgeSavedValue");
      if (bridgeParameter == null)
      {
         bridgeParameter = this.doc.createElement("LastUsedExportBridgeSavedValue");
         this.root.appendChild(bridgeParameter);
      }
      bridgeParameter.setAttribute("bridgeDisplayName", bridgeName);
   }
}
