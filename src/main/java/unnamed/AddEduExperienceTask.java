package unnamed;

import com.ralreno.oncon.data.EduExperienceData;

/**
 * Adds an education experience (account_edu_set); data is the new record's id.
 */
public class AddEduExperienceTask implements ThirdPartyLoadingTask.RequestTask {

    public final ThirdPartyLoadingTask owner;
    public final EduExperienceData data;

    public AddEduExperienceTask(ThirdPartyLoadingTask owner, EduExperienceData data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public ApiResult run() {
        return owner.service.setEduExperience(data);
    }
}
