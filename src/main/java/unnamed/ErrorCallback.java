package unnamed;

/**
 * Told when a picture could not be compressed.
 */
public interface ErrorCallback {

    void onCompressError(Throwable error);
}
