package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmsApi
{
    public Context context;
    /**
     * Shared by all instances. While it is null or empty, querySmsSendList, sendMms and
     * queryMmsSendList return an unfilled RequestResult without making a request.
     */
    public static String baseUrl;
    public HttpClient httpClient;
    public NetworkHelper networkMonitor;
    /**
     * Static code sent only by sendSms; the other methods take their own enterCode argument, which
     * hides this field.
     */
    public static String enterCode;
    /** Address of the send-record query (querySmsRecords). */
    public static String queryUrl = "http://mas.smsgateway.example/sms/query";

    /**
     * Each instance gets its own HttpClient and NetworkHelper over the given context; baseUrl and
     * enterCode stay shared.
     */
    public SmsApi(Context context)
    {
        this.context = context;
        this.httpClient = new HttpClient();
        this.networkMonitor = new NetworkHelper(this.context);
    }

    /**
     * Returns the reply body, a localized error text (not null) when neither mobile nor Wi-Fi is
     * connected or the address is empty or equals one fixed string, or null when the reply counts
     * as empty. Callers pass the error texts on to parseJson like any reply.
     */
    public final String postRequest(String ip, String data, int mTimeOut)
    {
        if (!this.networkMonitor.isMobileConnected() && !this.networkMonitor.isWifiConnected())
        {
            Log.log(AppConstants.defaultError,
                    MyApplication.instance.getResources().getString(R.string.network_disconnection));
            return MyApplication.instance.getResources().getString(R.string.network_disconnection);
        }


        if ((TextUtils.isEmpty(ip)) || (ip.equals("B0q9Mon934TYmffcw9b1FFEJv3E7D3JS"))) {
            return MyApplication.instance.getResources().getString(R.string.net_address_is_empty);
        }
        if ((!ip.startsWith("http://")) && (!ip.contains("http://")) && (!ip.startsWith("https://"))) {
            ip = "http://".concat(ip);
        }
        Log.log(ip);
        String returnResult = "";
        // An encoding failure leaves returnResult as "", which then reaches the empty check below.
        try {
            returnResult = this.httpClient.post(ip, data.getBytes("UTF-8"), mTimeOut, "text/html;charset=UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.log(e);
        }

        if (CommonUtils.isEmpty(returnResult)) {
            return null;
        }
        return returnResult;
    }

    /**
     * Fetches one page of sent-SMS records and appends them to MsgHistoryManager.records without
     * clearing earlier pages. result.name is the reply status, or "1" for no reply, an unparsable
     * reply or a JSON error; it stays unset when baseUrl is empty.
     */
    public RequestResult querySmsSendList(String endTime, String startTime, int page, String sendPhone, String enterCode)
    {
        RequestResult result = new RequestResult();
        if ((baseUrl == null) || (baseUrl.equals("")))
        {
            return result;
        } else {
            // The parameters are stored crossed: the startTime argument goes into endTime and
            // endTime into startTime, the same mapping used for the JSON keys below.
            MsgHistoryManager.getInstance().endTime = startTime;
            MsgHistoryManager.getInstance().enterCode = enterCode;
            MsgHistoryManager.getInstance().page = page;
            MsgHistoryManager.getInstance().sendPhone = sendPhone;
            MsgHistoryManager.getInstance().startTime = endTime;

            JSONObject jo = new JSONObject();
            try {
                jo.put("id", randomId());
                jo.put("startTime", endTime);
                jo.put("endTime", startTime);
                jo.put("send_phone", sendPhone);
                jo.put("page", page);
                jo.put("enter_code", enterCode);
                String input = jo.toString();
                String requestPath = baseUrl + "/masmanage/mas_page/smscenter/smsSend.do?method=sendClientMsgList";// 请求路径
                String returnResult = postRequest(requestPath, input, 30000);
                if (CommonUtils.isEmpty(returnResult)) {//如果返回结果为null
                    result.name = "1";
                    return result;
                }
                JSONObject io = CommonUtils.parseJson(returnResult);
                if (io == null) {
                    result.name = "1";
                    return result;
                }
                CommonUtils.getString(io, "id");
                result.name = CommonUtils.getString(io, "status");
                // Only status "1" is failure, with errorMsg as its text; any other value is
                // treated as success and the data array is read.
                if ("1".equals(io.getString("status"))) {
                    result.value = CommonUtils.getString(io, "errorMsg");
                } else {
                    JSONArray array =  null;
                    JSONObject obj=null;
                    // Total is written before data is read, so if "data" is missing the
                    // JSONException is caught with total already updated.
                    MsgHistoryManager.getInstance().total = io.getInt("total");
                    array = io.getJSONArray("data");
                    int lenth = array.length();
                    MsgRecord sbinfo = null;
                    for (int i = 0; i < lenth; i++) {
                        obj = array.getJSONObject(i);
                        sbinfo = new MsgRecord();
                        // Each row needs sendTime, operator, content and sendNum. A missing key
                        // throws after earlier rows of this page were already added to the
                        // history.
                        sbinfo.sendDate = formatChineseDate(obj.getString("sendTime"));
                        sbinfo.operator = obj.getString("operator");
                        sbinfo.content = new String(obj.getString("content").getBytes("utf-8"), "utf-8");
                        sbinfo.sendNum = obj.getString("sendNum");
                        MsgHistoryManager.getInstance().records.add(sbinfo);
                    }
                }
            } catch (JSONException e) {
                result.name = "1";//可能是某些字段解析出错
                Log.log(AppConstants.defaultError, e.getMessage(), e);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }


        return result;
    }
    /**
     * Takes characters 0–3, 5–6 and 8–9, so input shaped like yyyy-MM-dd… becomes yyyy年MM月dd日;
     * input shorter than 10 characters throws StringIndexOutOfBoundsException.
     */
    public final String formatChineseDate(String sbDate)
    {
        StringBuffer sb = new StringBuffer();
        String y = sbDate.substring(0, 4) + "年";
        String m = sbDate.substring(5, 7) + "月";
        String d = sbDate.substring(8, 10) + "日";
        sb.append(y).append(m).append(d);

        return sb.toString();
    }
    /**
     * Sends an MMS with subject, text and image to the acceptors through the baseUrl MMS endpoint.
     * result.name is the reply status, or "1" for no reply, an unparsable reply or a JSON error;
     * result.value holds errorMsg only when the status is "1".
     */
    public RequestResult sendMms(String enterCode, String sendPhone, String acceptors, String subject, String msgContent, String image) {
        JSONObject jo = new JSONObject();
        RequestResult result = new RequestResult();
        if ((baseUrl == null) || (baseUrl.equals(""))) {
            return result;
        }
        try{
            jo.put("id", randomId());
            jo.put("subject", subject);
            jo.put("send_phone", sendPhone);
            jo.put("msgContent", msgContent);
            jo.put("acceptors", acceptors);
            jo.put("image", image);
            jo.put("enter_code", enterCode);
            String input = jo.toString();
            String requestPath = baseUrl + "/masmanage/mas_page/mmscenter/Mms.do?method=sendClientMsg";// 请求路径
            String returnResult = postRequest(requestPath, input, 30000);
            if (CommonUtils.isEmpty(returnResult)) {//如果返回结果为null
                result.name = "1";
                return result;
            }
            JSONObject io = CommonUtils.parseJson(returnResult);
            if (io == null) {
                result.name = "1";
                return result;
            }

            CommonUtils.getString(io, "id");
            result.name = CommonUtils.getString(io, "status");
            if ("1".equals(io.getString("status")))
                result.value = CommonUtils.getString(io, "errorMsg");
        } catch (JSONException ex) {
            result.name = "1";
        }

        return result;
    }

    /**
     * Unlike sendMms, posts to the fixed AppConstants.smsSendUrl and has no baseUrl check; the
     * code field comes from the static enterCode.
     */
    public RequestResult sendSms(String sendPhone, String acceptors, String msgContent)
    {
        JSONObject jo = new JSONObject();
        RequestResult result = new RequestResult();
        try {
            jo.put("id", randomId());
            jo.put("enter_code", enterCode);
            jo.put("send_phone", sendPhone);
            jo.put("acceptors", acceptors);
            jo.put("msgContent", msgContent);

            String returnResult = postRequest(AppConstants.smsSendUrl, jo.toString(), 30000);
            if (CommonUtils.isEmpty(returnResult)) {
                result.name = "1";
                return result;
            }
            JSONObject io = CommonUtils.parseJson(returnResult);
            if (io == null) {
                result.name = "1";
                return result;
            }

            CommonUtils.getString(io, "id");
            result.name = CommonUtils.getString(io, "status");
            if ("1".equals(io.getString("status")))
                result.value = CommonUtils.getString(io, "errorMsg");
        }
        catch (JSONException ex)
        {
            result.name = "1";
        }
        return result;
    }

    /**
     * Queries send records for the account's bound phone and the stored enter code, using queryUrl
     * rather than baseUrl. key is "unknown" for no reply, an unparsable reply or any JSON error,
     * and "1" with label errorMsg on failure status. Otherwise key is "0" and value holds an
     * SmsHistoryResult; nothing is written to MsgHistoryManager.
     */
    public NamedValue querySmsRecords(String endTime, String startTime, String page)
    {
        NamedValue returnValue = new NamedValue();

        JSONObject jo = new JSONObject();
        try {
            jo.put("id", randomId());
            jo.put("send_phone", AccountData.getInstance().getBindphonenumber());
            // Same crossed mapping as the list queries: the endTime argument is sent as
            // "startTime" and startTime as "endTime".
            jo.put("startTime", endTime);
            jo.put("endTime", startTime);
            jo.put("page", page);
            jo.put("enter_code", MyApplication.instance.prefHelper.getEnterCode());
            String jsonStr = jo.toString();
            String requestPath = queryUrl;
            String postResult = postRequest(requestPath, jsonStr, 30000);

            if (CommonUtils.isEmpty(postResult)) {
                returnValue.key = "unknown";
            } else {
                JSONObject result = CommonUtils.parseJson(postResult);

                if (result == null) {
                    returnValue.key = "unknown";
                } else if ("1".equals(result.getString("status"))) {
                    returnValue.key = "1";
                    returnValue.label = result.getString("errorMsg");
                } else {
                    returnValue.key = "0";
                    JSONObject obj = null; //返回的对象
                    JSONArray list = null; //返回的列表

                    SmsHistoryResult groupData = new SmsHistoryResult();

                    // The keys data, total and pageNum must exist, or getString throws and key
                    // becomes "unknown". An empty data string or array leaves groupData.items
                    // unassigned.
                    if (!CommonUtils.isEmpty(result.getString("data"))) {
                        list = CommonUtils.getJsonArray(result, "data");
                        if (list.length() > 0) {
                            ArrayList<SmsHistoryData> smsHistoryDataList = new ArrayList<SmsHistoryData>();
                            for (int i = 0; i < list.length(); i++) {
                                obj = list.getJSONObject(i);
                                SmsHistoryData smsHistoryData = new SmsHistoryData();

                                // Every per-row key is guarded by has(), so a missing field leaves
                                // that SmsHistoryData field at its default instead of failing the
                                // page.
                                if (obj.has("id")) {
                                    obj.getString("id");
                                }
                                if (obj.has("source")) {
                                    obj.getString("source");
                                }
                                if (obj.has("operator")) {
                                    smsHistoryData.mobile = obj.getString("operator");
                                }
                                if (obj.has("sendNum")) {
                                    smsHistoryData.successCount = obj.getString("sendNum");
                                }
                                if (obj.has("errorNum")) {
                                    smsHistoryData.failCount = obj.getString("errorNum");
                                }
                                if (obj.has("sendTime")) {
                                    smsHistoryData.dateTime = obj.getString("sendTime");
                                }
                                if (obj.has("sendStatus")) {
                                    smsHistoryData.status = obj.getString("sendStatus");
                                }
                                if (obj.has("content")) {
                                    smsHistoryData.content = obj.getString("content");
                                }
                                if (obj.has("errorMsg")) {
                                    smsHistoryData.errorMessage = obj.getString("errorMsg");
                                }
                                smsHistoryDataList.add(smsHistoryData);
                            }
                            groupData.items = smsHistoryDataList;
                        }
                    }
                    // 总条数和页数
                    groupData.totalCount = result.getString("total");
                    // The reply's pageNum is stored as pageSize.
                    groupData.pageSize = result.getString("pageNum");
                    returnValue.value = groupData;
                }
            }
        } catch (JSONException e) {
            returnValue.key = "unknown";
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Uses the same request shape and status handling as querySmsSendList, but against the MMS
     * list endpoint. Before appending the new page, it resets the accumulated history once it
     * holds 50 or more records.
     */
    public RequestResult queryMmsSendList(String endTime, String startTime, int page, String sendPhone, String enterCode) {
        RequestResult result = new RequestResult();
        if ((baseUrl == null) || (baseUrl.equals("")))
        {
            return result;
        } else {
            MsgHistoryManager.getInstance().endTime = startTime;
            MsgHistoryManager.getInstance().enterCode = enterCode;
            MsgHistoryManager.getInstance().page = page;
            MsgHistoryManager.getInstance().sendPhone = sendPhone;
            MsgHistoryManager.getInstance().startTime = endTime;

            JSONObject jo = new JSONObject();
            try {
                jo.put("id", randomId());
                jo.put("startTime", endTime);
                jo.put("endTime", startTime);
                jo.put("send_phone", sendPhone);
                jo.put("page", page);
                jo.put("enter_code", enterCode);
                String input = jo.toString();
                String requestPath = baseUrl + "/masmanage/mas_page/mmscenter/MmsSend.do?method=sendClientMsgList";// 请求路径
                String returnResult = postRequest(requestPath, input, 30000);
                if (CommonUtils.isEmpty(returnResult)) {//如果返回结果为null
                    result.name = "1";
                    return result;
                }
                JSONObject io = CommonUtils.parseJson(new String(returnResult.getBytes("utf-8"),"utf-8"));
                if (io == null) {
                    result.name = "1";
                    return result;
                }
                CommonUtils.getString(io, "id");
                result.name = CommonUtils.getString(io, "status");
                if ("1".equals(io.getString("status")))
                    result.value = CommonUtils.getString(io, "errorMsg");
                else {
                    JSONArray array = io.getJSONArray("data");
                    int lenth = array.length();
                    // 清掉之前的列表
                    if (MsgHistoryManager.getInstance().getRecordCount() >=50 && MsgHistoryManager.getInstance().records != null)
                    {
                        MsgHistoryManager.getInstance().records.clear();
                        MsgHistoryManager.getInstance().total = 0;
                    }
                    // After a successful reply the parameters are written again, with the same
                    // crossed start/end mapping as before the request.
                    MsgHistoryManager.getInstance().total = io.getInt("total");
                    MsgHistoryManager.getInstance().startTime = endTime;
                    MsgHistoryManager.getInstance().endTime = startTime;
                    MsgHistoryManager.getInstance().page = page;
                    MsgHistoryManager.getInstance().sendPhone = sendPhone;
                    MsgHistoryManager.getInstance().enterCode = enterCode;
                    for (int i = 0; i < lenth; i++) {
                        JSONObject obj = array.getJSONObject(i);
                        MsgRecord sbinfo = new MsgRecord();
                        sbinfo.sendDate = formatChineseDate(obj.getString("sendTime"));
                        sbinfo.operator = obj.getString("operator");
                        sbinfo.content = new String(obj.getString("content").getBytes("utf-8"), "utf-8");
                        sbinfo.sendNum = obj.getString("sendNum");
                        MsgHistoryManager.getInstance().records.add(sbinfo);
                    }
                }
            } catch (JSONException e) {
                result.name = "1";//可能是某些字段解析出错
                Log.log(AppConstants.defaultError, e.getMessage(), e);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }


        return result;
    }

    /**
     * nextInt(899999) yields 0..899998, so ids run from 100000 to 999998 and always have six
     * digits. There is no uniqueness check, so ids can repeat.
     */
    public int randomId() {
        Random rd = new Random();
        return 100000 + rd.nextInt(899999);
    }
}
