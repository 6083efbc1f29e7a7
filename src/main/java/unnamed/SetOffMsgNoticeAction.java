package unnamed;

/**
 * Turns one offline-message notice on ("1") or off ("0"): notifyType "1" SMS, "2" e-mail.
 */
public class SetOffMsgNoticeAction implements ThirdPartyLoadingTask.RequestTask {
    public final ThirdPartyLoadingTask owner;
    public final String notifyType;
    public final String opType;

    public SetOffMsgNoticeAction(ThirdPartyLoadingTask owner, String notifyType, String opType) {
        this.owner = owner;
        this.notifyType = notifyType;
        this.opType = opType;
    }

    @Override
    public ApiResult run() {
        return owner.service.setOfflineMsgNotify(notifyType, opType);
    }
}
