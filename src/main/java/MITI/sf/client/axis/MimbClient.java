/*
 * Connects to a server at a given base URL by building one REST proxy per service, each at the
 * base URL plus a fixed path segment. By default init also sends a version handshake through the
 * license proxy, and remote failures there surface through processRemoteException. The
 * two-argument string constructor can then fetch an OEM license token through MimbUtil. The
 * boolean constructor can skip the handshake but never fetches a token.
 */
package MITI.sf.client.axis;

import MITI.sf.client.axis.gen.CurrentMajorVersionType;
import MITI.sf.client.axis.gen.CurrentMinorVersionType;
import MITI.sf.client.axis.gen.GetVersionRequest;
import MITI.sf.client.rest.ConfigurationRest;
import MITI.sf.client.rest.DataQualityRest;
import MITI.sf.client.rest.FileAccessRest;
import MITI.sf.client.rest.FileBrowseRest;
import MITI.sf.client.rest.LicenseRest;
import MITI.sf.client.rest.LogRest;
import MITI.sf.client.rest.MimbRest;
import MITI.sf.client.rest.UpgradeRest;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

public class MimbClient extends AbstractMimbClient 
{
	
	/**
	 * Same as passing a null license string: the handshake runs and no token is fetched.
	 */
	public MimbClient(final String mimbServerURL) throws java.rmi.RemoteException, java.net.MalformedURLException
	{
		this(mimbServerURL, (String)null);
	}

	public MimbClient(final String mimbServerURL, final String oemLicenseString) throws java.rmi.RemoteException, java.net.MalformedURLException
	{
		// The URL must be stored before init, which builds every endpoint from getMimbUrl().
		this.setMimbUrl(mimbServerURL);
		this.init(true);
		
		if(oemLicenseString != null)
			this.setOemLicenseToken(MimbUtil.getOemLicenseToken(this, oemLicenseString));
	}

	public MimbClient(final String mimbServerURL, boolean checkVersion) throws java.rmi.RemoteException, java.net.MalformedURLException
	{
		this.setMimbUrl(mimbServerURL);
		this.init(checkVersion);
	}

	/**
	 * Only the URL is cleared; the proxies built by init remain set.
	 */
	public synchronized void deinit()
	{
		setMimbUrl(null);
	}

	private void init(boolean requestVersion) throws RemoteException, MalformedURLException 
	{
		// Each endpoint is the base plus a suffix, so a base of B gives B/configuration. A null
		// base gives "null/configuration", which has no protocol, so new URL throws
		// MalformedURLException. A base ending in "/" yields a double slash.
		setConfiguration(new ConfigurationRest(new URL(this.getMimbUrl()+"/configuration")));
		setDataQuality(new DataQualityRest(new URL(this.getMimbUrl()+"/dataquality")));
		setFileAccess(new FileAccessRest(new URL(this.getMimbUrl()+"/fileaccess")));
		setFileBrowse(new FileBrowseRest(new URL(this.getMimbUrl()+"/filebrowse")));
		setLog(new LogRest(new URL(this.getMimbUrl()+"/log")));
		setMimb(new MimbRest(new URL(this.getMimbUrl()+"/mimb")));
		setLicense(new LicenseRest(new URL(this.getMimbUrl()+"/license")));
		setUpgrade(new UpgradeRest(new URL(this.getMimbUrl()+"/upgrade")));

		if(requestVersion)
		{
			// Version handshake with the server
			final GetVersionRequest request = new GetVersionRequest();
			// Announces the version constants this client was built with; the license service's
			// getVersion call is the handshake.
			request.setMajor(CurrentMajorVersionType.value1);
			request.setMinor(CurrentMinorVersionType.value1);

			try 
			{
				getLicense().getVersion(request);
			}
			catch(RemoteException re)
			{
				// Always throws, so a failed handshake ends the constructor with the translated or
				// original RemoteException.
				AbstractMimbClient.processRemoteException(re);
			}
		}
	}
}
