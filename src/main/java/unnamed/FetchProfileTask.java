/*
 * Request task that, when run, returns the owner's shared-service getShareTemplate result for the
 * page fixed at construction.
 */
package unnamed;

public class FetchProfileTask implements ThirdPartyLoadingTask.RequestTask {

	public final ThirdPartyLoadingTask owner;

	public final String enterPage;

	public FetchProfileTask(ThirdPartyLoadingTask thirdPartyLoadingTask, String enterPage) {
		this.owner = thirdPartyLoadingTask;
		this.enterPage = enterPage;
	}

	@Override
	public ApiResult run() {
		return owner.service.getShareTemplate(enterPage);
	}

}
