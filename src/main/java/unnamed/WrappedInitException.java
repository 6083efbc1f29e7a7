package unnamed;

/**
 * Runtime exception that wraps a failure during initialization.
 */
public class WrappedInitException extends RuntimeException {

    /** Throwable captured while initialization failed. */
    public Throwable cause;

    public WrappedInitException(String info, Throwable cause) {
        super(
            cause != null ?
            "Exception while initializing " + info + ": " + cause :
            info);
        this.cause = cause;
    }

    @Override
    public Throwable getCause() {
        return cause;
    }
}
