package unnamed;

/**
 * The user's work and education experiences (account_background_show): data is [work list,
 * education list].
 */
public class LoadEduAndWorkExperienceTask implements ThirdPartyLoadingTask.RequestTask {

    public final ThirdPartyLoadingTask owner;

    public LoadEduAndWorkExperienceTask(ThirdPartyLoadingTask owner) {
        this.owner = owner;
    }

    @Override
    public ApiResult run() {
        return owner.service.getAccountBackground();
    }
}
