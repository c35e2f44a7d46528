package MITI.server.services.common;

/**
 * Exception that indicates problems in user authorization.
 */
public class AuthorizationException extends Exception {
	/**
	 * Fixed version ID keeps serialized instances compatible while the fields of this class stay
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

    /**
     * Creates new instance of AuthorizationException class.
     * @param message message
     */
    public AuthorizationException(String message) {
        super(message);
    }

    /**
     * Creates new instance of AuthorizationException class.
     * @param message message
     * @param cause cause
     */
    public AuthorizationException(String message, Throwable cause) {
        // The cause keeps the original failure and its stack trace.
        super(message, cause);
    }
}
