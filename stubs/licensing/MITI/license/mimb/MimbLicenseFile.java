package MITI.license.mimb;

import MITI.server.services.common.LicenseException;

/**
 * STAND-IN for the MIMB licence file of the licensing library (Licensing.jar), which is not part of this program.
 * It reads the licence text and refuses it, always: no licence key, setting or caller passes this check.
 */
public class MimbLicenseFile
{
	private String content;

	public void read(String content)
	{
		this.content = content;
	}

	public void validate() throws LicenseException
	{
		throw new LicenseException((content == null || content.trim().isEmpty())
			? "No MIMB licence: the licence file is missing or empty."
			: "The MIMB licence is not valid: this build holds only a stand-in of the licensing library, which accepts no licence.");
	}

	public void checkBridge(String bridgeCode, boolean useName) throws LicenseException
	{
		throw new LicenseException("The MIMB licence does not cover the bridge " + bridgeCode + ".");
	}
}
