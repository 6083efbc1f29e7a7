/*
 * Deferred request task that uploads one EduExperienceData through the ThirdPartyLoadingTask's
 * service when run is called, returning that call's ApiResult unchanged.
 */
package unnamed;

import com.ralreno.oncon.data.EduExperienceData;

public class EduExperienceUploadTask implements ThirdPartyLoadingTask.RequestTask {
    public final ThirdPartyLoadingTask api;
    public final EduExperienceData data;

    public EduExperienceUploadTask(ThirdPartyLoadingTask api, EduExperienceData data) {
        super();
        this.api = api;
        this.data = data;
    }

    @Override
    public ApiResult run() {
        return this.api.service.uploadEduExperience(this.data);
    }
}
