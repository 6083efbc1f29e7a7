package unnamed;

/**
 * Sets the "full interact" state of a group room on the server (m1_full_interact_set); state is
 * the requested option, "1" or "0".
 */
public class FullInteractTask implements ThirdPartyLoadingTask.RequestTask {

	public final ThirdPartyLoadingTask owner;
	public final String groupId;
	public final String state;

	public FullInteractTask(ThirdPartyLoadingTask thirdPartyLoadingTask, String groupId, String state) {
		this.owner = thirdPartyLoadingTask;
		this.groupId = groupId;
		this.state = state;
	}

	@Override
	public ApiResult run() {
		return owner.service.setFullInteract(groupId, state);
	}

}
