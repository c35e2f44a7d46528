package MITI.mimb.executable.oem;

/**
 * Finds the OEM a MIMB process runs for: parents pass the caller id of their OEM to child processes in the
 * environment variable {@link #ENV_OEM_CALLER_ID}.
 */
public final class OEM
{
	public static final String ENV_OEM_CALLER_ID = "MITI_OEM_CALLER_ID";

	private OEM() { }

	/**
	 * @return the OEM code of the caller id in the environment, NOT_OEM if there is none
	 */
	public static OEMCode getEnvOemCode() { return getOemCode(System.getenv(ENV_OEM_CALLER_ID)); }

	/**
	 * @return the OEM code whose caller id matches, NOT_OEM if none does or the id is empty
	 */
	public static OEMCode getOemCode(String callerId)
	{
		if (callerId != null && !callerId.isEmpty())
		{
			for (OEMCode code : OEMCode.values())
			{
				if (code.matches(callerId)) { return code; }
			}
		}
		return OEMCode.NOT_OEM;
	}

	/**
	 * @return true when MIMB runs for debugging its OEM use: it then prints the JVM information and does not log the OEM code
	 */
	public static boolean isDebugOem() { return false; }

	/**
	 * @return true when MIMB runs inside a Meta Integration product, where one of the bridges of a run must be a MITI bridge
	 */
	public static boolean isInternalMimb() { return false; }
}
