package unnamed;

/**
 * The manifest lacks a receiver, service or permission that push needs, or declares it wrongly.
 */
public class ManifestCheckException extends RuntimeException {
	public ManifestCheckException(String message) {
		super(message);
	}
}
