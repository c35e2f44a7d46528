package MITI.sf.client.axis.gen;

/**
 * <p>
 * A parameter of a Bridge.
 * </p>
 * <ul>
 * <li><b>bridgeParameterIdentifier:</b> The parameter identifier.</li>
 * <li><b>displayName:</b> The parameter display name.</li>
 * <li><b>description:</b> The parameter description.</li>
 * <li><b>defaultValue:</b> The default value.</li>
 * <li><b>mandatory:</b> 'true' if the parameter is mandatory.</li>
 * <li><b>fileExtension:</b> The file extensions.</li>
 * <li><b>historicalValue:</b> The values used before.</li>
 * <li><b>openMode:</b> The open mode of a file or directory.</li>
 * <li><b>savedValue:</b> The saved value.</li>
 * <li><b>possibleValue:</b> The possible values of an enumeration.</li>
 * <li><b>transferable:</b> 'true' if the file or directory can be sent to the server.</li>
 * <li><b>type:</b> The parameter type.</li>
 * </ul>
 * <p>
 */
public class GetBridgeInformationResponseBridgeParameter
{
    /** The parameter identifier.*/
	private String bridgeParameterIdentifier;

    /** The parameter display name.*/
	private String displayName;

    /** The parameter description.*/
	private String description;

    /** The default value.*/
	private BridgeParameterValue defaultValue;

    /** 'true' if the parameter is mandatory.*/
	private boolean mandatory;

    /** The file extensions.*/
	private String[] fileExtension;

    /** The values used before.*/
	private BridgeParameterValue[] historicalValue;

    /** The open mode of a file or directory.*/
	private OpenModeType openMode;

    /** The saved value.*/
	private BridgeParameterValue savedValue;

    /** The possible values of an enumeration.*/
	private GetBridgeInformationResponseBridgeParameterPossibleValue[] possibleValue;

    /** 'true' if the file or directory can be sent to the server.*/
	private boolean transferable;

    /** The parameter type.*/
	private TypeType type;

	/** Default Constructor */
	public GetBridgeInformationResponseBridgeParameter()
	{
	}

	/** Getter */
	public String getBridgeParameterIdentifier() { return bridgeParameterIdentifier; }
	/** Setter */
	public void setBridgeParameterIdentifier( final String bridgeParameterIdentifier ) { this.bridgeParameterIdentifier = bridgeParameterIdentifier; }

	/** Getter */
	public String getDisplayName() { return displayName; }
	/** Setter */
	public void setDisplayName( final String displayName ) { this.displayName = displayName; }

	/** Getter */
	public String getDescription() { return description; }
	/** Setter */
	public void setDescription( final String description ) { this.description = description; }

	/** Getter */
	public BridgeParameterValue getDefaultValue() { return defaultValue; }
	/** Setter */
	public void setDefaultValue( final BridgeParameterValue defaultValue ) { this.defaultValue = defaultValue; }

	/** Getter */
	public boolean isMandatory() { return mandatory; }
	/** Setter */
	public void setMandatory( final boolean mandatory ) { this.mandatory = mandatory; }

	/** Getter */
	public String[] getFileExtension() { return fileExtension; }
	/** Setter */
	public void setFileExtension( final String[] fileExtension ) { this.fileExtension = fileExtension; }

	/** Getter */
	public BridgeParameterValue[] getHistoricalValue() { return historicalValue; }
	/** Setter */
	public void setHistoricalValue( final BridgeParameterValue[] historicalValue ) { this.historicalValue = historicalValue; }

	/** Getter */
	public OpenModeType getOpenMode() { return openMode; }
	/** Setter */
	public void setOpenMode( final OpenModeType openMode ) { this.openMode = openMode; }

	/** Getter */
	public BridgeParameterValue getSavedValue() { return savedValue; }
	/** Setter */
	public void setSavedValue( final BridgeParameterValue savedValue ) { this.savedValue = savedValue; }

	/** Getter */
	public GetBridgeInformationResponseBridgeParameterPossibleValue[] getPossibleValue() { return possibleValue; }
	/** Setter */
	public void setPossibleValue( final GetBridgeInformationResponseBridgeParameterPossibleValue[] possibleValue ) { this.possibleValue = possibleValue; }

	/** Getter */
	public boolean isTransferable() { return transferable; }
	/** Setter */
	public void setTransferable( final boolean transferable ) { this.transferable = transferable; }

	/** Getter */
	public TypeType getType() { return type; }
	/** Setter */
	public void setType( final TypeType type ) { this.type = type; }

}
