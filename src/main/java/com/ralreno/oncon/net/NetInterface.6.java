package com.ralreno.oncon.net;
import android.text.TextUtils;
import android.util.Base64;
import com.ralreno.core.util.Constants;
import com.ralreno.core.util.StringUtils;
import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.oncon.app.im.util.IMUtil;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.ConnectionsInfo;
import com.ralreno.oncon.data.DepRoomRelationData;
import com.ralreno.oncon.data.OffMsgNoticeData;
import com.ralreno.oncon.data.SMSTemplateData;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetInterface {
    public static String address_new3 = "https://im.chat-service.example:9110/apis";
    public static String address_4 = "https://im.chat-service.example:9110/apis";
    public static String address_get_company_list = "http://im.chat-service.example:9108/apis/";

    public String version = "1.0";
    public static String address_update_mobile = "http://im.chat-service.example:9108/apis/";

    public NetInterfaceStatusDataStruct check_blacklist(String blacklist) {
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf;
        nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "check_blacklist");
            jsonObj.put("action", "request");
            jsonObj.put("username", AccountData.getInstance().getBindphonenumber());
            jsonObj.put("blacklist", blacklist);
            String req = jsonObj.toString();
            String res = callService(address_new3 + "/" + "check_blacklist" + "/v" + version, req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    nsdf.setStatus(json.getString("status"));
                    nsdf.setMessage(json.has("desc") ? json.getString("desc") : "");
                    String is_blacklist = json.has("is_blacklist") ? json.getString("is_blacklist") : "";
                    if (!TextUtils.isEmpty(is_blacklist)) {
                        nsdf.setObj(is_blacklist);
                    }
                }
            }
        } catch (JSONException e) {
        }
        return nsdf;
    }

    public NetInterfaceStatusDataStruct query_blacklist() {
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf;
        nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "query_blacklist");
            jsonObj.put("action", "request");
            jsonObj.put("username", AccountData.getInstance().getBindphonenumber());
            String req = jsonObj.toString();
            String res = callService(address_new3 + "/" + "query_blacklist" + "/v" + version, req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    nsdf.setStatus(json.getString("status"));
                    nsdf.setMessage(json.has("desc") ? json.getString("desc") : "");
                    String list = json.has("blacklist") ? json.getString("blacklist") : "";
                    if (!TextUtils.isEmpty(list)) {
                        JSONArray array = ResJSONUtils.getJsonArray(list);
                        if (array != null && array.length() > 0) {
                            ArrayList<String> listOfList = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                listOfList.add(array.getString(i));
                            }
                            nsdf.setObj(listOfList);
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
        return nsdf;
    }

    public NetInterfaceStatusDataStruct update_mobile(String mobile_old, String mobile_new, String vcode, String ccode) {
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf;
        nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "update_mobile");
            jsonObj.put("action", "request");
            jsonObj.put("mobile_old", ccode + mobile_old);
            jsonObj.put("mobile_new", mobile_new);
            jsonObj.put("vcode", vcode);
            jsonObj.put("password", AccountData.getInstance().getPassword());
            jsonObj.put("appid", Constants.PACKAGENAME);
            String req = jsonObj.toString();
            String res = callService(NetInterface.address_update_mobile + "/update_mobile" + "/v" + version, req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    nsdf.setStatus(json.getString("status"));
                    nsdf.setMessage(json.has("desc") ? json.getString("desc") : "");
                }
            }
        } catch (JSONException e) {
        }
        return nsdf;
    }

    public NetInterfaceStatusDataStruct get_app_template(String vcode, int type) {
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf;
        nsdf = new NetInterfaceStatusDataStruct();
        String req = "";
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "get_app_template_info");
            jsonObj.put("action", "request");
            jsonObj.put("entercode", vcode);
            jsonObj.put("temp_type", type);
            jsonObj.put("lang", "zh-cn");
            jsonObj.put("appid", Constants.PACKAGENAME);
            req = jsonObj.toString();
            String res = callService(NetInterface.address_update_mobile + "/get_app_template_info" + "/v" + version, req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    nsdf.setStatus(json.getString("status"));
                    nsdf.setMessage(json.has("desc") ? json.getString("desc") : "");
                    SMSTemplateData smsTemplateData = new SMSTemplateData();
                    smsTemplateData.text = json.has("text") ? new String(Base64.decode(json.getString("text"), Base64.DEFAULT)) : "";
                    smsTemplateData.href = json.has("href") ? new String(Base64.decode(json.getString("href"), Base64.DEFAULT)) : "";
                    smsTemplateData.img = json.has("img") ? new String(Base64.decode(json.getString("img"), Base64.DEFAULT)) : "";
                    nsdf.setObj(smsTemplateData);
                }
            }
        } catch (JSONException e) {
        }
        return nsdf;
    }

    public NetInterfaceStatusDataStruct get_dep_room_relation(String entercode, String mobile, String allflag, String depid) {
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf;
        nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "get_dep_room_relation");
            jsonObj.put("action", "request");
            jsonObj.put("entercode", entercode);
            jsonObj.put("appid", Constants.PACKAGENAME);
            jsonObj.put("mobile", mobile);
            jsonObj.put("allflag", allflag);
            jsonObj.put("depid", depid);
            String req = jsonObj.toString();
            String str_url = NetInterface.address_get_company_list + "get_dep_room_relation" + "/v" + version;
            String res = callService(str_url, req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    nsdf.setStatus(json.getString("status"));
                    nsdf.setMessage(json.has("desc") ? json.getString("desc") : "");
                    String list = json.has("list") ? json.getString("list") : "";
                    if (!TextUtils.isEmpty(list)) {
                        JSONArray array = ResJSONUtils.getJsonArray(list);
                        if (array != null && array.length() > 0) {
                            ArrayList<DepRoomRelationData> listOfList = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj_of_list = array.getJSONObject(i);
                                DepRoomRelationData data = new DepRoomRelationData();
                                data.depid = obj_of_list.has("dep_id") ? obj_of_list.getString("dep_id") : "";
                                data.roomid = obj_of_list.has("roomid") ? obj_of_list.getString("roomid") : "";
                                data.thdroomid = obj_of_list.has("thd_roomid") ? obj_of_list.getString("thd_roomid") : "";
                                data.enter_code = entercode;
                                listOfList.add(data);
                            }
                            nsdf.setObj(listOfList);
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
        return nsdf;
    }

    public NetInterfaceStatusDataStruct get_group_join(String groupId, String joiner, String joinReason) {
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf;
        nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "m1_group_join");
            jsonObj.put("action", "request");
            jsonObj.put("groupId", groupId);
            jsonObj.put("joiner", joiner);
            jsonObj.put("joinReason", joinReason);
            String req = jsonObj.toString();
            String str_url = NetInterface.address_get_company_list + "m1_group_join" + "/v" + version;
            String res = callService(str_url, req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    nsdf.setStatus(json.getString("status"));
                    nsdf.setMessage(json.has("desc") ? json.getString("desc") : "");
                }
            }
        } catch (JSONException e) {
        }
        return nsdf;
    }

    public NetInterfaceStatusDataStruct get_terminal_cstm() {
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf;
        nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "get_terminal_cstm");
            jsonObj.put("action", "request");
            jsonObj.put("appid", Constants.PACKAGENAME);

            jsonObj.put("deviceType", "android");
            jsonObj.put("username", AccountData.getInstance().getBindphonenumber());
            jsonObj.put("currVersion", TextUtils.isEmpty(AccountData.getInstance().getCurrVersion()) ? "0" : AccountData.getInstance().getCurrVersion());
            String req = jsonObj.toString();
            String str_url = NetInterface.address_4 + "/" + "get_terminal_cstm" + "/v" + version;
            String res = callService(str_url, req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    nsdf.setStatus(json.getString("status"));
                    nsdf.setMessage(json.has("desc") ? json.getString("desc") : "");
                    String str = "";
                    if (json.has("url")) {
                        str = json.getString("url");
                    }
                    AccountData.getInstance().setCurrVersion(json.has("currVersion") ? json.getString("currVersion") : "");

                    nsdf.setObj(str);
                }
            }
        } catch (JSONException e) {
        }
        return nsdf;
    }

    public NetInterfaceStatusDataStruct report_op_action(String relation_id) {
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf;
        nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "report_op_action");
            jsonObj.put("action", "request");
            jsonObj.put("username", AccountData.getInstance().getBindphonenumber());
            jsonObj.put("op_type", "1");
            jsonObj.put("relation_id", relation_id);
            jsonObj.put("resource", IMUtil.genIMResource());
            String req = jsonObj.toString();
            String str_url = NetInterface.address_4 + "/" + "report_op_action" + "/v" + version;
            String res = callService(str_url, req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    nsdf.setStatus(json.getString("status"));
                    nsdf.setMessage(json.has("desc") ? json.getString("desc") : "");
                }
            }
        } catch (JSONException e) {
        }
        return nsdf;
    }

    public NetInterfaceStatusDataStruct query_offlinemsg_notify() {
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf;
        nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "query_offlinemsg_notify");
            jsonObj.put("action", "request");
            jsonObj.put("username", AccountData.getInstance().getBindphonenumber());
            String req = jsonObj.toString();
            String res = callService(NetInterface.address_update_mobile + "query_offlinemsg_notify" + "/v" + version, req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    nsdf.setStatus(json.getString("status"));
                    nsdf.setMessage(json.has("desc") ? json.getString("desc") : "");
                    OffMsgNoticeData omn = new OffMsgNoticeData();
                    omn.sms_notify = json.has("sms_notify") ? json.getString("sms_notify") : "";
                    omn.email_notify = json.has("email_notify") ? json.getString("email_notify") : "";

                    nsdf.setObj(omn);
                }
            }
        } catch (JSONException e) {
        }
        return nsdf;
    }

    public NetInterfaceStatusDataStruct set_offlinemsg_notify(String notify_type, String op_type) {
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf;
        nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "set_offlinemsg_notify");
            jsonObj.put("action", "request");
            jsonObj.put("username", AccountData.getInstance().getBindphonenumber());
            jsonObj.put("notify_type", notify_type);
            jsonObj.put("op_type", op_type);
            String req = jsonObj.toString();
            String res = callService(NetInterface.address_update_mobile + "set_offlinemsg_notify" + "/v" + version, req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    nsdf.setStatus(json.getString("status"));
                    nsdf.setMessage(json.has("desc") ? json.getString("desc") : "");
                }
            }
        } catch (JSONException e) {
        }
        return nsdf;
    }

    //查询人脉一度列表
    public NetInterfaceStatusDataStruct getConnectionsLevelOneList(String pageSize, String rmId, String pageNum) {
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf;
        nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "rm_person_level1_list");
            jsonObj.put("action", "request");
            jsonObj.put("appid", Constants.PACKAGENAME);
            jsonObj.put("entercode", StringUtils.repNull(MyApplication.getInstance().mPreferencesMan.getEnterCode()));
            jsonObj.put("mobile", AccountData.getInstance().getBindphonenumber());
            jsonObj.put("cpage", pageNum);//第几页
            jsonObj.put("pagesize", pageSize);
            jsonObj.put("rmid", rmId);
            String req = jsonObj.toString();

            String res = callService(NetInterface.getInterfaceAddress("rm_person_level1_list", version), req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    nsdf.setStatus(json.getString("status"));
                    nsdf.setMessage(json.has("desc") ? json.getString("desc") : "");
                    String list = json.has("list") ? json.getString("list") : "";
                    if (!TextUtils.isEmpty(list)) {
                        JSONArray array = ResJSONUtils.getJsonArray(list);
                        if (array != null && array.length() > 0) {
                            ArrayList<ConnectionsInfo> listOfList = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj_of_list = array.getJSONObject(i);
                                ConnectionsInfo connectionsDistOne = new ConnectionsInfo();
                                connectionsDistOne.rmid = obj_of_list.has("rmid") ? obj_of_list.getString("rmid") : "";
                                connectionsDistOne.image = obj_of_list.has("image") ? obj_of_list.getString("image") : "";
                                connectionsDistOne.name = obj_of_list.has("name") ? obj_of_list.getString("name") : "";
                                connectionsDistOne.workinfo = obj_of_list.has("workinfo") ? obj_of_list.getString("workinfo") : "";
                                connectionsDistOne.isoncon = obj_of_list.has("isoncon") ? obj_of_list.getString("isoncon") : "";
                                connectionsDistOne.relationship = obj_of_list.has("relationship") ? obj_of_list.getString("relationship") : "";
                                connectionsDistOne.friends = obj_of_list.has("friends") ? obj_of_list.getString("friends") : "";
                                connectionsDistOne.intermobile = obj_of_list.has("intermobile") ? obj_of_list.getString("intermobile") : "";

                                listOfList.add(connectionsDistOne);
                            }
                            nsdf.setObj(listOfList);
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
        return nsdf;
    }
}
