/*
 * At class load, builds a fixed list of four bridge specifications. The static block calls add for
 * each of two bridges in each direction. add turns one bridge's facts into an ordered field map
 * and wraps it in a BridgeSpecificationLiteral. Of the two public methods, one returns a read-only
 * view of the list and the other searches it by id and direction. The static block relies on the
 * description constants and the list declared above it.
 */
package MITI.messages.MIRBridgeConstants;

import MITI.util.text.BridgeSpecificationLiteral;
import MITI.util.text.TextLiteralCollection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The compiled-in catalogue of the bridges: the specification of each bridge, for import and for export, and
 * the texts that describe them. It holds the bridges of the MIMB neutral formats.
 */
public class MBLST extends TextLiteralCollection
{
	private MBLST()
	{
		super("MBLST");
	}

	private static TextLiteralCollection COLLECTION = new MBLST();

	public static final TextLiteral METAINTEGRATIONXML_DESCRIPTION = COLLECTION.new TextLiteral("MetaIntegrationXml_Description",
		"Reads or writes a model in the MIMB neutral XML format (MIX): one model file holding the whole model.");
	public static final TextLiteral METAINTEGRATIONMULTIMODELXML_DESCRIPTION = COLLECTION.new TextLiteral("MetaIntegrationMultiModelXml_Description",
		"Reads or writes several models in the MIMB neutral XML format (MIX): a directory holding the multi-model file and one file per model.");

	/**
	 * Only add fills this list, and only during class initialization; after that, nothing in this
	 * class changes it.
	 */
	private static final List<BridgeSpecificationLiteral> SPECIFICATIONS = new ArrayList<BridgeSpecificationLiteral>();

	static
	{
		// This loop runs add four times, so the list holds, in order: MetaIntegrationXml Import,
		// MetaIntegrationMultiModelXml Import, then the same two for Export.
		for (String direction : new String[] { "Import", "Export" })
		{
			add("MetaIntegrationXml", direction, "Meta Integration XML (MIX) - File", "Meta Integration XML (MIX)", false, METAINTEGRATIONXML_DESCRIPTION);
			add("MetaIntegrationMultiModelXml", direction, "Meta Integration XML (MIX) - Multi-Model Directory", "Meta Integration Multi-Model XML (MIX)", true,
				METAINTEGRATIONMULTIMODELXML_DESCRIPTION);
		}
	}

	private static void add(String bridgeId, String direction, String displayName, String toolName, boolean multiModel, TextLiteral description)
	{
		// A LinkedHashMap keeps the fields in the order they are put.
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("Bridge_Id", bridgeId);
		fields.put("Bridge_Direction", direction);
		fields.put("Bridge_DisplayName", displayName);
		fields.put("Bridge_PartnershipLevel", "Native");
		// String.valueOf gives "true" or "false", the same form as the "true" literal used further
		// down.
		fields.put("Bridge_IsRepositoryMultiModel", String.valueOf(multiModel));
		fields.put("Vendor_Id", "MITI");
		fields.put("Vendor_Name", "Meta Integration Technology, Inc.");
		fields.put("Vendor_Web", "http://www.metaintegration.com");
		fields.put("Tool_Name", toolName);
		fields.put("Tool_Versions", "11.x");
		fields.put("Tool_Web", "http://www.metaintegration.com");
		fields.put("Methodology_Summary", "Metadata Management");
		fields.put("Methodology_ToolCategory", "Metadata Management");
		fields.put("Methodology_MetadataCoverage_Repository", "true");
		fields.put("ToolInterface_Summary", "File");
		// Together with Bridge_IsRepositoryMultiModel, this is the only field that depends on
		// multiModel.
		fields.put("ToolInterface_File", multiModel ? "Directory of XML files" : "XML file");
		fields.put("InternalCode_DescriptionLiteralId", description.getId());
		// The key joins the id and the direction: for example, MetaIntegrationXml plus Export
		// gives MetaIntegrationXmlExport, so each of the four entries gets a distinct key.
		SPECIFICATIONS.add(new BridgeSpecificationLiteral(bridgeId + direction, fields));
	}

	/**
	 * @return the specifications of every bridge, import and export
	 */
	public static Collection<BridgeSpecificationLiteral> listAllSpecifications()
	{
		// This is a read-only view over the live list; calling add or remove through it throws
		// UnsupportedOperationException.
		return Collections.unmodifiableList(SPECIFICATIONS);
	}

	/**
	 * @return the specification of the bridge in that direction, or null if the catalogue has none
	 */
	public static BridgeSpecificationLiteral getBridgeSpecification(String bridgeId, boolean isExport)
	{
		// true selects Export and false selects Import; the list holds no other direction strings.
		String direction = isExport ? "Export" : "Import";
		for (BridgeSpecificationLiteral specification : SPECIFICATIONS)
		{
			// The first entry whose id and direction both match is returned.
			if (specification.getBridge_Id().equals(bridgeId) && specification.getBridge_Direction().equals(direction))
				return specification;
		}
		return null;
	}
}
