package unnamed;

/**
 * One page of the user's frequent contacts (get_frequent_contact).
 */
public class TopContactRequest implements ThirdPartyLoadingTask.RequestTask {

    public final ThirdPartyLoadingTask owner;
    public final String pageSize;
    public final String pageNo;

    public TopContactRequest(ThirdPartyLoadingTask owner, String pageSize, String pageNo) {
        this.owner = owner;
        this.pageSize = pageSize;
        this.pageNo = pageNo;
    }

    @Override
    public ApiResult run() {
        return owner.service.getFrequentContacts(pageSize, pageNo);
    }
}
