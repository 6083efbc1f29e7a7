package unnamed;

/**
 * Receives the timestamp and signature made by GeneralUtils.generateSessionToken.
 */
public interface SignCallback {
}
