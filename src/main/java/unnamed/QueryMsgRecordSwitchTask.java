package unnamed;

/**
 * Asks the server whether a switch of the user is on (switch type "1": message records kept in
 * the cloud); the reply's switch_status is in the result's data.
 */
public class QueryMsgRecordSwitchTask implements ThirdPartyLoadingTask.RequestTask {
    public final ThirdPartyLoadingTask owner;
    public final String user;
    public final String type;

    public QueryMsgRecordSwitchTask(ThirdPartyLoadingTask owner, String user, String type) {
        this.owner = owner;
        this.user = user;
        this.type = type;
    }

    @Override
    public ApiResult run() {
        return owner.service.querySwitch(user, type);
    }
}
