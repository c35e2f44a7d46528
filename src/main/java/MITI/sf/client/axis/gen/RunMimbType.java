package MITI.sf.client.axis.gen;

/**
 * <p>
 * Input arguments of a RunMimb operation.
 * </p>
 * <ul>
 * <li><b>validationLevel:</b> The validation level of the model.</li>
 * <li><b>userIdentity:</b> The user identity.</li>
 * <li><b>logLevel:</b> The log level.</li>
 * <li><b>language:</b> The language of the messages.</li>
 * <li><b>resetCache:</b> The cache reset before the run.</li>
 * <li><b>import:</b> The import Bridge.</li>
 * <li><b>export:</b> The export Bridge.</li>
 * </ul>
 * <p>
 */
public class RunMimbType
{
    /** The validation level of the model.*/
	private ValidationLevelType validationLevel;

    /** The user identity.*/
	private String userIdentity;

    /** The log level.*/
	private int logLevel;

    /** The language of the messages.*/
	private String language;

    /** The cache reset before the run.*/
	private ResetCacheType resetCache;

    /** The import Bridge.*/
	private BridgeRunConfigurationType _import;

    /** The export Bridge.*/
	private BridgeRunConfigurationType export;

	/** Default Constructor */
	public RunMimbType()
	{
	}

	/** Getter */
	public ValidationLevelType getValidationLevel() { return validationLevel; }
	/** Setter */
	public void setValidationLevel( final ValidationLevelType validationLevel ) { this.validationLevel = validationLevel; }

	/** Getter */
	public String getUserIdentity() { return userIdentity; }
	/** Setter */
	public void setUserIdentity( final String userIdentity ) { this.userIdentity = userIdentity; }

	/** Getter */
	public int getLogLevel() { return logLevel; }
	/** Setter */
	public void setLogLevel( final int logLevel ) { this.logLevel = logLevel; }

	/** Getter */
	public String getLanguage() { return language; }
	/** Setter */
	public void setLanguage( final String language ) { this.language = language; }

	/** Getter */
	public ResetCacheType getResetCache() { return resetCache; }
	/** Setter */
	public void setResetCache( final ResetCacheType resetCache ) { this.resetCache = resetCache; }

	/** Getter */
	public BridgeRunConfigurationType get_import() { return _import; }
	/** Setter */
	public void set_import( final BridgeRunConfigurationType _import ) { this._import = _import; }

	/** Getter */
	public BridgeRunConfigurationType getExport() { return export; }
	/** Setter */
	public void setExport( final BridgeRunConfigurationType export ) { this.export = export; }

}
