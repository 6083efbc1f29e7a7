package unnamed;

/**
 * An encryption or decryption step failed.
 */
public class CryptoException extends RuntimeException {

    public CryptoException() {
        super();
    }

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
