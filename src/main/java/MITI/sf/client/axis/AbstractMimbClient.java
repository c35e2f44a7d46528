/*
 * Holds a server base URL and one proxy per remote service (configuration, data quality, file
 * access, file browse, log, MIMB, license, upgrade) plus an optional OEM license token. Every
 * field starts null; subclasses fill them through the protected setters and callers read them
 * through the public getters. processRemoteException sorts RemoteExceptions by their cause so
 * callers can tell unknown hosts and refused connections apart from other remote failures.
 */
package MITI.sf.client.axis;

import MITI.sf.client.axis.gen.Configuration;
import MITI.sf.client.axis.gen.DataQuality;
import MITI.sf.client.axis.gen.FileAccess;
import MITI.sf.client.axis.gen.FileBrowse;
import MITI.sf.client.axis.gen.License;
import MITI.sf.client.axis.gen.MIMB;
import MITI.sf.client.axis.gen.OEMLicenseToken;
import MITI.sf.client.axis.gen.Upgrade;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.rmi.RemoteException;

public abstract class AbstractMimbClient 
{
	public AbstractMimbClient() {
		super();
	}

	/**
	 * All of these stay null until a subclass assigns them, so a getter called too early returns
	 * null.
	 */
	private String mimbUrl = null;
	private Configuration configuration = null;
	private DataQuality dataQuality = null;
	private FileAccess fileAccess = null;
	private FileBrowse fileBrowse = null;
	private MITI.sf.client.axis.gen.Log log = null;
	private MIMB mimb = null;
	private License license = null;
	private Upgrade upgrade = null;
	private OEMLicenseToken oemLicenseToken = null;

	public OEMLicenseToken getOemLicenseToken() {
		return oemLicenseToken;
	}

	protected void setOemLicenseToken(OEMLicenseToken oemLicenseToken) {
		this.oemLicenseToken = oemLicenseToken;
	}


	public String getMimbUrl() {
		return mimbUrl;
	}

	protected void setMimbUrl(String mimbUrl) {
		this.mimbUrl = mimbUrl;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	protected void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	public DataQuality getDataQuality() {
		return dataQuality;
	}

	/**
	 * Unlike most setters here this one is public, so code outside subclasses can swap the data
	 * quality proxy.
	 */
	public void setDataQuality(DataQuality dataQuality) {
		this.dataQuality = dataQuality;
	}

	/**
	 * Lowercase-"a" alias that simply returns getFileAccess().
	 */
	public FileAccess getFileaccess() {
		return getFileAccess();
	}

	public FileAccess getFileAccess() {
		return fileAccess;
	}

	protected void setFileAccess(FileAccess fileAccess) {
		this.fileAccess = fileAccess;
	}

	/**
	 * Lowercase-"b" alias that simply returns getFileBrowse().
	 */
	public FileBrowse getFilebrowse() {
		return getFileBrowse();
	}

	public FileBrowse getFileBrowse() {
		return fileBrowse;
	}

	protected void setFileBrowse(FileBrowse fileBrowse) {
		this.fileBrowse = fileBrowse;
	}

	public MITI.sf.client.axis.gen.Log getLog() {
		return log;
	}

	protected void setLog(MITI.sf.client.axis.gen.Log log) {
		this.log = log;
	}

	public MIMB getMimb() {
		return mimb;
	}

	protected void setMimb(MIMB mimb) {
		this.mimb = mimb;
	}

	public License getLicense() {
		return license;
	}

	protected void setLicense(License license) {
		this.license = license;
	}

	public Upgrade getUpgrade() {
		return upgrade;
	}

	public void setUpgrade(Upgrade upgrade) {
		this.upgrade = upgrade;
	}

	/**
	 * Does nothing here; subclasses override it to release what they hold.
	 */
	public void deinit()
	{
	}

	/**
	 * Never returns normally. A cause of java.net.UnknownHostException becomes
	 * java.rmi.UnknownHostException, and java.net.ConnectException becomes
	 * java.rmi.ConnectException, each keeping the cause's message and nesting it. Both java.net
	 * types extend Exception, so the casts hold.
	 */
	public static void processRemoteException(RemoteException re) throws RemoteException
	{
		Throwable t = re.getCause();

		if(t != null)
		{
			if(t instanceof UnknownHostException)
				throw new java.rmi.UnknownHostException(t.getMessage(), (Exception)t);
			else if(t instanceof ConnectException)
				throw new java.rmi.ConnectException(t.getMessage(), (Exception)t);
		}

		// Reached when there is no cause or the cause is of any other type; the original exception
		// is rethrown unchanged.
		throw re;
	}
}
