/*
 * Checked exception carrying a message and, optionally, the underlying cause.
 */
package unnamed;

public class ServiceException extends Exception {
	public ServiceException(String message) {
		super(message);
	}
	public ServiceException(String message, Exception cause) {
		super(message, cause);
	}
}
