package unnamed;

import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.UI_ActivityLocationInfo;

import java.util.HashMap;

/**
 * Publishes a post of the friend circle (CircleBlogApi.submitPublish): text, pictures, videos,
 * visibility mode, resource type, club, companies it is shown to, and place.
 */
public class BlogPublishRequest implements ThirdPartyLoadingTask.RequestTask {
    public final ThirdPartyLoadingTask owner;
    public final String mobile;
    public final String content;
    public final String streams;
    public final String videos;
    public final int mode;
    public final String resType;
    public final String clubId;
    public final HashMap<String, CompanyData> companies;
    public final UI_ActivityLocationInfo location;

    public BlogPublishRequest(ThirdPartyLoadingTask owner, String mobile, String content, String streams, String videos,
            int mode, String resType, String clubId, HashMap<String, CompanyData> companies, UI_ActivityLocationInfo location) {
        this.owner = owner;
        this.mobile = mobile;
        this.content = content;
        this.streams = streams;
        this.videos = videos;
        this.mode = mode;
        this.resType = resType;
        this.clubId = clubId;
        this.companies = companies;
        this.location = location;
    }

    @Override
    public ApiResult run() {
        return new CircleBlogApi(owner.context).submitPublish(mobile, content, streams, videos, mode, resType, clubId,
                companies, location);
    }
}
