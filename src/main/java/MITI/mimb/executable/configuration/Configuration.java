/*
 * Keeps one user's preferences as an XML DOM that subclasses read and edit through the shared doc
 * and root fields. load picks a file inside a per-user subfolder of basePath and parses it, and
 * initializeDocument builds an empty document with a named root when nothing was loaded. save
 * writes doc back to the file that load chose, so load must run first. A file that fails to parse
 * is renamed aside, and the caller then starts from a new document.
 */
package MITI.mimb.executable.configuration;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.util.file.FileUtil;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public abstract class Configuration
{
   protected String userIdentity;
   protected File file;
   
   protected DocumentBuilderFactory docBuilderFactory;
   protected DocumentBuilder docBuilder;
   protected Document doc;
   protected Element root;
   
   public Configuration(String userIdentity)
   {
      this.userIdentity = userIdentity;
   }
   
   protected boolean load(File basePath, String filename, MIRLogger logger)
   {
      // The user identity is used as a subfolder name, so each user gets separate preference
      // files; the folder is created on first use.
      File userPath = new File(basePath, userIdentity);
      if (!userPath.exists())
      {
         userPath.mkdir();
      }
      // file is set before the existence check, so even when false is returned, a later save still
      // writes to this path.
      file = new File(userPath, filename);
      if (!file.exists())
      {
         return false;
      }
      // A file that cannot be read or parsed is renamed with a ".bkp" suffix, e.g.
      // "MIMBPreferences.xml" becomes "MIMBPreferences.xml.bkp", so the next load finds no file
      // and the caller starts fresh.
      File invalidFile = new File(userPath, filename + ".bkp");
      
      try
      {
         doc = MIRBridgeLib.parseXmlFile(file , logger);
      }
      catch (IOException ex)
      {
         FileUtil.move(file, invalidFile);
         return false;
      }
      catch (ParserConfigurationException ex)
      {
         FileUtil.move(file, invalidFile);
         return false;
      }
      catch (SAXException ex)
      {
         FileUtil.move(file, invalidFile);
         return false;
      }
      
      // initialize document and root element variables
      root = doc.getDocumentElement();
      // True only when the file existed and parsed.
      return true;
   }

   public void initializeDocument(String rootName)
   {
      // The factory, builder and doc are created once and kept, so a second call reuses the same
      // document; if the builder cannot be created, the method returns and leaves doc and root
      // unchanged.
      if (docBuilderFactory == null)
      {
         docBuilderFactory = DocumentBuilderFactory.newInstance();
      }
      if (docBuilder == null)
      {
         try
         {
            docBuilder = docBuilderFactory.newDocumentBuilder();
         }
         catch (ParserConfigurationException ex)
         {
            return;
         }
      }
      if (doc == null)
      {
         doc = docBuilder.newDocument();
      }
      // An existing root, e.g. one already parsed by load, is kept, and rootName is then ignored.
      root = doc.getDocumentElement();
      if (root == null)
      {
         root = doc.createElement(rootName);
         doc.appendChild(root);
      }
   }
   
   public boolean save()
   {
      TransformerFactory transformerFactory = TransformerFactory.newInstance();
      Transformer transformer;
      try
      {
         transformer = transformerFactory.newTransformer();
      }
      catch (TransformerConfigurationException ex)
      {
         return false;
      }
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      DOMSource source = new DOMSource(doc);
      // Overwrites the file chosen by load.
      StreamResult result = new StreamResult(file);
      try
      {
         transformer.transform(source, result);
      }
      catch(TransformerException ex)
      {
         return false;
      }
      return true;
   }
}
