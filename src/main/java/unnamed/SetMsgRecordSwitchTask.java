package unnamed;

/**
 * Turns a switch of the user on ("1") or off ("0") on the server (switch type "1": message
 * records kept in the cloud).
 */
public class SetMsgRecordSwitchTask implements ThirdPartyLoadingTask.RequestTask {
    public final ThirdPartyLoadingTask owner;
    public final String user;
    public final String type;
    public final String turnType;

    public SetMsgRecordSwitchTask(ThirdPartyLoadingTask owner, String user, String type, String turnType) {
        this.owner = owner;
        this.user = user;
        this.type = type;
        this.turnType = turnType;
    }

    @Override
    public ApiResult run() {
        return owner.service.turnSwitch(user, type, turnType);
    }
}
