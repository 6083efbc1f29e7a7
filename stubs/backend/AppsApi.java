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
 * requests): the wallet (pay server: public key, balance, paying a lucky packet's order), the
 * lucky packet service (order, notification, open, details, lists), the sign-in server of the
 * attendance app, the enterprise home news, the mall, the enterprise full-text search and the
 * app center's app details and comments. Data
 * lives in the maps below: wallets, catalogues and sign-in keys are what an operator (or a test)
 * puts there; coupons and sign records are made by the requests. Every answer comes from that
 * data; a request it cannot serve gets an error status.
 */
public class AppsApi {

    /** Wallets by the user's onconuuid: balance (yuan text), password (the pay password). */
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
            case "9926":
                return payOrder(req);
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
            default:
                return null;
        }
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

    /** Pays a coupon's order from the sender's wallet, with the RSA-encrypted pay password. */
    private JSONObject payOrder(JSONObject req) throws Exception {
        JSONObject wallet = wallets.get(req.optString("userId"));
        if (wallet == null) {
            return Backend.fail("1", "no wallet for this user");
        }
        if (!wallet.optString("password").equals(decryptPassword(req.optString("password")))) {
            return Backend.fail("100802", "wrong pay password");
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

    /** The message that tells the coupon's receivers of a paid coupon (sign_biz_type "2"). */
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
        for (int i = 0; i < payto.length(); i++) {
            if (mobile.equals(payto.getJSONObject(i).optString("userid"))) {
                return Backend.fail("1", "already opened");
            }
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

    /** Paid packets, not yet all taken, sent to any of the notification targets in coupon_ntfy_recv. */
    private JSONObject couponsFor(JSONObject req) throws Exception {
        JSONArray targets = req.optJSONArray("coupon_ntfy_recv");
        JSONArray list = new JSONArray();
        for (JSONObject c : coupons.values()) {
            JSONObject to = c.getJSONObject("ntfy_recv");
            boolean match = false;
            for (int i = 0; targets != null && i < targets.length(); i++) {
                JSONObject t = targets.getJSONObject(i);
                match |= t.optString("to_type").equals(to.optString("to_type")) && t.optString("to_id").equals(to.optString("to_id"));
            }
            // only the packets still to be opened
            if (!match || !c.optBoolean("paid") || c.getJSONArray("payto").length() >= c.optInt("total_num")) {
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
