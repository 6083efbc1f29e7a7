package backend;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the public-account server of the app-service template (the accounts a user
 * follows, one account, the search, an account's model and menus, the setting of receiving its
 * messages), the invitation to the app and the member privacy interfaces of the enterprise
 * contacts (whether a member's mobile is visible, a member's staff card), beside AppsApi (which hands it their requests).
 * The accounts are the operator's AppsApi.publicAccounts (pubaccount_id, pubaccount_name,
 * industry_code, pubaccount_desc, is_auth, auth_desc, and for the chat screen model,
 * auto_reply_status, menu_status and "button", the menus); who follows which is kept by
 * public_account_subscrible on the user ("pubaccounts": id -> true), the receive setting beside
 * it ("pubreceive": id -> "1" receive / "0" not). A member's visibility is the "visible" of the
 * member in Backend.orgTrees ("0" the mobile shows, "1" hidden), which get_all_dept_emp hands to
 * the contacts; "fields" of a member (filedTitle, filedValue) are the operator's staff card.
 * Invitations to the app that users send to numbers without an account are kept in invitations;
 * a user's card (query_user_card, query_enter_info) is the sex and the primary organisation the
 * user has; the
 * offline messages of Backend.relayed a user's app reports received (report_p2p_msg_mark) get
 * "received" (the reporting app's resource).
 */
public class PublicAccountsApi {

    /** Invitations sent (put_send_invitation): invite_person, invited_person, invite_type, invite_manner, time. */
    public final List<JSONObject> invitations = new CopyOnWriteArrayList<JSONObject>();

    private final Backend backend;

    public PublicAccountsApi(Backend backend) {
        this.backend = backend;
    }

    /** The answer to type, or null when it is none of these interfaces. */
    public JSONObject answer(String type, JSONObject req) throws Exception {
        switch (type) {
            case "public_account_list":
            case "public_account_search": {
                JSONObject user = backend.users.get(req.optString("mobile"));
                if (user == null) {
                    return Backend.fail("1", "no such user " + req.optString("mobile"));
                }
                boolean search = "public_account_search".equals(type);
                int size = req.optInt("pagesize", 0) > 0 ? req.optInt("pagesize") : Integer.MAX_VALUE;
                JSONArray found = new JSONArray();
                for (int i = 0; i < backend.appsApi.publicAccounts.length() && found.length() < size; i++) {
                    JSONObject a = backend.appsApi.publicAccounts.getJSONObject(i);
                    boolean match = search ? a.optString("pubaccount_name").toLowerCase().contains(req.optString("keyword").toLowerCase())
                            && (req.optString("category_id").length() == 0 || req.optString("category_id").equals(a.optString("industry_code")))
                            : followed(user, a.optString("pubaccount_id"));
                    if (match) {
                        found.put(account(user, a).put("id", a.optString("pubaccount_id")));
                    }
                }
                return Backend.ok().put("list", found);
            }
            case "public_account_query":
            case "public_account_model_query":
            case "public_account_menuquery":
            case "public_account_receive_set": {
                JSONObject user = backend.users.get(req.optString("mobile", req.optString("username")));
                JSONObject a = find(req.optString("pubaccountid"));
                if (a == null) {
                    return Backend.fail("1", "no such public account " + req.optString("pubaccountid"));
                }
                if ("public_account_model_query".equals(type)) {
                    return Backend.ok().put("model", a.optString("model")).put("auto_reply_status", a.optString("auto_reply_status"))
                            .put("menu_status", a.optString("menu_status"));
                }
                if ("public_account_menuquery".equals(type)) {
                    return Backend.ok().put("button", a.has("button") ? a.getJSONArray("button") : new JSONArray());
                }
                if (user == null) {
                    return Backend.fail("1", "no such user " + req.optString("mobile"));
                }
                if ("public_account_query".equals(type)) {
                    return account(user, a).put("status", "0").put("desc", "").put("pubaccountid", a.optString("pubaccount_id"));
                }
                if (!followed(user, a.optString("pubaccount_id"))) {
                    return Backend.fail("1", "the account is not followed");
                }
                if (!"0".equals(req.optString("is_receive")) && !"1".equals(req.optString("is_receive"))) {
                    return Backend.fail("1", "unknown setting " + req.optString("is_receive"));
                }
                if (!user.has("pubreceive")) {
                    user.put("pubreceive", new JSONObject());
                }
                user.getJSONObject("pubreceive").put(a.optString("pubaccount_id"), req.optString("is_receive"));
                return Backend.ok();
            }
            case "get_mobile_isvisible":
            case "set_mobile_isvisible": {
                JSONObject member = member(req.optString("enter_code"), req.optString("mobile"));
                if (member == null) {
                    return Backend.fail("1", "no such member " + req.optString("mobile"));
                }
                if ("set_mobile_isvisible".equals(type)) {
                    if (!"0".equals(req.optString("visible")) && !"1".equals(req.optString("visible"))) {
                        return Backend.fail("1", "unknown setting " + req.optString("visible"));
                    }
                    member.put("visible", req.optString("visible"));
                    return Backend.ok();
                }
                return Backend.ok().put("visible", member.optString("visible", "0"));
            }
            case "get_staff_info": {
                JSONObject member = member(req.optString("enterId"), req.optString("targetMobile"));
                if (member == null || member(req.optString("enterId"), req.optString("mobile")) == null) {
                    return Backend.fail("1", "no such member " + req.optString("targetMobile"));
                }
                return Backend.ok().put("data", new JSONObject().put("hideMobile", "1".equals(member.optString("visible")) ? 1 : 0)
                        .put("Im", backend.users.containsKey(req.optString("targetMobile")) ? 1 : 0)
                        .put("list", member.has("fields") ? member.getJSONArray("fields") : new JSONArray()));
            }
            case "query_user_card":
            case "query_enter_info": {
                // the card of a user: the sex the user gave and the user's primary organisation
                JSONObject target = backend.users.get(req.optString("target_mobile"));
                if (target == null || !backend.users.containsKey(req.optString("mobile"))) {
                    return Backend.fail("1", "no such user " + req.optString("target_mobile"));
                }
                JSONObject card = Backend.ok();
                if (target.optString("sex").length() > 0) {
                    card.put("sex", target.optString("sex"));
                }
                JSONArray companies = target.optJSONArray("companies");
                for (int i = 0; companies != null && i < companies.length(); i++) {
                    JSONObject c = companies.getJSONObject(i);
                    if ("1".equals(c.optString("isprimary")) || !card.has("enter_code")) {
                        card.put("enter_code", c.optString("enter_code")).put("enter_name", c.optString("enter_name"));
                    }
                }
                return card;
            }
            case "report_p2p_msg_mark": {
                // the messages the user's app got from the offline store (download_lately_msg), marked received
                java.util.List<JSONObject> mine = backend.relayed.get(req.optString("username"));
                JSONArray ids = req.optJSONArray("receivelist");
                if (!backend.users.containsKey(req.optString("username")) || ids == null) {
                    return Backend.fail("1", "no such user " + req.optString("username"));
                }
                for (int i = 0; mine != null && i < ids.length(); i++) {
                    for (JSONObject m : mine) {
                        if (m.optString("msgId").equals(ids.optString(i))) {
                            m.put("received", req.optString("resource"));
                        }
                    }
                }
                return Backend.ok();
            }
            case "put_send_invitation": {
                String inviter = null;
                for (String m : backend.users.keySet()) {
                    if (req.optString("invite_person").endsWith(m) && (inviter == null || m.length() > inviter.length())) {
                        inviter = m;
                    }
                }
                String invited = req.optString("invited_person");
                if (inviter == null) {
                    return Backend.fail("1", "no such user " + req.optString("invite_person"));
                }
                if (invited.length() == 0 || backend.users.containsKey(invited)) {
                    return Backend.fail("1", invited + " uses the app already");
                }
                invitations.add(new JSONObject().put("invite_person", inviter).put("invited_person", invited)
                        .put("invite_type", req.optString("invite_type")).put("invite_manner", req.optString("invite_manner"))
                        .put("time", System.currentTimeMillis()));
                return Backend.ok();
            }
            default:
                return null;
        }
    }

    /** An account as the client reads it, with whether the user follows it and receives its messages. */
    private static JSONObject account(JSONObject user, JSONObject a) throws Exception {
        String id = a.optString("pubaccount_id");
        JSONObject receive = user.optJSONObject("pubreceive");
        return new JSONObject().put("name", a.optString("pubaccount_name")).put("desc", a.optString("pubaccount_desc"))
                .put("is_auth", a.optString("is_auth")).put("auth_desc", a.optString("auth_desc"))
                .put("category_id", a.optString("industry_code")).put("is_attend", followed(user, id) ? "1" : "0")
                .put("is_receive", receive != null && receive.has(id) ? receive.getString(id) : followed(user, id) ? "1" : "0");
    }

    private static boolean followed(JSONObject user, String id) {
        return user.optJSONObject("pubaccounts") != null && user.optJSONObject("pubaccounts").has(id);
    }

    private JSONObject find(String id) throws Exception {
        for (int i = 0; i < backend.appsApi.publicAccounts.length(); i++) {
            if (backend.appsApi.publicAccounts.getJSONObject(i).optString("pubaccount_id").equals(id)) {
                return backend.appsApi.publicAccounts.getJSONObject(i);
            }
        }
        return null;
    }

    /** The member of the organisation with that mobile, or null. */
    private JSONObject member(String enterCode, String mobile) throws Exception {
        JSONObject tree = backend.orgTrees.get(enterCode);
        JSONArray emps = tree == null ? null : tree.optJSONArray("emps");
        for (int i = 0; emps != null && i < emps.length(); i++) {
            if (mobile.length() > 0 && mobile.equals(emps.getJSONObject(i).optString("emp_mobile"))) {
                return emps.getJSONObject(i);
            }
        }
        return null;
    }
}
