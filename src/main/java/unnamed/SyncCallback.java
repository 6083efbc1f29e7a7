package unnamed;

/**
 * A listener of the company-list sync (registered under "LISTENER_SYNC_COMPANYLIST") that reloads
 * its web data when the list changed.
 */
public interface SyncCallback extends CompanySyncListener {

    void onWebDataChanged(ApiResult apiResult);

    @Override
    default void onSyncCompleted(ApiResult result) {
        onWebDataChanged(result);
    }
}
