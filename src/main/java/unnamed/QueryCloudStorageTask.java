package unnamed;

/**
 * Reads the user's cloud storage figures from the server; OnconApiClient keeps them in the
 * preferences, where StorageController reads them.
 */
public class QueryCloudStorageTask implements ThirdPartyLoadingTask.RequestTask {
    public final ThirdPartyLoadingTask owner;

    public QueryCloudStorageTask(ThirdPartyLoadingTask owner) {
        this.owner = owner;
    }

    @Override
    public ApiResult run() {
        return owner.service.queryStorage();
    }
}
