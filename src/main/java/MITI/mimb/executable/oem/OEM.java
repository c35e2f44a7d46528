package MITI.mimb.executable.oem;

/**
 * Finds the OEM a MIMB process runs for: parents pass the caller id of their OEM to child processes in the
 * environment variable {@link #ENV_OEM_CALLER_ID}. No caller id passes the licence check (see {@link #getOemCode}).
 */
public final class OEM
{
	public static final String ENV_OEM_CALLER_ID = "MITI_OEM_CALLER_ID";

	private OEM() { }

	/**
	 * @return the OEM code of the caller id in the environment: NOT_OEM
	 */
	public static OEMCode getEnvOemCode() { return getOemCode(System.getenv(ENV_OEM_CALLER_ID)); }

	/**
	 * Whether a caller is an OEM partner is for the licensing library to establish, not for a caller id that
	 * anyone may pass or set in the environment: LicenseKey reads the licence file only for NOT_OEM (and
	 * MIMB_WEB), so any other code here would let a request skip the licence check. Every caller id therefore
	 * resolves to NOT_OEM.
	 *
	 * @return NOT_OEM
	 */
	public static OEMCode getOemCode(String callerId) { return OEMCode.NOT_OEM; }

	/**
	 * @return true when MIMB runs for debugging its OEM use: it then prints the JVM information and does not log the OEM code
	 */
	public static boolean isDebugOem() { return false; }

	/**
	 * @return true when MIMB runs inside a Meta Integration product, where one of the bridges of a run must be a MITI bridge
	 */
	public static boolean isInternalMimb() { return false; }
}
