package unnamed;

/**
 * Told when the user's company list has been synced (the server's result).
 */
public interface CompanySyncListener {

    void onSyncCompleted(ApiResult result);
}
