package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.app.home.model.EpAdM;
import com.ralreno.oncon.app.home.model.EpTopicM;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The enterprise's home content on the app center (ApiUrls.APP_CENTER, signed template): its ads
 * (get_enter_ads) and a page of its news topics (get_enter_topics). On status "0" data is the
 * ArrayList of EpAdM or EpTopicM.
 */
public class EpAdRequest extends ApiClient5 {

    public EpAdRequest(Context context) {
        super(context);
    }

    public ApiResult requestAds() {
        ApiResult r = call("get_enter_ads");
        JSONArray list = list(r);
        ArrayList<EpAdM> ads = new ArrayList<EpAdM>();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            EpAdM ad = new EpAdM();
            ad.adId = o.optString("ad_id");
            ad.imageUrl = o.optString("image_url");
            ad.adUrl = o.optString("ad_url");
            ad.adType = o.optInt("ad_type");
            ads.add(ad);
        }
        if ("0".equals(r.status)) {
            r.setData(ads);
        }
        return r;
    }

    /** One page (pageNo from 0) of the topics whose title holds keyword ("" for all). */
    public ApiResult requestTopics(String keyword, String pageNo, int pageSize) {
        ApiResult r = call("get_enter_topics", "keyword", keyword, "page_no", pageNo, "page_size", String.valueOf(pageSize));
        JSONArray list = list(r);
        ArrayList<EpTopicM> topics = new ArrayList<EpTopicM>();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            EpTopicM topic = new EpTopicM();
            topic.topicId = o.optString("topic_id");
            topic.topicTitle = o.optString("title");
            topic.typeName = o.optString("type_name");
            topic.browseCount = o.optInt("browse_count");
            topic.coverUrl = o.optString("cover_url");
            topic.topicUrl = o.optString("topic_url");
            topics.add(topic);
        }
        if ("0".equals(r.status)) {
            r.setData(topics);
        }
        return r;
    }

    private ApiResult call(String type, String... params) {
        try {
            JSONObject body = buildRequest("1.0", type);
            body.put("enter_code", MyApplication.instance.prefHelper.getEnterCode());
            body.put("mobile", AccountData.getInstance().getBindphonenumber());
            for (int i = 0; i + 1 < params.length; i += 2) {
                body.put(params[i], params[i + 1]);
            }
            return parseResponse(sendSignedJson(ApiUrls.APP_CENTER, type, "1.0", body));
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
            ApiResult result = new ApiResult();
            result.setCode("1");
            return result;
        }
    }

    private static JSONArray list(ApiResult r) {
        return "0".equals(r.status) && r.getData() instanceof JSONObject ? ((JSONObject) r.getData()).optJSONArray("list") : null;
    }
}
