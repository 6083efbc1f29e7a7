package com.ralreno.oncon.net;

import android.content.Context;
import android.util.Log;

import com.myyule.android.R;
import com.ralreno.core.network.HttpPostCoreJava;
import com.ralreno.core.network.NetworkPostCore;
import com.ralreno.core.util.DeviceUtils;
import com.ralreno.core.util.StringUtils;
import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AttentionData;
import com.ralreno.oncon.data.PersonalContactData;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

// Server addresses and the requests sent to the client's HTTP interfaces.
public class NetInterface {

    private Context mContext;

    private HttpPostCoreJava httpPost;

    private NetworkPostCore netPost;

    private NetworkStatusCheck netCheck;

	public static String address = "http://chat.example:9090/plugins/contacts/apis";
    public static String address_https = "https://chat.example:9091/plugins/contacts/apis";
    private static final String PLATFORM = "android@";
    public static String address_new1 = "https://chat.example:9102/apis";
    public static String address_new2 = "https://chat.example:9106/apis";
    public static String address_new3 = "https://chat.example:9110/apis";
	public static String address_4 = "https://chat.example:9110/apis";
    public String version = "1.0";
    public String CONTACTS_VERSION = "1.1";

    public static String address2 = "http://portal.example:9090/plugins/contacts/apis";
    
	public static String address_syncpersonalcontact_put = "http://chat.example:9082/personcontact4json/contact/put";

	public static String address_syncpersonalcontact_get = "http://chat.example:9082/personcontact4json/contact/get";
    //我的邀请地址（h5）
    public static String address_myinvation_html5 = "http://172.21.152.206:9090/oncon-ppf/showaccountinfo?param=";
    
    public static String address_upd_storage_plan_html5 = "http://172.21.152.206:9090/oncon-ppf/showaccountinfo?param=";
    
    public static String address_attention = "http://focus.example/api/focus";
    
	public static String address_get_company_list = "http://chat.example:9108/apis/";
	public static String address_update_mobile = "http://chat.example:9108/apis/";
    
    //群聊相关的接口中使用的域名
    public static String address_group = "https://chat.example:9091/plugins/controlchatroom/chatroomservlet";
    public static String FASTFDS_HTTP_DOWNLOAD_URL = "http://chat.example:8090/";
    public static String CONFERENCE_DOMAIN = "muc.chat.example";

	private static String test_address = "http://testserver.example:9090/oncon-httpserver/apis/";
	public static String mallAddress = "http://chat.example:9108/apis/shippingaddress";
	
    public static String userinfoAddress = "http://chat.example:9108/apis/userinfo";
	
	public static String address_download_msg_test = "http://172.21.152.206:9090/oncon-httpserver/apis/";
	public static String address_download_msg_1 = "http://chat.example:9108/apis/";
	public static String address_download_msg_2 = "https://chat.example:9110/apis/";

    public static final String GETIMPWD_T = "http://172.21.48.125:9090/oncon-httpserver/apis/get_accountimpwd/v1.0";

    public static final String GETIMPWD_S = "https://chat.example:9102/apis/get_accountimpwd/v1.0";

	public static final String APPCENTER_VERSION = "2.0";//调应用中心接口使用的版本号
	public static final String APPCENTER_VERSION3 = "3.0";//调应用中心接口使用的版本号

    public NetInterface(Context context) {
        this.mContext = context;

        httpPost = new HttpPostCoreJava();
        netCheck = new NetworkStatusCheck(mContext);
        netPost = new NetworkPostCore();
    }

    public void close() {
        httpPost.close();
        netPost.close();
    }

    @SuppressWarnings({"deprecation", "static-access"})
    private String callServiceSignInOut(String address, String xmlReq, int timeout, boolean is_ralreno) {
        String xmlRes = "";

        //判断网络链接
        if (!netCheck.checkMobileNetStatus() && !netCheck.checkWifiNetStatus()) {
            xmlRes = MyApplication.getInstance().
                    getResources().getString(R.string.network_disconnection);
            return xmlRes;
        } else {
            // 发送失败时按空响应处理
            try {
                xmlRes = httpPost.sendPost(address,
                        xmlReq.getBytes("UTF-8"), timeout, is_ralreno);
            } catch (Exception e) {

            }

            if (StringUtils.isNull(xmlRes)) {
                return null;
            }

            //按长度截取长字符串
            int subLength = 1000;
            int count = xmlRes.length() % subLength == 0 ? xmlRes.length() / subLength
                    : xmlRes.length() / subLength + 1;
            for (int i = 0; i < count; i++) {
                int start = i * subLength;
                int end = (i + 1) * subLength;
                if (end > xmlRes.length()) {
                    end = xmlRes.length();
                }
                Log.d("com.myyule.android", "res:" + count + ":" + i + ":"
                        + xmlRes.substring(start, end));
            }
        }
        return xmlRes;
    }

    //返回为空表示没有返回值或请求失败；网络不通时返回提示文字
    private String callService(String address, String xmlReq, int timeout) {
        return callService(address, xmlReq, timeout, false);
    }

    private String callService(String address, String xmlReq, int timeout, boolean isNew) {
        try {

            String xmlRes = "";

            //判断网络链接
            if (netCheck.checkMobileNetStatus() || netCheck.checkWifiNetStatus()) {

                //按长度截取长字符串，密码字段不写入日志
                String logReq = xmlReq.replaceAll("(\"(?:password|new_password|passwd)\":\")[^\"]*", "$1***");
                int subLength = 1000;
                int count = logReq.length() % subLength == 0 ? logReq.length() / subLength
                        : logReq.length() / subLength + 1;
                for (int i = 0; i < count; i++) {
                    int start = i * subLength;
                    int end = (i + 1) * subLength;
                    if (end > logReq.length()) {
                        end = logReq.length();
                    }
                    Log.d("com.myyule.android", "req:" + count + ":" + i + ":"
                            + logReq.substring(start, end));
                }

                JSONObject reqObj = ResJSONUtils.getJsonObjectBystr(xmlReq);
                String reqid = "";
                String reqtype = "";
                if (!reqObj.isNull("id")) {
                    reqid = reqObj.getString("id");
                }
                if (!reqObj.isNull("type")) {
                    reqtype = reqObj.getString("type");
                }

                //调用接口
                xmlRes = netPost.sendPost(address, xmlReq.getBytes("UTF-8"), timeout, true, isNew);

                if (StringUtils.isNull(xmlRes)) {
                    return null;
                }

                //打印返回包
                subLength = 1000;
                count = xmlRes.length() % subLength == 0 ? xmlRes.length() / subLength : xmlRes
                        .length() / subLength + 1;
                for (int i = 0; i < count; i++) {
                    int start = i * subLength;
                    int end = (i + 1) * subLength;
                    if (end > xmlRes.length()) {
                        end = xmlRes.length();
                    }
                    Log.d("com.myyule.android", "res:" + count + ":" + i + ":"
                            + xmlRes.substring(start, end));
                }

                //请求带有 id 和 type 时，响应的 id 和 type 须与请求一致
                if (!"m1_contact_server_query".equals(reqtype)) {
                    String resid = "";
                    String resType = "";
                    if (!StringUtils.isNull(reqid) && !StringUtils.isNull(reqtype)) {
                        JSONObject resObj = ResJSONUtils
                                .getJsonObjectBystr(xmlRes);
                        resid = resObj.getString("id");
                        resType = resObj.getString("type");
                        if (!reqid.equalsIgnoreCase(resid) || !reqtype.equalsIgnoreCase(resType)) {
                            return null;
                        }
                    }
                }

            } else {
                xmlRes = MyApplication.getInstance().getResources()
                        .getString(R.string.network_disconnection);
                return xmlRes;
            }
            return xmlRes;
        } catch (Exception ex) {
            Log.e("com.myyule.android", ex.getMessage(), ex);
            return null;
        }
    }

    private JSONObject buildRequestBase(String version) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", getRandomNumber());
            json.put("version", version);
            json.put("action", "request");
        } catch (JSONException ex) {
            Log.e("com.myyule.android", ex.getMessage());
        }

        return json;
    }

    //发起取消关注请求
    public JSONObject cancelAttention(String user, String focus) {
        JSONObject req = buildRequestBase(version);
        JSONObject JSONres = null;
        try {
            req.put("id", getRandomNumber() + "");
            req.put("version", version);
            req.put("action", "request");
            req.put("type", "m1_del_focus");

            req.put("username", user);
            req.put("focus_account", focus);
            Log.d("com.myyule.android", " 取消关注请求为：" + req.toString());

            String result = httpPost.sendPostEnterpirse(address_attention, req.toString());
            JSONres = ResJSONUtils
                    .getJsonObjectBystr(result);
            Log.d("com.myyule.android", " 取消关注的响应为：" + JSONres);

        } catch (JSONException ex) {
            Log.e("com.myyule.android", ex.getMessage());
        }

        return JSONres;
    }

    //获取推荐关注
    public JSONObject getRecommendAttention(String user, String start) {

        JSONObject req = new JSONObject();
        JSONObject JSONres = null;
        try {
            req.put("id", getRandomNumber() + "");
            req.put("version", version);
            req.put("action", "request");
            req.put("type", "m1_get_recomend_focus");

            req.put("username", user);
            req.put("start", start);
            req.put("device_type", "0");
            Log.d("com.myyule.android", "获取推荐关注请求为：" + req.toString());
            String result = httpPost.sendPostEnterpirse(address_attention, req.toString());
            JSONres = ResJSONUtils
                    .getJsonObjectBystr(result);
            Log.d("com.myyule.android", " 获取推荐关注的响应为：" + JSONres);

        } catch (JSONException ex) {
            Log.e("com.myyule.android", ex.getMessage());
        }

        return JSONres;
    }

    //获取全部关注
    public JSONObject getAllMyAttention(String user, String start, String count, String time) {
        JSONObject req = new JSONObject();

        JSONObject JSONres = null;
        try {
            req.put("id", getRandomNumber() + "");
            req.put("version", version);
            req.put("action", "request");
            req.put("type", "m1_focus_userlist");
            req.put("username", user);
            req.put("start", start);
            req.put("count", count);
            req.put("update_time", time);
            Log.d("com.myyule.android", "获取所有关注请求为：" + req.toString());

            String result = httpPost.sendPostEnterpirse(address_attention, req.toString());
            JSONres = ResJSONUtils
                    .getJsonObjectBystr(result);
            Log.d("com.myyule.android", " 获取所有关注的响应为：" + JSONres);

        } catch (JSONException ex) {
            Log.e("com.myyule.android", ex.getMessage());
        }

        return JSONres;
    }

    //添加关注请求
    public JSONObject addAttention(String user, String focus_account) {
        JSONObject req = new JSONObject();

        JSONObject JSONres = null;
        try {
            req.put("id", getRandomNumber() + "");
            req.put("version", version);
            req.put("action", "request");
            req.put("type", "m1_request_focus");

            req.put("username", user);
            req.put("focus_account", focus_account);
            Log.d("com.myyule.android", " 添加关的注请求为：" + req.toString());

            String result = httpPost.sendPostEnterpirse(address_attention, req.toString());
            JSONres = ResJSONUtils
                    .getJsonObjectBystr(result);
            Log.d("com.myyule.android", " 添加关注的响应为：" + JSONres);

        } catch (JSONException ex) {
            Log.e("com.myyule.android", ex.getMessage());
        }

        return JSONres;
    }

    //拉取背景图片链接
    public String backGround_Get(String mobile) {

        String request_bg = "{\"version\":\"" + version + "\",\"id\":\"" + getRandomNumber()
                + "\",\"type\":\"m1_contact_bg\",\"action\":\"request\",\"device_type\":\"phone\""
                + ",\"mobile\":\"" + mobile + "\"" + "}";

        String xmlres = callService(address, request_bg, 30 * 1000);
        JSONObject json_bg = null;
        String url_bg = "";

        json_bg = ResJSONUtils.getJsonObjectBystr(xmlres);
        try {
            if (json_bg.has("url")) {
                url_bg = json_bg.getString("url");
            } else {
                url_bg = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url_bg;
    }

    public JSONObject regiter_Get(String username, String password) {

        String request_reg = "{\"version\":\"" + version + "\",\"id\":\"" + getRandomNumber()
                + "\",\"type\":\"m1_contact_reg\",\"action\":\"request\",\"username\":\"" + username
                + "\",\"password\":\"" + password + "\"}";
        String xmlres = callService(address, request_reg, 30 * 1000);
        JSONObject json_reg = null;

        json_reg = ResJSONUtils.getJsonObjectBystr(xmlres);
        return json_reg;
    }

    //手机号绑定账号
    public String binging1(String mobileNumber) {
        String binding = "{\"version\":\"" + version + "\",\"id\":\"" + getRandomNumber()
                + "\",\"type\":\"m1_contact_binding\",\"action\":\"binding1\",\"mobile\":\""
                + mobileNumber + "\",\"sessionId\":\""
                + AccountData.getInstance().getSessionId() + "\"}";
        String xmlres = callService(address, binding, 30 * 1000);
        JSONObject json_binding = null;
        String status = null;

        json_binding = ResJSONUtils.getJsonObjectBystr(xmlres);
        if (json_binding != null) {
            status = ResJSONUtils.getJsonStringByKey(json_binding,
                    "status");
        }
        return status;

    }

    public String bingAndUpdate(String type, String mobile, String username, String pwd) {
        String updatePhone = "{\"version\":\"" + version + "\",\"id\":\"" + getRandomNumber()
                + "\",\"type\":\"m1_contact_binding\",\"action\":\"" + type + "\""
                + ",\"username\":\"" + username + "\",\"mobile\":\""
                + mobile + "\",\"password\":\"" + pwd + "\",\"sessionId\":\""
                + AccountData.getInstance().getSessionId() + "\"" + "}";
        Log.d("com.myyule.android", "bingAndUpdate请求消息:"
                + updatePhone.replaceAll("(\"(?:password|new_password|passwd)\":\")[^\"]*", "$1***"));
        String xmlres = callService(address, updatePhone, 30 * 1000);
        JSONObject json_update = null;
        String status = null;

        json_update = ResJSONUtils.getJsonObjectBystr(xmlres);
        status = ResJSONUtils.getJsonStringByKey(json_update,
                "status");

        return status;

    }

    public JSONObject login(String username, String password, String timestamp, int timeout) {
        JSONObject leaveMsg = new JSONObject();
        try {
            leaveMsg.put("version", version);
            leaveMsg.put("id", getRandomNumber());
            leaveMsg.put("type", "m1_contact_login");
            leaveMsg.put("action", "request");
            leaveMsg.put("username", username);
            leaveMsg.put("password", password);

            leaveMsg.put("appid", mContext.getPackageName());
            leaveMsg.put("timestamp", timestamp + "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String message = leaveMsg.toString();

        String json_result = callService(address_new1 + "/m1_contact_login/v1.0", message,
                timeout, true);

        JSONObject json_login = null;
        json_login = ResJSONUtils.getJsonObjectBystr(json_result);
        return json_login;

    }

    public JSONObject one_login_query_mobile() {

        String imsiNumber = DeviceUtils.getIMSI(mContext);
        String mcc = "";
        String mnc = "";
        if (imsiNumber != null && imsiNumber.length() >= 5) {
            mcc = imsiNumber.substring(0, 3);
            mnc = imsiNumber.substring(3, 5);
        }

        String query_mobile = "{\"version\":\"" + version + "\",\"id\":\"" + getRandomNumber()
                + "\",\"type\":\"get_a_key_1\",\"action\":\"request\""
                + ",\"imsiNumber\":\"" + imsiNumber + "\",\"mcc\":\"" + mcc + "\""
                + ",\"mnc\":\"" + mnc + "\"" + "}";

        String xmlres = callService(address, query_mobile, 10 * 1000);
        JSONObject json_login = null;

        //处理返回包
        json_login = ResJSONUtils.getJsonObjectBystr(xmlres);

        return json_login;
    }

    public JSONObject one_login_query_mobile_two() {
        String imsiNumber = DeviceUtils.getIMSI(mContext);
        String query_mobile = "{\"version\":\"" + version + "\",\"id\":\"" + getRandomNumber()
                + "\",\"type\":\"get_a_key_2\",\"action\":\"request\""
                + ",\"imsiNumber\":\"" + imsiNumber + "\"" + "}";

        String xmlres = callService(address, query_mobile, 10 * 1000);
        JSONObject json_login = null;

        //处理返回包
        json_login = ResJSONUtils.getJsonObjectBystr(xmlres);
        return json_login;

    }

    @SuppressWarnings("static-access")
    public String findPassword(String username) {
        String status = null;

        String findPwd = "{\"version\":\"" + version + "\",\"id\":\"" + getRandomNumber()
                + "\",\"type\":\"m1_contact_findPwd\",\"action\":\"request\""
                + ",\"username\":\"" + username + "\"" + "}";
        String json_result = callService(address_new1 + "/m1_contact_findPwd/v1.0", findPwd,
                30 * 1000, true);

        status = ResJSONUtils.getJsonStringByKey(
                ResJSONUtils.getJsonObjectBystr(json_result), "status");
        return status;
    }

    @SuppressWarnings("static-access")
    public String updatePassword(String username, String oldPwd, String newPwd, String sessionId) {
        String status = null;
        String forgetPassword = "{\"version\":\"" + version + "\",\"id\":\"" + getRandomNumber()
                + "\",\"type\":\"m1_contact_updatePwd\",\"action\":\"request\""
                + ",\"username\":\"" + username + "\",\"password\":\"" + oldPwd + "\""
                + ",\"new_password\":\"" + newPwd + "\",\"sessionId\":\"" + sessionId + "\""
                + "}";
        String xmlres = callService(address, forgetPassword, 30 * 1000);
        status = ResJSONUtils.getJsonStringByKey(
                ResJSONUtils.getJsonObjectBystr(xmlres), "status");
        return status;
    }

    @SuppressWarnings("static-access")
    public String addInterest(String username, String sessionId, List<AttentionData> userlist) {
        String pushlist = "[";

        for (int i = 0; i < userlist.size(); i++) {
            pushlist += "{\"enter_code\":\"" + userlist.get(i).getEnter_code()
                    + "\",\"empid\":\"" + userlist.get(i).getEmpid()
                    + "\"}";
            if (i == (userlist.size() - 1)) {
                break;
            } else {
                pushlist += ",";
            }
        }

        pushlist += "]";

        String addInterset = "{\"version\":\"" + version + "\",\"id\":\"" + getRandomNumber()
                + "\",\"type\":\"m1_contact_interest_add\",\"action\":\"request\""
                + ",\"username\":\"" + username + "\"" + ",\"sessionId\":\"" + sessionId + "\""
                + ",\"userlist\":" + pushlist + "}";

        String result = callService(address, addInterset, 30 * 1000);

        return ResJSONUtils.getJsonStringByKey(
                ResJSONUtils.getJsonObjectBystr(result), "status");
    }

    public JSONObject downloadPersonalContacts(String username, String pwd,
                                               String devid, String lasttime,
                                               String nowtime, String number) {
        String download = "{\"type\":\"sync_get\",\"account\":\"" + username + "\",\"passwd\":\""
                + pwd + "\"" + ",\"devid\":\"" + devid + "\",\"lasttime\":\"" + lasttime + "\""
                + ",\"nowtime\":\"" + nowtime + "\",\"number\":\"" + number + "\"" + "}";
        Log.d("com.myyule.android", "下载请求消息:"
                + download.replaceAll("(\"(?:password|new_password|passwd)\":\")[^\"]*", "$1***"));
        //返回结果json对象
        String result = httpPost.syncPost(address_syncpersonalcontact_get, download);
        JSONObject json_result = ResJSONUtils.getJsonObjectBystr(result);
        Log.i("com.myyule.android", "下载返回响应:" + json_result);
        return json_result;
    }

    public JSONObject uploadPersonalContacts(String username, String pwd,
                                             String devid, String lasttime,
                                             String nowtime,
                                             ArrayList<PersonalContactData> contacts) {
        String contactStr = "[";

        for (int i = 0; i < contacts.size(); i++) {
            PersonalContactData contact = contacts.get(i);
            contactStr += "{\"uuid\":\"" + contact.getUuid() + "\""
                    + ",\"name\":\"" + contact.getName() + "\""
                    + ",\"photo\":\"" + contact.getPhoto() + "\""
                    + ",\"company\":\"" + contact.getCompany() + "\""
                    + ",\"department\":\"" + contact.getDepartment() + "\""
                    + ",\"title\":\"" + contact.getTitle() + "\""
                    + ",\"mphone1\":\"" + contact.getMphone1() + "\""
                    + ",\"mphone2\":\"" + contact.getMphone2() + "\""
                    + ",\"mphone3\":\"" + contact.getMphone3() + "\""
                    + ",\"ofphone\":\"" + contact.getOfphone() + "\""
                    + ",\"hphone\":\"" + contact.getHphone() + "\""
                    + ",\"fax\":\"" + contact.getFax() + "\""
                    + ",\"email1\":\"" + contact.getEmail1() + "\""
                    + ",\"email2\":\"" + contact.getEmail2() + "\""
                    + ",\"email3\":\"" + contact.getEmail3() + "\""
                    + ",\"waddress\":\"" + contact.getWaddress() + "\""
                    + ",\"faddress\":\"" + contact.getFaddress() + "\""
                    + ",\"homepage\":\"" + contact.getHomepage() + "\""
                    + ",\"onconaccount\":\"" + contact.getOnconaccount() + "\""
                    + ",\"op\":\"" + contact.getOp() + "\"}";

            if (i == (contacts.size() - 1)) {
                break;
            } else {
                contactStr += ",";
            }
        }

        contactStr += "]";

        String upload = "{\"type\":\"sync_put\",\"account\":\""
                + username + "\",\"passwd\":\"" + pwd + "\"" + ",\"devid\":\""
                + devid + "\",\"lasttime\":\"" + lasttime + "\""
                + ",\"nowtime\":\"" + nowtime + "\",\"contacts\":" + contactStr + "}";

        //返回结果json对象
        String result = httpPost.syncPost(address_syncpersonalcontact_put, upload);

        JSONObject json_result = ResJSONUtils.getJsonObjectBystr(result);

        return json_result;
    }

}
