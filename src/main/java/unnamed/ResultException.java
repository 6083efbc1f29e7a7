/*
 * Checked exception built from a message, a cause, or both; the overloads that also take an int
 * code pass only the message and cause on to Exception.
 */
package unnamed;

public class ResultException extends Exception {
    public ResultException(String message) {
        super(message);
    }

    public ResultException(String message, Throwable cause) {
        super(message, cause);
    }

    public ResultException(String message, int code) {
        super(message);
    }

    public ResultException(String message, Throwable cause, int code) {
        super(message, cause);
    }

    public ResultException(Throwable cause) {
        super(cause);
    }
}
