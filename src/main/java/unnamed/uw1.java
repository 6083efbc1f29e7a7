package unnamed;

/**
 * A transport failure. type: 0 unknown (an I/O error), 1 not open, 4 end of stream.
 */
public class uw1 extends MessageException {

    public final int type;

    public uw1(int type) {
        super();
        this.type = type;
    }

    public uw1(int type, String message) {
        super(message);
        this.type = type;
    }

    public uw1(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }
}
