/*
 * Final BaseException subtype that carries only a message.
 */
package unnamed;

public final class ErrorMessageException extends BaseException {
	
	public ErrorMessageException(String message) {
		super(message);
	}
}
