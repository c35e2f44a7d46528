package MITI.mimb.executable.oem;

import MITI.util.text.BridgeSpecificationLiteral;

/**
 * This enum represents the ID we use to identify different OEM divisions
 */
public enum OEMCode {

	//
	// -------------------------- OEMs following
	//

	OEM_ADAPTIVE("AdapativeAlex2004", OemBridgeFilter.ALL_BRIDGES, new OemBridgeFilter("MITI")),

	OEM_BO_MM("BusinessObjectsMetadataManager", OemBridgeFilter.ALL_BRIDGES, new OemBridgeFilter("MITI")),

	/**
	 * A trailing asterisk matches by prefix, so "CaErwin*" accepts every bridge ID that begins
	 * with "CaErwin", such as "CaErwin35Erx".
	 */
	OEM_CA_ERWIN("<CA_ERWIN_CALLER_ID>", new OemBridgeFilter("CaErwin*"), new OemBridgeFilter("CaErwin*", "MITI")),

	/**
	 * Entries with a null callerId never satisfy matches(), so they cannot be selected by company
	 * name and must be referenced directly.
	 */
	OEM_COMPOSITE(null, new OemBridgeFilter("MITI"), new OemBridgeFilter("MITI")),
	OEM_COGNOS_RNFRAMEWORKMANAGER("<COGNOS_FRAMEWORKMANAGER_CALLER_ID>", new OemBridgeFilter("CognosRnFrameworkManager*"), new OemBridgeFilter("CognosRnFrameworkManager*", "MITI")),

	/**
	 * The import and export filters are checked independently, so the export side may list bridges
	 * that the import side does not.
	 */
	OEM_EMBARCADERO_ERSTUDIO("<EMBARCADERO_ERSTUDIO_CALLER_ID>", new OemBridgeFilter("EmbarcaderoErStudio"), new OemBridgeFilter("CaErwin35Erx", "EmbarcaderoErStudioDM1", "MITI")),

	OEM_IBM_RATIONALDATAARCHITECT("<IBM_RATIONALDATAARCHITECT_CALLER_ID>", new OemBridgeFilter("IbmRationalDataArchitect"), new OemBridgeFilter("IbmRationalDataArchitect", "MITI")),

	OEM_IBM_WISCMXML("IBM InfoSphere Information Server", new OemBridgeFilter("IbmWisCm*"), new OemBridgeFilter("IbmWisCm*", "IbmImwMaps*", "IbmOpenIGC", "MITI")),

	OEM_INFORMATICA_DEVELOPER("INFA2010Developer", new OemBridgeFilter("InformaticaDeveloper"), new OemBridgeFilter("InformaticaDeveloper", "MITI")),

	OEM_INFORMATICA_METADATAMANAGER("InformaticaMetadataManager", OemBridgeFilter.ALL_BRIDGES, new OemBridgeFilter("InformaticaSuperGlue", "MITI")),

	OEM_INFORMATICA_POWERCENTER("<INFORMATICA_POWERCENTER_CALLER_ID>", new OemBridgeFilter("InformaticaPowerCenter"),
			new OemBridgeFilter("InformaticaPowerCenter", "MITI")),

	OEM_INFORMATICA_SUPERGLUE(null, OemBridgeFilter.ALL_BRIDGES, new OemBridgeFilter("InformaticaSuperGlue", "MITI")),

	OEM_KALIDO_DIW(null, new OemBridgeFilter("KalidoDiw"), OemBridgeFilter.ALL_BRIDGES),

	OEM_METAMATRIX_MODELER(null, OemBridgeFilter.ALL_BRIDGES, OemBridgeFilter.ALL_BRIDGES),

	OEM_POPKIN_SA(null, new OemBridgeFilter("PopkinSa*"), new OemBridgeFilter("PopkinSa*", "MITI")),

	OEM_SAS("SAS Web Services (temporary)", new OemBridgeFilter("OmgCwmXmi", "MITI"), new OemBridgeFilter("OmgCwmXmi", "MITI")),

	OEM_SYNCSORT_DMEXPRESS(null, new OemBridgeFilter("SyncsortDMExpress*", "MITI"), new OemBridgeFilter("SyncsortDMExpress*", "MITI")),

	OEM_SYPHERLINK("SypherlikHarvester5_20080919185625", new OemBridgeFilter("Sypherlink*"), OemBridgeFilter.ALL_BRIDGES),

	OEM_TALEND("<TALEND_CALLER_ID>",
		new OemBridgeFilter("Talend")
		{
			// This override replaces the base check entirely. The "Talend" ID list affects only
			// isOemBridge, not isValidBridge.
			@Override
			public boolean isValidBridge(
				BridgeSpecificationLiteral literal)
			{
				// Accepts every bridge outside the "Data Integration" category, plus two named
				// bridges that are inside it.
				return (!literal.getMethodology_ToolCategory().equals("Data Integration") || literal.getBridge_Id().equals("AscentialDataStage") || literal.getBridge_Id().equals("InformaticaPowerCenter"));
			}
		},
		new OemBridgeFilter("Talend", "MITI")
		{
			@Override
			public boolean isValidBridge(
				BridgeSpecificationLiteral literal)
			{
				// Export excludes every "Data Integration" bridge, with no exceptions.
				return (!literal.getMethodology_ToolCategory().equals("Data Integration"));
			}
		}),

	OEM_TALEND_MDM("<TALEND_MDM_CALLER_ID>",
		new OemBridgeFilter("TalendMdm")
		{
			@Override
			public boolean isValidBridge(
				BridgeSpecificationLiteral literal)
			{
				// Only "Data Modeling" bridges or the MicrosoftExcel bridge pass. Import and
				// export apply the same rule.
				return (literal.getMethodology_ToolCategory().equals("Data Modeling") || literal.getBridge_Id().equals("MicrosoftExcel"));
			}
		},
		new OemBridgeFilter("TalendMdm", "MITI")
		{
			@Override
			public boolean isValidBridge(
				BridgeSpecificationLiteral literal)
			{
				return (literal.getMethodology_ToolCategory().equals("Data Modeling") || literal.getBridge_Id().equals("MicrosoftExcel"));
			}
		}),

	// Meta Integration Repository Management Web
	MIR_WEB("Meta Integration Repository Management Web", OemBridgeFilter.ALL_BRIDGES, OemBridgeFilter.ALL_BRIDGES),

	//
	// -------------------------- do not touch the following OEM codes!!!
	//

	// special return code indicating that the caller did not include a reference to a caller name
	// unknown id is represented by the null pointer
	UNKNOWN(null, OemBridgeFilter.NO_BRIDGES, OemBridgeFilter.NO_BRIDGES) ,

	// special return code indicating that the caller is not associated with any OEM, even though the
	// caller name might still be present
	NOT_OEM(null, OemBridgeFilter.ALL_BRIDGES, OemBridgeFilter.ALL_BRIDGES),

	// Meta Integration Model Bridge Web
	MIMB_WEB("Meta Integration Model Bridge Web", OemBridgeFilter.ALL_BRIDGES, OemBridgeFilter.ALL_BRIDGES);

	/**
	 * This a unique string that is associated with only one OEM division.
	 */
	private final String callerId;

	/**
	 * Every constant supplies both filters, so neither is null when isOemBridge or isValidBridge
	 * picks one by isExport.
	 */
	private OemBridgeFilter importBridges;
	private OemBridgeFilter exportBridges;

	OEMCode(String callerId, OemBridgeFilter importBridges, OemBridgeFilter exportBridges)
	{
		this.callerId = callerId;
		this.importBridges = importBridges;
		this.exportBridges = exportBridges;
	}

	/**
	 * Returns null for OEM_COMPOSITE, UNKNOWN, NOT_OEM and the other entries built without a
	 * caller ID.
	 */
	public String getCallerId() { return callerId; }

	/**
	 * @param  company company name to compare with
	 * @return true if the passed in company name matches the callerId of this OEMCode
	 */
	public boolean matches(String company) { return callerId != null && callerId.equals(company); }

	/**
	 * @param  bridgeId
	 * @param  isExport
	 * @return true if for bridge with the specified bridgeId is supported for the specified type operation
	 */
	public boolean isOemBridge(String bridgeId, boolean isExport) { return isExport ? exportBridges.isOemBridge(bridgeId) : importBridges.isOemBridge(bridgeId); }

	/**
	 * @param  bs
	 * @param  isExport
	 * @return true if the passed in bridge specs are supported by this OEMCode for the specified type operation
	 */
	public boolean isValidBridge(BridgeSpecificationLiteral bs, boolean isExport) { return isExport ? exportBridges.isValidBridge(bs) : importBridges.isValidBridge(bs); }
}
