package unnamed;

/**
 * Progress of an app package download (an IntListener under the names the app list uses):
 * onStart with the total size, then onProgress with state 0 (bytes added), 1 (bytes already
 * there) or 2 (failed).
 */
public interface DownloadListener extends IntListener {

    void onStart(int total);

    void onProgress(int size, int state);

    @Override
    default void onItemSelected(int size) {
        onStart(size);
    }

    @Override
    default void onItemRangeChanged(int count, int status) {
        onProgress(count, status);
    }
}
