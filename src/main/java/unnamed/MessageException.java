/*
 * Checked exception offering the three usual Exception constructors, each passing its message or
 * cause straight to the superclass.
 */
package unnamed;

public class MessageException extends Exception {

    public MessageException() {
        super();
    }

    public MessageException(String message) {
        super(message);
    }

    public MessageException(Throwable cause) {
        super(cause);
    }

}
