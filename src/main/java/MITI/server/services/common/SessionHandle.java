package MITI.server.services.common;

public class SessionHandle
{
	/**
	 * One current session per thread; a thread sees only what it set itself, so each worker thread
	 * must set or create its own.
	 */
	private static ThreadLocal<SessionHandle> sessions =
		new ThreadLocal<SessionHandle>();
	
	
	private int sessionId = 0; 
	private int parentSessionId = 0; 
	private int userId = 0; 
	private String verificationKey = null; 
	private String userName = null;
	private String userFullName = null;
	

	
	/**
	 * Creates a user session; a top-level session (no parent) becomes the current one.
	 */
	public static SessionHandle createUserSession(
			int sessionId, int parentSessionId, int sessionUserId, String verificationKey)
	{
		SessionHandle session = new SessionHandle(
				sessionId, parentSessionId, sessionUserId, verificationKey);

		// Only a top-level session becomes current; a child session is returned without replacing
		// the thread's current one.
		if (parentSessionId == 0) {
			sessions.set(session);
		}
		
		return session;
	}
	
	
	
	/**
	 * Creates a session for the given user without a verification key.
	 */
	public static SessionHandle impersonateUserSession(int sessionId, int sessionUserId) 
	{
		// Not made current on this thread and carries no verification key; call setUserSession to
		// use it.
		return new SessionHandle(sessionId, 0, sessionUserId, null);		
	}


	
	/**
	 * Sets current user session
	 */
	public static void setUserSession(SessionHandle session) 
	{
		sessions.set(session);
	}
	
	

	/**
	 * Returns current user session
	 */
	public static SessionHandle getUserSession() 
	{
		// Null if this thread never set a session or has cleared it.
		return (SessionHandle)sessions.get(); 
	}


	
	/**
	 * Clear current user session
	 */
	public static void clear()
	{
		// Call when a reused thread finishes its work, or the next task on it sees this session.
		sessions.remove();
	}
	
	
	
	/**
	 * SessionHandle object constructor.
	 */
	private SessionHandle(int sessionId, int parentSessionId, int sessionUserId, String verificationKey)
	{
		this.sessionId = sessionId;
		this.parentSessionId = parentSessionId;
		this.userId = sessionUserId;
		this.verificationKey = verificationKey;
	}



    /**
	 * Gets sessionId.
	 * @return the sessionId.
	 */
	public int getSessionId() {
		return sessionId;
	}



    /**
	 * Gets parentSessionId.
	 * @return the parentSessionId.
	 */
	public int getParentSessionId() {
		return parentSessionId;
	}



    /**
	 * Gets userId.
	 * @return the userId.
	 */
	public int getUserId() {
		return userId;
	}



    /**
	 * Gets verificationKey.
	 * @return the verificationKey.
	 */
	public String getVerificationKey() {
		return verificationKey;
	}



    /**
	 * Gets userName.
	 * @return the userName.
	 */
	public String getUserName() {
		return userName;
	}



    /**
	 * Sets userName.
	 * @param userName The userName to set.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}



    /**
	 * Gets userFullName.
	 * @return the userFullName.
	 */
	public String getUserFullName() {
		return userFullName;
	}



    /**
	 * Sets userFullName.
	 * @param userFullName The userFullName to set.
	 */
	public void setUserFullName(String userFullName) {
		this.userFullName = userFullName;
	}
	
	
	
	/**
	 * Compares two SessionHandle objects.
	 */
	@Override
	public boolean equals(Object obj)
	{
    	if (obj instanceof SessionHandle)
    	{
    		// Equality uses sessionId alone, so handles with the same id are equal whatever their
    		// user or key; hashCode follows the same rule.
    		return this.sessionId == ((SessionHandle)obj).sessionId; 
    	} else {
    		return false;
    	}
    	
	}


	
	/**
	 * Returns hash code for current instance.
	 */
	@Override
	public int hashCode()
	{
    	return sessionId;
	}
	
	
}
