/*
 * Wraps one work-experience submission as a RequestTask: run passes the data to the owner's
 * service and returns its ApiResult unchanged.
 */
package unnamed;

import com.ralreno.oncon.data.WorkExperienceData;

public class WorkExperienceSubmitTask implements ThirdPartyLoadingTask.RequestTask {
	public final ThirdPartyLoadingTask owner;
	public final WorkExperienceData data;

	public WorkExperienceSubmitTask(ThirdPartyLoadingTask owner,
			WorkExperienceData data) {
		this.owner = owner;
		this.data = data;
	}

	public ApiResult run() {
		return owner.service.submitWorkExperience(data);
	}
}
