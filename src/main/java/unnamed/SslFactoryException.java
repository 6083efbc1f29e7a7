package unnamed;

/**
 * Thrown when an https connection is asked for before an SSL socket factory is set.
 */
public class SslFactoryException extends Exception {

    public SslFactoryException(String message) {
        super(message);
    }
}
