package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AppAdData;
import com.ralreno.oncon.data.AppClassData;
import com.ralreno.oncon.data.PersonAppData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The service center of the app center (ApiUrls.APP_CENTER, signed template, version 2.0): ads,
 * home and class service lists, classes, recommendations, the user's own services and the open
 * report. Each list comes back in data as an ArrayList of AppAdData, PersonAppData or
 * AppClassData.
 */
public class ServiceApi extends ApiClient5 {

    public String clientAppId;

    public ServiceApi(Context context) {
        super(context);
        clientAppId = context.getPackageName();
    }

    public String request(String url, String type, String ver, JSONObject body) {
        return sendSignedJson(url, type, ver, body);
    }

    public ApiResult getAppAds(String userEnter, String code) {
        ApiResult r = call("get_app_ads", "code", code);
        JSONArray list = list(r);
        ArrayList<AppAdData> ads = new ArrayList<AppAdData>();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            AppAdData ad = new AppAdData();
            ad.appad_id = o.optString("id");
            ad.url = o.optString("url");
            ad.messageurl = o.optString("messageurl");
            ads.add(ad);
        }
        return data(r, ads);
    }

    public ApiResult getHomeServices() {
        return apps(call("get_home_services"));
    }

    public ApiResult getServicesByClass(String className) {
        return apps(call("get_services_byclass", "classname", className));
    }

    /** get_my_services: the user's own services. */
    public ApiResult loadServices() {
        return apps(call("get_my_services"));
    }

    public ApiResult getServiceClasses() {
        return classes(call("get_service_classes"));
    }

    public ApiResult getMainRecommend() {
        return classes(call("get_main_recommend"));
    }

    public ApiResult reportAppOpen(String time, String appId) {
        return call("report_app_open", "open_time", time, "app_id", appId);
    }

    /**
     * save_my_services: the changed entries only, each {app id, flag}: "0" adds the app to the
     * user's services, "1" takes it out (ServiceDataManager.saveMyServiceChanges).
     */
    public ApiResult saveMyServices(List<String[]> services) {
        JSONArray list = new JSONArray();
        for (String[] s : services) {
            list.put(new JSONArray(java.util.Arrays.asList(s)));
        }
        return call("save_my_services", "services", list.toString());
    }

    private ApiResult call(String type, String... params) {
        try {
            JSONObject body = buildRequest("2.0", type);
            body.put("terminal_devplat", "android");
            body.put("client_appid", clientAppId);
            body.put("user_enter", MyApplication.instance.prefHelper.getEnterCode());
            body.put("user_mobile", AccountData.getInstance().getBindphonenumber());
            for (int i = 0; i + 1 < params.length; i += 2) {
                body.put(params[i], params[i + 1]);
            }
            return parseResponse(request(ApiUrls.APP_CENTER, type, "2.0", body));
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

    private static ApiResult data(ApiResult r, Object list) {
        if ("0".equals(r.status)) {
            r.setData(list);
        }
        return r;
    }

    private static ApiResult apps(ApiResult r) {
        JSONArray list = list(r);
        ArrayList<PersonAppData> apps = new ArrayList<PersonAppData>();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            PersonAppData app = new PersonAppData();
            app.app_id = o.optString("app_id");
            app.app_name = o.optString("app_name");
            app.app_type = o.optString("app_type");
            app.app_class = o.optString("app_class");
            app.app_version = o.optString("app_version");
            app.app_logo_url = o.optString("app_logo");
            app.app_install_url = o.optString("install_url");
            app.app_load_url = o.optString("load_url");
            app.app_packagename = o.optString("packagename");
            app.app_transact_key = o.optString("transact_key");
            app.param = o.optString("param");
            apps.add(app);
        }
        return data(r, apps);
    }

    private static ApiResult classes(ApiResult r) {
        JSONArray list = list(r);
        ArrayList<AppClassData> classes = new ArrayList<AppClassData>();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            AppClassData c = new AppClassData();
            c.code = o.optString("code");
            c.name = o.optString("name");
            c.level = o.optString("level");
            c.priority = o.optString("priority");
            c.logourl = o.optString("logourl");
            classes.add(c);
        }
        return data(r, classes);
    }
}
