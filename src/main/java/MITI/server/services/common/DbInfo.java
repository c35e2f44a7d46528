package MITI.server.services.common;

/**
 * Database information class.
 */
public class DbInfo
{
	/**
	 * Database type 
	 */
	private String dbType = null;
	
	/**
	 * Database version 
	 */
	private String dbVersion = null;

	/** 
	 * JDBC driver 
	 */
	private String jdbcDriver = null;
	
	/**
	 * JDBC driver version
	 */
	private String jdbcDriverVersion = null;

	/** 
	 * Transaction isolation level 
	 */
	private int transactionIsolationLevel = 0;

	/** 
	 * Connection string 
	 */
	private String dbConnectString = null;

	/** 
	 * Database user name 
	 */
	private String dbUserName = null;
	
	/**
	 * All fields stay null, or 0 for the isolation level, until set; no setter validates or
	 * converts its value, so this is a plain holder.
	 */
	private String mirDatabaseVersion = null;
	
	
	/**
	 * Free-form text; this class imposes no format on it.
	 */
	private String databaseSizeInfo = null;
	
	

	/**
	 * @return the dbType
	 */
	public String getDbType() {
		return dbType;
	}

	/**
	 * @param dbType the dbType to set
	 */
	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	/**
	 * @return the dbConnectString
	 */
	public String getDbConnectString() {
		return dbConnectString;
	}

	/**
	 * @param dbConnectString the dbConnectString to set
	 */
	public void setDbConnectString(String dbConnectString) {
		// Stored and returned exactly as given, whatever it contains.
		this.dbConnectString = dbConnectString;
	}

	/**
	 * @return the dbUserName
	 */
	public String getDbUserName() {
		return dbUserName;
	}

	/**
	 * @param dbUserName the dbUserName to set
	 */
	public void setDbUserName(String dbUserName) {
		this.dbUserName = dbUserName;
	}

	/**
	 * @return the dbVersion
	 */
	public String getDbVersion() {
		return dbVersion;
	}

	/**
	 * @param dbVersion the dbVersion to set
	 */
	public void setDbVersion(String dbVersion) {
		this.dbVersion = dbVersion;
	}

	/**
	 * @return the jdbcDriver
	 */
	public String getJdbcDriver() {
		return jdbcDriver;
	}

	/**
	 * @param jdbcDriver the jdbcDriver to set
	 */
	public void setJdbcDriver(String jdbcDriver) {
		this.jdbcDriver = jdbcDriver;
	}

	/**
	 * @return the jdbcDriverVersion
	 */
	public String getJdbcDriverVersion() {
		return jdbcDriverVersion;
	}

	/**
	 * @param jdbcDriverVersion the jdbcDriverVersion to set
	 */
	public void setJdbcDriverVersion(String jdbcDriverVersion) {
		this.jdbcDriverVersion = jdbcDriverVersion;
	}

	/**
	 * @return the transactionIsolationLevel
	 */
	public int getTransactionIsolationLevel() {
		return transactionIsolationLevel;
	}

	/**
	 * @param transactionIsolationLevel the transactionIsolationLevel to set
	 */
	public void setTransactionIsolationLevel(int transactionIsolationLevel) {
		// Stored as given; nothing here checks it against any set of levels.
		this.transactionIsolationLevel = transactionIsolationLevel;
	}

	/**
	 * @param mirDatabaseVersion the mirDatabaseVersion to set
	 */
	public void setMirDatabaseVersion(String mirDatabaseVersion) {
		this.mirDatabaseVersion = mirDatabaseVersion;
	}

	/**
	 * @return the mirDatabaseVersion
	 */
	public String getMirDatabaseVersion() {
		return mirDatabaseVersion;
	}
	
    public void setDatabaseSizeInfo(String info) {
        this.databaseSizeInfo = info;
    }

    public String getDatabaseSizeInfo() 
    {
        return databaseSizeInfo;
    }
}
