package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CryptoUtil;

/**
 * Stands in for the servers of the app's own small apps, beside Backend (which hands it their
 * requests): the wallet (pay server: public key, balance, user status, paying a lucky packet's
 * order, transfers, withdrawals), the lucky packet service (order, notification, open, details, lists), the sign-in
 * server of the attendance app, the enterprise home news, the mall, the enterprise full-text
 * search, the app center (app details and comments, order right, business opening, ads,
 * recommendations, service lists, chat functions, merchants, public accounts) and the account
 * and social interfaces (mobile change, one-key login, QR code login, head pictures, IM
 * registration, follows, interests, third-party accounts, friend-circle posts). Data
 * lives in the maps below: wallets, catalogues and sign-in keys are what an operator (or a test)
 * puts there; coupons and sign records are made by the requests. Every answer comes from that
 * data; a request it cannot serve gets an error status.
 */
public class AppsApi {

    /** Wallets by the user's onconuuid: balance (yuan text), password (the pay password), cards (bankNo, bankAccount, bankCardToken, mainFlag). */
    public final Map<String, JSONObject> wallets = new ConcurrentHashMap<String, JSONObject>();
    /** Lucky packets and transfers by couponid, as creat_oncon_order made them. */
    public final Map<String, JSONObject> coupons = new ConcurrentHashMap<String, JSONObject>();
    /** Keys the sign-in server shares with the attendance apps (app_transact_key). */
    public final List<String> signKeys = new ArrayList<String>();
    /** Sign-ins and sign-outs received: corpID, notesID, signFlag, time, longitude, latitude. */
    public final List<JSONObject> signs = new ArrayList<JSONObject>();
    /** Home content by enter_code: ads (ad_id, image_url, ad_url, ad_type), topics (topic_id, title, ...). */
    public final Map<String, JSONArray> enterAds = new ConcurrentHashMap<String, JSONArray>();
    public final Map<String, JSONArray> enterTopics = new ConcurrentHashMap<String, JSONArray>();
    /** The mall: categories (id, name) and goods (id, name, price, image_url, category_id). */
    public final JSONArray mallCategories = new JSONArray();
    public final JSONArray mallGoods = new JSONArray();
    /** Searchable enterprise content: id, typeId, title, content, author, createTime, openType, htmlUrl. */
    public final JSONArray searchDocs = new JSONArray();
    /** Comments on the app center's apps by app id, newest first (add_apps_discuss). */
    public final Map<String, JSONArray> appComments = new ConcurrentHashMap<String, JSONArray>();
    /**
     * Operator data of the app center: ads by position code (id, url, messageurl), the
     * recommendations of each enter code (id, name, logourl, remark, webpageurl), the functions of
     * the chat's more panel (appid, app_name, app_type, load_url, biz_code, ...), the groups of the
     * "me" page ({"appgroup": [apps]}), the main classes recommended by the service center (code,
     * name, level, priority, logourl) and the customisation package of each app id (url,
     * currVersion). Services are the store's apps (Backend.apps): "home" "1" puts one on the home
     * list, app_class files it under a class of Backend.appClasses.
     */
    public final Map<String, JSONArray> appAds = new ConcurrentHashMap<String, JSONArray>();
    public final Map<String, JSONArray> appsRecommend = new ConcurrentHashMap<String, JSONArray>();
    public final JSONArray functions = new JSONArray();
    public final JSONArray onconmeGroups = new JSONArray();
    public final JSONArray mainRecommend = new JSONArray();
    public final Map<String, JSONObject> terminalPackages = new ConcurrentHashMap<String, JSONObject>();
    /** App opens and actions reported (report_app_open, myyule_put_appOpen_log, report_op_action). */
    public final List<JSONObject> reports = new java.util.concurrent.CopyOnWriteArrayList<JSONObject>();
    /** Business items opened by each enter code (put_busi_open): code -> "1" open / "0" closed. */
    public final Map<String, JSONObject> businesses = new ConcurrentHashMap<String, JSONObject>();
    /** Merchants each mobile follows (set_attention_company); the merchants are Backend.merchants. */
    public final Map<String, java.util.Set<String>> followedMerchants = new ConcurrentHashMap<String, java.util.Set<String>>();
    /** Public accounts (pubaccount_id, pubaccount_name, industry_code, pubaccount_desc, is_auth) and their industries (code, name). */
    public final JSONArray publicAccounts = new JSONArray();
    public final JSONArray industries = new JSONArray();
    /** Web logins waiting for a phone by the id their QR code shows: state "0" waiting, "1" confirmed, "2" refused, onconuuid. */
    public final Map<String, JSONObject> qrcodeLogins = new ConcurrentHashMap<String, JSONObject>();
    /** The mobile network's SIM cards: IMSI -> mobile (what one-key login asks the carrier). */
    public final Map<String, String> simCards = new ConcurrentHashMap<String, String>();
    /** Head pictures by mobile: timestamp, and the file keys of sizetype "1" and "2" in Backend.files. */
    public final Map<String, JSONObject> photos = new ConcurrentHashMap<String, JSONObject>();
    /** Friend-circle posts and shares, oldest first (put_user_blog, circle_share_user_blog): id, mobile, nickName, createTime (ms), detail, resType, photoList; a share also postType "2", icon, shareContent, shareType, link. */
    public final List<JSONObject> blogs = new java.util.concurrent.CopyOnWriteArrayList<JSONObject>();
    /** Third-party accounts ("opt:account") bound to mobiles (m1_banding_oaccount). */
    public final Map<String, String> boundAccounts = new ConcurrentHashMap<String, String>();

    private final Backend backend;
    private final KeyPair payKeys;
    private final Random random = new Random();

    public AppsApi(Backend backend) {
        this.backend = backend;
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            payKeys = gen.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The answer to type, or null when it is none of these servers' interfaces. */
    public synchronized JSONObject answer(String type, JSONObject req) throws Exception {
        switch (type) {
            case "publicRsaKey":
                return Backend.ok().put("data", new JSONObject().put("publicKey",
                        Base64.getEncoder().encodeToString(payKeys.getPublic().getEncoded())));
            case "queryBalance": {
                JSONObject wallet = wallets.get(req.optString("userId"));
                if (wallet == null) {
                    return Backend.fail("1", "no wallet for this user");
                }
                return Backend.ok().put("userStatus", "1").put("custStatus", "1").put("balance", wallet.optString("balance"));
            }
            case "queryPayTypes": {
                // the ways to pay: the bank cards of the user's wallet (none without a wallet)
                JSONObject wallet = wallets.get(req.optString("userId"));
                JSONArray cards = wallet == null ? null : wallet.optJSONArray("cards");
                return Backend.ok().put("list", cards == null ? new JSONArray() : cards);
            }
            case "plat_impl_params_sign":
                return signParams(req);
            case "9926":
                return payOrder(req);
            case "9914":
            case "9901":
                return transfer(type, req);
            case "creat_oncon_order":
                return createOrder(req);
            case "plat_impl_res_signcheck":
                return notifyCoupon(req);
            case "query_coupon_detail": {
                JSONObject coupon = coupons.get(req.optString("couponid"));
                if (coupon == null || !coupon.optBoolean("paid")) {
                    return Backend.fail("1", "no such lucky packet");
                }
                return detail(coupon, req.optString("oncon_userid"));
            }
            case "coupon_disburse":
                return disburse(req);
            case "query_my_coupon":
                return myCoupons(req);
            case "query_coupon_by_ntfyrecv":
                return couponsFor(req);
            case "get_enter_ads":
                return Backend.ok().put("list", list(enterAds, req.optString("enter_code")));
            case "get_enter_topics":
                return topics(req);
            case "mall_categorylist":
                return Backend.ok().put("categorylist", mallCategories);
            case "mall_goodslist_c":
            case "mall_goodslist_gm":
                return goods(type, req);
            case "siteSearchByType":
                return search(req.optJSONObject("data"));
            case "get_app_detail": {
                JSONObject app = backend.apps.get(req.optString("app_id"));
                if (app == null) {
                    return Backend.fail("1", "no such app");
                }
                JSONObject res = new JSONObject(app.toString());
                // the detail's screenshots: none unless the operator gave some
                if (!res.has("screenimglist")) {
                    res.put("screenimglist", new JSONArray());
                }
                return res.put("status", "0").put("desc", "");
            }
            case "add_apps_discuss": {
                if (!backend.apps.containsKey(req.optString("appid")) || req.optString("content").trim().length() == 0) {
                    return Backend.fail("1", "no such app or empty comment");
                }
                JSONArray old = list(appComments, req.optString("appid"));
                JSONArray all = new JSONArray().put(new JSONObject().put("id", UUID.randomUUID().toString())
                        .put("appid", req.optString("appid")).put("content", req.optString("content"))
                        .put("grade", req.optString("grade")).put("isanonymous", req.optString("isanonymous"))
                        .put("mobile", req.optString("mobile")).put("create_date", now()).put("states", "0")
                        .put("thumb_times", "0").put("app_version", req.optString("app_version")));
                for (int i = 0; i < old.length(); i++) {
                    all.put(old.get(i));
                }
                appComments.put(req.optString("appid"), all);
                return Backend.ok();
            }
            case "get_apps_discuss":
                return Backend.ok().put("appDiscuss", new JSONObject().put("pageData",
                        page(list(appComments, req.optString("appid")), req.optInt("pageno", 1), Math.max(1, req.optInt("pagesize", 10)))));
            case "get_apporder_right":
            case "m1_busi_open":
            case "put_busi_open":
            case "m1_switchboard_query":
            case "m1_personal_applist":
                return enterprise(type, req);
            case "m1_app_queryappclassbylevel": {
                JSONArray classes = new JSONArray();
                for (int i = 0; i < backend.appClasses.length(); i++) {
                    JSONObject c = backend.appClasses.getJSONObject(i);
                    if (req.optString("classlevel").length() == 0 || req.optString("classlevel").equals(c.optString("level"))) {
                        classes.put(c);
                    }
                }
                return Backend.ok().put("classlist", classes);
            }
            case "get_apps_recommend":
                return Backend.ok().put("list", list(appsRecommend, req.optString("entercode")));
            case "get_advertisement_img":
                return Backend.ok().put("imglist", list(appAds, req.optString("code")));
            case "get_app_ads":
                return Backend.ok().put("list", list(appAds, req.optString("code")));
            case "get_home_services":
            case "get_services_byclass": {
                JSONArray found = new JSONArray();
                for (JSONObject app : backend.apps.values()) {
                    if ("get_home_services".equals(type) ? "1".equals(app.optString("home"))
                            : app.optString("app_class").equals(req.optString("classname"))) {
                        found.put(app);
                    }
                }
                return Backend.ok().put("list", found);
            }
            case "get_service_classes":
                return Backend.ok().put("list", backend.appClasses);
            case "get_main_recommend":
                return Backend.ok().put("list", mainRecommend);
            case "get_function_list": {
                JSONArray found = new JSONArray();
                for (int i = 0; i < functions.length(); i++) {
                    JSONObject f = functions.getJSONObject(i);
                    if (req.optString("biz_code").length() == 0 || req.optString("biz_code").equals(f.optString("biz_code"))) {
                        found.put(f);
                    }
                }
                return Backend.ok().put("applist", found);
            }
            case "get_onconme_applist":
                return Backend.ok().put("applist", onconmeGroups);
            case "get_terminal_cstm": {
                JSONObject pack = terminalPackages.get(req.optString("appid"));
                if (pack == null) {
                    return Backend.fail("1", "no customisation for " + req.optString("appid"));
                }
                boolean newer = !pack.optString("currVersion").equals(req.optString("currVersion"));
                return Backend.ok().put("url", newer ? pack.optString("url") : "").put("currVersion", pack.optString("currVersion"));
            }
            case "report_app_open":
            case "report_op_action":
            case "myyule_put_appOpen_log": {
                JSONObject report = new JSONObject(req.toString()).put("time", now());
                if ("myyule_put_appOpen_log".equals(type) && req.optString("mobile").length() > 0) {
                    report.put("mobile", String.valueOf(CryptoUtil.decrypt(req.optString("mobile"), Backend.MOBILE_KEY)));
                }
                reports.add(report);
                return Backend.ok();
            }
            case "get_company_all":
            case "set_attention_company":
                return merchants(type, req);
            case "public_account_industry_query":
                return publicAccounts(req);
            case "public_account_subscrible":
                return subscribe(req);
            case "userStatusAndCard":
                return userStatus(req);
            case "qrcodelogin_opt": {
                JSONObject login = qrcodeLogins.get(req.optString("qrcodeID"));
                if (login == null || !"0".equals(login.optString("state"))) {
                    return Backend.fail("1", "this QR code has expired");
                }
                if (!"1".equals(req.optString("optType")) && !"2".equals(req.optString("optType"))) {
                    return Backend.fail("1", "unknown operation " + req.optString("optType"));
                }
                login.put("state", req.optString("optType")).put("onconuuid", req.optString("onconUUID"));
                return Backend.ok();
            }
            case "update_mobile":
                return updateMobile(req);
            case "get_a_key_1":
            case "get_a_key_2":
                return oneKey(type, req);
            case "m1_contact_imregstatus": {
                JSONArray asked = req.optJSONArray("userlist");
                JSONArray found = new JSONArray();
                for (int i = 0; asked != null && i < asked.length(); i++) {
                    if (backend.users.containsKey(asked.getString(i))) {
                        found.put(asked.getString(i));
                    }
                }
                return Backend.ok().put("userlist", found);
            }
            case "m1_contact_photo_upload":
            case "m1_contact_photo_isUpload":
            case "m1_contact_photo_query":
                return photo(type, req);
            case "m1_request_focus":
            case "m1_del_focus":
            case "m1_focus_userlist":
            case "m1_get_recomend_focus":
                return focus(type, req);
            case "m1_contact_interest_add":
            case "m1_contact_interest_del":
            case "m1_contact_interest_list":
                return interests(type, req);
            case "m1_banding_oaccount":
            case "m1_auth_oaccount":
                return otherAccounts(type, req);
            case "put_user_blog":
            case "circle_share_user_blog":
            case "get_user_blog":
                return blogs(type, req);
            default:
                JSONObject answer = backend.publicAccountsApi.answer(type, req);
                return answer != null ? answer : backend.appStore.answer(type, req);
        }
    }

    /**
     * The user's organisation (enter code, or the primary one when none is given) as the app
     * center and the business pages ask for it: the right to order apps and the business state
     * (audit, flag: a business item opened, isadmin), opening business items, the switchboard and
     * the user's apps there. An administrator is a member with role "2".
     */
    private JSONObject enterprise(String type, JSONObject req) throws Exception {
        JSONObject user = backend.users.get(req.optString("mobile", req.optString("username")));
        if (user == null) {
            return Backend.fail("1", "no such user");
        }
        String code = req.optString("entercode", req.optString("enter_code"));
        JSONObject company = null;
        JSONArray companies = user.optJSONArray("companies");
        for (int i = 0; companies != null && i < companies.length(); i++) {
            JSONObject c = companies.getJSONObject(i);
            if (code.length() > 0 ? code.equals(c.optString("enter_code")) : company == null || "1".equals(c.optString("isprimary"))) {
                company = c;
            }
        }
        if (company == null) {
            return Backend.fail("1", "not a member of " + code);
        }
        code = company.optString("enter_code");
        boolean admin = "2".equals(company.optString("role"));
        JSONObject items = businesses.get(code);
        boolean open = false;
        for (java.util.Iterator<String> it = items == null ? null : items.keys(); it != null && it.hasNext(); ) {
            open |= "1".equals(items.optString(it.next()));
        }
        switch (type) {
            case "put_busi_open": {
                JSONArray list = req.optJSONArray("busilist");
                if (!admin) {
                    return Backend.fail("1", "only an administrator opens the business");
                }
                if (list == null || list.length() == 0) {
                    return Backend.fail("1", "no business item");
                }
                items = items == null ? new JSONObject() : items;
                for (int i = 0; i < list.length(); i++) {
                    items.put(list.getJSONObject(i).optString("code"), list.getJSONObject(i).optString("open"));
                }
                businesses.put(code, items);
                return Backend.ok();
            }
            case "m1_switchboard_query":
                return Backend.ok().put("open_status", "1".equals(company.optString("switchboard")) ? "1" : "0");
            case "m1_personal_applist":
                return backend.answer("get_personal_applist", new JSONObject(req.toString()).put("enter_code", code))
                        .put("enter_name", company.optString("enter_name")).put("emp_id", company.optString("emp_id"));
            default:
                return Backend.ok().put("permissioned", admin ? "true" : "false").put("audit", company.optString("audit_status"))
                        .put("flag", open ? "1" : "0").put("isadmin", admin ? "1" : "0");
        }
    }

    /**
     * The merchants of Backend.merchants a user finds (get_company_all: all, or those the user
     * follows with is_attention "1", by industry, region and a part of the name, pagesize from
     * pageno 1) and follows (set_attention_company: opt_type "1" follows, "0" stops).
     */
    private JSONObject merchants(String type, JSONObject req) throws Exception {
        String mobile = req.optString("mobile");
        java.util.Set<String> followed = followedMerchants.get(mobile);
        if (followed == null) {
            followed = java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<String>());
            followedMerchants.put(mobile, followed);
        }
        if ("set_attention_company".equals(type)) {
            if (!backend.merchants.containsKey(req.optString("enter_code"))) {
                return Backend.fail("1", "no such merchant " + req.optString("enter_code"));
            }
            if ("1".equals(req.optString("opt_type"))) {
                followed.add(req.optString("enter_code"));
            } else {
                followed.remove(req.optString("enter_code"));
            }
            return Backend.ok();
        }
        JSONArray found = new JSONArray();
        for (JSONObject m : backend.merchants.values()) {
            String code = m.optString("enter_code");
            if (("1".equals(req.optString("is_attention")) && !followed.contains(code))
                    || !m.optString("industry").startsWith(req.optString("industry"))
                    || !m.optString("region").startsWith(req.optString("region"))
                    || !m.optString("enter_name").contains(req.optString("enter_name"))) {
                continue;
            }
            JSONObject detail = backend.merchant("get_company_detail", new JSONObject().put("enter_code", code)).getJSONObject("enter_detail");
            JSONObject row = new JSONObject().put("is_attention", followed.contains(code) ? "1" : "0");
            for (String k : new String[]{"enter_code", "enter_logo", "enter_name", "enter_score", "enter_description",
                    "enter_location_type", "enter_location_longitude", "enter_location_latitude"}) {
                row.put(k, detail.optString(k));
            }
            found.put(row);
        }
        int size = req.optString("pagesize").length() == 0 ? 15 : Math.max(1, req.optInt("pagesize", 15));
        return Backend.ok().put("enter_list", page(found, req.optInt("pageno", 1), size));
    }

    /** The public accounts of an industry (all for none) matching keyword, with the industries and whether the user follows each. */
    private JSONObject publicAccounts(JSONObject req) throws Exception {
        JSONObject user = backend.users.get(req.optString("mobile"));
        JSONObject mine = user == null ? new JSONObject() : user.optJSONObject("pubaccounts");
        JSONArray found = new JSONArray();
        for (int i = 0; i < publicAccounts.length(); i++) {
            JSONObject a = publicAccounts.getJSONObject(i);
            if ((req.optString("industry_code").length() == 0 || req.optString("industry_code").equals(a.optString("industry_code")))
                    && a.optString("pubaccount_name").contains(req.optString("keyword"))) {
                found.put(new JSONObject(a.toString()).put("is_attend", mine != null && mine.has(a.optString("pubaccount_id")) ? "1" : "0"));
            }
        }
        return Backend.ok().put("industry", industries).put("data", found);
    }

    /** Follows (opt "1") or stops following (opt "0") a public account. */
    private JSONObject subscribe(JSONObject req) throws Exception {
        JSONObject user = backend.users.get(req.optString("mobile"));
        boolean known = false;
        for (int i = 0; i < publicAccounts.length(); i++) {
            known |= publicAccounts.getJSONObject(i).optString("pubaccount_id").equals(req.optString("pubaccountid"));
        }
        if (user == null || !known) {
            return Backend.fail("1", "no such public account " + req.optString("pubaccountid"));
        }
        if (!user.has("pubaccounts")) {
            user.put("pubaccounts", new JSONObject());
        }
        if ("1".equals(req.optString("opt"))) {
            user.getJSONObject("pubaccounts").put(req.optString("pubaccountid"), true);
        } else {
            user.getJSONObject("pubaccounts").remove(req.optString("pubaccountid"));
        }
        return Backend.ok();
    }

    /**
     * The wallet state of a user (by onconuuid) towards the enterprise account of custId (an enter
     * code): userStatus "1" with a wallet, custStatus "1" when the enterprise has a wallet, opStatus
     * "1" when the user is that enterprise's administrator as well, and the wallet's bank cards.
     */
    private JSONObject userStatus(JSONObject req) throws Exception {
        JSONObject user = backend.users.get(req.optString("mobile"));
        if (user == null || !user.optString("onconuuid").equals(req.optString("userId"))) {
            return Backend.fail("1", "no such user");
        }
        String custId = req.optString("custId");
        JSONObject wallet = wallets.get(req.optString("userId"));
        boolean admin = false;
        JSONArray companies = user.optJSONArray("companies");
        for (int i = 0; companies != null && i < companies.length(); i++) {
            admin |= custId.equals(companies.getJSONObject(i).optString("enter_code")) && "2".equals(companies.getJSONObject(i).optString("role"));
        }
        boolean enterWallet = custId.length() > 0 && wallets.containsKey(custId);
        JSONArray cards = wallet == null ? null : wallet.optJSONArray("cards");
        return Backend.ok().put("data", new JSONObject().put("userStatus", wallet == null ? "0" : "1")
                .put("custStatus", enterWallet ? "1" : "0").put("opStatus", enterWallet && admin ? "1" : "0")
                .put("clientId", req.optString("userId")).put("orgClientId", custId).put("cardList", cards == null ? new JSONArray() : cards));
    }

    /**
     * A user moves to a new number: mobile_old and mobile_new carry the same country code before
     * the numbers, the new one's SMS code (m1_send_verify_code; a 0086 number is asked for without
     * its code) and the user's password. The user keeps the account under the new number and the
     * country code becomes its national number. "01" done; "2" number taken, "3" wrong code,
     * "4" wrong password.
     */
    private JSONObject updateMobile(JSONObject req) throws Exception {
        String old = req.optString("mobile_old");
        JSONObject user = null;
        String country = "";
        for (JSONObject u : backend.users.values()) {
            String m = u.optString("mobile");
            if (m.length() > 0 && old.endsWith(m) && (old.length() == m.length() || old.startsWith("00")) && (user == null || m.length() > user.optString("mobile").length())) {
                user = u;
                country = old.substring(0, old.length() - m.length());
            }
        }
        if (user == null || !req.optString("mobile_new").startsWith(country)) {
            return Backend.fail("1", "no such user " + old);
        }
        String mobile = req.optString("mobile_new").substring(country.length());
        String coded = country.length() == 0 || "0086".equals(country) ? mobile : country + mobile;
        if (mobile.length() == 0 || backend.users.containsKey(mobile)) {
            return Backend.fail("2", "the number " + mobile + " is in use");
        }
        if (!req.optString("vcode").equals(backend.verifyCodes.get(coded))) {
            return Backend.fail("3", "wrong verification code");
        }
        if (!user.optString("password").equals(req.optString("password"))) {
            return Backend.fail("4", "wrong password");
        }
        backend.verifyCodes.remove(coded);
        String before = user.optString("mobile");
        backend.users.remove(before);
        user.put("mobile", mobile).put("username", mobile).put("nationalnumber", country.length() == 0 ? "0086" : country);
        backend.users.put(mobile, user);
        if (backend.friendsOf.containsKey(before)) {
            backend.friendsOf.put(mobile, backend.friendsOf.remove(before));
        }
        return Backend.ok("01").put("desc", "the number is changed, please log in again");
    }

    /** One-key login: the carrier knows the SIM's number (get_a_key_1), then the account of that number is given, made when new (get_a_key_2). */
    private JSONObject oneKey(String type, JSONObject req) throws Exception {
        String mobile = simCards.get(req.optString("imsiNumber"));
        if (mobile == null) {
            return Backend.fail("1", "the network does not know this SIM card");
        }
        if ("get_a_key_1".equals(type)) {
            return Backend.ok();
        }
        JSONObject user = backend.users.get(mobile);
        if (user == null) {
            user = backend.register(mobile, String.valueOf(100000 + random.nextInt(900000)));
        }
        return Backend.ok().put("mobile", mobile).put("password", user.optString("password"));
    }

    /**
     * Head pictures: an upload keeps the Base64 picture in Backend.files under a new timestamp;
     * isUpload answers flag "0" when the picture changed since the timestamp sent, query the
     * picture's address for both sizes.
     */
    private JSONObject photo(String type, JSONObject req) throws Exception {
        String mobile = req.optString("username");
        JSONObject photo = photos.get(mobile);
        if ("m1_contact_photo_upload".equals(type)) {
            byte[] image;
            try {
                image = Base64.getMimeDecoder().decode(req.optString("photo_content"));
            } catch (IllegalArgumentException e) {
                image = new byte[0];
            }
            if (!backend.users.containsKey(mobile) || image.length == 0) {
                return Backend.fail("1", "no user or no picture");
            }
            String key = "head/" + UUID.randomUUID() + ".png";
            backend.files.put(key, image);
            photos.put(mobile, new JSONObject().put("timestamp", String.valueOf(System.currentTimeMillis())).put("file", key));
            return Backend.ok();
        }
        if ("m1_contact_photo_isUpload".equals(type)) {
            boolean changed = photo != null && !photo.optString("timestamp").equals(req.optString("timestamp"));
            return Backend.ok().put("flag", changed ? "0" : "1");
        }
        if (photo == null) {
            return Backend.fail("1", "no picture of " + mobile);
        }
        String url = backend.base() + "/dfs/" + photo.optString("file");
        return Backend.ok().put("timestamp", photo.optString("timestamp")).put("imglist", new JSONArray()
                .put(new JSONObject().put("sizetype", "1").put("photo_content", url))
                .put(new JSONObject().put("sizetype", "2").put("photo_content", url)));
    }

    /** Following users (the follows of Backend, by user name): follow, stop, the list (start, count) and the users not followed yet. */
    private JSONObject focus(String type, JSONObject req) throws Exception {
        String name = req.optString("username");
        String other = req.optString("focus_account");
        if (!backend.users.containsKey(name)) {
            return Backend.fail("1", "no such user " + name);
        }
        java.util.Set<String> mine = backend.follows.get(name);
        if (mine == null) {
            mine = java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<String>());
            backend.follows.put(name, mine);
        }
        switch (type) {
            case "m1_request_focus":
                if (!backend.users.containsKey(other) || other.equals(name)) {
                    return Backend.fail("1", "cannot follow " + other);
                }
                mine.add(other);
                return Backend.ok();
            case "m1_del_focus":
                return mine.remove(other) ? Backend.ok() : Backend.fail("1", "not followed " + other);
            default: {
                JSONArray list = new JSONArray();
                for (JSONObject u : backend.users.values()) {
                    String n = u.optString("username");
                    if ("m1_focus_userlist".equals(type) ? mine.contains(n) : !mine.contains(n) && !n.equals(name)) {
                        list.put(new JSONObject().put("focus_account", n).put("nickname", u.optString("nickname")));
                    }
                }
                return Backend.ok().put("list", page(list, req.optInt("start", 0) + 1, Math.max(1, req.optInt("count", 20))));
            }
        }
    }

    /** The organisation members a user keeps an eye on ({enter_code, empid}): add (userlist), del, list. */
    private JSONObject interests(String type, JSONObject req) throws Exception {
        JSONObject user = backend.users.get(req.optString("username"));
        if (user == null) {
            return Backend.fail("1", "no such user " + req.optString("username"));
        }
        if (!user.has("interests")) {
            user.put("interests", new JSONObject());
        }
        JSONObject mine = user.getJSONObject("interests");
        if ("m1_contact_interest_add".equals(type)) {
            JSONArray list = req.optJSONArray("userlist");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject p = list.getJSONObject(i);
                mine.put(p.optString("enter_code") + "/" + p.optString("empid"),
                        new JSONObject().put("enter_code", p.optString("enter_code")).put("empid", p.optString("empid")));
            }
            return Backend.ok();
        }
        if ("m1_contact_interest_del".equals(type)) {
            return mine.remove(req.optString("enter_code") + "/" + req.optString("empid")) != null ? Backend.ok()
                    : Backend.fail("1", "not in the list");
        }
        JSONArray list = new JSONArray();
        for (java.util.Iterator<String> it = mine.keys(); it.hasNext(); ) {
            list.put(mine.get(it.next()));
        }
        return Backend.ok().put("userlist", list);
    }

    /**
     * Third-party accounts (opt: 0 Sina, 1 Tencent, 5 QQ, 6 WeChat): binding one to a mobile needs
     * the mobile's SMS code ("akey": the mobile of a known SIM card) and makes the account when new;
     * the lookup lists the bound mobile (opt "2") with its password, an unbound account nothing.
     */
    private JSONObject otherAccounts(String type, JSONObject req) throws Exception {
        String key = req.optString("opt") + ":" + req.optString("account");
        if (req.optString("account").length() == 0) {
            return Backend.fail("1", "no account");
        }
        if ("m1_auth_oaccount".equals(type)) {
            JSONObject user = boundAccounts.containsKey(key) ? backend.users.get(boundAccounts.get(key)) : null;
            return user == null ? Backend.ok().put("list", new JSONArray())
                    : Backend.ok().put("list", new JSONArray().put(new JSONObject().put("opt", "2").put("account", user.optString("mobile"))))
                    .put("pwd", user.optString("password"));
        }
        String mobile = req.optString("mobile");
        boolean verified = "akey".equals(req.optString("ver_code")) ? simCards.containsValue(mobile)
                : req.optString("ver_code").equals(backend.verifyCodes.get(mobile));
        if (!verified) {
            return Backend.fail("1", "wrong verification code");
        }
        if (boundAccounts.containsKey(key) && !boundAccounts.get(key).equals(mobile)) {
            return Backend.fail("2", "the account is bound to another mobile");
        }
        backend.verifyCodes.remove(mobile);
        JSONObject user = backend.users.get(mobile);
        if (user == null) {
            user = backend.register(mobile, String.valueOf(100000 + random.nextInt(900000)));
        }
        boundAccounts.put(key, mobile);
        return Backend.ok().put("pwd", user.optString("password"));
    }

    /**
     * The friend circle's posts ({"response": {"result": "0" done, "object": ...}}): a post of a
     * user (phone, content, streams: the picture addresses, a JSON array or comma separated), and the posts of a
     * space, newest first: scope "my" the posts of phone, "school" those of the asking user
     * (myphone) and of the users who share a school with them; pageSize to a page from pageNo 1.
     */
    private JSONObject blogs(String type, JSONObject req) throws Exception {
        JSONObject user = backend.users.get(req.optString("get_user_blog".equals(type) ? "myphone" : "phone"));
        if (user == null) {
            return new JSONObject().put("response", new JSONObject().put("result", "1").put("desc", "no such user"));
        }
        if ("put_user_blog".equals(type)) {
            JSONArray photos = new JSONArray();
            String streams = req.optString("streams");
            // the composer sends the addresses as a JSON array's text
            JSONArray urls = streams.startsWith("[") ? new JSONArray(streams) : new JSONArray(java.util.Arrays.asList(streams.split(",")));
            for (int i = 0; i < urls.length(); i++) {
                String url = urls.optString(i);
                if (url.trim().length() > 0) {
                    photos.put(new JSONObject().put("small", url.trim()).put("mid", url.trim()).put("src", url.trim()));
                }
            }
            if (req.optString("content").trim().length() == 0 && photos.length() == 0) {
                return new JSONObject().put("response", new JSONObject().put("result", "1").put("desc", "nothing to post"));
            }
            String id = UUID.randomUUID().toString();
            blogs.add(new JSONObject().put("id", id).put("resId", id).put("resType", "blog").put("type", "blog")
                    .put("mobile", user.optString("mobile")).put("userId", user.optString("mobile")).put("nickName", user.optString("nickname"))
                    .put("source", "android").put("createTime", String.valueOf(System.currentTimeMillis())).put("detail", req.optString("content"))
                    .put("title", "").put("likeNum", "0").put("photoList", photos));
            return new JSONObject().put("response", new JSONObject().put("result", "0").put("object", new JSONObject().put("feedId", id)));
        }
        if ("circle_share_user_blog".equals(type)) {
            // a share into the circle: the shared item (icon, content, type, link) with the user's own words
            if (req.optString("shareContent").trim().length() == 0 && req.optString("link").trim().length() == 0) {
                return new JSONObject().put("response", new JSONObject().put("result", "1").put("desc", "nothing to share"));
            }
            String id = UUID.randomUUID().toString();
            blogs.add(new JSONObject().put("id", id).put("resId", id).put("resType", "share").put("type", "share").put("postType", "2")
                    .put("mobile", user.optString("mobile")).put("userId", user.optString("mobile")).put("nickName", user.optString("nickname"))
                    .put("source", "android").put("createTime", String.valueOf(System.currentTimeMillis())).put("detail", req.optString("myContent"))
                    .put("title", "").put("likeNum", "0").put("icon", req.optString("icon")).put("shareContent", req.optString("shareContent"))
                    .put("shareType", req.optString("shareType")).put("link", req.optString("link")).put("location", req.optString("location")));
            return new JSONObject().put("response", new JSONObject().put("result", "0").put("object", id));
        }
        java.util.Set<String> authors = new java.util.HashSet<String>();
        if ("school".equals(req.optString("scope"))) {
            java.util.Set<String> schools = new java.util.HashSet<String>();
            JSONArray mine = backend.students.get(user.optString("mobile"));
            for (int i = 0; mine != null && i < mine.length(); i++) {
                schools.add(mine.getJSONObject(i).optString("school_name"));
            }
            authors.add(user.optString("mobile"));
            for (Map.Entry<String, JSONArray> e : backend.students.entrySet()) {
                for (int i = 0; i < e.getValue().length(); i++) {
                    if (schools.contains(e.getValue().getJSONObject(i).optString("school_name"))) {
                        authors.add(e.getKey());
                    }
                }
            }
        } else {
            authors.add(req.optString("phone"));
        }
        JSONArray found = new JSONArray();
        for (int i = blogs.size() - 1; i >= 0; i--) {
            if (authors.contains(blogs.get(i).optString("mobile"))) {
                found.put(blogs.get(i));
            }
        }
        JSONArray page = page(found, req.optInt("pageNo", 1), Math.max(1, req.optInt("pageSize", 10)));
        return new JSONObject().put("response", new JSONObject().put("result", "0").put("object", new JSONObject().put("result", page)));
    }

    /** Parameters signed for a pay platform (plat_impl_params_sign), as they were handed in. */
    public final List<JSONObject> signedParams = new java.util.concurrent.CopyOnWriteArrayList<JSONObject>();

    /**
     * Signs a pay platform's parameters (impl_biz_params, a JSON object) with the pay server's key:
     * sign_biz_params is the platform's order string (key=value&..., keys sorted, then sign), sign_str
     * the Base64 SHA256withRSA signature of the string before the sign.
     */
    private JSONObject signParams(JSONObject req) throws Exception {
        JSONObject params;
        try {
            params = new JSONObject(req.optString("impl_biz_params"));
        } catch (org.json.JSONException e) {
            return Backend.fail("1", "impl_biz_params is no JSON object");
        }
        java.util.TreeSet<String> keys = new java.util.TreeSet<String>();
        for (java.util.Iterator<String> it = params.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        StringBuilder order = new StringBuilder();
        for (String k : keys) {
            order.append(order.length() == 0 ? "" : "&").append(k).append("=").append(params.optString(k));
        }
        java.security.Signature signer = java.security.Signature.getInstance("SHA256withRSA");
        signer.initSign(payKeys.getPrivate());
        signer.update(order.toString().getBytes("UTF-8"));
        String sign = Base64.getEncoder().encodeToString(signer.sign());
        signedParams.add(new JSONObject(req.toString()));
        return Backend.ok().put("impl_sign_res", new JSONObject().put("sign_status", "0").put("sign_str", sign)
                .put("sign_biz_params", order + "&sign=" + java.net.URLEncoder.encode(sign, "UTF-8")));
    }

    /** A sign-in or sign-out (requestJson= CryptoUtil text under an app's key, signed by appmac). */
    public synchronized String sign(String body) throws Exception {
        String cipher = java.net.URLDecoder.decode(body.replaceFirst("^requestJson=", ""), "UTF-8");
        for (String key : signKeys) {
            JSONObject req;
            try {
                req = new JSONObject(String.valueOf(CryptoUtil.decrypt(cipher, key)));
            } catch (Exception e) {
                continue;
            }
            String plain = req.optString("time") + req.optString("corpID") + req.optString("notesID");
            if (!CryptoUtil.encrypt(plain, key).equals(req.optString("appmac"))) {
                return new JSONObject().put("code", "1").put("desc", "wrong appmac").toString();
            }
            signs.add(req);
            String now = now();
            return new JSONObject().put("code", "0").put("corpID", req.optString("corpID")).put("notesID", req.optString("notesID"))
                    .put("signTime", now).put("officeLoc", req.optString("longitude") + "," + req.optString("latitude"))
                    .put("isLocValid", "1").put("planSignTime", "").toString();
        }
        return new JSONObject().put("code", "1").put("desc", "unknown app").toString();
    }

    private JSONObject createOrder(JSONObject req) throws Exception {
        JSONObject biz = req.optJSONObject("oncon_bizinfo");
        BigDecimal total = money(req.optString("total_amount"));
        int num = biz == null ? 0 : biz.optInt("total_num");
        if (biz == null || total.signum() <= 0 || num <= 0) {
            return Backend.fail("1", "amount and count must be positive");
        }
        if (total.compareTo(new BigDecimal("0.01").multiply(new BigDecimal(num))) < 0) {
            return Backend.fail("1", "each share needs at least 0.01");
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        String orderNo = "O" + System.currentTimeMillis() + random.nextInt(1000);
        JSONObject coupon = new JSONObject().put("couponid", id).put("order_no", orderNo)
                .put("coupon_sender", req.optString("oncon_userid")).put("plat_code", req.optString("plat_code"))
                .put("total_amount", total.toPlainString()).put("total_num", num).put("left", total.toPlainString())
                .put("amt_type", biz.optString("amt_type")).put("coupon_type", biz.optString("coupon_type"))
                .put("coupon_recv", biz.has("coupon_recv") ? biz.getJSONArray("coupon_recv") : new JSONArray())
                .put("ntfy_recv", biz.optJSONObject("ntfy_recv") == null ? new JSONObject() : biz.getJSONObject("ntfy_recv"))
                .put("title", biz.optString("title")).put("wishing", biz.optString("wishing"))
                .put("paid", false).put("payto", new JSONArray());
        coupons.put(id, coupon);
        return Backend.ok().put("order_info", new JSONObject().put("request_no", id).put("order_no", orderNo))
                .put("biz_res", new JSONObject().put("couponid", id));
    }

    /** Why the user's wallet can't pay with the request's RSA-encrypted pay password, or null when it can. */
    private JSONObject payRefusal(JSONObject wallet, JSONObject req) throws Exception {
        if (wallet == null) {
            return Backend.fail("1", "no wallet for this user");
        }
        if (!wallet.optString("password").equals(decryptPassword(req.optString("password")))) {
            return Backend.fail("100802", "wrong pay password");
        }
        return null;
    }

    /** Pays a coupon's order from the sender's wallet, with the RSA-encrypted pay password. */
    private JSONObject payOrder(JSONObject req) throws Exception {
        JSONObject wallet = wallets.get(req.optString("userId"));
        JSONObject refusal = payRefusal(wallet, req);
        if (refusal != null) {
            return refusal;
        }
        JSONObject coupon = null;
        for (JSONObject c : coupons.values()) {
            if (c.optString("order_no").equals(req.optString("fundSeqId"))) {
                coupon = c;
            }
        }
        if (coupon == null || coupon.optBoolean("paid")) {
            return Backend.fail("1", "no such order to pay");
        }
        BigDecimal amount = money(req.optString("amount"));
        if (amount.compareTo(money(coupon.optString("total_amount"))) != 0) {
            return Backend.fail("1", "amount differs from the order");
        }
        BigDecimal balance = money(wallet.optString("balance"));
        if (balance.compareTo(amount) < 0) {
            return Backend.fail("1", "balance not enough");
        }
        wallet.put("balance", balance.subtract(amount).toPlainString());
        coupon.put("paid", true).put("send_time", now())
                .put("expire_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L)));
        return Backend.ok().put("data", new JSONObject().put("fundSeqId", req.optString("fundSeqId")).put("amount", amount.toPlainString())
                .put("balance", wallet.optString("balance")));
    }

    /**
     * A transfer (9914) to the wallet of rec_custId, or a withdrawal (9901) to one of the wallet's
     * cards (bankCode, cardNo), paid from the user's balance with the pay password; a transfer
     * that a bank card would pay (bankCode other than "B000") pays nothing.
     */
    private JSONObject transfer(String type, JSONObject req) throws Exception {
        JSONObject wallet = wallets.get(req.optString("userId"));
        JSONObject refusal = payRefusal(wallet, req);
        if (refusal != null) {
            return refusal;
        }
        JSONObject to = null;
        if ("9914".equals(type)) {
            if (!"B000".equals(req.optString("bankCode"))) {
                return Backend.fail("1", "paying by bank card is not available");
            }
            to = wallets.get(req.optString("rec_custId"));
            if (to == null) {
                return Backend.fail("1", "no wallet to receive the transfer");
            }
        } else {
            boolean known = false;
            JSONArray cards = wallet.optJSONArray("cards");
            for (int i = 0; cards != null && i < cards.length(); i++) {
                known |= cards.getJSONObject(i).optString("bankNo").equals(req.optString("bankCode"))
                        && cards.getJSONObject(i).optString("bankAccount").equals(req.optString("cardNo"));
            }
            if (!known) {
                return Backend.fail("1", "no such card in the wallet");
            }
        }
        BigDecimal amount = money(req.optString("amount"));
        BigDecimal balance = money(wallet.optString("balance"));
        if (amount.signum() <= 0) {
            return Backend.fail("1", "no amount");
        }
        if (balance.compareTo(amount) < 0) {
            return Backend.fail("1", "balance not enough");
        }
        wallet.put("balance", balance.subtract(amount).toPlainString());
        if (to != null) {
            to.put("balance", money(to.optString("balance")).add(amount).toPlainString());
        }
        return Backend.ok().put("data", new JSONObject().put("amount", amount.toPlainString()).put("balance", wallet.optString("balance")));
    }

    /** The message that tells the coupon's receivers of a paid coupon (sign_biz_type "2"); the IM server hands it to them. */
    private JSONObject notifyCoupon(JSONObject req) throws Exception {
        JSONObject biz = req.optJSONObject("oncon_bizinfo");
        JSONObject coupon = biz == null ? null : coupons.get(biz.optString("couponid"));
        if (coupon == null || !coupon.optBoolean("paid")) {
            return Backend.fail("1", "the lucky packet is not paid");
        }
        JSONObject res = Backend.ok().put("signcheck", "1");
        if ("2".equals(req.optString("sign_biz_type"))) {
            JSONObject to = coupon.getJSONObject("ntfy_recv");
            JSONArray msgs = new JSONArray().put(new JSONObject().put("sendTime", coupon.optString("send_time"))
                    .put("msgId", UUID.randomUUID().toString()).put("sender", coupon.optString("coupon_sender"))
                    .put("receiver", to.optString("to_id")).put("body", body(coupon, "9")));
            ImDelivery.deliver(backend, msgs.getJSONObject(0), to.optString("to_type"));
            res.put("biz_res", new JSONObject().put("couponsend_ntfymsg", msgs));
        }
        return res;
    }

    /** The IM body of a lucky packet message (extend type 1001) of the given subtype. */
    public static String body(JSONObject coupon, String subtype) throws Exception {
        JSONObject to = coupon.getJSONObject("ntfy_recv");
        JSONArray recv = coupon.getJSONArray("coupon_recv");
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < recv.length(); i++) {
            ids.append(i > 0 ? "," : "").append(recv.getString(i));
        }
        return "m1_extend_msg@@@sitech-oncon@@@v1.0|||type=1001|||subtype=" + subtype + "|||couponid=" + coupon.optString("couponid")
                + "|||coupon_type=" + coupon.optString("coupon_type") + "|||coupon_sender=" + coupon.optString("coupon_sender")
                + "|||coupon_recv=" + ids + "|||coupon_amount=" + coupon.optString("total_amount")
                + "|||plat_code=" + coupon.optString("plat_code") + "|||title=" + coupon.optString("title")
                + "|||wishing=" + coupon.optString("wishing") + "|||expire_time=" + coupon.optString("expire_time")
                + "|||ntfy_sender=" + coupon.optString("coupon_sender") + "|||ntfy_sender_type=0"
                + "|||ntfy_recv=" + to.optString("to_id") + "|||ntfy_recv_type=" + to.optString("to_type");
    }

    /** Opens a coupon for oncon_userid: a share moves from the coupon into the opener's wallet. */
    private JSONObject disburse(JSONObject req) throws Exception {
        JSONObject coupon = coupons.get(req.optString("couponid"));
        String mobile = req.optString("oncon_userid");
        if (coupon == null || !coupon.optBoolean("paid")) {
            return Backend.fail("1", "no such lucky packet");
        }
        JSONArray payto = coupon.getJSONArray("payto");
        if (takenBy(coupon, mobile)) {
            return Backend.fail("1", "already opened");
        }
        int num = coupon.optInt("total_num");
        if (payto.length() >= num) {
            return Backend.fail("1", "all shares are taken");
        }
        JSONArray recv = coupon.getJSONArray("coupon_recv");
        JSONObject to = coupon.getJSONObject("ntfy_recv");
        // chosen receivers (special packet, transfer), else the one person it was sent to; a
        // group's packet is for every member
        boolean allowed = recv.length() == 0 && (!"0".equals(to.optString("to_type")) || mobile.equals(to.optString("to_id")));
        for (int i = 0; i < recv.length(); i++) {
            allowed |= mobile.equals(recv.getString(i));
        }
        if (!allowed) {
            return Backend.fail("1", "this lucky packet is not for you");
        }
        JSONObject user = backend.users.get(mobile);
        JSONObject wallet = user == null ? null : wallets.get(user.optString("onconuuid"));
        if (wallet == null) {
            return Backend.fail("1", "no wallet for this user");
        }
        BigDecimal left = money(coupon.optString("left"));
        int leftNum = num - payto.length();
        BigDecimal share;
        if (leftNum == 1) {
            share = left;
        } else if ("1".equals(coupon.optString("amt_type"))) {
            // at random, leaving at least 0.01 for each share after this one
            BigDecimal max = left.subtract(new BigDecimal("0.01").multiply(new BigDecimal(leftNum - 1)));
            long cents = 1 + (long) (random.nextDouble() * (max.movePointRight(2).longValue() - 1));
            share = new BigDecimal(cents).movePointLeft(2);
        } else {
            share = money(coupon.optString("total_amount")).divide(new BigDecimal(num), 2, RoundingMode.DOWN);
        }
        coupon.put("left", left.subtract(share).toPlainString());
        String now = now();
        payto.put(new JSONObject().put("userid", mobile).put("amount", share.toPlainString()).put("pay_time", now).put("pay_status", "1"));
        wallet.put("balance", money(wallet.optString("balance")).add(share).toPlainString());
        return detail(coupon, mobile);
    }

    /** Whether the user (mobile) has taken a share of the coupon. */
    private static boolean takenBy(JSONObject coupon, String mobile) throws Exception {
        JSONArray payto = coupon.getJSONArray("payto");
        for (int i = 0; i < payto.length(); i++) {
            if (mobile.equals(payto.getJSONObject(i).optString("userid"))) {
                return true;
            }
        }
        return false;
    }

    private JSONObject detail(JSONObject coupon, String mobile) throws Exception {
        JSONArray payto = coupon.getJSONArray("payto");
        JSONObject mine = null;
        for (int i = 0; i < payto.length(); i++) {
            if (mobile.equals(payto.getJSONObject(i).optString("userid"))) {
                mine = payto.getJSONObject(i);
            }
        }
        boolean over = payto.length() >= coupon.optInt("total_num");
        return Backend.ok().put("send_time", coupon.optString("send_time")).put("expire_time", coupon.optString("expire_time"))
                .put("title", coupon.optString("title")).put("wishing", coupon.optString("wishing")).put("sys_alert", "")
                .put("total_amount", coupon.optString("total_amount")).put("total_num", coupon.optString("total_num"))
                .put("pay_num", String.valueOf(payto.length())).put("pay_cost_time", "")
                .put("pay_amount", mine == null ? "" : mine.optString("amount")).put("pay_status", mine == null ? "0" : "1")
                .put("pay_time", mine == null ? "" : mine.optString("pay_time")).put("coupon_status", over ? "2" : "1")
                .put("payto", payto);
    }

    /** The user's received ("2") or sent ("1") packets, 10 a page from page_num 1, with totals. */
    private JSONObject myCoupons(JSONObject req) throws Exception {
        String mobile = req.optString("oncon_userid");
        boolean received = "2".equals(req.optString("query_type"));
        JSONArray all = new JSONArray();
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject c : coupons.values()) {
            if (!c.optBoolean("paid")) {
                continue;
            }
            JSONObject row = new JSONObject().put("couponid", c.optString("couponid")).put("coupon_type", c.optString("coupon_type"))
                    .put("coupon_sender", c.optString("coupon_sender")).put("coupon_sendtime", c.optString("send_time"))
                    .put("title", c.optString("title"));
            if (received) {
                JSONArray payto = c.getJSONArray("payto");
                for (int i = 0; i < payto.length(); i++) {
                    if (mobile.equals(payto.getJSONObject(i).optString("userid"))) {
                        all.put(row.put("coupon_pay_amount", payto.getJSONObject(i).optString("amount")).put("coupon_pay_status", "1"));
                        sum = sum.add(money(payto.getJSONObject(i).optString("amount")));
                    }
                }
            } else if (mobile.equals(c.optString("coupon_sender"))) {
                all.put(row.put("coupon_pay_num", String.valueOf(c.getJSONArray("payto").length()))
                        .put("coupon_total_num", c.optString("total_num")).put("coupon_total_amount", c.optString("total_amount")));
                sum = sum.add(money(c.optString("total_amount")));
            }
        }
        JSONArray page = page(all, req.optInt("page_num", 1), 10);
        String kind = received ? "received" : "send";
        return Backend.ok().put("coupon_" + kind, page).put("coupon_total_" + kind, String.valueOf(all.length()))
                .put("coupon_total_" + kind + "_amount", sum.toPlainString());
    }

    /**
     * Paid packets, not yet all taken, sent to any of the notification targets in coupon_ntfy_recv
     * and not yet opened by the asker; of one-to-one packets (the chat's peer and the asker are the
     * targets) those sent to the asker by the peer.
     */
    private JSONObject couponsFor(JSONObject req) throws Exception {
        JSONArray targets = req.optJSONArray("coupon_ntfy_recv");
        String mobile = req.optString("oncon_userid");
        JSONArray list = new JSONArray();
        for (JSONObject c : coupons.values()) {
            JSONObject to = c.getJSONObject("ntfy_recv");
            boolean match = false;
            boolean fromTarget = false;
            for (int i = 0; targets != null && i < targets.length(); i++) {
                JSONObject t = targets.getJSONObject(i);
                match |= t.optString("to_type").equals(to.optString("to_type")) && t.optString("to_id").equals(to.optString("to_id"));
                fromTarget |= t.optString("to_id").equals(c.optString("coupon_sender"));
            }
            if ("0".equals(to.optString("to_type"))) {
                match &= fromTarget && mobile.equals(to.optString("to_id"));
            }
            // only the packets still to be opened
            if (!match || !c.optBoolean("paid") || c.getJSONArray("payto").length() >= c.optInt("total_num") || takenBy(c, mobile)) {
                continue;
            }
            JSONArray recv = c.getJSONArray("coupon_recv");
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < recv.length(); i++) {
                ids.append(recv.getString(i)).append(",");
            }
            list.put(new JSONObject().put("couponid", c.optString("couponid")).put("coupon_sender", c.optString("coupon_sender"))
                    .put("plat_code", c.optString("plat_code")).put("send_time", c.optString("send_time"))
                    .put("expire_time", c.optString("expire_time")).put("coupon_status", "1").put("title", c.optString("title"))
                    .put("wishing", c.optString("wishing")).put("sys_alert", "").put("total_amount", c.optString("total_amount"))
                    .put("total_num", c.optString("total_num")).put("ntfy_recv_type", to.optString("to_type"))
                    .put("coupon_type", c.optString("coupon_type")).put("coupon_recv", ids.toString()));
        }
        return Backend.ok().put("coupon_list", list);
    }

    private JSONObject topics(JSONObject req) throws Exception {
        JSONArray all = list(enterTopics, req.optString("enter_code"));
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("title").contains(req.optString("keyword"))) {
                found.put(all.getJSONObject(i));
            }
        }
        int size = Math.max(1, req.optInt("page_size", 10));
        return Backend.ok().put("list", page(found, req.optInt("page_no") + 1, size));
    }

    private JSONObject goods(String type, JSONObject req) throws Exception {
        JSONArray found = new JSONArray();
        for (int i = 0; i < mallGoods.length(); i++) {
            JSONObject g = mallGoods.getJSONObject(i);
            boolean match = "mall_goodslist_c".equals(type)
                    ? "all".equals(req.optString("category_id")) || g.optString("category_id").equals(req.optString("category_id"))
                    : g.optString("name").contains(req.optString("goods_name"));
            if (match) {
                found.put(g);
            }
        }
        return Backend.ok().put("goodslist", page(found, req.optInt("start_page", 1), Math.max(1, req.optInt("count", 10))));
    }

    private JSONObject search(JSONObject data) throws Exception {
        if (data == null) {
            return Backend.fail("1", "no search data");
        }
        JSONArray found = new JSONArray();
        for (int i = 0; i < searchDocs.length(); i++) {
            JSONObject d = searchDocs.getJSONObject(i);
            if (d.optString("typeId").equals(data.optString("typeId"))
                    && (d.optString("title") + d.optString("content")).contains(data.optString("searchContent"))) {
                found.put(d);
            }
        }
        return Backend.ok().put("data", page(found, data.optInt("currPage", 1), Math.max(1, data.optInt("size", 10))));
    }

    private String decryptPassword(String text) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, payKeys.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static JSONArray list(Map<String, JSONArray> map, String key) {
        JSONArray list = map.get(key);
        return list == null ? new JSONArray() : list;
    }

    /** Page pageNo (from 1) of size items. */
    private static JSONArray page(JSONArray all, int pageNo, int size) throws Exception {
        JSONArray page = new JSONArray();
        for (int i = Math.max(0, (pageNo - 1) * size); i < all.length() && page.length() < size; i++) {
            page.put(all.get(i));
        }
        return page;
    }

    private static BigDecimal money(String text) {
        try {
            return new BigDecimal(text.trim()).setScale(2, RoundingMode.DOWN);
        } catch (Exception e) {
            return BigDecimal.ZERO.setScale(2);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
