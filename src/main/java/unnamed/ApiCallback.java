package unnamed;

/**
 * A listener of the company-list sync (registered under "LISTENER_SYNC_COMPANYLIST"): told the
 * server's result of CompanySync.
 */
public interface ApiCallback extends CompanySyncListener {

    void onApiResult(ApiResult result);

    @Override
    default void onSyncCompleted(ApiResult result) {
        onApiResult(result);
    }
}
