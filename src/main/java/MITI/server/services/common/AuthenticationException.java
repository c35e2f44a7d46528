package MITI.server.services.common;

/**
 * Exception that indicates problems in user authentication.
 */
public class AuthenticationException extends Exception {
	/**
	 * Fixed version ID keeps serialized instances readable across builds while the fields stay the
	 * same.
	 */
	private static final long serialVersionUID = 1L;

    /**
     * Creates new instance of AuthenticationException class.
     * @param message message
     */
    public AuthenticationException(String message) {
        super(message);
    }

    /**
     * Creates new instance of AuthenticationException class.
     * @param message message
     * @param cause cause
     */
    public AuthenticationException(String message, Throwable cause) {
        // Keeps the underlying failure as the cause, with its stack trace.
        super(message, cause);
    }
}
