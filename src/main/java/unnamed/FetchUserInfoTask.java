/*
 * Request task that calls convertShareUrl on the owner's shared service with the dynamicId and
 * mark fixed at construction, and returns its ApiResult unchanged to execute.
 */
package unnamed;

public class FetchUserInfoTask implements ThirdPartyLoadingTask.RequestTask {

	public final ThirdPartyLoadingTask owner;

	public final String dynamicId;
	public final String mark;

	public FetchUserInfoTask(ThirdPartyLoadingTask thirdPartyLoadingTask, String dynamicId, String mark) {
		this.owner = thirdPartyLoadingTask;
		this.dynamicId = dynamicId;
		this.mark = mark;
	}

	@Override
	public ApiResult run() {
		return owner.service.convertShareUrl(dynamicId, mark);
	}

}
