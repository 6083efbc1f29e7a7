package unnamed;

/**
 * Progress of SkinManager.loadSkin, reported on the main thread.
 */
public interface SkinLoadCallback {
    void onStart();

    void onSuccess();

    void onFailure();
}
