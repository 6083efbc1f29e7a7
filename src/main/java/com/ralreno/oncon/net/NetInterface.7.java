package com.ralreno.oncon.net;

import android.text.TextUtils;
import com.ralreno.core.util.Constants;
import com.ralreno.core.util.StringUtils;
import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.ConnectionsBgInfo;
import com.ralreno.oncon.data.ConnectionsInfo;
import com.ralreno.oncon.data.EducationInfo;
import com.ralreno.oncon.data.JobInfo;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON requests for the connections interfaces, sends them through callService and maps
 * each reply into a NetInterfaceStatusDataStruct. Every public method returns a non-null result.
 * Status "1" marks an empty, unparsable or status-less reply; otherwise the status is whatever the
 * server sent.
 */
public class NetInterface {

    /**
     * Sent as "version" in every request and also passed to getInterfaceAddress, so changing it
     * affects both the body and the address chosen.
     */
    public String version = "1.0";


    /**
     * 查询配圈人脉数据
     * @param pageSize 每页显示条数
     * @param rmId		人脉ID
     * @param search	查询条件
     * @param pageNum 分页数据的第几页
     */
    public NetInterfaceStatusDataStruct searchConnectionsLevelOneList(String pageSize, String rmId, String search, String pageNum) {
        // Level-one search. The caller is identified by the bound phone number, and rmId, search
        // and the paging values narrow the result.
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            // Each request gets a fresh id from getRandomNumber.
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "rm_person_level1_search");
            jsonObj.put("action", "request");
            jsonObj.put("mobile", AccountData.getInstance().getBindphonenumber());
            // JSONObject.put removes the key when the value is null. A null pageNum, pageSize,
            // rmId or search is left out of the request rather than sent as null.
            jsonObj.put("cpage", pageNum);
            jsonObj.put("pagesize", pageSize);
            jsonObj.put("rmid", rmId);
            jsonObj.put("search", search);

            String req = jsonObj.toString();
            JSONObject json;
            String res;
            res = callService(getInterfaceAddress("rm_person_level1_search", version), req, 30000, true);
            // An empty reply gets the same status "1" as an unparsable one, so callers cannot tell
            // the two apart.
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    // getString also accepts a numeric status and returns its text, e.g. 0 becomes
                    // "0".
                    nsdf.setStatus(json.getString("status"));
                    // The message is "" when the reply has no "desc".
                    nsdf.setMessage(json.has("desc") ? json.getString("desc")
                            : "");

                    // getString returns the array's JSON text when "list" is a real array, and the
                    // string itself when the server sends the array as quoted text. getJsonArray
                    // then parses either form.
                    String dep_list = json.has("list") ? json.getString("list")
                            : "";
                    // When the list is absent, empty or unparsable, setObj is never called.
                    // Callers must handle a result that carries a status but no list.
                    if (!TextUtils.isEmpty(dep_list)) {
                        JSONArray list = ResJSONUtils
                                .getJsonArray(dep_list);
                        if (list != null && list.length() > 0) {
                            ArrayList<ConnectionsInfo> connectionsList = new ArrayList<ConnectionsInfo>();
                            for (int i = 0; i < list.length(); i++) {
                                // getJSONObject throws if an element is not an object. The catch
                                // below then returns the status and message already set but no
                                // list, because setObj runs only after the whole loop.
                                JSONObject obj_of_list = list.getJSONObject(i);
                                ConnectionsInfo connectionsDistOne = new ConnectionsInfo();
                                // has() is also true for an explicit JSON null, in which case
                                // getString yields the text "null" rather than "".
                                connectionsDistOne.rmid = obj_of_list.has("rmid") ? obj_of_list.getString("rmid") : "";
                                connectionsDistOne.image = obj_of_list.has("image") ? obj_of_list.getString("image") : "";
                                connectionsDistOne.name = obj_of_list.has("name") ? obj_of_list.getString("name") : "";
                                connectionsDistOne.workinfo = obj_of_list.has("workinfo") ? obj_of_list.getString("workinfo") : "";
                                connectionsDistOne.isoncon = obj_of_list.has("isoncon") ? obj_of_list.getString("isoncon") : "";
                                connectionsDistOne.relationship = obj_of_list.has("relationship") ? obj_of_list.getString("relationship") : "";
                                connectionsDistOne.friends = obj_of_list.has("friends") ? obj_of_list.getString("friends") : "";
                                connectionsDistOne.intermobile = obj_of_list.has("intermobile") ? obj_of_list.getString("intermobile") : "";
                                connectionsList.add(connectionsDistOne);
                            }
                            nsdf.setObj(connectionsList);
                        }

                    }

                }
            }
        } catch (JSONException e) {
        }
        // Also reached after a JSONException is swallowed. The result then holds only what was set
        // before the failure, so the status may still be its initial value.
        return nsdf;

    }

    /**
     * 获取当前人员的下级列表
     * @param pageSize 每页显示条数
     * @param rmId		    人脉ID
     * @param searchArray   请求查询的人员列表
     * @param pageNum 分页数据的第几页
     */

    public NetInterfaceStatusDataStruct getConnectionsLevelTwoList(String pageSize, String rmId, JSONArray searchArray, String pageNum) {
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "rm_person_level2_list");
            jsonObj.put("action", "request");
            // Only this call sends appid and entercode. The stored enter code passes through
            // repNull before it is sent.
            jsonObj.put("appid", Constants.PACKAGENAME);
            jsonObj.put("entercode", StringUtils.repNull(MyApplication.getInstance().mPreferencesMan.getEnterCode()));
            jsonObj.put("mobile", AccountData.getInstance().getBindphonenumber());
            jsonObj.put("cpage", pageNum);
            jsonObj.put("pagesize", pageSize);
            jsonObj.put("rmid", rmId);
            // searchArray is embedded as a nested JSON array, not as a string like "search" in the
            // search calls.
            jsonObj.put("search", searchArray);

            String req = jsonObj.toString();
            JSONObject json;
            String res;
            res = callService(getInterfaceAddress("rm_person_level2_list", version), req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    nsdf.setStatus(json.getString("status"));
                    nsdf.setMessage(json.has("desc") ? json.getString("desc")
                            : "");
                    String dep_list = json.has("list") ? json.getString("list")
                            : "";
                    if (!TextUtils.isEmpty(dep_list)) {
                        JSONArray list = ResJSONUtils
                                .getJsonArray(dep_list);
                        if (list != null && list.length() > 0) {
                            ArrayList<ConnectionsInfo> connectionsList = new ArrayList<ConnectionsInfo>();
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject obj_of_list = list.getJSONObject(i);
                                ConnectionsInfo connectionsDistTwo = new ConnectionsInfo();
                                connectionsDistTwo.rmid = obj_of_list.has("rmid") ? obj_of_list.getString("rmid") : "";
                                connectionsDistTwo.image = obj_of_list.has("image") ? obj_of_list.getString("image") : "";
                                connectionsDistTwo.name = obj_of_list.has("name") ? obj_of_list.getString("name") : "";
                                connectionsDistTwo.workinfo = obj_of_list.has("workinfo") ? obj_of_list.getString("workinfo") : "";
                                connectionsDistTwo.isoncon = obj_of_list.has("isoncon") ? obj_of_list.getString("isoncon") : "";
                                connectionsDistTwo.relationship = obj_of_list.has("relationship") ? obj_of_list.getString("relationship") : "";
                                // "friends" is not read for level-two entries here or in
                                // searchConnectionsLevelTwoList, so it keeps its ConnectionsInfo
                                // default.
                                connectionsDistTwo.intermobile = obj_of_list.has("intermobile") ? obj_of_list.getString("intermobile") : "";
                                connectionsList.add(connectionsDistTwo);
                            }
                            nsdf.setObj(connectionsList);
                        }
                    }

                }
            }
        } catch (JSONException e) {
        }
        return nsdf;

    }

    /**
     * 查询人脉的两度人脉数据
     * @param pageSize 每页显示条数
     * @param rmId		人脉ID
     * @param search	查询条件
     * @param pageNum 分页数据的第几页
     */
    public NetInterfaceStatusDataStruct searchConnectionsLevelTwoList(String pageSize, String rmId, String search, String pageNum) {
        // Level-two search. It sends the same fields as searchConnectionsLevelOneList under a
        // different type and fills the same entries except "friends".
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "rm_person_level2_search");
            jsonObj.put("action", "request");
            jsonObj.put("mobile", AccountData.getInstance().getBindphonenumber());
            jsonObj.put("cpage", pageNum);
            jsonObj.put("pagesize", pageSize);
            jsonObj.put("rmid", rmId);
            jsonObj.put("search", search);

            String req = jsonObj.toString();
            JSONObject json;
            String res;
            res = callService(getInterfaceAddress("rm_person_level2_search", version), req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    nsdf.setStatus(json.getString("status"));
                    nsdf.setMessage(json.has("desc") ? json.getString("desc")
                            : "");

                    String dep_list = json.has("list") ? json.getString("list")
                            : "";
                    if (!TextUtils.isEmpty(dep_list)) {
                        JSONArray list = ResJSONUtils
                                .getJsonArray(dep_list);
                        if (list != null && list.length() > 0) {
                            ArrayList<ConnectionsInfo> connectionsList = new ArrayList<ConnectionsInfo>();
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject obj_of_list = list.getJSONObject(i);
                                ConnectionsInfo connectionsDistTwo = new ConnectionsInfo();
                                connectionsDistTwo.rmid = obj_of_list.has("rmid") ? obj_of_list.getString("rmid") : "";
                                connectionsDistTwo.image = obj_of_list.has("image") ? obj_of_list.getString("image") : "";
                                connectionsDistTwo.name = obj_of_list.has("name") ? obj_of_list.getString("name") : "";
                                connectionsDistTwo.workinfo = obj_of_list.has("workinfo") ? obj_of_list.getString("workinfo") : "";
                                connectionsDistTwo.isoncon = obj_of_list.has("isoncon") ? obj_of_list.getString("isoncon") : "";
                                connectionsDistTwo.relationship = obj_of_list.has("relationship") ? obj_of_list.getString("relationship") : "";
                                connectionsDistTwo.intermobile = obj_of_list.has("intermobile") ? obj_of_list.getString("intermobile") : "";
                                connectionsList.add(connectionsDistTwo);
                            }
                            nsdf.setObj(connectionsList);
                        }

                    }

                }
            }
        } catch (JSONException e) {
        }
        return nsdf;

    }


    /**
     * 查询个人人脉信息
     * @param rmId 查询人脉ID
     * @param level 一度：1；二度：2
     */
    public NetInterfaceStatusDataStruct getConnectionsInfo(String rmId, String level) {
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "rm_person_info");
            jsonObj.put("action", "request");
            jsonObj.put("rmid", rmId);
            // Passed through unchecked; per the parameter note, 1 is first degree and 2 is second
            // degree.
            jsonObj.put("level", level);
            jsonObj.put("mobile", AccountData.getInstance().getBindphonenumber());

            String req = jsonObj.toString();
            JSONObject json;
            String res;
            res = callService(getInterfaceAddress("rm_person_info", version), req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    nsdf.setStatus(json.getString("status"));
                    nsdf.setMessage(json.has("desc") ? json.getString("desc")
                            : "");

                    // Built whenever a status is present, even a failure status. A failed lookup
                    // still returns an object whose fields are all "". The fields come from the
                    // top level of the reply, not from a list.
                    ConnectionsInfo connectionsInfo = new ConnectionsInfo();
                    // The reply fills mobile, not rmid, so rmid keeps its ConnectionsInfo default.
                    connectionsInfo.mobile = json.has("mobile") ? json.getString("mobile") : "";
                    connectionsInfo.image = json.has("image") ? json.getString("image") : "";
                    connectionsInfo.name = json.has("name") ? json.getString("name") : "";
                    connectionsInfo.workinfo = json.has("workinfo") ? json.getString("workinfo") : "";
                    connectionsInfo.isoncon = json.has("isoncon") ? json.getString("isoncon") : "";
                    connectionsInfo.relationship = json.has("relationship") ? json.getString("relationship") : "";
                    connectionsInfo.dp = json.has("dp") ? json.getString("dp") : "";
                    connectionsInfo.friends = json.has("friends") ? json.getString("friends") : "";
                    connectionsInfo.bmobile = json.has("bmobile") ? json.getString("bmobile") : "";
                    connectionsInfo.email = json.has("email") ? json.getString("email") : "";
                    connectionsInfo.wechat = json.has("wechat") ? json.getString("wechat") : "";
                    connectionsInfo.qq = json.has("qq") ? json.getString("qq") : "";
                    connectionsInfo.sfriend = json.has("sfriend") ? json.getString("sfriend") : "";
                    connectionsInfo.smessage = json.has("smessage") ? json.getString("smessage") : "";
                    connectionsInfo.sdp = json.has("sdp") ? json.getString("sdp") : "";

                    nsdf.setObj(connectionsInfo);
                }
            }
        } catch (JSONException e) {
        }
        return nsdf;

    }

    /**
     * 获取人脉背景信息
     * @param mobile 当前人员的手机号
     */
    public NetInterfaceStatusDataStruct getConnectionsBgInfo(String mobile) {
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "rm_person_background");
            jsonObj.put("action", "request");
            // Uses the mobile passed in rather than the bound phone number sent by the other
            // calls.
            jsonObj.put("mobile", mobile);

            String req = jsonObj.toString();
            JSONObject json;
            String res;
            res = callService(getInterfaceAddress("rm_person_background", version), req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    nsdf.setStatus(json.getString("status"));
                    nsdf.setMessage(json.has("desc") ? json.getString("desc")
                            : "");

                    // Set as obj whenever a status is present, even when both lists are missing.
                    // Entries are appended in the order the server sends them.
                    ConnectionsBgInfo connectionsBgInfo = new ConnectionsBgInfo();
                    String job_list = json.has("joblist") ? json.getString("joblist")
                            : "";
                    if (!TextUtils.isEmpty(job_list)) {
                        JSONArray list = ResJSONUtils
                                .getJsonArray(job_list);
                        if (list != null && list.length() > 0) {
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject obj_of_list = list.getJSONObject(i);
                                JobInfo jobInfo = new JobInfo();
                                jobInfo.company = obj_of_list.has("company") ? obj_of_list.getString("company") : "";
                                jobInfo.time = obj_of_list.has("time") ? obj_of_list.getString("time") : "";
                                jobInfo.jobtitle = obj_of_list.has("jobtitle") ? obj_of_list.getString("jobtitle") : "";
                                jobInfo.jobdesc = obj_of_list.has("jobdesc") ? obj_of_list.getString("jobdesc") : "";
                                connectionsBgInfo.jobBgInfoList.add(jobInfo);
                            }
                        }
                    }

                    // Only reached if the job list parsed without a JSONException. Otherwise the
                    // education list is not read and setObj is skipped.
                    String edu_list = json.has("edulist") ? json.getString("edulist")
                            : "";
                    if (!TextUtils.isEmpty(edu_list)) {
                        JSONArray list = ResJSONUtils
                                .getJsonArray(edu_list);
                        if (list != null && list.length() > 0) {
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject obj_of_list = list.getJSONObject(i);
                                EducationInfo eduInfo = new EducationInfo();
                                eduInfo.school = obj_of_list.has("school") ? obj_of_list.getString("school") : "";
                                eduInfo.major = obj_of_list.has("major") ? obj_of_list.getString("major") : "";
                                eduInfo.degree = obj_of_list.has("degree") ? obj_of_list.getString("degree") : "";
                                eduInfo.edudesc = obj_of_list.has("edudesc") ? obj_of_list.getString("edudesc") : "";
                                eduInfo.edutime = obj_of_list.has("edutime") ? obj_of_list.getString("edutime") : "";
                                connectionsBgInfo.eduBgInfoList.add(eduInfo);
                            }
                        }
                    }

                    nsdf.setObj(connectionsBgInfo);
                }
            }
        } catch (JSONException e) {
        }
        return nsdf;

    }

    /**
     * 获取共同好友列表
     * @param level 好友级别：一度关系：1,二度关系：2
     * @param pageSize 每页显示条数
     * @param rmId		作为cid传递
     * @param pageNum 分页数据的第几页
     * @param friendId 人脉id
     */
    public NetInterfaceStatusDataStruct getCommFriendsList(String level, String pageSize, String rmId, String pageNum, String friendId) {
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "rm_person_friends_list");
            jsonObj.put("action", "request");
            jsonObj.put("level", level);
            jsonObj.put("mobile", AccountData.getInstance().getBindphonenumber());
            jsonObj.put("cpage", pageNum);
            jsonObj.put("pagesize", pageSize);
            // The ids go out crossed against the parameter names: friendId is sent as "rmid" and
            // rmId as "cid". The parameter order also differs from the other list calls: level
            // comes first and pageNum comes before friendId.
            jsonObj.put("rmid", friendId);
            jsonObj.put("cid", rmId);

            String req = jsonObj.toString();
            JSONObject json;
            String res;
            res = callService(getInterfaceAddress("rm_person_friends_list", version), req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    nsdf.setStatus(json.getString("status"));
                    nsdf.setMessage(json.has("desc") ? json.getString("desc")
                            : "");

                    String dep_list = json.has("list") ? json.getString("list")
                            : "";
                    if (!TextUtils.isEmpty(dep_list)) {
                        JSONArray list = ResJSONUtils
                                .getJsonArray(dep_list);
                        if (list != null && list.length() > 0) {
                            ArrayList<ConnectionsInfo> connectionsList = new ArrayList<ConnectionsInfo>();
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject obj_of_list = list.getJSONObject(i);
                                ConnectionsInfo connectionsInfo = new ConnectionsInfo();
                                connectionsInfo.rmid = obj_of_list.has("rmid") ? obj_of_list.getString("rmid") : "";
                                connectionsInfo.image = obj_of_list.has("image") ? obj_of_list.getString("image") : "";
                                connectionsInfo.name = obj_of_list.has("name") ? obj_of_list.getString("name") : "";
                                connectionsInfo.workinfo = obj_of_list.has("workinfo") ? obj_of_list.getString("workinfo") : "";
                                connectionsInfo.isoncon = obj_of_list.has("isoncon") ? obj_of_list.getString("isoncon") : "";
                                connectionsInfo.relationship = obj_of_list.has("relationship") ? obj_of_list.getString("relationship") : "";
                                connectionsInfo.friends = obj_of_list.has("friends") ? obj_of_list.getString("friends") : "";
                                connectionsInfo.intermobile = obj_of_list.has("intermobile") ? obj_of_list.getString("intermobile") : "";
                                connectionsList.add(connectionsInfo);
                            }
                            nsdf.setObj(connectionsList);
                        }
                    }

                }
            }
        } catch (JSONException e) {
        }
        return nsdf;

    }

    /**
     * 人脉举报
     * @param rmobile 被举报人脉的手机号
     * @param reason 举报原因
     * @param other 人脉其他信息
     */
    public NetInterfaceStatusDataStruct connectionsReport(String rmobile, String reason, String other) {
        // Only status and desc are read from the reply; obj is never set.
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "rm_person_report");
            jsonObj.put("action", "request");
            jsonObj.put("mobile", AccountData.getInstance().getBindphonenumber());
            jsonObj.put("rmobile", rmobile);
            jsonObj.put("reason", reason);
            jsonObj.put("other", other);

            String req = jsonObj.toString();
            JSONObject json;
            String res;
            res = callService(getInterfaceAddress("rm_person_report", version), req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    nsdf.setStatus(json.getString("status"));
                    nsdf.setMessage(json.has("desc") ? json.getString("desc")
                            : "");
                }
            }
        } catch (JSONException e) {
        }
        return nsdf;

    }

    /**
     * 获取分类列表
     * @param type 获取类型
     */
    public NetInterfaceStatusDataStruct getConnectionsSortList(String type) {
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "rm_person_type");
            jsonObj.put("action", "request");
            jsonObj.put("mobile", AccountData.getInstance().getBindphonenumber());
            // The top-level "type" key names the interface, so the caller's type is sent as
            // "ptype".
            jsonObj.put("ptype", type);

            String req = jsonObj.toString();
            JSONObject json;
            String res;
            res = callService(getInterfaceAddress("rm_person_type", version), req, 30000, true);
            if (StringUtils.isNull(res)) {
                nsdf.setStatus("1");
            } else {
                json = ResJSONUtils.getJsonObjectBystr(res);
                if (json == null) {
                    nsdf.setStatus("1");
                } else if (json.isNull("status")) {
                    nsdf.setStatus("1");
                } else {
                    nsdf.setStatus(json.getString("status"));
                    nsdf.setMessage(json.has("desc") ? json.getString("desc")
                            : "");

                    // Unlike the other list calls, obj is set here whenever a status is present,
                    // to an empty list if nothing comes back.
                    ArrayList<String> connectionsList = new ArrayList<String>();
                    String dep_list = json.has("list") ? json.getString("list")
                            : "";
                    if (!TextUtils.isEmpty(dep_list)) {
                        JSONArray list = ResJSONUtils
                                .getJsonArray(dep_list);
                        if (list != null && list.length() > 0) {
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject obj_of_list = list.getJSONObject(i);
                                // An entry without "name" adds "", so the result keeps one element
                                // per server entry.
                                connectionsList.add(obj_of_list.has("name") ? obj_of_list.getString("name") : "");
                            }
                        }
                    }
                    nsdf.setObj(connectionsList);
                }
            }
        } catch (JSONException e) {
        }
        return nsdf;

    }

}
