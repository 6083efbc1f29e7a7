/*
 * Request task that returns the owner service's getAccountBaseInfo result so that execute can pass
 * it to the callback.
 */
package unnamed;

public class LoadCurrentUserTask implements ThirdPartyLoadingTask.RequestTask {

	public final ThirdPartyLoadingTask owner;

	public LoadCurrentUserTask(ThirdPartyLoadingTask thirdPartyLoadingTask) {
		this.owner = thirdPartyLoadingTask;
	}

	@Override
	public ApiResult run() {
		return owner.service.getAccountBaseInfo();
	}

}
