package backend;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the members' and account interfaces beside Backend (which hands it these
 * requests): an organisation's administrator editing or removing a member of its tree
 * (modify_member, remove_member, on Backend.orgTrees as add_member stored them), a user's secret
 * settings (account_secret_set, which the show asks under the same type: it stores what it is
 * given and answers the stored), the legacy contact interfaces of NetInterface (the server query
 * m1_contact_server_query, the contact sync that names no type and so is known by its path,
 * "contacts", answering the phone contacts the user uploaded and the user's friends), the legacy
 * app list and app info (m1_all_applist, m1_app_queryinfo, as get_all_applist and get_app_detail
 * answer them from Backend.apps) and NetInterface's form of the shipping addresses (mall_address_*:
 * the address as address_id, no member when it updates or deletes one, the answer read as
 * errorcode/errormsg). Every answer comes from what earlier requests stored.
 */
public class MembersApi {

    private final Backend backend;

    public MembersApi(Backend backend) {
        this.backend = backend;
    }

    /** The answer to type, or null when it is none of these interfaces. */
    public synchronized JSONObject answer(String type, JSONObject req) throws Exception {
        switch (type) {
            case "modify_member":
            case "remove_member":
                return member(type, req);
            case "account_secret_set": {
                JSONObject user = backend.users.get(req.optString("mobile"));
                if (user == null) {
                    return Backend.fail("1", "no such user " + req.optString("mobile"));
                }
                JSONObject secret = user.has("secret") ? user.getJSONObject("secret") : new JSONObject();
                user.put("secret", secret);
                JSONObject res = Backend.ok();
                for (String k : new String[]{"pinfo", "friend", "message", "dp"}) {
                    if (req.has(k)) {
                        secret.put(k, req.optString(k));
                    }
                    res.put(k, secret.optString(k));
                }
                return res;
            }
            case "m1_contact_server_query": {
                JSONObject user = backend.users.get(req.optString("username"));
                return user == null ? Backend.fail("1", "no such user " + req.optString("username"))
                        : Backend.ok().put("username", user.optString("mobile")).put("server", backend.base())
                        .put("imserver", Backend.XMPP_DOMAIN);
            }
            case "contacts": {
                JSONObject user = backend.users.get(req.optString("mobile"));
                if (user == null || !user.optString("password").equals(req.optString("passwd"))) {
                    return Backend.fail("1", "wrong user name or password");
                }
                JSONArray contacts = new JSONArray();
                JSONObject uploaded = user.optJSONObject("phonecontacts");
                for (java.util.Iterator<String> it = uploaded == null ? new java.util.ArrayList<String>().iterator() : uploaded.keys(); it.hasNext(); ) {
                    contacts.put(uploaded.get(it.next()));
                }
                Map<String, JSONObject> friends = backend.friendsOf.get(user.optString("mobile"));
                return Backend.ok().put("contacts", contacts).put("friends", new JSONArray(friends == null ? new java.util.ArrayList<JSONObject>() : friends.values()))
                        .put("lasttime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            }
            case "m1_all_applist":
                return backend.answer("get_all_applist", req);
            case "m1_app_queryinfo":
                return backend.appsApi.answer("get_app_detail", req);
            case "shippingaddress_get":
            case "shippingaddress_add":
            case "shippingaddress_update":
            case "shippingaddress_delete": {
                JSONObject r = new JSONObject(req.toString());
                if (!r.has("addressid")) {
                    r.put("addressid", r.optString("address_id"));
                }
                for (JSONObject u : backend.users.values()) {
                    JSONObject addresses = u.optJSONObject("addresses");
                    if (!type.endsWith("_get") && !r.has("member") && addresses != null && addresses.has(r.optString("addressid"))) {
                        r.put("member", u.optString("mobile"));
                    }
                }
                JSONObject res = backend.contactsAndProfile(type, r);
                return res.put("errorcode", res.optString("status")).put("errormsg", res.optString("desc"));
            }
            default:
                return null;
        }
    }

    /** A member of the organisation's tree by emp_id, edited with the fields given or removed. */
    private JSONObject member(String type, JSONObject req) throws Exception {
        JSONObject tree = backend.orgTrees.get(req.optString("enter_code"));
        JSONArray emps = tree == null ? new JSONArray() : tree.getJSONArray("emps");
        for (int i = 0; i < emps.length(); i++) {
            JSONObject emp = emps.getJSONObject(i);
            if (!emp.optString("emp_id").equals(req.optString("emp_id"))) {
                continue;
            }
            if (type.equals("remove_member")) {
                emps.remove(i);
                return Backend.ok().put("resp_desc", "");
            }
            for (String k : new String[]{"emp_name", "emp_mobile", "emp_sex", "emp_position", "emp_email", "enter_id", "sort_no", "dept_id"}) {
                if (req.has(k)) {
                    emp.put(k, req.optString(k));
                }
            }
            return Backend.ok().put("resp_desc", "");
        }
        return Backend.fail("1", "no such member " + req.optString("emp_id")).put("resp_desc", "no such member");
    }
}
