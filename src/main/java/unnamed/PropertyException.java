/*
 * Unchecked exception for property access failures, optionally wrapping the underlying cause.
 */
package unnamed;

/**
 * 属性异常
 * 
 */
public class PropertyException extends RuntimeException {

	public PropertyException(String message) {
		super(message);
	}

	public PropertyException(String message, Throwable throwable) {
		super(message, throwable);
	}

}
