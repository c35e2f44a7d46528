/*
 * Builds the catalog of import and export bridges for a home directory, reading
 * conf/ModelBridgeList.xml when it exists and otherwise the built-in MBLST specifications. load
 * checks the directory, returns a cached instance for the config file if there is one, and
 * otherwise builds an instance, fills it through initialize and caches it. initialize fills the
 * two id-keyed maps either through loadBridges, from the XML, or through addBridge, from the
 * built-in list. loadBridgeLibrary and getBridges read those maps. getBridgeSpecificationLiteral
 * and buildSpecification are static and never touch the maps.
 */
package MITI.bridges.mimb;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.messages.MIR.MIRSDK;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.util.MachineInfo;
import MITI.util.VersionInfo;
import MITI.util.XmlUtil;
import MITI.util.file.FileCache;
import MITI.util.log.MIRLogger;
import MITI.util.text.BridgeSpecificationLiteral;
import MITI.util.text.TextLiteralCollection;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeMap;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * MIR Bridges
 * API for reading tool bridge configuration
 */
public class MIRModelBridges {
	/**
	 * Keyed by the config file, not the home directory; load returns whatever this cache holds for
	 * that file before building anything.
	 */
	static private FileCache<MIRModelBridges> cache = new FileCache<MIRModelBridges>();
	
	/**
	 * Load MIRModelBridges
	 */
	static public MIRModelBridges load(File mimbHome) throws MIRException {
		// Only the home directory is required; a missing config file inside it is not an error.
		if(mimbHome==null || !mimbHome.exists() || !mimbHome.isDirectory())
			throw new MIRException(MBCM.ERR_WRONG_MIMB_HOME_DIR.getMessage());
		
		File configFile = new File(mimbHome, "conf"+File.separator+"ModelBridgeList.xml");
		MIRModelBridges modelBridges = cache.get(configFile);
		if(modelBridges!=null) 
			return modelBridges;
		
		// Create MIRModelBridges and load configuration information into it
		modelBridges = new MIRModelBridges();
		// When the file is absent or is not a regular file, a null argument tells initialize to
		// use the built-in list.
		if(configFile.exists() && configFile.isFile())
			modelBridges.initialize(configFile);
		else			
			modelBridges.initialize(null);
		// Cached under the config path even when the content came from the built-in list.
		cache.add(configFile, modelBridges);
		return modelBridges;
	}
	
    // Instance objects
	private TreeMap<String, BridgeLibrary> importBridges = new TreeMap<String, BridgeLibrary>();
	/**
	 * TreeMaps keep getBridges ordered by bridge id; a later put with the same id replaces the
	 * earlier entry.
	 */
	private TreeMap<String, BridgeLibrary> exportBridges = new TreeMap<String, BridgeLibrary>();
	
	/**
	 * Private constructor
	 */
	private MIRModelBridges() {
	}
	
	/**
	 * Initialize
	 */
    private void initialize(File modelBridgesConfig) throws MIRException {
        try {
            if(modelBridgesConfig!=null) {
                // Parse the bridge configuration file
                Document document = MIRBridgeLib.parseXmlFile(modelBridgesConfig, MIRLogger.getLogger());
                // If the parser returns no document, both maps stay empty and no error is raised.
                if (document!=null) {
                    Element rootElement = document.getDocumentElement();

                    // Load import and export bridges
                    loadBridges(rootElement, false);	// Import
                    // Each call reads its own section into its own map, so the import and export
                    // ids never collide.
                    loadBridges(rootElement, true);		// Export
                }
            } else {
                // Config file not found, read from the internal list of MBLST bridges.
                for(BridgeSpecificationLiteral bridgeSpec: (Collection<BridgeSpecificationLiteral>) (Collection) MBLST.listAllSpecifications()) {
                    // Each top-level specification is added along with its aliases; see addBridge.
                    addBridge(bridgeSpec);
                }
            }
        } catch(IOException e) {
            // The messages for IO and parse failures include the config file's absolute path.
            throw new MIRException(MBCM.ERR_CANNOT_READ_CONFIG_FILE.getMessage(modelBridgesConfig.getAbsolutePath(), e.getMessage()), e);
        } catch(ParserConfigurationException e) {
            throw new MIRException(MIRSDK.XML_PARSER_INIT.getMessage(e.getMessage()), e);
        } catch(SAXException e) {
            throw new MIRException(MBCM.ERR_CANNOT_PARSE_CONFIG_FILE.getMessage(modelBridgesConfig.getAbsolutePath(), e.getMessage()), e);
        }
    }

    private void addBridge(BridgeSpecificationLiteral bridgeSpec) {
        // Windows-only specifications are skipped on other systems, and so are all their aliases,
        // because the recursion sits inside this check.
        if (MachineInfo.isWindows() || !bridgeSpec.isBridge_IsWindowsOnly()) {
            // Bridges from the built-in list are always enabled; only the XML path can disable
            // one.
            boolean enabled = true;
            BridgeLibrary bridgeLib = new BridgeLibrary(bridgeSpec.getBridge_Id(), bridgeSpec.getBridge_DisplayName(), enabled, bridgeSpec.isBridge_IsWindowsOnly());
            // Case-sensitive match: only exactly "Import" goes to the import map, and any other
            // direction value lands in exportBridges.
            if(bridgeSpec.getBridge_Direction().equals("Import")) {
                importBridges.put(bridgeLib.getBridgeId(), bridgeLib);
            } else {
                exportBridges.put(bridgeLib.getBridgeId(), bridgeLib);
            }
            // Aliases are added recursively through the same rules, so each alias gets its own
            // entry under its own id.
            for(BridgeSpecificationLiteral bridgeAlias: (Collection<BridgeSpecificationLiteral>) (Collection) bridgeSpec.getBridgeAliases().values()) {
                addBridge(bridgeAlias);
            }
        }
    }

    private void loadBridges( Element rootElement, boolean isExport ) {
		/* =============== Import/Export Section ===============*/
		// Get <Import> or <Export> section
		String sectionName = isExport ? "Export" : "Import";
		// A config without this section simply contributes no bridges for that direction.
		Element importSection = XmlUtil.getFirstElement(rootElement, sectionName);
		if(importSection==null) 
			return;
    
	    // Import bridges
	    ArrayList<Element> bridges = XmlUtil.getChildElements(importSection, "Bridge");
	    if(bridges==null)
	    	return;
	    
	    for(Element bridge : bridges) {
	    	// Retrieve enabled attribute
	    	String enabledString = bridge.getAttribute("enabled");
	    	// DOM getAttribute gives an empty string for an absent attribute, so a missing enabled
	    	// counts as true; only "false" in any case disables the bridge.
	    	boolean enabledAttr = !enabledString.equalsIgnoreCase("false");
	    	String windowsOnlyString = bridge.getAttribute("windowsOnly");
	    	// Likewise, only "true" in any case marks a bridge Windows-only; absent or any other
	    	// value means it runs everywhere.
	    	boolean isWindowsOnly = windowsOnlyString.equalsIgnoreCase("true");
	    	if(isWindowsOnly && !MachineInfo.isWindows()) continue;
	    			
	    	// Retrieve id attribute
	    	String id = bridge.getAttribute("id");
	    	// A Bridge element without an id is logged as an invalid configuration and skipped, so
	    	// the rest of the file still loads.
	    	if(id.isEmpty()) {
	    		MBCM.MODEL_BRIDGE_CONFIGURATION_FILE_INVALID.log();
	    		continue;
	    	}
	    	
	    	// Retrieve DisplayName
		    ArrayList<Element> displayNames = XmlUtil.getChildElements(bridge, "DisplayName");
		    if(displayNames==null)
		    	continue;
		    // Each DisplayName becomes its own entry, so one Bridge element can register several
		    // ids.
		    for(Element displayNameElement : displayNames) {
		    	// Retrieve enabled attribute
		    	String displayEnabledString = displayNameElement.getAttribute("enabled");
		    	boolean displayEnabledAttr = !displayEnabledString.equalsIgnoreCase("false");

		    	// Retrieve id attribute
		    	String displayId = displayNameElement.getAttribute("id");
		    	// A DisplayName without its own id falls back to the Bridge id. Two such names
		    	// under one Bridge share a key, and the later one wins.
		    	if(displayId.isEmpty())
		    		displayId = id;
		    	
		    	String bridgeName = XmlUtil.getElementValue(displayNameElement);
		    	
				// Enabled only if both levels allow it. For example, Bridge enabled="false"
				// disables every display name, even one marked enabled="true".
				BridgeLibrary bridgeLib = new BridgeLibrary(displayId, bridgeName, enabledAttr && displayEnabledAttr, isWindowsOnly);
				if(isExport)
					exportBridges.put(displayId, bridgeLib);
				else
					importBridges.put(displayId, bridgeLib);
		    }
	    }
    }
    
    public BridgeLibrary loadBridgeLibrary(String bridgeId, boolean isExport) {
		BridgeLibrary bridgeLib = null;
		if(isExport) {
			bridgeLib = exportBridges.get(bridgeId);
		} else {
			bridgeLib = importBridges.get(bridgeId);
		}
	    // Null when the id is not in the chosen direction's map.
	    return bridgeLib;
    }
    
    public Collection<BridgeLibrary> getBridges(boolean isExport) {
    	// TreeMap.values() is a live view backed by the map, ordered by id.
    	return isExport ? exportBridges.values() : importBridges.values();
	}

    public static BridgeSpecificationLiteral getBridgeSpecificationLiteral(String bridgeId, boolean isExport) {
        // Looks the id up in the built-in specifications, whatever config file the instance was
        // loaded from.
        return MBLST.getBridgeSpecification(bridgeId, isExport);
    }

    /**
     * Build a BridgeSpecification object for using with a bridge-interface for the MIR repository.
     *
     * @param bridgeId Id of the bridge.
     * @param isExport A flag indicating if this is the export bridge.
     * @param defaultSpecificationLiteral Specification literal used when MBLST has none for the bridge.
     * @return BridgeSpecification object.
     * @throws MIRException
     */
    public static BridgeSpecification buildSpecification(String bridgeId, boolean isExport,
            BridgeSpecificationLiteral defaultSpecificationLiteral, String textLanguage,
            Class<? extends BridgeInterface> classOfTheBridge) throws MIRException {
        // Try to load specification from the MBLST first, then use the default in case MBLST doesn't have it.
        BridgeSpecificationLiteral bridgeSpecificationLiteral = getBridgeSpecificationLiteral(bridgeId, isExport);
        // The MBLST literal takes precedence; the caller's default is used only when MBLST has
        // none.
        bridgeSpecificationLiteral = bridgeSpecificationLiteral!=null ? bridgeSpecificationLiteral : defaultSpecificationLiteral;
        // Get Bridge description and Version info
        String bridgeLiteralId = bridgeSpecificationLiteral.getInternalCode_DescriptionLiteralId();
        TextLiteralCollection.TextLiteral descriptionLiteral = TextLiteralCollection.getLiteral(textLanguage, bridgeLiteralId);
        // A missing text literal is shown as "*** " followed by the literal id instead of failing.
        String bridgeDescription = descriptionLiteral!=null ? descriptionLiteral.getText() : "*** "+bridgeLiteralId;
        // Load version information from jar file (if bridges are included in the jar-file)
        VersionInfo versionInfo = VersionInfo.loadMitiJar(classOfTheBridge);
        // Gives "<version> - <date>" when version info is found next to the bridge class,
        // otherwise an empty string.
        String version = versionInfo!=null ? (versionInfo.getVersionString()+ " - " +versionInfo.getDate()) : "";
        
        BridgeSpecification spec = new BridgeSpecification(bridgeSpecificationLiteral.getTool_Web(),
                bridgeSpecificationLiteral.getVendor_Name(), 
                bridgeSpecificationLiteral.getTool_Name(), bridgeSpecificationLiteral.getTool_Versions(),
                bridgeSpecificationLiteral.getMethodology_Summary(),
                bridgeSpecificationLiteral.getId(), version, bridgeDescription, bridgeSpecificationLiteral.isBridge_IsRepositoryMultiModel(),
                bridgeSpecificationLiteral.isBridge_IsDriverLiveDownloadEnabled());
        return spec;
    }

}
