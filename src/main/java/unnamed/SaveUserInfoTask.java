/*
 * Request task that sends the UserBaseInfoData captured at construction through the owner's
 * setAccountBaseInfo. execute runs it on a worker thread and forwards the ApiResult.
 */
package unnamed;

import com.ralreno.oncon.data.UserBaseInfoData;

public class SaveUserInfoTask implements ThirdPartyLoadingTask.RequestTask {

	public final ThirdPartyLoadingTask owner;
	public final UserBaseInfoData accountUserBaseInfoData;

	public SaveUserInfoTask(ThirdPartyLoadingTask thirdPartyLoadingTask, UserBaseInfoData accountUserBaseInfoData) {
		this.owner = thirdPartyLoadingTask;
		this.accountUserBaseInfoData = accountUserBaseInfoData;
	}

	@Override
	public ApiResult run() {
		return owner.service.setAccountBaseInfo(accountUserBaseInfoData);
	}

}
