package MITI.sf.client.axis.gen;

/**
 * <p>
 * Contains all the Bridge metadata.
 * </p>
 * <ul>
 * <li><b>id:</b> The Bridge identifer (bridge-id).</li>
 * <li><b>direction:</b> The Bridge direction.</li>
 * <li><b>display-name:</b> The Bridge display name.</li>
 * <li><b>isEnabled:</b> 'true' if the Bridge is enabled.</li>
 * <li><b>isWindowsOnly:</b> 'true' if the Bridge is Windows only.</li>
 * <li><b>isAlias:</b> 'true' if the Bridge is an alias.</li>
 * <li><b>isToolRequired:</b> 'true' if tool required by the Bridge (If tool required, it can be Microsoft Windows only).</li>
 * <li><b>isRepositoryMultiModel:</b> 'true' if the Bridge supports a multi-model repository.</li>
 * <li><b>isRepositoryBrowsable:</b> 'true' if the Bridge is Repository Browsable.</li>
 * <li><b>isIncrementallyHarvestable:</b> 'true' if the Bridge is Incrementally Harvestable.</li>
 * <li><b>isDataProfile:</b> 'true' if the Bridge supports data profile.</li>
 * <li><b>isMimbOemEnabled:</b> 'true' if the OEM version of MIMB is enabled for the Bridge.</li>
 * <li><b>partnershipLevel:</b> The Bridge partnership level.</li>
 * </ul>
 * <p>
 */
public class GetBridgeSpecsResponseModelBridgeBridge
{
    /** The Bridge identifer (bridge-id).*/
	private String id;

    /** The Bridge direction.*/
	private DirectionType direction;

    /** The Bridge display name.*/
	private String displayName;

    /** 'true' if the Bridge is enabled.*/
	private boolean isEnabled;

    /** 'true' if the Bridge is Windows only.*/
	private boolean isWindowsOnly;

    /** 'true' if the Bridge is an alias.*/
	private boolean isAlias;

    /** 'true' if tool required by the Bridge (If tool required, it can be Microsoft Windows only).*/
	private boolean isToolRequired;

    /** 'true' if the Bridge supports a multi-model repository.*/
	private boolean isRepositoryMultiModel;

    /** 'true' if the Bridge is Repository Browsable.*/
	private boolean isRepositoryBrowsable;

    /** 'true' if the Bridge is Incrementally Harvestable.*/
	private boolean isIncrementallyHarvestable;

    /** 'true' if the Bridge supports data profile.*/
	private boolean isDataProfile;

    /** 'true' if the OEM version of MIMB is enabled for the Bridge.*/
	private boolean isMimbOemEnabled;

    /** The Bridge partnership level.*/
	private String partnershipLevel;

	/** Default Constructor */
	public GetBridgeSpecsResponseModelBridgeBridge()
	{
	}

	/** Parametric Constructor */
	public GetBridgeSpecsResponseModelBridgeBridge( final String id,
													final DirectionType direction,
													final String displayName,
													final boolean isEnabled,
													final boolean isWindowsOnly,
													final boolean isAlias,
													final boolean isToolRequired,
													final boolean isRepositoryMultiModel,
													final boolean isRepositoryBrowsable,
													final boolean isIncrementallyHarvestable,
													final boolean isDataProfile,
													final boolean isMimbOemEnabled,
													final String partnershipLevel )
	{
		// Every argument is stored as given, with no validation. id, direction, displayName and
		// partnershipLevel may be null, just as after the default constructor.
		this.id = id;
		this.direction = direction;
		this.displayName = displayName;
		// The nine boolean flags follow in the same positional order as the parameters. Swapping
		// two of them at a call site still compiles, so callers must keep the order exactly.
		this.isEnabled = isEnabled;
		// No link between isWindowsOnly and isToolRequired is enforced here. Each flag holds
		// whatever the caller passes, even where the descriptions suggest one implies the other.
		this.isWindowsOnly = isWindowsOnly;
		this.isAlias = isAlias;
		this.isToolRequired = isToolRequired;
		this.isRepositoryMultiModel = isRepositoryMultiModel;
		this.isRepositoryBrowsable = isRepositoryBrowsable;
		this.isIncrementallyHarvestable = isIncrementallyHarvestable;
		this.isDataProfile = isDataProfile;
		// The default constructor leaves all of these flags false, so an unset flag cannot be told
		// apart from an explicit false.
		this.isMimbOemEnabled = isMimbOemEnabled;
		// partnershipLevel is a free String. No set of allowed levels is checked.
		this.partnershipLevel = partnershipLevel;
	}

	/** Getter */
	public String getId() { return id; }
	/** Setter */
	public void setId( final String id ) { this.id = id; }

	/** Getter */
	public DirectionType getDirection() { return direction; }
	/** Setter */
	public void setDirection( final DirectionType direction ) { this.direction = direction; }

	/** Getter */
	public String getDisplayName() { return displayName; }
	/** Setter */
	public void setDisplayName( final String displayName ) { this.displayName = displayName; }

	/** Getter */
	public boolean isIsEnabled() { return isEnabled; }
	/** Setter */
	public void setIsEnabled( final boolean isEnabled ) { this.isEnabled = isEnabled; }

	/** Getter */
	public boolean isIsWindowsOnly() { return isWindowsOnly; }
	/** Setter */
	public void setIsWindowsOnly( final boolean isWindowsOnly ) { this.isWindowsOnly = isWindowsOnly; }

	/** Getter */
	public boolean isIsAlias() { return isAlias; }
	/** Setter */
	public void setIsAlias( final boolean isAlias ) { this.isAlias = isAlias; }

	/** Getter */
	public boolean isIsToolRequired() { return isToolRequired; }
	/** Setter */
	public void setIsToolRequired( final boolean isToolRequired ) { this.isToolRequired = isToolRequired; }

	/** Getter */
	public boolean isIsRepositoryMultiModel() { return isRepositoryMultiModel; }
	/** Setter */
	public void setIsRepositoryMultiModel( final boolean isRepositoryMultiModel ) { this.isRepositoryMultiModel = isRepositoryMultiModel; }

	/** Getter */
	public boolean isIsRepositoryBrowsable() { return isRepositoryBrowsable; }
	/** Setter */
	public void setIsRepositoryBrowsable( final boolean isRepositoryBrowsable ) { this.isRepositoryBrowsable = isRepositoryBrowsable; }

	/** Getter */
	public boolean isIsIncrementallyHarvestable() { return isIncrementallyHarvestable; }
	/** Setter */
	public void setIsIncrementallyHarvestable( final boolean isIncrementallyHarvestable ) { this.isIncrementallyHarvestable = isIncrementallyHarvestable; }

	/** Getter */
	public boolean isIsDataProfile() { return isDataProfile; }
	/** Setter */
	public void setIsDataProfile( final boolean isDataProfile ) { this.isDataProfile = isDataProfile; }

	/** Getter */
	public boolean isIsMimbOemEnabled() { return isMimbOemEnabled; }
	/** Setter */
	public void setIsMimbOemEnabled( final boolean isMimbOemEnabled ) { this.isMimbOemEnabled = isMimbOemEnabled; }

	/** Getter */
	public String getPartnershipLevel() { return partnershipLevel; }
	/** Setter */
	public void setPartnershipLevel( final String partnershipLevel ) { this.partnershipLevel = partnershipLevel; }

}
