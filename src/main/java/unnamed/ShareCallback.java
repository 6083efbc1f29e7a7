package unnamed;

/**
 * Told when a ShareDialog share has gone out. It may be called from a worker thread.
 */
public interface ShareCallback {
    void onSuccess();
}
