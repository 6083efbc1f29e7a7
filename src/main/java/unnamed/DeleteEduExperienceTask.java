package unnamed;

/**
 * Deletes an education experience (account_edu_delete); data is its id.
 */
public class DeleteEduExperienceTask implements ThirdPartyLoadingTask.RequestTask {

    public final ThirdPartyLoadingTask owner;
    public final String expId;

    public DeleteEduExperienceTask(ThirdPartyLoadingTask owner, String expId) {
        this.owner = owner;
        this.expId = expId;
    }

    @Override
    public ApiResult run() {
        return owner.service.deleteEduExperience(expId);
    }
}
