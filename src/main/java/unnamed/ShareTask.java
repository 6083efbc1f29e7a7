package unnamed;

/**
 * Holds the paging query of a developer's apps so client.service.getDeveloperApps can run later. run returns its result unchanged.
 */
public class ShareTask implements ThirdPartyLoadingTask.RequestTask{
    public final String meetingTitle;
    public final String contact;
    public final String extra;
    public final int pageNumber;
    public final int pageSize;
    public final ThirdPartyLoadingTask client;

    public ShareTask(ThirdPartyLoadingTask client, String meetingTitle, String contact,
                       String extra, int pageNumber, int pageSize) {
        this.client = client;
        this.meetingTitle = meetingTitle;
        this.contact = contact;
        this.extra = extra;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }

    @Override
    public ApiResult run() {
        return client.service.getDeveloperApps(meetingTitle, contact, extra, pageNumber, pageSize);
    }
}
