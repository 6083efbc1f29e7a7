package unnamed;

/**
 * Asks the server which members of a group have not installed the client (m1_isinstalled_query);
 * data is their numbers.
 */
public class GroupMembersRequest implements ThirdPartyLoadingTask.RequestTask {

	public final ThirdPartyLoadingTask owner;
	public final String groupId;

	public GroupMembersRequest(ThirdPartyLoadingTask thirdPartyLoadingTask, String groupId) {
		this.owner = thirdPartyLoadingTask;
		this.groupId = groupId;
	}

	@Override
	public ApiResult run() {
		return owner.service.queryInstalledMembers(groupId);
	}

}
