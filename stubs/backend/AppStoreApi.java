package backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the app store part of the app center server, beside AppsApi (which hands it
 * these requests): installing an app for a user (m1_apps_install), counting its downloads
 * (add_apps_install), ordering a paid app for the staff of an organisation (put_app_order), the
 * apps of a developer (get_developer_apps), the base info of apps by id (get_app_baseinfo), the
 * service center's recommendations (get_recommend_apps, from AppsApi.appsRecommend), the
 * SMS invitation template (get_app_template_info) and the share templates, share links and share
 * reports. The apps are the store's catalogue (Backend.apps: app_id, app_name, app_type,
 * developer, install_status "0" for an app to be bought, download_times, ...); a user's apps are
 * the ids in the user's "apps", which the my-apps interfaces list. Templates are what an operator
 * (or a test) puts in the maps below, empty by default; every answer comes from that data.
 */
public class AppStoreApi {

    /** SMS invitation templates by temp_type: text, href, img (plain text; the wire carries them in Base64). */
    public final Map<String, JSONObject> smsTemplates = new ConcurrentHashMap<String, JSONObject>();
    /** Share templates by share_type: title, content, url. */
    public final Map<String, JSONObject> shareTemplates = new ConcurrentHashMap<String, JSONObject>();
    /** Shares reported done (report_share_result): share_type, url, operator, time. */
    public final java.util.List<JSONObject> shareReports = new CopyOnWriteArrayList<JSONObject>();

    private final Backend backend;

    public AppStoreApi(Backend backend) {
        this.backend = backend;
    }

    /** The answer to type, or null when it is none of the store's interfaces. */
    public synchronized JSONObject answer(String type, JSONObject req) throws Exception {
        switch (type) {
            case "m1_apps_install":
                return install(req);
            case "add_apps_install": {
                JSONObject app = backend.apps.get(req.optString("app_id"));
                if (app == null) {
                    return Backend.fail("1", "no such app " + req.optString("app_id"));
                }
                app.put("download_times", String.valueOf(app.optInt("download_times", 0) + 1));
                return Backend.ok();
            }
            case "put_app_order":
                return order(req);
            case "get_developer_apps":
                return developerApps(req);
            case "get_app_baseinfo": {
                JSONArray list = new JSONArray();
                for (String id : req.optString("app_id_list").split(",")) {
                    JSONObject app = backend.apps.get(id.trim());
                    if (app != null) {
                        list.put(new JSONObject(app.toString()));
                    }
                }
                return Backend.ok().put("applist", list);
            }
            case "get_recommend_apps": {
                // the recommendations of the user's organisation (AppsApi.appsRecommend), as the service center reads them
                JSONArray all = backend.appsApi.appsRecommend.get(req.optString("user_enter"));
                JSONArray list = new JSONArray();
                for (int i = 0; all != null && i < all.length(); i++) {
                    JSONObject r = all.getJSONObject(i);
                    list.put(new JSONObject(r.toString()).put("recommend_id", r.optString("id")));
                }
                return Backend.ok().put("list", list);
            }
            case "get_app_template_info": {
                JSONObject t = smsTemplates.get(req.optString("temp_type"));
                if (t == null) {
                    return Backend.fail("1", "no template of type " + req.optString("temp_type"));
                }
                java.util.Base64.Encoder b64 = java.util.Base64.getEncoder();
                return Backend.ok().put("text", b64.encodeToString(t.optString("text").getBytes("UTF-8")))
                        .put("href", b64.encodeToString(t.optString("href").getBytes("UTF-8")))
                        .put("img", b64.encodeToString(t.optString("img").getBytes("UTF-8")));
            }
            case "get_share_template": {
                JSONObject t = shareTemplates.get(req.optString("share_type"));
                if (t == null) {
                    return Backend.fail("1", "no share template of type " + req.optString("share_type"));
                }
                return Backend.ok().put("data", new JSONObject(t.toString()));
            }
            case "get_share_url_convert": {
                // the link shared carries what was shared and by whom
                String url = req.optString("url");
                if (url.length() == 0) {
                    return Backend.fail("1", "no url");
                }
                String shared = url + (url.contains("?") ? "&" : "?") + "share_type=" + java.net.URLEncoder.encode(req.optString("share_type"), "UTF-8")
                        + "&share_from=" + java.net.URLEncoder.encode(req.optString("operator"), "UTF-8");
                return Backend.ok().put("data", new JSONObject().put("url", shared));
            }
            case "report_share_result":
                shareReports.add(new JSONObject().put("share_type", req.optString("share_type")).put("url", req.optString("url"))
                        .put("operator", req.optString("operator")).put("time", System.currentTimeMillis()));
                return Backend.ok();
            default:
                return null;
        }
    }

    /**
     * Installs (opt "1") a store app for the user: it joins the user's apps. An app to be bought
     * (install_status "0") installs only once an order granted it.
     */
    private JSONObject install(JSONObject req) throws Exception {
        JSONObject user = backend.users.get(req.optString("mobile"));
        JSONObject app = backend.apps.get(req.optString("app_id"));
        if (user == null || app == null) {
            return Backend.fail("1", "no such user or app");
        }
        if (!"1".equals(req.optString("opt"))) {
            return Backend.fail("1", "unknown operation " + req.optString("opt"));
        }
        boolean had = has(user, app.optString("app_id"));
        if (!had && "0".equals(app.optString("install_status"))) {
            return Backend.fail("1", "the app is to be ordered first");
        }
        if (!had) {
            grant(user, app.optString("app_id"));
        }
        return Backend.ok().put("install_status", "1");
    }

    /**
     * An order of the app for the organisation's staff: all its members (order_level "1") or the
     * members in mobilelist ("3"). Each of them gets the app among the user's apps. The request
     * names no orderer, so an order for the orderer alone ("2") cannot be placed.
     */
    private JSONObject order(JSONObject req) throws Exception {
        JSONObject app = backend.apps.get(req.optString("appid"));
        if (app == null) {
            return Backend.fail("1", "no such app " + req.optString("appid"));
        }
        String code = req.optString("enter_code");
        String level = req.optString("order_level");
        java.util.List<String> listed = java.util.Arrays.asList(req.optString("mobilelist").split(","));
        java.util.List<JSONObject> staff = new java.util.ArrayList<JSONObject>();
        for (JSONObject u : backend.users.values()) {
            if (member(u, code) && ("1".equals(level) || ("3".equals(level) && listed.contains(u.optString("mobile"))))) {
                staff.add(u);
            }
        }
        if (staff.isEmpty()) {
            return Backend.fail("1", "no staff of " + code + " to order for (order_level " + level + ")");
        }
        for (JSONObject u : staff) {
            if (!has(u, app.optString("app_id"))) {
                grant(u, app.optString("app_id"));
            }
        }
        app.put("orderNum", String.valueOf(app.optInt("orderNum", 0) + staff.size()));
        return Backend.ok();
    }

    /** The store's apps of one developer, a page at a time (start_page from 0 or 1), marked "1" where the user has them. */
    private JSONObject developerApps(JSONObject req) throws Exception {
        JSONObject user = backend.users.get(req.optString("mobile"));
        JSONArray list = new JSONArray();
        for (JSONObject app : backend.apps.values()) {
            if (req.optString("developer").length() > 0 && req.optString("developer").equals(app.optString("developer"))) {
                String status = user != null && has(user, app.optString("app_id")) ? "1" : app.optString("install_status", "2");
                list.put(new JSONObject(app.toString()).put("install_status", status));
            }
        }
        int count = Math.max(1, req.optInt("count", 10));
        int from = Math.max(0, req.optInt("start_page") - 1) * count;
        JSONArray page = new JSONArray();
        for (int i = from; i < list.length() && i < from + count; i++) {
            page.put(list.get(i));
        }
        return Backend.ok().put("applist", page);
    }

    private static boolean member(JSONObject user, String enterCode) throws Exception {
        JSONArray companies = user.optJSONArray("companies");
        for (int i = 0; companies != null && i < companies.length(); i++) {
            if (enterCode.equals(companies.getJSONObject(i).optString("enter_code"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean has(JSONObject user, String appId) throws Exception {
        JSONArray mine = user.optJSONArray("apps");
        for (int i = 0; mine != null && i < mine.length(); i++) {
            if (appId.equals(mine.getString(i))) {
                return true;
            }
        }
        return false;
    }

    private static void grant(JSONObject user, String appId) throws Exception {
        JSONArray mine = user.optJSONArray("apps");
        user.put("apps", (mine == null ? new JSONArray() : mine).put(appId));
    }
}
