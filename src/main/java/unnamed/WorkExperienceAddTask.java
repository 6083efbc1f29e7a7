package unnamed;

import com.ralreno.oncon.data.WorkExperienceData;

/**
 * Adds a work experience (account_job_set); data is the new record's id.
 */
public class WorkExperienceAddTask implements ThirdPartyLoadingTask.RequestTask {

    public final ThirdPartyLoadingTask owner;
    public final WorkExperienceData data;

    public WorkExperienceAddTask(ThirdPartyLoadingTask owner, WorkExperienceData data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public ApiResult run() {
        return owner.service.setWorkExperience(data);
    }
}
