package unnamed;

/**
 * A transport failure. type: 0 unknown (an I/O error), 1 not open, 4 end of stream.
 */
public class TransportException extends MessageException {

    public final int type;

    public TransportException(int type) {
        super();
        this.type = type;
    }

    public TransportException(int type, String message) {
        super(message);
        this.type = type;
    }

    public TransportException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }
}
