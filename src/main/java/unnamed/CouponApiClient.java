/*
 * Client for a coupon and payment JSON service. Each request method builds the shared envelope
 * with buildBaseParams, adds its own fields, and posts the object through sendSignedJson to
 * ApiUrls.serviceUrl under a type name and version "1.0". The reply is parsed by parseResponse.
 * Payload fields are then copied into String arrays, lists or the caller's CouponData, and a
 * missing key becomes "". Every exception is logged and the partly filled ApiResult is still
 * returned, so callers must inspect its code and data. createOnconOrder writes the orderNo and
 * couponId that disburseCoupon later sends.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.data.MessageForTxtFile;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponApiClient extends ApiClient5 {
    /**
     * Resolved once per instance from the ChatManager singleton; only disburseCoupon reads it, to
     * look up the bound user's display name.
     */
    public ContactNameManager contactNameManager = ChatManager.getInstance().getContactDao();

    public CouponApiClient(Context context) {
        super(context);
    }

    /**
     * Builds the fields every request shares: version, a fresh request id, type, the fixed action
     * "request", app package, bound phone number, platform code, device id, client version and
     * client type. A null or empty mPlatCode falls back to the default platform literal, so the
     * many callers here that pass "" always send that default. A JSON failure is logged and the
     * partly built object is returned, so later keys may be missing.
     */
    public JSONObject buildBaseParams(String version, String type, String mPlatCode) {
        JSONObject obj = new JSONObject();
        String str1 = "";
        try {
            obj.put("version", version);
            // The request id is turned into a String by concatenation, so the server receives it
            // as text, not as a number.
            obj.put("id", ApiClient5.generateRequestId() + "");
            obj.put("type", type);
            obj.put("action", "request");
            obj.put("oncon_appid", getPackageName());
            obj.put("oncon_userid", AccountData.getInstance().getBindphonenumber());
            if (TextUtils.isEmpty(mPlatCode)) {
                obj.put("plat_code", "ALIPAY");
            } else {
                obj.put("plat_code", mPlatCode);
            }
            obj.put("device_id", BaseStringUtils.getDeviceId(appContext));
            PackageManager pm = appContext.getPackageManager();
            // A failed package lookup only prints the trace; clientversion is then sent as the
            // empty string and the envelope is still completed.
            try {
                str1 = pm.getPackageInfo(appContext.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            obj.put("clientversion", str1);
            obj.put("clienttype", "app");
        } catch (Exception e) {
            Log.e(e);
        }
        return obj;
    }

    @Override
    public JSONObject buildSessionMobileRequest(String version, String type) {
        return buildBaseParams(version, type, "");
    }

    /**
     * Reports the platform user id, auth code and sign business type. On success the data becomes
     * a four-element array in the fixed order id, nickname, mobile, avatar, each "" when its key
     * is absent. Callers index this array by position.
     */
    public ApiResult reportOauthUserInfo(String mPlatUserId, String mAuthCode, String mSignBizType) {
        ApiResult ret = new ApiResult();
        try {
            JSONObject params = buildBaseParams("1.0", "report_oauth_userinfo", "");
            params.put("plat_user_id", mPlatUserId);
            params.put("auth_code", mAuthCode);
            params.put("sign_biz_type", mSignBizType);

            ret = parseResponse(sendSignedJson(ApiUrls.serviceUrl, "report_oauth_userinfo", "1.0", params));
            JSONObject payload = (JSONObject) ret.getPayload();

            // Only code "0" counts as success; any other code leaves data as parseResponse set it,
            // even when a payload is present.
            if (payload != null && "0".equals(ret.code)) {
                ret.setData(new String[]{
                        payload.has("plat_user_id") ? payload.getString("plat_user_id") : "",
                        payload.has("plat_user_nickname") ? payload.getString("plat_user_nickname") : "",
                        payload.has("plat_user_mobile") ? payload.getString("plat_user_mobile") : "",
                        payload.has("plat_user_avatar") ? payload.getString("plat_user_avatar") : ""
                });
            }

        } catch (Exception e) {
            Log.e(e);
        }
        return ret;
    }

    /**
     * mQueryType "2" selects the received-coupon keys. Any other value, including null, selects
     * the sent-coupon keys. The result data is a ChannelMessage holding the matching totals and
     * one CouponData per array entry.
     */
    public ApiResult queryMyCoupon(String mQueryType, String mPageNum) {
        ApiResult ret = new ApiResult();
        try {
            JSONObject params = buildBaseParams("1.0", "query_my_coupon", "");
            params.put("query_type", mQueryType);
            params.put("page_num", mPageNum);

            ret = parseResponse(sendSignedJson(ApiUrls.serviceUrl, "query_my_coupon", "1.0", params));
            JSONObject payload = (JSONObject) ret.getPayload();

            // No code check here: any payload that parses as an object is read, whatever ret.code
            // holds.
            if (payload != null) {
                JSONArray arrCoupon = null;
                ChannelMessage obj = new ChannelMessage();
                if ("2".equals(mQueryType)) {
                    //我收到的
                    if (payload.has("coupon_received")) {
                        arrCoupon = payload.getJSONArray("coupon_received");
                    }

                    obj.totalCount = payload.has("coupon_total_received") ? payload.getString("coupon_total_received") : "";
                    obj.totalAmount = payload.has("coupon_total_received_amount") ? payload.getString("coupon_total_received_amount") : "";

                } else {
                    //我发出的
                    if (payload.has("coupon_send")) {
                        arrCoupon = payload.getJSONArray("coupon_send");
                    }

                    obj.totalCount = payload.has("coupon_total_send") ? payload.getString("coupon_total_send") : "";
                    obj.totalAmount = payload.has("coupon_total_send_amount") ? payload.getString("coupon_total_send_amount") : "";
                }

                // Data is set only when the coupon array key is present. Example: a "2" query
                // whose payload has coupon_total_received but no coupon_received fills the totals
                // on a ChannelMessage that is then dropped, leaving data unchanged.
                if (arrCoupon != null) {
                    for (int i = 0; i < arrCoupon.length(); i++) {
                        JSONObject result = arrCoupon.getJSONObject(i);
                        CouponData cd = new CouponData();
                        // The query type is re-tested per element. Received entries carry
                        // payAmount but no counts; sent entries carry payNum, totalNum and
                        // totalAmount but no payAmount.
                        if ("2".equals(mQueryType)) {
                            //我收到的
                            cd.couponId = result.has("couponid") ? result.getString("couponid") : "";
                            cd.couponType = result.has("coupon_type") ? result.getString("coupon_type") : "";
                            cd.sender = result.has("coupon_sender") ? result.getString("coupon_sender") : "";
                            cd.payAmount = result.has("coupon_pay_amount") ? result.getString("coupon_pay_amount") : "";
                            String couponPayStatus = result.has("coupon_pay_status") ? result.getString("coupon_pay_status") : "";
                            cd.sendTime = result.has("coupon_sendtime") ? result.getString("coupon_sendtime") : "";
                            cd.title = result.has("title") ? result.getString("title") : "";

                        } else {
                            //我发出的
                            cd.couponId = result.has("couponid") ? result.getString("couponid") : "";
                            cd.couponType = result.has("coupon_type") ? result.getString("coupon_type") : "";
                            cd.sender = result.has("coupon_sender") ? result.getString("coupon_sender") : "";
                            cd.sendTime = result.has("coupon_sendtime") ? result.getString("coupon_sendtime") : "";
                            cd.payNum = result.has("coupon_pay_num") ? result.getString("coupon_pay_num") : "";
                            cd.totalNum = result.has("coupon_total_num") ? result.getString("coupon_total_num") : "";
                            cd.totalAmount = result.has("coupon_total_amount") ? result.getString("coupon_total_amount") : "";
                            cd.title = result.has("title") ? result.getString("title") : "";
                        }
                        obj.items.add(cd);
                    }

                    ret.setData(obj);
                }
            }

        } catch (Exception e) {
            Log.e(e);
        }
        return ret;
    }

    /**
     * Sends only the shared envelope, so the lookup is keyed on the bound phone number and app id.
     * Data follows the same four-element order as reportOauthUserInfo.
     */
    public ApiResult queryOauthUserInfo() {
        ApiResult ret = new ApiResult();
        try {
            JSONObject params = buildBaseParams("1.0", "query_oauth_userinfo", "");
            ret = parseResponse(sendSignedJson(ApiUrls.serviceUrl, "query_oauth_userinfo", "1.0", params));
            JSONObject payload = (JSONObject) ret.getPayload();

            if (payload != null && "0".equals(ret.code)) {
                ret.setData(new String[]{
                        payload.has("plat_user_id") ? payload.getString("plat_user_id") : "",
                        payload.has("plat_user_nickname") ? payload.getString("plat_user_nickname") : "",
                        payload.has("plat_user_mobile") ? payload.getString("plat_user_mobile") : "",
                        payload.has("plat_user_avatar") ? payload.getString("plat_user_avatar") : ""
                });
            }

        } catch (Exception e) {
            Log.e(e);
        }
        return ret;
    }

    /**
     * Asks the server to sign mImplBizParams for the given platform implementation. Data becomes a
     * two-element array, sign_biz_params then sign_str, only when the code is "0", impl_sign_res
     * is present and non-null, and its sign_status is "0". Every other outcome leaves data
     * untouched.
     */
    public ApiResult signPlatImplParams(String mPlatImplCode, String mImplBizParams, String mSignBizType) {
        ApiResult ret = new ApiResult();
        try {
            JSONObject params = buildBaseParams("1.0", "plat_impl_params_sign", "");
            params.put("plat_impl_code", mPlatImplCode);
            params.put("impl_biz_params", mImplBizParams);
            params.put("sign_biz_type", mSignBizType);

            ret = parseResponse(sendSignedJson(ApiUrls.serviceUrl, "plat_impl_params_sign", "1.0", params));
            JSONObject payload = (JSONObject) ret.getPayload();

            if (payload != null && "0".equals(ret.code)
                    && payload.has("impl_sign_res") && !payload.isNull("impl_sign_res")) {
                JSONObject signRes = payload.has("impl_sign_res") ? payload.getJSONObject("impl_sign_res") : null;
                if (signRes != null && signRes.has("sign_status") && "0".equals(signRes.getString("sign_status"))) {
                    ret.setData(new String[]{
                            signRes.has("sign_biz_params") ? signRes.getString("sign_biz_params") : "",
                            signRes.has("sign_str") ? signRes.getString("sign_str") : ""
                    });

                }
            }

        } catch (Exception e) {
            Log.e(e);
        }
        return ret;
    }

    /**
     * Sends the platform result for verification, using mPlatCode for the envelope and wrapping
     * the coupon id in oncon_bizinfo. On success, data is first a one-element array holding
     * signcheck. When mSignBizType is "2" and notifications came back, data is replaced by a List
     * of messages, so its runtime type depends on this branch.
     */
    public ApiResult checkSignResult(String mSignBizType, String mPlatImplRes, String mPlatCode, String mCouponid) {
        ApiResult ret = new ApiResult();
        try {
            JSONObject params = buildBaseParams("1.0", "plat_impl_res_signcheck", mPlatCode);
            params.put("sign_biz_type", mSignBizType);
            params.put("plat_impl_res", mPlatImplRes);

            JSONObject bizInfo = new JSONObject();
            bizInfo.put("couponid", mCouponid);
            params.put("oncon_bizinfo", bizInfo);

            ret = parseResponse(sendSignedJson(ApiUrls.serviceUrl, "plat_impl_res_signcheck", "1.0", params));
            JSONObject payload = (JSONObject) ret.getPayload();

            if (payload != null && "0".equals(ret.code)) {
                ret.setData(new String[]{
                        payload.has("signcheck") ? payload.getString("signcheck") : ""
                });

                //领券通知
                if ("2".equals(mSignBizType) && payload.has("biz_res")) {
                    JSONObject bizRes = payload.getJSONObject("biz_res");
                    if (bizRes != null && bizRes.has("couponsend_ntfymsg")) {
                        JSONArray arr = bizRes.getJSONArray("couponsend_ntfymsg");
                        if (arr != null && arr.length() > 0) {
                            List<MessageForTxtFile> messages = new ArrayList<>();
                            for (int i = 0; i < arr.length(); i++) {
                                MessageForTxtFile msg = new MessageForTxtFile();
                                JSONObject obj = arr.getJSONObject(i);
                                // These reads use getString without has, so a notification missing
                                // any of the five keys throws. The catch below logs it and data
                                // stays the signcheck array set above.
                                msg.setTime(obj.getString("sendTime"));
                                msg.messageId = obj.getString("msgId");
                                msg.from = obj.getString("sender");
                                msg.to = obj.getString("receiver");
                                msg.body = obj.getString("body");

                                messages.add(msg);
                            }

                            // Sorting relies on the natural order of MessageForTxtFile, so the
                            // order of the list is whatever its compareTo defines, not the
                            // server's array order. The list is set only when at least one
                            // notification arrived.
                            Collections.sort(messages);
                            ret.setData(messages);
                        }
                    }
                }
            }

        } catch (Exception e) {
            Log.e(e);
        }
        return ret;
    }

    /**
     * Refreshes the caller's CouponData in place from the detail payload and never sets data on
     * the returned result. couponData must be non-null: a null argument throws inside the try, is
     * logged, and an empty ApiResult is returned.
     */
    public ApiResult queryCouponDetail(CouponData couponData) {
        ApiResult ret = new ApiResult();
        try {
            JSONObject params = buildBaseParams("1.0", "query_coupon_detail", couponData.platCode);
            params.put("couponid", couponData.couponId);

            ret = parseResponse(sendSignedJson(ApiUrls.serviceUrl, "query_coupon_detail", "1.0", params));
            JSONObject payload = (JSONObject) ret.getPayload();

            // As in queryMyCoupon, the payload is applied without checking ret.code.
            if (payload != null) {
                couponData.sendTime = payload.has("send_time") ? payload.getString("send_time") : "";
                couponData.expireTime = payload.has("expire_time") ? payload.getString("expire_time") : "";
                // title, wishing and sysAlert keep a non-empty value the caller already has and
                // take the server value only when empty. The other fields are always overwritten,
                // becoming "" when their key is missing.
                couponData.title = TextUtils.isEmpty(couponData.title) ? (payload.has("title") ? payload.getString("title") : "") : couponData.title;
                couponData.wishing = TextUtils.isEmpty(couponData.wishing) ? (payload.has("wishing") ? payload.getString("wishing") : "") : couponData.wishing;
                couponData.sysAlert = TextUtils.isEmpty(couponData.sysAlert) ? (payload.has("sys_alert") ? payload.getString("sys_alert") : "") : couponData.sysAlert;
                couponData.totalAmount = payload.has("total_amount") ? payload.getString("total_amount") : "";
                couponData.totalNum = payload.has("total_num") ? payload.getString("total_num") : "";
                couponData.payNum = payload.has("pay_num") ? payload.getString("pay_num") : "";
                couponData.payCostTime = payload.has("pay_cost_time") ? payload.getString("pay_cost_time") : "";
                couponData.payAmount = payload.has("pay_amount") ? payload.getString("pay_amount") : "";
                couponData.payStatus = payload.has("pay_status") ? payload.getString("pay_status") : "";
                couponData.payTime = payload.has("pay_time") ? payload.getString("pay_time") : "";
                couponData.couponStatus = payload.has("coupon_status") ? payload.getString("coupon_status") : "";
                JSONArray arr = payload.has("payto") ? payload.getJSONArray("payto") : null;
                // Cleared before refilling so repeated calls do not pile up entries; cleared even
                // when payto is absent, which leaves an empty list.
                couponData.payList.clear();
                if (arr != null) {
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        DataHolder dh = new DataHolder();
                        // Each DataHolder packs one payee as first = userid, second = amount,
                        // third = pay_time.
                        dh.first = obj.has("userid") ? obj.getString("userid") : "";
                        dh.second = obj.has("amount") ? obj.getString("amount") : "";
                        dh.third = obj.has("pay_time") ? obj.getString("pay_time") : "";
                        String payStatus = obj.has("pay_status") ? obj.getString("pay_status") : "";

                        couponData.payList.add(dh);
                    }
                }
            }

        } catch (Exception e) {
            Log.e(e);
        }
        return ret;
    }

    /**
     * Creates an order for a new coupon with the fixed values order_type "1", need_sign "1" and
     * scene_id "3". On success it writes request and order numbers, the new couponId and the
     * signing output back into couponData. disburseCoupon later reads the orderNo and couponId it
     * stores.
     */
    public ApiResult createOnconOrder(CouponData couponData) {
        ApiResult ret = new ApiResult();
        try {
            JSONObject params = buildBaseParams("1.0", "creat_oncon_order", couponData.platCode);
            params.put("order_type", "1");
            params.put("total_amount", couponData.totalAmount);
            params.put("need_sign", "1");

            JSONObject bizInfo = new JSONObject();
            bizInfo.put("amt_type", couponData.amountType);
            bizInfo.put("total_num", couponData.totalNum);

            // Only coupon types "2" and "4" send the couponIds list as coupon_recv. Other types
            // omit the key even when the list has entries.
            if ("2".equals(couponData.couponType) || "4".equals(couponData.couponType)) {
                JSONArray idsArr = new JSONArray();
                for (String couponId : couponData.couponIds) {
                    idsArr.put(couponId);
                }
                bizInfo.put("coupon_recv", idsArr);
            }

            JSONObject ntfyRecv = new JSONObject();
            // The notification recipient is taken unchanged from toType and toId.
            ntfyRecv.put("to_type", couponData.toType);
            ntfyRecv.put("to_id", couponData.toId);
            bizInfo.put("ntfy_recv", ntfyRecv);

            bizInfo.put("scene_id", "3");
            bizInfo.put("coupon_type", couponData.couponType);
            bizInfo.put("title", couponData.title);
            bizInfo.put("wishing", couponData.wishing);
            params.put("oncon_bizinfo", bizInfo);

            ret = parseResponse(sendSignedJson(ApiUrls.serviceUrl, "creat_oncon_order", "1.0", params));
            JSONObject payload = (JSONObject) ret.getPayload();

            if (payload != null && "0".equals(ret.code)) {
                // getJSONObject throws if order_info holds a non-object value. The catch then
                // leaves couponId and the signing fields unset for this call.
                JSONObject orderInfo = payload.has("order_info") ? payload.getJSONObject("order_info") : null;
                if (orderInfo != null) {
                    couponData.orderInfo.requestNo = orderInfo.has("request_no") ? orderInfo.getString("request_no") : "";
                    couponData.orderInfo.orderNo = orderInfo.has("order_no") ? orderInfo.getString("order_no") : "";
                }

                JSONObject bizRes = payload.has("biz_res") ? payload.getJSONObject("biz_res") : null;
                if (bizRes != null) {
                    couponData.couponId = bizRes.has("couponid") ? bizRes.getString("couponid") : "";
                }

                JSONObject signRes = payload.has("impl_sign_res") ? payload.getJSONObject("impl_sign_res") : null;
                // The signing fields change only when sign_status is "0"; otherwise any values
                // from an earlier call remain.
                if (signRes != null && signRes.has("sign_status") && "0".equals(signRes.getString("sign_status"))) {
                    couponData.signBizParams = signRes.has("sign_biz_params") ? signRes.getString("sign_biz_params") : "";
                    couponData.signStr = signRes.has("sign_str") ? signRes.getString("sign_str") : "";
                }
            }

        } catch (Exception e) {
            Log.e(e);
        }
        return ret;
    }

    /**
     * Pays out a coupon created by createOnconOrder, sending its orderNo and couponId with the
     * receiver value recv. For the single platform literal tested below, extra account fields are
     * added. The reply refreshes amounts, counts, pay status and payList on couponData, while
     * title, wishing, expiry and coupon status are left alone.
     */
    public ApiResult disburseCoupon(CouponData couponData, String recv) {
        ApiResult ret = new ApiResult();
        try {
            JSONObject params = buildBaseParams("1.0", "coupon_disburse", couponData.platCode);
            params.put("order_no", couponData.orderInfo.orderNo);
            params.put("couponid", couponData.couponId);
            params.put("coupon_recv", recv);

            if ("ZLPAY".equals(couponData.platCode)) {
                // accountType "1" sends the bound phone number, the account type and the stored
                // enter code. Any other account type sends only the bound user's display name as
                // plat_user_name.
                if ("1".equals(couponData.accountType)) {
                    params.put("coupon_recv_type", AccountData.getInstance().getBindphonenumber());
                    params.put("coupon_recv_account_type", couponData.accountType);
                    params.put("coupon_recv_enter_code", MyApplication.instance.prefHelper.getEnterCode());

                } else {
                    params.put("plat_user_name", contactNameManager.getDisplayName(AccountData.getInstance().getBindphonenumber()));
                }
            }

            ret = parseResponse(sendSignedJson(ApiUrls.serviceUrl, "coupon_disburse", "1.0", params));
            JSONObject payload = (JSONObject) ret.getPayload();

            if (payload != null) {
                couponData.totalAmount = payload.has("total_amount") ? payload.getString("total_amount") : "";
                couponData.totalNum = payload.has("total_num") ? payload.getString("total_num") : "";
                couponData.payNum = payload.has("pay_num") ? payload.getString("pay_num") : "";
                couponData.payCostTime = payload.has("pay_cost_time") ? payload.getString("pay_cost_time") : "";
                couponData.payAmount = payload.has("pay_amount") ? payload.getString("pay_amount") : "";
                couponData.payStatus = payload.has("pay_status") ? payload.getString("pay_status") : "";
                couponData.payTime = payload.has("pay_time") ? payload.getString("pay_time") : "";

                JSONArray arr = payload.has("payto") ? payload.getJSONArray("payto") : null;
                // Same clear-then-refill rule as queryCouponDetail: an absent payto leaves payList
                // empty rather than keeping old payees.
                couponData.payList.clear();
                if (arr != null) {
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        DataHolder dh = new DataHolder();
                        dh.first = obj.has("userid") ? obj.getString("userid") : "";
                        dh.second = obj.has("amount") ? obj.getString("amount") : "";
                        dh.third = obj.has("pay_time") ? obj.getString("pay_time") : "";
                        String payStatus = obj.has("pay_status") ? obj.getString("pay_status") : "";
                        couponData.payList.add(dh);
                    }
                }
            }

        } catch (Exception e) {
            Log.e(e);
        }
        return ret;
    }

    /**
     * Lists coupons addressed to the given recipients, applying optional filters. Data is set to a
     * List of CouponData whenever the reply has coupon_list, including an empty list.
     */
    public ApiResult queryCouponByNtfyRecv(CouponQuery couponQuery) {
        ApiResult ret = new ApiResult();
        try {
            JSONObject params = buildBaseParams("1.0", "query_coupon_by_ntfyrecv", couponQuery.platCode);
            params.put("oncon_account_type", "0");

            // Each filter is sent only when non-empty, so null and "" both mean no filter for that
            // field.
            if (! TextUtils.isEmpty(couponQuery.enterCode)) {
                params.put("oncon_enter_code", couponQuery.enterCode);
            }
            if (! TextUtils.isEmpty(couponQuery.couponStatus)) {
                params.put("coupon_status", couponQuery.couponStatus);
            }
            if (! TextUtils.isEmpty(couponQuery.startTime)) {
                params.put("starttime", couponQuery.startTime);
            }
            if (! TextUtils.isEmpty(couponQuery.endTime)) {
                params.put("endtime", couponQuery.endTime);
            }
            if (! TextUtils.isEmpty(couponQuery.sender)) {
                params.put("coupon_sender", couponQuery.sender);
            }

            JSONArray arr = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("to_type", couponQuery.toType);
            obj.put("to_id", couponQuery.toId);
            arr.put(obj);
            // For recipient type "0" a second entry with the bound phone number is appended.
            // Example: toType "0" and toId "g1" send [{to_type "0", to_id "g1"}, {to_type "0",
            // to_id phone}]; any other toType sends the single entry.
            if ("0".equals(couponQuery.toType)) {
                JSONObject objMobile = new JSONObject();
                objMobile.put("to_type", couponQuery.toType);
                objMobile.put("to_id", AccountData.getInstance().getBindphonenumber());
                arr.put(objMobile);

            }

            params.put("coupon_ntfy_recv", arr);

            ret = parseResponse(sendSignedJson(ApiUrls.serviceUrl, "query_coupon_by_ntfyrecv", "1.0", params));
            JSONObject payload = (JSONObject) ret.getPayload();

            // Only the presence of coupon_list is checked; ret.code is not consulted.
            if (payload != null && payload.has("coupon_list")) {
                JSONArray coupon_list = payload.getJSONArray("coupon_list");
                List<CouponData> couponList = new ArrayList<>();
                if (coupon_list != null) {
                    for (int i = 0; i < coupon_list.length(); i++) {
                        JSONObject result = coupon_list.getJSONObject(i);

                        CouponData cd = new CouponData();
                        cd.couponId = result.has("couponid") ? result.getString("couponid") : "";
                        cd.sender = result.has("coupon_sender") ? result.getString("coupon_sender") : "";
                        cd.platCode = result.has("plat_code") ? result.getString("plat_code") : "";
                        cd.sendTime = result.has("send_time") ? result.getString("send_time") : "";
                        cd.expireTime = result.has("expire_time") ? result.getString("expire_time") : "";
                        cd.couponStatus = result.has("coupon_status") ? result.getString("coupon_status") : "";
                        cd.title = result.has("title") ? result.getString("title") : "";
                        cd.wishing = result.has("wishing") ? result.getString("wishing") : "";
                        cd.sysAlert = result.has("sys_alert") ? result.getString("sys_alert") : "";
                        cd.totalAmount = result.has("total_amount") ? result.getString("total_amount") : "";
                        cd.totalNum = result.has("total_num") ? result.getString("total_num") : "";
                        // The server's ntfy_recv_type is stored as toType, the same field
                        // createOnconOrder sends as to_type.
                        cd.toType = result.has("ntfy_recv_type") ? result.getString("ntfy_recv_type") : "";
                        cd.couponType = result.has("coupon_type") ? result.getString("coupon_type") : "";
                        String couponRecv = result.has("coupon_recv") ? result.getString("coupon_recv") : "";
                        if (! TextUtils.isEmpty(couponRecv)) {
                            // coupon_recv is a comma-separated id string and empty pieces are
                            // skipped. Example: "a,,b" splits into "a", "", "b" and adds only "a"
                            // and "b" to couponIds.
                            String[] couponIds = couponRecv.split(",");
                            if (couponIds != null && couponIds.length > 0) {
                                for (String couponid : couponIds) {
                                    if (!TextUtils.isEmpty(couponid)) {
                                        cd.couponIds.add(couponid);
                                    }
                                }
                            }
                        }

                        couponList.add(cd);
                    }

                    ret.setData(couponList);
                }
            }

        } catch (Exception e) {
            Log.e(e);
        }
        return ret;
    }
}
