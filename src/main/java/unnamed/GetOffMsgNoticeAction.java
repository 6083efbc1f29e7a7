package unnamed;

/**
 * Reads the user's offline-message notice settings (SMS, e-mail) from the server.
 */
public class GetOffMsgNoticeAction implements ThirdPartyLoadingTask.RequestTask {
    public final ThirdPartyLoadingTask owner;

    public GetOffMsgNoticeAction(ThirdPartyLoadingTask owner) {
        this.owner = owner;
    }

    @Override
    public ApiResult run() {
        return owner.service.getOfflineMsgNotify();
    }
}
