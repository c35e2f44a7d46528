package MITI.server.services.common;

/**
 * Exception that indicates problems with license.
 */
public class LicenseException extends Exception {
	private static final long serialVersionUID = 1L;

    /**
     * Creates new instance of LicenseException class.
     * @param message message
     */
    public LicenseException(String message) {
        super(message);
    }
    
    /**
     * Creates new instance of LicenseException class.
     * @param message message
     * @param cause cause 
     */
    public LicenseException(String message, Throwable cause) {
        super(message, cause);
    }
}
