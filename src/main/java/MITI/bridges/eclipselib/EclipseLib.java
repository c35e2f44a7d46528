/*
 * Builds a Java classpath from the plugins of an Eclipse installation. computeEclipseClasspath
 * reads configuration/org.eclipse.update/platform.xml, walks each enabled site and its features'
 * feature.xml files to find plugin jars or folders, while computeEclipseClasspathFromPlugins
 * simply scans the plugins folder. Each plugin is read through analyzePlugin, which takes id,
 * version, jars and required bundles from the manifest, falls back to plugin.xml for id and
 * version, and adds plugin.xml runtime libraries. Found plugins go into availablePlugins, then
 * computeClassPath appends the jars of each requested plugin and logs required bundles that are
 * missing or were not requested. The list fields only grow, so state carries over between calls on
 * one instance.
 */
package MITI.bridges.eclipselib;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.messages.MIR.MIRSDK;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.util.XmlUtil;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class EclipseLib
{
	private MIRLogger log = MIRLogger.getLogger();

	/**
	 * Ids asked for by the caller; each public entry point appends to this list and nothing clears
	 * it, so a second call also handles the ids of the first.
	 */
	private List<String> requestedPlugins = new ArrayList<String>();
	/**
	 * Required bundle ids already logged, so each one is reported once per instance.
	 */
	private List<String> otherDependantPlugins = new ArrayList<String>();

	/**
	 * Every plugin found, grouped by id; processedPlugins holds those whose jars are already
	 * appended, so a plugin is never added twice.
	 */
	private PluginCollection availablePlugins = new PluginCollection();
	/**
	 * Paths already analyzed during the site walk, so a plugin listed by several features is read
	 * once.
	 */
	private Set<String> availablePluginFiles = new TreeSet<String>();
	private PluginCollection processedPlugins = new PluginCollection();

	private static final String MANIFEST_MF = "META-INF/MANIFEST.MF";
	private static final String PLUGIN_XML = "plugin.xml";
	private static final String BUNDLE_ID = "id";
	private static final String BUNDLE_RESOLUTION = "resolution";
	
	/**
	 * Returns the root element only when it is a "plugin" tag; any other root, or a read or parse
	 * error (which is logged), gives null.
	 */
	private Element parsePluginXml(InputStream in, File pluginFile)
	{
		Document pluginDoc;
		try
		{
			pluginDoc = MIRBridgeLib.parseXmlStream(in,log);
			Element rootNode = pluginDoc.getDocumentElement();
			if ((rootNode != null) && rootNode.getTagName().equals("plugin"))
			{
				return rootNode;
			}
		}
		catch (IOException e)
		{
			BLIB.ERROR_PARSING_MANIFEST.log(log, e, PLUGIN_XML, pluginFile.getName());
		}
		catch (ParserConfigurationException e)
		{
			BLIB.ERROR_PARSING_MANIFEST.log(log, e, PLUGIN_XML, pluginFile.getName());
		}
		catch (SAXException e)
		{
			BLIB.ERROR_PARSING_MANIFEST.log(log, e, PLUGIN_XML, pluginFile.getName());
		}
		return null;
	}
	
	/**
	 * Adds the name attribute of each library under the first runtime element, skipping empty
	 * names; e.g. <runtime><library name="lib/a.jar"/></runtime> adds "lib/a.jar" to the plugin's
	 * jars.
	 */
	private void analyzePluginXmlDependencies(Plugin plugin)
	{
		if (plugin.pluginXmlRoot != null)
		{
			Element children = XmlUtil.getFirstElement(plugin.pluginXmlRoot, "runtime");
			if (children != null)
			{
				ArrayList<Element> librarys = XmlUtil.getChildElements(children, "library");
				if (librarys != null)
				{
					for (Element library : librarys)
					{
						String jarPath = library.getAttribute("name");
						if (!jarPath.isEmpty())
						{
							plugin.jars.add(jarPath);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns null, after logging, when the symbolic name or version is missing; otherwise the
	 * plugin carries its Bundle-ClassPath jars and raw Require-Bundle entries.
	 */
	private Plugin analyzePluginManifest(Manifest pluginManifest, File pluginFile)
	{
		Plugin plugin = null;
		Attributes mfAttributes = pluginManifest.getMainAttributes();

		String id = getBundleSymbolicName(pluginManifest);
		String version = getBundleVersion(pluginManifest);
		if (isEmpty(id))
		{
			BLIB.MANIFEST_IS_MISSING_PROPERTY.log(log, MANIFEST_MF, pluginFile.getName(), "Bundle-SymbolicName");
			return null;
		}
		if (isEmpty(version))
		{
			BLIB.MANIFEST_IS_MISSING_PROPERTY.log(log, MANIFEST_MF, pluginFile.getName(), "Bundle-Version");
			return null;
		}
		
		plugin = new Plugin(id,version,pluginFile.isDirectory(),pluginFile.getPath());
		
		String classPath = mfAttributes.getValue("Bundle-ClassPath");
		if (classPath != null)
		{
			// Bundle-ClassPath is split on every comma with no quote handling; "a.jar,,b.jar"
			// gives two jars because the empty piece is skipped.
			String jarFiles[] = classPath.split(",");
			for (String jarFileName : jarFiles)
			{
				if (!jarFileName.isEmpty())
					plugin.jars.add(jarFileName);
			}
		}

		// Require-Bundle is split only on commas outside quotes, so version ranges stay in one
		// entry: 'a;bundle-version="[1.0,2.0)",b' gives 'a;bundle-version="[1.0,2.0)"' and then
		// 'b', the last piece running to the end of the string since findNextComma returns -1.
		String refBundleString = mfAttributes.getValue("Require-Bundle");
		if (refBundleString != null)
		{
			int bundleStartIndex = 0;
			int bundleEndIndex = 0;
			while (bundleStartIndex < refBundleString.length())
			{
				bundleEndIndex = findNextComma(refBundleString, bundleStartIndex);
				String refBundleName = ((bundleEndIndex != -1) ? refBundleString.substring(bundleStartIndex, bundleEndIndex) : refBundleString.substring(bundleStartIndex));
				plugin.bundles.add(refBundleName);
				// Adding one skips the comma; for a trailing comma as in "a," the start lands on
				// the length and the loop ends with no empty entry, while "a,,b" does add an empty
				// entry, which computeEclipsePluginClasspath skips.
				bundleStartIndex += refBundleName.length() + 1;
			}
		}
		return plugin;
	}
	
	/**
	 * Finds the next comma at or after start that is not inside quotes.
	 */
	private int findNextComma(String s, int start)
	{
		// An odd quote count means pos is inside a quoted string, so commas there are ignored; -1
		// means no unquoted comma remains.
		int quotes = 0;
		int pos = start;
		while ((pos < s.length()))
		{
			char ch = s.charAt(pos);
			if (ch == '"')
				quotes++;
			else if ((ch == ',') && ((quotes % 2) == 0))
				return pos;
			pos++;
		}
		return -1;
	}

	private static boolean isEmpty(String s)
	{
		return((s == null) || (s.isEmpty()));
	}
	
	/**
	 * Keeps only the part before the first semicolon, e.g. "org.x.core;singleton:=true" gives
	 * "org.x.core"; returns null when the attribute is absent.
	 */
	private String getBundleSymbolicName(Manifest pluginManifest)
	{
		Attributes mfAttributes = pluginManifest.getMainAttributes();
		String id = mfAttributes.getValue("Bundle-SymbolicName");
		if (id != null)
		{
			//Bundle-SymbolicName: com.teamdev.jxbrowser;singleton:=true
			int sep = id.indexOf(";");
			if (sep != -1)
				id = id.substring(0, sep);
		}
		return id;
	}

	/**
	 * Prefers Implementation-Version when it extends Bundle-Version, e.g. "4.0.0" and "4.0.0.v1"
	 * give "4.0.0.v1"; with no Bundle-Version the result is "0.0.0" whatever
	 * Implementation-Version says.
	 */
	private String getBundleVersion(Manifest pluginManifest)
	{
		Attributes mfAttributes = pluginManifest.getMainAttributes();
		String ver1 = mfAttributes.getValue("Bundle-Version");
		String ver2 = mfAttributes.getValue("Implementation-Version");
		// <Bundle-Version>4.0.0.qualifier</Bundle-Version>
		if (!isEmpty(ver2) && !isEmpty(ver1) && ver2.startsWith(ver1))
		{
			return ver2;
		}
		return !isEmpty(ver1) ? ver1 : "0.0.0";
	}

	/**
	 * A jar's manifest is read through the open JarFile, a folder's from META-INF/MANIFEST.MF; the
	 * result is null when absent or unreadable, and also null without a log when the jar could not
	 * be opened.
	 */
	private Manifest getManifest(File pluginFile, JarFile jarFile)
	{
		Manifest mf = null;
		if (pluginFile.isFile())
		{
			if (jarFile != null)
			{
				try
				{
					mf = jarFile.getManifest();
					if (mf == null)
					{
						BLIB.NO_MANIFEST.log(log, MANIFEST_MF, pluginFile.getName());
					}
				}
				catch (IOException e)
				{
					BLIB.NO_MANIFEST.log(log, e, MANIFEST_MF, pluginFile.getName());
					mf = null;
				}
			}
		}
		else if (pluginFile.isDirectory())
		{
			File metaInf = new File(pluginFile, "META-INF");
			File mfFile = new File(metaInf, "MANIFEST.MF");
			if (mfFile.exists())
			{
				try
				{
					mf = new Manifest(new FileInputStream(mfFile));
				}
				catch (IOException e)
				{
					BLIB.ERROR_PARSING_MANIFEST.log(log, e, MANIFEST_MF, pluginFile.getName());
				}
			}
			else
			{
				BLIB.NO_MANIFEST.log(log, MANIFEST_MF, pluginFile.getName());
			}
		}
		return mf;
	}
	
	/**
	 * Opens the plugin.xml file of a plugin.
	 */
	private InputStream getPluginXml(File pluginFile, JarFile jarFile, boolean complain)
	{
		// complain only controls the missing-file log; analyzePlugin sets it when no plugin came
		// from the manifest, since plugin.xml is then the only source of id and version.
		InputStream xmlStream = null;
		
		if (pluginFile.isFile())
		{
			if (jarFile != null)
			{
				JarEntry pluginXmlEntry = jarFile.getJarEntry(PLUGIN_XML);
				if (pluginXmlEntry != null)
				{
					try
					{
						xmlStream = jarFile.getInputStream(pluginXmlEntry);
					}
					catch (Exception e)
					{
						BLIB.ERROR_PARSING_MANIFEST.log(log, e, PLUGIN_XML, pluginFile.getName());
					}
				}
				else if (complain)
				{
					BLIB.NO_MANIFEST.log(log, PLUGIN_XML, pluginFile.getName());
				}
			}
		}
		else if (pluginFile.isDirectory())
		{
			File pluginXmlFile = new File(pluginFile, PLUGIN_XML);
			if (pluginXmlFile.exists())
			{
				try
				{
					xmlStream = new FileInputStream(pluginXmlFile);
				}
				catch (FileNotFoundException e)
				{
					BLIB.NO_MANIFEST.log(log, e, PLUGIN_XML, pluginFile.getName());
				}
			}
			else if (complain)
			{
				BLIB.NO_MANIFEST.log(log, PLUGIN_XML, pluginFile.getName());
			}
		}
		return xmlStream;
	}
	
	/**
	 * Openes an Eclipse plugin, parse manifest and plugin.xml file to get the information needed to build the classpath.
	 * 
	 * The file an plugin to load can be either a jar file of a folder.
	 */
	private Plugin analyzePlugin(File pluginFile)
	{
		// plugin.xml is parsed even after a good manifest because its runtime libraries add jars;
		// the jar is closed only after parsePluginXml has read its stream.
		Plugin plugin = null;
		if (pluginFile.isFile() || pluginFile.isDirectory())
		{
			JarFile jarFile = null;
			// If opening the jar fails, jarFile stays null, so neither manifest nor plugin.xml is
			// found and the result is null.
			if (pluginFile.isFile())
			{
				try 
				{
					jarFile = new JarFile(pluginFile);
				}
				catch (IOException ex)
				{
					BLIB.DBG_DEBUG.log(log, ex, "Error opening jar file " + pluginFile.getName());
				}
			}
			Manifest pluginManifest = getManifest(pluginFile, jarFile);
			if (pluginManifest != null)
				plugin = analyzePluginManifest(pluginManifest, pluginFile);
			
			Element pluginXmlRoot = null;
			InputStream xmlStream = getPluginXml(pluginFile,jarFile, plugin == null);
			if (xmlStream != null)
				pluginXmlRoot = parsePluginXml(xmlStream, pluginFile);
			
			// Fallback used only when there was no manifest or it lacked an id or version; e.g.
			// <plugin id="a" version="2.0"> yields plugin a, version 2.0.
			if ((plugin == null) && (pluginXmlRoot != null))
			{
				//<plugin id="com.vladium.emma" version="2.0">
				String id = pluginXmlRoot.getAttribute("id");
				String version = pluginXmlRoot.getAttribute("version");
				if (isEmpty(id))
				{
					BLIB.MANIFEST_IS_MISSING_PROPERTY.log(log, PLUGIN_XML, pluginFile.getName(), "id");
				}
				else if (isEmpty(version))
				{
					BLIB.MANIFEST_IS_MISSING_PROPERTY.log(log, PLUGIN_XML, pluginFile.getName(), "version");
				}
				else
				{
					plugin = new Plugin(id,version,pluginFile.isDirectory(),pluginFile.getPath());
				}
			}
			
			if (plugin != null)
			{
				plugin.pluginXmlRoot = pluginXmlRoot;
				analyzePluginXmlDependencies(plugin);
			}
			
			// Close the jar file.
			if (jarFile != null)
			{
				try 
				{
					jarFile.close();
				}
				catch (IOException ex)
				{
					BLIB.DBG_DEBUG.log(log, ex, "Error closing jar file " + pluginFile.getName());
				}
			}
		}
		else
			BLIB.DBG_DEBUG.log(log, "Not a valid file or directory: " + pluginFile.getName());
		return plugin;
	}
	
	/**
	 * Loop over all the features configured in this site. 
	 * For each feature, open feature.xml and loop over all the plugin for this feature. 
	 * Open and add each plugin in an array. 
	 */
	private void analyzeEclipseSite(Element siteElement, String platformHome)
	{
		String url = siteElement.getAttribute("url");
		if (url.startsWith("file:/") || url.startsWith("file:\\"))
		{
			url = url.substring(6);
		}
		else if (url.startsWith("file:"))
		{
			url = url.substring(5);
		}
		else if ("platform:/base/".equals(url))
		{
			url = platformHome;
		}
		File siteFile = new File(url);
		if (!siteFile.isAbsolute())
			siteFile = new File(platformHome, url);
		
		File pluginsFile = new File(siteFile,"plugins");
		
		List<Element> featureList = XmlUtil.getChildElements(siteElement, "feature");
		if (featureList != null)
		{
			for (Element featureEntry : featureList)
			{
				// Each feature url is resolved against the site folder, and its feature.xml lists
				// the plugins by id and version.
				String featurename = featureEntry.getAttribute("url");
				File featureFile = new File(siteFile, featurename);
				File featureXmlFile = new File(featureFile,"feature.xml");
				if (featureXmlFile.exists())
				{
					try
					{
						Document document = MIRBridgeLib.parseXmlFile(featureXmlFile,log);
						Element rootNode = document.getDocumentElement();
						if (rootNode != null)
						{
							List<Element> pluginList = XmlUtil.getChildElements(rootNode, "plugin");
							if (pluginList != null)
							{
								for (Element pluginEntry : pluginList)
								{
									String pluginName = pluginEntry.getAttribute("id");
									String pluginVersion = pluginEntry.getAttribute("version");
									// Only an unpack value of exactly "false" counts as packed; a
									// missing attribute means unpacked.
									boolean pluginIsUnpacked = !pluginEntry.getAttribute("unpack").equals("false");
			
									// Tries the declared layout first, then the other one; e.g. id
									// "org.x", version "1.0", unpack "false" checks
									// "org.x_1.0.jar", then folder "org.x_1.0".
									File pluginFile = getPluginFile(pluginsFile,pluginName,pluginVersion,pluginIsUnpacked);
									if (!pluginFile.exists())
									{
										pluginFile = getPluginFile(pluginsFile,pluginName,pluginVersion,!pluginIsUnpacked);
									}
									if (pluginFile.exists())
									{
										if (!availablePluginFiles.contains(pluginFile.getPath()))
										{
											Plugin plugin = analyzePlugin(pluginFile);
											if (plugin != null)
												availablePlugins.addPlugin(plugin);
											// The path is recorded even when analysis gave null,
											// so an unusable plugin is not read again for another
											// feature.
											availablePluginFiles.add(pluginFile.getPath());
										}
									}
									else
									{
										BLIB.DBG_DEBUG.log(log, "Feature " + featurename + " refers to missing plugin " + pluginFile.getName());
									}
								}
							}
						}
					}
					catch (IOException ex)
					{
						// A read or parse error in one feature.xml is logged and the loop goes on
						// with the next feature.
						MBCM.ERR_CANNOT_READ_CONFIG_FILE.log(log, ex, featureXmlFile.getAbsolutePath(), ex.getMessage());
					}
					catch (ParserConfigurationException ex)
					{
						MIRSDK.XML_PARSER_INIT.log(log, ex, ex.getMessage());
					}
					catch (SAXException ex)
					{
						MBCM.ERR_CANNOT_PARSE_CONFIG_FILE.log(log, ex, featureXmlFile.getAbsolutePath(), ex.getMessage());
					}
				}
				else
				{
					BLIB.WRN_FILE_NOT_FOUND.log(log, featureFile.getPath());
				}
			}
		}
	}
	
	/**
	 * Builds id_version or id_version.jar; with an empty version just id or id.jar.
	 */
	private File getPluginFile(File pluginsDirectory, String pluginName, String pluginVersion, boolean pluginIsUnpacked)
	{
		File pluginFile;
		if (pluginIsUnpacked)
			if (pluginVersion.isEmpty())
				pluginFile = new File(pluginsDirectory, pluginName);
			else
				pluginFile = new File(pluginsDirectory, pluginName + "_" + pluginVersion);
		else
			if (pluginVersion.isEmpty())
				pluginFile = new File(pluginsDirectory, pluginName + ".jar");
			else
				pluginFile = new File(pluginsDirectory, pluginName + "_" + pluginVersion + ".jar");
		return pluginFile;
	}
	
	/**
	 * Adds the jars of a plugin to the classpath.
	 * Required plugins that can not be found, or that were not requested, are reported in the log.
	 */
	private void computeEclipsePluginClasspath(ClassPath classpath, Plugin plugin)
	{
		// A packed plugin adds its own jar path; an unpacked folder adds each listed jar relative
		// to it, so a folder with no listed jars adds nothing.
		if (!plugin.unpack)
		{
			classpath.appendFilePath(plugin.path, log);
		}
		else
		{
			File pluginDir = new File(plugin.path);
			if (pluginDir.exists())
			{
				for (int jarIdx = 0; jarIdx < plugin.jars.size(); jarIdx++)
				{
					String jarFileName = plugin.jars.get(jarIdx);
					classpath.appendRelativeFilePath(pluginDir, jarFileName, log, false);
				}
			}
			else
			{
				BLIB.WRN_FILE_NOT_FOUND.log(log, plugin.path);
				// A missing folder stops here, so its required bundles are not checked.
				return;
			}
		}
		// Required bundles are only reported, never added to the classpath; system.bundle and
		// entries with resolution:=optional are skipped.
		for (int refBundleIdx = 0; refBundleIdx < plugin.bundles.size(); refBundleIdx++)
		{
			String refBundleName = plugin.bundles.get(refBundleIdx);
			if (!refBundleName.isEmpty())
			{
				String refBundleId = getReferencedBundleProperty(refBundleName, BUNDLE_ID);
				String refBundleResolution = getReferencedBundleProperty(refBundleName, BUNDLE_RESOLUTION);
				
				if ((refBundleId != null) && (refBundleId.equals("system.bundle"))){
					continue;
				}
				if ((refBundleResolution != null) && (refBundleResolution.equals("optional")))
				{
					continue;
				}
				Plugin refPlugin = availablePlugins.findPlugin(refBundleId);
				if (refPlugin == null)
				{
					complainAboutDependantPlugin(refBundleId, refPlugin);
				}
				else
					if ((processedPlugins.findPlugin(refBundleId) == null) && !requestedPlugins.contains(refBundleId))
					{
						complainAboutDependantPlugin(refBundleId, refPlugin);
					}
			}
		}
	}

	private void complainAboutDependantPlugin(String bundleId, Plugin refPlugin)
	{
		// Logs "not found" when the bundle is unknown and "maybe needed" when it exists but was
		// not requested, once per id.
		if (!otherDependantPlugins.contains(bundleId))
		{
			otherDependantPlugins.add(bundleId);
			if (refPlugin == null)
				BLIB.DBG_EXTRA_PLUGIN_NOT_FOUND.log(log, bundleId);
			else
				BLIB.DBG_EXTRA_PLUGIN_MAYBE_NEEDED.log(log, bundleId);
			
		}
	}

	/**
	 * Returns a property from a bundle description: the bundle id, or a directive such as "resolution".
	 */
	private String getReferencedBundleProperty(final String bundle, final String propName)
	{
		// For "id" the first piece is returned as is; for other names a piece starting with name
		// plus ":=" is matched, e.g. "org.x;resolution:=optional" with "resolution" gives
		// "optional"; otherwise "" is returned.
		String result = "";
		String bundleProperties[] = bundle.split(";");
		if (bundleProperties != null)
		{
			for (int propIdx = 0; propIdx < bundleProperties.length; propIdx++)
			{
				String thisProps = bundleProperties[propIdx];
				if (thisProps != null)
				{
					if ((propIdx == 0) && (propName.equals("id")))
					{
						// Bundle-SymbolicName: edu.colorado.phet.fourier ;
						// Bundle-Name: fourier ;
						return bundleProperties[0];
					}
					else
						if (thisProps.startsWith(propName + ":="))
						{
							return thisProps.substring(propName.length() + 2);
						}
				}
			}
		}
		return result;
	}

	/**
	 * Computes the classpath of the requested plugins. If a plugin can not be found we put a message in the log.
	 */
	private boolean computeClassPath(ClassPath classpath)
	{
		// Keeps going after a missing plugin but returns false if any requested id was not found;
		// a repeated id is handled once through processedPlugins.
		boolean result = true;
		for (String pluginName : requestedPlugins)
		{
			Plugin plugin = availablePlugins.findPlugin(pluginName);
			if (plugin == null)
			{
				BLIB.MSG_PLUGIN_NOT_FOUND.log(log, pluginName);
				result = false;
				continue;
			}
			if (processedPlugins.findPlugin(pluginName) == null)
			{
				BLIB.MSG_PLUGIN_FOUND.log(log, pluginName);
				processedPlugins.addPlugin(plugin);
				computeEclipsePluginClasspath(classpath, plugin);
			}
		}
		return result;
	}

	public boolean computeEclipseClasspath(final String eclipsePath, List<String> plugins, ClassPath classpath)
	{
		// Returns false when platform.xml is missing, its root is not "config", or it cannot be
		// read or parsed; otherwise the result of computeClassPath.
		File platformPath = new File(eclipsePath,"configuration/org.eclipse.update/platform.xml");
		if (!platformPath.exists())
		{
			BLIB.WRN_FILE_NOT_FOUND.log(log, platformPath.getPath());
			return false;
		}

		requestedPlugins.addAll(plugins);
		boolean noError = false;
		try
		{
			Document document = MIRBridgeLib.parseXmlFile(platformPath,log);
			Element rootNode = document.getDocumentElement();
			if ((rootNode == null) || !rootNode.getTagName().equals("config"))
			{
				return false;
			}
			
			List<Element> siteList = XmlUtil.getChildElements(rootNode, "site");
			if (siteList != null)
			{
				for (Element siteElement : siteList)
				{
					// Sites whose enabled attribute is not exactly "true", including a missing
					// one, are skipped; every policy value leads to the same analyzeEclipseSite
					// call.
					boolean siteIsInExcludeMode = !siteElement.getAttribute("enabled").equals("true");
					String siteType = siteElement.getAttribute("policy");
					if (siteIsInExcludeMode)
					{
						continue;
					}
					if (siteType.equals("USER-EXCLUDE"))
					{
						analyzeEclipseSite(siteElement, eclipsePath);
					}
					else if (siteType.equals("USER-INCLUDE"))
					{
						analyzeEclipseSite(siteElement, eclipsePath);
					}
					else if (siteType.equals("MANAGED-ONLY"))
					{
						analyzeEclipseSite(siteElement, eclipsePath);
					}						
					else
					{
						analyzeEclipseSite(siteElement, eclipsePath);
					}
				}
			}
			noError = computeClassPath(classpath);
		}
		catch (IOException ex)
		{
			MBCM.ERR_CANNOT_READ_CONFIG_FILE.log(log, ex, platformPath.getAbsolutePath(), ex.getMessage());
		}
		catch (ParserConfigurationException ex)
		{
			MIRSDK.XML_PARSER_INIT.log(log, ex, ex.getMessage());
		}
		catch (SAXException ex)
		{
			MBCM.ERR_CANNOT_PARSE_CONFIG_FILE.log(log, ex,platformPath.getAbsolutePath(), ex.getMessage());
		}
		return noError;
	}
	
	public boolean computeEclipseClasspathFromPlugins(final String eclipsePath, List<String> plugins, ClassPath classpath)
	{
		// Reads every entry of the plugins folder directly, with no platform.xml; several versions
		// of one id all go into availablePlugins, and findPlugin returns the first of that id's
		// sorted set.
		File eclipsePathFile = new File(eclipsePath);
		if (!eclipsePathFile.exists())
		{
			BLIB.WRN_FILE_NOT_FOUND.log(log, eclipsePathFile.getPath());
			return false;
		}
		File pluginsDirectory =  new File(eclipsePathFile,"plugins");
		if (!pluginsDirectory.exists())
		{
			BLIB.WRN_FILE_NOT_FOUND.log(log, pluginsDirectory.getPath());
			return false;
		}

		BLIB.DBG_DEBUG.log(log, "Found plugins directory: " + pluginsDirectory.getPath());
		
		requestedPlugins.addAll(plugins);
		File pluginFiles[] = pluginsDirectory.listFiles();
		for (File pluginFile : pluginFiles)
		{
			Plugin plugin = analyzePlugin(pluginFile);
			if (plugin != null)
				availablePlugins.addPlugin(plugin);
		}
		return computeClassPath(classpath);
	}
}
