package com.ralreno.oncon.net;
import android.text.TextUtils;
import android.util.Log;
import com.ralreno.core.util.StringUtils;
import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.EduExperienceData;
import com.ralreno.oncon.data.PrivateConfigInfo;
import com.ralreno.oncon.data.UserBaseInfoData;
import com.ralreno.oncon.data.WorkExperienceData;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account interface calls that build a JSON request, send it through the
 * service helper and map the reply onto status and data objects.
 */
public class NetInterface {

    /** 接口的版本号 */
    public String version = "1.0";

    
    
    /**
     * 获取账号私有信息接口（权限）
     */
    public NetInterfaceStatusDataStruct getAccountSecret() {
        
        JSONObject jsonobj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        
        // The puts and the reply parsing share one try block. A JSONException anywhere leaves nsdf
        // with whatever was set before it, and the struct is still returned, never null.
        try {
            jsonobj.put("version", version);
            jsonobj.put("id", getRandomNumber());
            jsonobj.put("type", "account_secret_set");
            jsonobj.put("action", "request");
            jsonobj.put("mobile", AccountData.getInstance().getBindphonenumber());

            String strreq = jsonobj.toString();
            // The request body and the address both use the version field, so changing it moves
            // both together.
            String strres = callService(
                    getInterfaceAddress("account_secret_show", version),
                    strreq, 30000, true);

            // Status "1" is how every method here marks a missing reply, an unparseable reply or
            // one without a status. Callers can tell these apart from server statuses only through
            // this value.
            if (StringUtils.isNull(strres)) {
                nsdf.setStatus("1");
            } else {
                JSONObject jsonres = ResJSONUtils.getJsonObjectBystr(strres);
                if (jsonres == null) {
                    nsdf.setStatus("1");
                } else {
                    // isNull is true when the key is absent and when it holds JSON null, so either
                    // case counts as failure.
                    if (jsonres.isNull("status")) {
                        nsdf.setStatus("1");
                    } else {
                        // getString turns a numeric status such as 0 into the text "0", so the
                        // status is always handed on as a string.
                        nsdf.setStatus(jsonres.getString("status"));
                        // A missing optional key becomes an empty string rather than null.
                        nsdf.setMessage(jsonres.has("desc") ? jsonres.getString("desc") : "");
                        
                        // The data object is built only after a status has been read. On the
                        // failure paths obj stays unset.
                        PrivateConfigInfo privateConfigInfo = new PrivateConfigInfo();
                        privateConfigInfo.pinfo = jsonres.has("pinfo") ? jsonres.getString("pinfo") : "";
                        privateConfigInfo.friend = jsonres.has("friend") ? jsonres.getString("friend") : "";
                        privateConfigInfo.message = jsonres.has("message") ? jsonres.getString("message") : "";
                        privateConfigInfo.dp = jsonres.has("dp") ? jsonres.getString("dp") : "";
                        
                        nsdf.setObj(privateConfigInfo);
                    }
                }
            }
        } catch (JSONException e) {

        }
        return nsdf;
    }
    
    /**
     * 设置账号私有信息接口（权限）
     */
    public NetInterfaceStatusDataStruct setAccountSecret(PrivateConfigInfo privateConfigInfo) {
        // A null argument returns null instead of a struct, unlike every other method here, so
        // callers of this one must check for null.
        if(privateConfigInfo == null)
            return null;
        JSONObject jsonobj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        
        try {
            jsonobj.put("version", version);
            jsonobj.put("id", getRandomNumber());
            jsonobj.put("type", "account_secret_set");
            jsonobj.put("action", "request");
            jsonobj.put("mobile", AccountData.getInstance().getBindphonenumber());

            // JSONObject keeps one value per key, so this second put of "action" overwrites the
            // first with the same value.
            jsonobj.put("action", "request");
            // JSONObject.put with a null value removes the key instead of sending null, so an
            // unset field reaches the server as a missing key.
            jsonobj.put("pinfo", privateConfigInfo.pinfo);
            jsonobj.put("friend", privateConfigInfo.friend);
            jsonobj.put("message", privateConfigInfo.message);
            jsonobj.put("dp", privateConfigInfo.dp);


            String strreq = jsonobj.toString();
            String strres = callService(
                    getInterfaceAddress("account_secret_set", version),
                    strreq, 30000, true);

            if (StringUtils.isNull(strres)) {
                nsdf.setStatus("1");
            } else {
                JSONObject jsonres = ResJSONUtils.getJsonObjectBystr(strres);
                if (jsonres == null) {
                    nsdf.setStatus("1");
                } else {
                    if (jsonres.isNull("status")) {
                        nsdf.setStatus("1");
                    } else {
                        // Only status and desc are read back. No data object is set, even on
                        // success.
                        nsdf.setStatus(jsonres.getString("status"));
                        nsdf.setMessage(jsonres.has("desc") ? jsonres.getString("desc") : "");
                    }
                }
            }
        } catch (JSONException e) {

        }
        return nsdf;
    }
    
    
    /**
     * 获取用户基本信息
     */
    public NetInterfaceStatusDataStruct account_baseinfo_show() {
        JSONObject jsonobj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonobj.put("version", version);
            jsonobj.put("id", getRandomNumber());
            jsonobj.put("type", "account_baseinfo_show");
            jsonobj.put("action", "request");
            jsonobj.put("mobile", AccountData.getInstance().getBindphonenumber());
            
            
            String strreq = jsonobj.toString();
            String strres = callService(
                    getInterfaceAddress("account_baseinfo_show", version),
                    strreq, 30000, true);

            if (StringUtils.isNull(strres)) {
                nsdf.setStatus("1");
            } else {
                JSONObject jsonres = ResJSONUtils.getJsonObjectBystr(strres);
                if (jsonres == null) {
                    nsdf.setStatus("1");
                } else {
                    if (jsonres.isNull("status")) {
                        nsdf.setStatus("1");
                    } else {
                        nsdf.setStatus(jsonres.getString("status"));
                        nsdf.setMessage(jsonres.has("desc") ? jsonres.getString("desc") : "");
                        
                        // The arguments must follow the constructor's parameter order: name, sex,
                        // direction, company, jobtitle, workaddress, email, wechat, qq. A swap
                        // here compiles silently because every argument is a String.
                        UserBaseInfoData userBaseInfoData = new UserBaseInfoData(
                                jsonres.has("name") ? jsonres.getString("name") : "",
                                jsonres.has("sex") ? jsonres.getString("sex") : "", 
                                jsonres.has("direction") ? jsonres.getString("direction") : "",
                                jsonres.has("company") ? jsonres.getString("company") : "", 
                                jsonres.has("jobtitle") ? jsonres.getString("jobtitle") : "",
                                jsonres.has("workaddress") ? jsonres.getString("workaddress") : "",
                                jsonres.has("email") ? jsonres.getString("email") : "", 
                                jsonres.has("wechat") ? jsonres.getString("wechat") : "",
                                jsonres.has("qq") ? jsonres.getString("qq") : "");

                        nsdf.setObj(userBaseInfoData);
                    }
                }
            }
        } catch (JSONException e) {

        }
        return nsdf;
    }
    
    
    /**
     * 获取用户背景信息
     */
    public NetInterfaceStatusDataStruct account_background_show() {
        JSONObject jsonobj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonobj.put("version", version);
            jsonobj.put("id", getRandomNumber());
            jsonobj.put("type", "account_background_show");
            jsonobj.put("action", "request");
            jsonobj.put("mobile", AccountData.getInstance().getBindphonenumber());

            String strreq = jsonobj.toString();
            String strres = callService(
                    getInterfaceAddress("account_background_show", version),
                    strreq, 30000, true);

            if (StringUtils.isNull(strres)) {
                nsdf.setStatus("1");
            } else {
                JSONObject jsonres = ResJSONUtils.getJsonObjectBystr(strres);
                if (jsonres == null) {
                    nsdf.setStatus("1");
                } else {
                    if (jsonres.isNull("status")) {
                        nsdf.setStatus("1");
                    } else {
                        nsdf.setStatus(jsonres.getString("status"));
                        nsdf.setMessage(jsonres.has("desc") ? jsonres.getString("desc") : "");

                        // getString on a nested array returns its JSON text. That text is parsed
                        // again below into JSONArray objects.
                        String strJobList = jsonres.has("joblist") ? jsonres.getString("joblist") : "";
                        String strEduList = jsonres.has("edulist") ? jsonres.getString("edulist") : "";
                        
                        // Both list strings must be non-empty for any data to be set. If either is
                        // missing or empty, obj stays unset even when the other list has entries.
                        if(!TextUtils.isEmpty(strJobList) && !TextUtils.isEmpty(strEduList)){
                            
                            ArrayList<WorkExperienceData> workListDatas = new ArrayList<WorkExperienceData>();
                            ArrayList<EduExperienceData> eduListDatas = new ArrayList<EduExperienceData>();
                            
                            JSONArray joblist = ResJSONUtils.getJsonArray(strJobList);
                            JSONArray edulist = ResJSONUtils.getJsonArray(strEduList);
                            
                            // A null or empty parsed array leaves its list empty, but the list is
                            // still passed to setObj.
                            if(joblist != null && joblist.length() > 0){
                                for(int i=0; i<joblist.length(); i++){
                                    // getJSONObject throws when an element is not an object. That
                                    // ends both loops and obj is never set, although status and
                                    // message were set already.
                                    JSONObject obj_of_list = joblist.getJSONObject(i);
                                    
                                    WorkExperienceData workExperienceData = new WorkExperienceData(
                                            obj_of_list.has("jid") ? obj_of_list.getString("jid") : "",
                                            obj_of_list.has("jname") ? obj_of_list.getString("jname") : "",
                                            obj_of_list.has("jtitle") ? obj_of_list.getString("jtitle") : "",
                                            obj_of_list.has("jtime") ? obj_of_list.getString("jtime") : "",
                                            obj_of_list.has("jdesc") ? obj_of_list.getString("jdesc") : "");
                                    
                                    workListDatas.add(workExperienceData);
                                }
                            }
                            
                            if(edulist != null && edulist.length() > 0){
                                for(int i=0; i<edulist.length(); i++){
                                    JSONObject obj_of_list = edulist.getJSONObject(i);
                                    
                                    EduExperienceData eduExperienceData = new EduExperienceData(
                                            obj_of_list.has("eduid") ? obj_of_list.getString("eduid") : "",
                                            obj_of_list.has("ename") ? obj_of_list.getString("ename") : "",
                                            obj_of_list.has("emajor") ? obj_of_list.getString("emajor") : "",
                                            obj_of_list.has("edegree") ? obj_of_list.getString("edegree") : "",
                                            obj_of_list.has("etime") ? obj_of_list.getString("etime") : "",
                                            obj_of_list.has("edesc") ? obj_of_list.getString("edesc") : "");
                                    
                                    eduListDatas.add(eduExperienceData);
                                }
                            }
                            
                            // Work experience goes first and education second; readers of the
                            // struct depend on this argument order.
                            nsdf.setObj(workListDatas, eduListDatas);
                        }
                    }
                }
            }
        } catch (JSONException e) {

        }
        return nsdf;
    }
    

    /**
     * 设置用户基础信息
     */
    public NetInterfaceStatusDataStruct account_baseinfo_set(UserBaseInfoData userBaseInfoData) {
        // userBaseInfoData must not be null. Reading its fields throws NullPointerException, which
        // the JSONException handler does not catch.
        JSONObject jsonobj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonobj.put("version", version);
            jsonobj.put("id", getRandomNumber());
            jsonobj.put("type", "account_baseinfo_set");
            jsonobj.put("action", "request");
            jsonobj.put("mobile", AccountData.getInstance().getBindphonenumber());

            jsonobj.put("name", userBaseInfoData.name);
            jsonobj.put("sex", userBaseInfoData.sex);
            jsonobj.put("direction", userBaseInfoData.direction);
            jsonobj.put("company", userBaseInfoData.company);
            jsonobj.put("jobtitle", userBaseInfoData.jobtitle);
            jsonobj.put("workaddress", userBaseInfoData.workaddress);
            jsonobj.put("email", userBaseInfoData.email);
            jsonobj.put("wechat", userBaseInfoData.wechat);
            jsonobj.put("qq", userBaseInfoData.qq);

            String strreq = jsonobj.toString();
            String strres = callService(
                    getInterfaceAddress("account_baseinfo_set", version),
                    strreq, 30000, true);

            if (StringUtils.isNull(strres)) {
                nsdf.setStatus("1");
            } else {
                JSONObject jsonres = ResJSONUtils.getJsonObjectBystr(strres);
                if (jsonres == null) {
                    nsdf.setStatus("1");
                } else {
                    if (jsonres.isNull("status")) {
                        nsdf.setStatus("1");
                    } else {
                        nsdf.setStatus(jsonres.getString("status"));
                        nsdf.setMessage(jsonres.has("desc") ? jsonres
                                .getString("desc") : "");
                    }
                }
            }

        } catch (JSONException e) {

        }
        return nsdf;
    }
    
    
    /**
     * 新增用户背景信息接口--工作经历
     */
    public NetInterfaceStatusDataStruct account_job_set(WorkExperienceData workExperienceData) {
        // workExperienceData must not be null, for the same reason as in account_baseinfo_set.
        JSONObject jsonobj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonobj.put("version", version);
            jsonobj.put("id", getRandomNumber());
            jsonobj.put("type", "account_job_set");
            jsonobj.put("action", "request");
            jsonobj.put("mobile", AccountData.getInstance().getBindphonenumber());
            
            // The wire names differ from the field names: company is sent as "cname" and position
            // as "jobtitle". The background lists return them as jname and jtitle instead.
            jsonobj.put("cname", workExperienceData.company);
            jsonobj.put("jobtitle", workExperienceData.position);
            jsonobj.put("time", workExperienceData.time);
            jsonobj.put("desc", workExperienceData.description);
            
            String strreq = jsonobj.toString();
            String strres = callService(
                    getInterfaceAddress("account_job_set", version),
                    strreq, 30000, true);
            
            if (StringUtils.isNull(strres)) {
                nsdf.setStatus("1");
            } else {
                JSONObject jsonres = ResJSONUtils.getJsonObjectBystr(strres);
                if (jsonres == null) {
                    nsdf.setStatus("1");
                } else {
                    if (jsonres.isNull("status")) {
                        nsdf.setStatus("1");
                    } else {
                        nsdf.setStatus(jsonres.getString("status"));
                        nsdf.setMessage(jsonres.has("desc") ? jsonres.getString("desc") : "");
                        // On success obj holds the server's "jid" for the new entry, or "" when
                        // the reply omits it. That id is what account_job_update and
                        // account_job_delete take.
                        nsdf.setObj(jsonres.has("jid") ? jsonres.getString("jid") : "");
                    }
                }
            }
        } catch (JSONException e) {
            
        }
        return nsdf;
    }
    
    
    /**
     * 修改用户背景信息接口--工作经历
     */
    public NetInterfaceStatusDataStruct account_job_update(WorkExperienceData workExperienceData) {
        JSONObject jsonobj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonobj.put("version", version);
            jsonobj.put("id", getRandomNumber());
            jsonobj.put("type", "account_job_update");
            jsonobj.put("action", "request");
            jsonobj.put("mobile", AccountData.getInstance().getBindphonenumber());
            
            // expid is sent under "jid", the key used for work entries in both requests and
            // replies.
            jsonobj.put("jid", workExperienceData.expid);
            jsonobj.put("cname", workExperienceData.company);
            jsonobj.put("jobtitle", workExperienceData.position);
            jsonobj.put("time", workExperienceData.time);
            jsonobj.put("desc", workExperienceData.description);
            
            String strreq = jsonobj.toString();
            String strres = callService(
                    getInterfaceAddress("account_job_update", version),
                    strreq, 30000, true);
            
            if (StringUtils.isNull(strres)) {
                nsdf.setStatus("1");
            } else {
                JSONObject jsonres = ResJSONUtils.getJsonObjectBystr(strres);
                if (jsonres == null) {
                    nsdf.setStatus("1");
                } else {
                    if (jsonres.isNull("status")) {
                        nsdf.setStatus("1");
                    } else {
                        nsdf.setStatus(jsonres.getString("status"));
                        nsdf.setMessage(jsonres.has("desc") ? jsonres.getString("desc") : "");
                        nsdf.setObj(jsonres.has("jid") ? jsonres.getString("jid") : "");
                    }
                }
            }
        } catch (JSONException e) {
            
        }
        return nsdf;
    }
    
    
    /**
     * 刪除用户的背景信息---工作经历
     */
    public NetInterfaceStatusDataStruct account_job_delete(String expid) {
        JSONObject jsonobj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonobj.put("version", version);
            jsonobj.put("id", getRandomNumber());
            jsonobj.put("type", "account_job_delete");
            jsonobj.put("action", "request");
            // Delete requests carry only the entry id, without the mobile number.
            jsonobj.put("jid", expid);
            
            String strreq = jsonobj.toString();
            String strres = callService(
                    getInterfaceAddress("account_job_delete", version),
                    strreq, 30000, true);
            
            if (StringUtils.isNull(strres)) {
                nsdf.setStatus("1");
            } else {
                JSONObject jsonres = ResJSONUtils.getJsonObjectBystr(strres);
                if (jsonres == null) {
                    nsdf.setStatus("1");
                } else {
                    if (jsonres.isNull("status")) {
                        nsdf.setStatus("1");
                    } else {
                        nsdf.setStatus(jsonres.getString("status"));
                        nsdf.setMessage(jsonres.has("desc") ? jsonres.getString("desc") : "");
                        nsdf.setObj(jsonres.has("jid") ? jsonres.getString("jid") : "");
                    }
                }
            }
        } catch (JSONException e) {
            
        }
        return nsdf;
    }
    
    
    /**
     * 新增用户背景信息接口--教育经历
     */
    public NetInterfaceStatusDataStruct account_edu_set(EduExperienceData eduExperienceData) {
        // eduExperienceData must not be null. Reading its fields throws NullPointerException,
        // which the JSONException handler does not catch.
        JSONObject jsonobj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonobj.put("version", version);
            jsonobj.put("id", getRandomNumber());
            jsonobj.put("type", "account_edu_set");
            jsonobj.put("action", "request");
            jsonobj.put("mobile", AccountData.getInstance().getBindphonenumber());
            
            // speciality is sent as "major" and record as "degree". The background lists return
            // them as emajor and edegree.
            jsonobj.put("school", eduExperienceData.school);
            jsonobj.put("major", eduExperienceData.speciality);
            jsonobj.put("degree", eduExperienceData.record);
            jsonobj.put("time", eduExperienceData.time);
            jsonobj.put("desc", eduExperienceData.description);
            
            String strreq = jsonobj.toString();
            String strres = callService(
                    getInterfaceAddress("account_edu_set", version),
                    strreq, 30000, true);
            
            if (StringUtils.isNull(strres)) {
                nsdf.setStatus("1");
            } else {
                JSONObject jsonres = ResJSONUtils.getJsonObjectBystr(strres);
                if (jsonres == null) {
                    nsdf.setStatus("1");
                } else {
                    if (jsonres.isNull("status")) {
                        nsdf.setStatus("1");
                    } else {
                        nsdf.setStatus(jsonres.getString("status"));
                        nsdf.setMessage(jsonres.has("desc") ? jsonres.getString("desc") : "");
                        // Education replies return the id under "eid", while the lists in
                        // account_background_show carry it as "eduid".
                        nsdf.setObj(jsonres.has("eid") ? jsonres.getString("eid") : "");
                    }
                }
            }
        } catch (JSONException e) {
            
        }
        return nsdf;
    }
    
    
    /**
     * 修改用户背景信息接口--教育经历
     */
    public NetInterfaceStatusDataStruct account_edu_update(EduExperienceData eduExperienceData) {
        JSONObject jsonobj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonobj.put("version", version);
            jsonobj.put("id", getRandomNumber());
            jsonobj.put("type", "account_edu_update");
            jsonobj.put("action", "request");
            jsonobj.put("mobile", AccountData.getInstance().getBindphonenumber());
            
            // expid is sent under "eid" for education entries, not "jid" as for work entries.
            jsonobj.put("eid", eduExperienceData.expid);
            jsonobj.put("school", eduExperienceData.school);
            jsonobj.put("major", eduExperienceData.speciality);
            jsonobj.put("degree", eduExperienceData.record);
            jsonobj.put("time", eduExperienceData.time);
            jsonobj.put("desc", eduExperienceData.description);
            
            String strreq = jsonobj.toString();
            String strres = callService(
                    getInterfaceAddress("account_edu_update", version),
                    strreq, 30000, true);
            
            if (StringUtils.isNull(strres)) {
                nsdf.setStatus("1");
            } else {
                JSONObject jsonres = ResJSONUtils.getJsonObjectBystr(strres);
                if (jsonres == null) {
                    nsdf.setStatus("1");
                } else {
                    if (jsonres.isNull("status")) {
                        nsdf.setStatus("1");
                    } else {
                        nsdf.setStatus(jsonres.getString("status"));
                        nsdf.setMessage(jsonres.has("desc") ? jsonres.getString("desc") : "");
                        nsdf.setObj(jsonres.has("eid") ? jsonres.getString("eid") : "");
                    }
                }
            }
        } catch (JSONException e) {
            
        }
        return nsdf;
    }
    
    
    /**
     * 刪除用户背景信息接口--教育经历
     */
    public NetInterfaceStatusDataStruct account_edu_delete(String expid) {
        JSONObject jsonobj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonobj.put("version", version);
            jsonobj.put("id", getRandomNumber());
            jsonobj.put("type", "account_edu_delete");
            jsonobj.put("action", "request");
            jsonobj.put("eid", expid);
            
            String strreq = jsonobj.toString();
            String strres = callService(
                    getInterfaceAddress("account_edu_delete", version),
                    strreq, 30000, true);
            
            if (StringUtils.isNull(strres)) {
                nsdf.setStatus("1");
            } else {
                JSONObject jsonres = ResJSONUtils.getJsonObjectBystr(strres);
                if (jsonres == null) {
                    nsdf.setStatus("1");
                } else {
                    if (jsonres.isNull("status")) {
                        nsdf.setStatus("1");
                    } else {
                        nsdf.setStatus(jsonres.getString("status"));
                        nsdf.setMessage(jsonres.has("desc") ? jsonres.getString("desc") : "");
                        nsdf.setObj(jsonres.has("eid") ? jsonres.getString("eid") : "");
                    }
                }
            }
        } catch (JSONException e) {
            
        }
        return nsdf;
    }
    
    
    /**
     * 根据方法名称和版本号获取一个地址
     * 
     * @param interfacename
     * @param version
     */
    public static String getInterfaceAddress(String interfacename, String version) {

        // The address is this base, then the interface name, then "/v" and the version, then the
        // token query. For example, "account_job_set" and "1.0" give a path ending in
        // "account_job_set/v1.0" before the query.
        String strInterfaceAddress = "https://api.service.example/oncon-service/app_credential/";
        strInterfaceAddress += interfacename;
        strInterfaceAddress += "/v";
        strInterfaceAddress += version;
        strInterfaceAddress += "?access_token=YOUR_ACCESS_TOKEN";

        // The full address, query included, goes to the debug log on every call.
        Log.d("com.myyule.android", interfacename + " address =====" + strInterfaceAddress);

        return strInterfaceAddress;
    }
    
   
}
