package com.ralreno.oncon.net;

import android.content.Context;

import com.myyule.android.R;
import com.ralreno.core.util.StringUtils;
import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method builds one JSON request carrying version, a random id and a type, posts it, and maps
 * the reply into a NetInterfaceStatusDataStruct. Status "1" is used for an empty reply,
 * unparseable JSON or a missing status, and may also come from the server.
 */
public class NetInterface {

	//请求地址
	public static  String address = "http://im.chat-service.example:9090/plugins/contacts/apis";
	/**
	 * These addresses are public and not final, and each method reads them at call time, so
	 * reassigning one redirects every later request.
	 */
	public static  String address_new1 = "https://im.chat-service.example:9102/apis";
	public static  String address_new3 = "https://im.chat-service.example:9110/apis";
	public static  String CONFERENCE_DOMAIN = "conference.im.chat-service.example";
	public static  String address_download_msg_2 = "https://im.chat-service.example:9110/apis/";
	
	private Context mContext ;
	
	public String version = "1.0";
	
	/** m1_isinstalled_query: 查询群成员安装情况，成功时 obj 为成员列表 */
	public NetInterfaceStatusDataStruct isinstalledQuery(String groupId){
        JSONObject jsonReq = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonReq.put("version", version);
            jsonReq.put("id", this.getRandomNumber());
            jsonReq.put("type", "m1_isinstalled_query");
            jsonReq.put("roomjid", groupId + "@" + NetInterface.CONFERENCE_DOMAIN);
            
            String req = jsonReq.toString();
            String res = this.callService(NetInterface.address, req, 30 * 1000);
            
            // Every local failure ends with status "1": an empty reply, a reply that does not
            // parse, or one without a status.
            if(StringUtils.isNull(res)){
            	nsdf.setStatus("1");
            	return nsdf;
            }
            
            JSONObject jsonRes = ResJSONUtils.getJsonObjectBystr(res);
            
            if(jsonRes == null){
            	nsdf.setStatus("1");
            	return nsdf;
            }
            // Unlike the other requests, the server's status value is not copied here. Any
            // non-null status becomes "0", and only a missing or JSON-null status becomes "1".
            if(jsonRes.isNull("status")){
            	nsdf.setStatus("1");
            }else{
            	nsdf.setStatus("0");
            }
            // The member list is read whatever the status. Without "meblist", obj stays unset
            // rather than becoming an empty list.
            if(!jsonRes.isNull("meblist")){
                JSONArray jsonArray = jsonRes.getJSONArray("meblist");
                List<String> list = new ArrayList<String>();
                for(int i = 0; i < jsonArray.length(); i++) {
                    list.add(jsonArray.getString(i));
                }
                nsdf.setObj(list);
            }
            
            return nsdf;
        } catch (JSONException e1) {
        	// On a JSONException the struct is returned as filled so far. If the error comes
        	// before a status is assigned, the status keeps the struct's default.
        	return nsdf;
        }
    }
	
	/**
	 * Requests a verify code for mobile. On success, status and message come from the server
	 * reply.
	 */
	public NetInterfaceStatusDataStruct sendVerifyCode(String mobile){
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", this.getRandomNumber());
            jsonObj.put("type", "m1_send_verify_code");
            jsonObj.put("action", "request");
            jsonObj.put("mobile", mobile);
            
            String req = jsonObj.toString();
            String res = this.callService(NetInterface.address_new1+"/m1_send_verify_code/v1.0", req, 30 * 1000, true);
            
            if(StringUtils.isNull(res)){
            	nsdf.setStatus("1");
            	// Failure messages come from local string resources. When the reply has a status,
            	// the server's desc (or "") is used instead.
            	nsdf.setMessage(MyApplication.getInstance().getString(R.string.send_verifycode_fail));
            	return nsdf;
            }
            
            JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
            
            if(json == null){
            	nsdf.setStatus("1");
            	nsdf.setMessage(MyApplication.getInstance().getString(R.string.send_verifycode_fail));
            	return nsdf;
            }
            if(json.isNull("status")){
            	nsdf.setStatus("1");
            	nsdf.setMessage(MyApplication.getInstance().getString(R.string.send_verifycode_fail));
            	return nsdf;
            }else{
            	nsdf.setStatus(json.getString("status"));
            }
            // "desc" is tested with has(), not isNull(), so a JSON-null desc is still read through
            // getString instead of falling back to "".
            if(json.has("desc")){
                nsdf.setMessage(json.getString("desc"));
            }else{
                nsdf.setMessage("");
            }
            
            return nsdf;
        } catch (JSONException e1) {
        	return nsdf;
        }
        
    }

	 /** m1_register_via_mobile: 手机方式注册  **/
    public NetInterfaceStatusDataStruct registerMobile(String mobile, String code){
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", this.getRandomNumber());
            jsonObj.put("type", "m1_register_via_mobile");
            jsonObj.put("action", "request");
            jsonObj.put("mobile", mobile);
            jsonObj.put("verify_code", code);
            jsonObj.put("appid", mContext.getPackageName());
            
            String req = jsonObj.toString();
            String res = this.callService(NetInterface.address_new1+"/m1_register_via_mobile/v1.0", req, 30 * 1000, true);
            
            if(StringUtils.isNull(res)){
            	nsdf.setStatus("1");
            	nsdf.setMessage(MyApplication.getInstance().getString(R.string.mobile_reg_fail));
            	return nsdf;
            }
            
            JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
            
            if(json == null){
            	nsdf.setStatus("1");
            	nsdf.setMessage(MyApplication.getInstance().getString(R.string.mobile_reg_fail));
            	return nsdf;
            }
            if(json.isNull("status")){
            	nsdf.setStatus("1");
            	nsdf.setMessage(MyApplication.getInstance().getString(R.string.mobile_reg_fail));
            	return nsdf;
            }else{
            	nsdf.setStatus(json.getString("status"));
            }
            if(json.has("desc")){
                nsdf.setMessage(json.getString("desc"));
            }else{
                nsdf.setMessage("");
            }
            // obj holds the returned password as a String, or "" when the field is absent.
            if(json.has("password")){
                nsdf.setObj(json.getString("password"));
            }else{
                nsdf.setObj("");
            }
            
            return nsdf;
        } catch (JSONException e1) {
        	return nsdf;
        }
    }
    /** m1_busi_open: 查询业务开通状态 */
    public NetInterfaceStatusDataStruct m1_busi_open(String mobile){
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", this.getRandomNumber());
            jsonObj.put("type", "m1_busi_open");
            jsonObj.put("action", "request");
            jsonObj.put("mobile", mobile);
            
            String req = jsonObj.toString();
            String res = this.callService(NetInterface.address_new3+"/m1_busi_open/v1.0", req, 30 * 1000, true);
            
            if(StringUtils.isNull(res)){
            	nsdf.setStatus("1");
            	return nsdf;
            }
            
            JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
            
            if(json == null){
            	nsdf.setStatus("1");
            	return nsdf;
            }
            if(json.isNull("status")){
            	nsdf.setStatus("1");
            	return nsdf;
            }else{
            	nsdf.setStatus(json.getString("status"));
            }
            if(json.has("desc")){
                nsdf.setMessage(json.getString("desc"));
            }else{
                nsdf.setMessage("");
            }
            
            // obj is the whole parsed reply, envelope fields included, for the caller to read.
            nsdf.setObj(json);
            
            return nsdf;
        } catch (JSONException e1) {
        	return nsdf;
        }
    }
    
    /** put_busi_open: 打开/修改/暂停业务  */
    public NetInterfaceStatusDataStruct put_busi_open(String mobile, Map<String, String> openServs){
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", this.getRandomNumber());
            jsonObj.put("type", "put_busi_open");
            jsonObj.put("action", "request");
            jsonObj.put("mobile", mobile);
            
            // A null or empty map sends no "busilist" key at all, not an empty array.
            if(openServs!=null && openServs.size()>0) {
                JSONArray jsonOpenServs = new JSONArray();
                List<String> keys = new ArrayList<String>();
                keys.addAll(openServs.keySet());
                // Entries follow the map's key iteration order, each sent as {"code": key, "open":
                // value}. With Android's org.json, a null value drops "open" from that entry.
                for(int i = 0; i < keys.size(); i++) {
                    JSONObject jsonOpenServ = new JSONObject();
                    jsonOpenServ.put("code", keys.get(i));
                    jsonOpenServ.put("open", openServs.get(keys.get(i)));
                    jsonOpenServs.put(jsonOpenServ);
                }
                jsonObj.put("busilist",jsonOpenServs);
            }

            String req = jsonObj.toString();
            String res = this.callService(NetInterface.address_new3+"/put_busi_open/v1.0", req, 30 * 1000, true);
            if(StringUtils.isNull(res)){
                nsdf.setStatus("1");
                return nsdf;
            }
            
            JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
            
            if(json == null){
                nsdf.setStatus("1");
                return nsdf;
            }
            if(json.isNull("status")){
                nsdf.setStatus("1");
                return nsdf;
            }else{
                nsdf.setStatus(json.getString("status"));
            }
            if(json.has("desc")){
                nsdf.setMessage(json.getString("desc"));
            } else {
                nsdf.setMessage("");
            }
            return nsdf;
        } catch (JSONException e1) {
            return nsdf;
        }
    }
    
    /** put_send_invitation: 邀请 */
    public NetInterfaceStatusDataStruct put_send_invitation(String invite_mobile, String invited_mobile, String invite_type){
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            // This request is pinned to "2.0" and ignores the version field, so the path below
            // must stay at v2.0 to match.
            jsonObj.put("version", "2.0");
            jsonObj.put("id", this.getRandomNumber());
            jsonObj.put("type", "put_send_invitation");
            jsonObj.put("action", "request");
            jsonObj.put("invite_person", StringUtils.timePhoneNumWithNN(invite_mobile));
            jsonObj.put("invited_person", invited_mobile);
            jsonObj.put("invite_type", invite_type); 
            jsonObj.put("appid", mContext.getPackageName());
            jsonObj.put("invite_manner", "1"); 
            jsonObj.put("client_type", "3"); 
            
            
            String req = jsonObj.toString();
            String res = this.callService(NetInterface.address_new3+"/put_send_invitation/v2.0", req, 30 * 1000, true);
            
            if(StringUtils.isNull(res)){
                nsdf.setStatus("1");
                return nsdf;
            }
            
            JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
            
            if(json == null){
                nsdf.setStatus("1");
                return nsdf;
            }
            if(json.isNull("status")){
                nsdf.setStatus("1");
                return nsdf;
            }else{
                nsdf.setStatus(json.getString("status"));
            }
            if(json.has("desc")){
                nsdf.setMessage(json.getString("desc"));
            }else{
                nsdf.setMessage("");
            }
            
            nsdf.setObj(json);
            
            return nsdf;
        } catch (JSONException e1) {
            return nsdf;
        }
    }
    
    /**
     * m1_switch_query: 查询转接开关
     */
    public NetInterfaceStatusDataStruct m1_switch_query(String mobile,String switch_type){
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", this.getRandomNumber());
            jsonObj.put("type", "m1_switch_query");
            jsonObj.put("action", "request");
            jsonObj.put("username", mobile);
            jsonObj.put("switch_type", switch_type);
            
            String req = jsonObj.toString();
            String res = this.callService(NetInterface.address_new3+"/m1_switch_query/v1.0", req, 30 * 1000, true);
            
            if(StringUtils.isNull(res)){
                nsdf.setStatus("1");
                return nsdf;
            }
            
            JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
            
            if(json == null){
                nsdf.setStatus("1");
                return nsdf;
            }
            if(json.isNull("status")){
                nsdf.setStatus("1");
                return nsdf;
            }else{
                nsdf.setStatus(json.getString("status"));
            }
            if(json.has("desc")){
                nsdf.setMessage(json.getString("desc"));
            }else{
                nsdf.setMessage("");
            }
           
            nsdf.setObj(json);
           
            return nsdf;
        } catch (JSONException e1) {
            return nsdf;
        }
    }

    /** m1_switch_turn: 设置转接开关 */
        public NetInterfaceStatusDataStruct m1_switch_turn(String mobile, String switch_type, String turn_type){
            JSONObject jsonObj = new JSONObject();
            NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
            try {
                jsonObj.put("version", version);
                jsonObj.put("id", this.getRandomNumber());
                jsonObj.put("type", "m1_switch_turn");
                jsonObj.put("action", "request");
                jsonObj.put("username", mobile);
                jsonObj.put("switch_type", switch_type);
                jsonObj.put("turn_type", turn_type);
                
                String req = jsonObj.toString();
                String res = this.callService(NetInterface.address_new3+"/m1_switch_turn/v1.0", req, 30 * 1000, true);
                
                if(StringUtils.isNull(res)){
                    nsdf.setStatus("1");
                    return nsdf;
                }
                
                JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
                
                if(json == null){
                    nsdf.setStatus("1");
                    return nsdf;
                }
                if(json.isNull("status")){
                    nsdf.setStatus("1");
                    return nsdf;
                }else{
                    nsdf.setStatus(json.getString("status"));
                }
                if(json.has("desc")){
                    nsdf.setMessage(json.getString("desc"));
                }else{
                    nsdf.setMessage("");
                }
                nsdf.setObj(json);
                return nsdf;
            } catch (JSONException e1) {
                return nsdf;
            }
        }
                                       
    /**
     * 查询云存储信息
     */
    public NetInterfaceStatusDataStruct m1_storage_query(){
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", this.getRandomNumber());
            jsonObj.put("type", "m1_storage_query");
            jsonObj.put("action", "request");
            // username and enter_code come from the current account and preferences, not from
            // parameters, so the call always queries whatever account is loaded.
            jsonObj.put("username", AccountData.getInstance().getBindphonenumber());
            jsonObj.put("enter_code", MyApplication.getInstance().mPreferencesMan.getEnterCode());
            
            String req = jsonObj.toString();
            String res = this.callService(NetInterface.address_new3+"/m1_storage_query/v1.0", req, 30 * 1000, true);
            
            if(StringUtils.isNull(res)){
                nsdf.setStatus("1");
                return nsdf;
            }
            
            JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
            
            if(json == null){
                nsdf.setStatus("1");
                return nsdf;
            }
            if(json.isNull("status")){
                nsdf.setStatus("1");
                return nsdf;
            }else{
                nsdf.setStatus(json.getString("status"));
            }
            if(json.has("desc")){
                nsdf.setMessage(json.getString("desc"));
            }else{
                nsdf.setMessage("");
            }
            
            //保存到本地配置.
            try {
                // The response is saved whatever its status value, with the envelope fields
                // removed so only the storage data remains. Any failure while saving is swallowed,
                // so it never changes the returned status.
                json.remove("id");
                json.remove("type");
                json.remove("action");
                json.remove("status");
                json.remove("desc");
                MyApplication.getInstance().mPreferencesMan.setStorage(json.toString());
            } catch (Exception e) {
            }
            
            return nsdf;
        } catch (JSONException e1) {
            return nsdf;
        }
    }
    
    /**
     * 查询总机状态
     */
    public NetInterfaceStatusDataStruct m1_switchboard_query(){
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", this.getRandomNumber());
            jsonObj.put("type", "m1_switchboard_query");
            jsonObj.put("action", "request");
            jsonObj.put("username", AccountData.getInstance().getBindphonenumber());
            
            String req = jsonObj.toString();
            String res = this.callService(NetInterface.address_new3+"/m1_switchboard_query/v1.0", req, 30 * 1000, true);
            
            if(StringUtils.isNull(res)){
                nsdf.setStatus("1");
                return nsdf;
            }
            
            JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
            
            if(json == null){
                nsdf.setStatus("1");
                return nsdf;
            }
            if(json.isNull("status")){
                nsdf.setStatus("1");
                return nsdf;
            }else{
                nsdf.setStatus(json.getString("status"));
            }
            if(json.has("desc")){
                nsdf.setMessage(json.getString("desc"));
            }else{
                nsdf.setMessage("");
            }
            
            // obj is the open_status text, or "" when the reply has none.
            if(json.has("open_status")){
                nsdf.setObj(json.getString("open_status"));
            }else{
                nsdf.setObj("");
            }
            
            return nsdf;
        } catch (JSONException e1) {
            return nsdf;
        }
    }
    
    /**
     * download_msg.离线消息下载（全部）
     */
	public NetInterfaceStatusDataStruct download_all_msg(String start_time,
			String end_time) {
		 JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", this.getRandomNumber());
            jsonObj.put("type", "download_msg");
            jsonObj.put("action", "request");
            jsonObj.put("username", AccountData.getInstance().getBindphonenumber());
            jsonObj.put("start_time", start_time);
            jsonObj.put("end_time", end_time);
            jsonObj.put("sessionId", AccountData.getInstance().getSessionId());
            
            String req = jsonObj.toString();
            // The path is built from the version field, so with "1.0" this posts to
            // ".../apis/download_msg/v1.0". address_download_msg_2 ends in "/", so no separator is
            // added here, while the address_new1 and address_new3 paths begin with "/".
            String res = this.callService(NetInterface.address_download_msg_2+"download_msg/v"+version, req, 30 * 1000, true);
            
            if(StringUtils.isNull(res)){
                nsdf.setStatus("1");
                return nsdf;
            }
            
            JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
            
            if(json == null){
                nsdf.setStatus("1");
                return nsdf;
            }
            if(json.isNull("status")){
                nsdf.setStatus("1");
                return nsdf;
            }else{
                nsdf.setStatus(json.getString("status"));
            }
            if(json.has("desc")){
                nsdf.setMessage(json.getString("desc"));
            }else{
                nsdf.setMessage("");
            }
            // obj is the file_url text, or "" when the reply has none, so callers should check for
            // empty before fetching.
            if(json.has("file_url")){
                nsdf.setObj(json.getString("file_url"));
            }else{
                nsdf.setObj("");
            }
            return nsdf;
        } catch (JSONException e1) {
            return nsdf;
        }
	}
	/**
     * download_group_msg
     */
	public NetInterfaceStatusDataStruct download_group_msg(String groupId, String start_time,
			String end_time, String filter_msgId) {
		 JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", this.getRandomNumber());
            jsonObj.put("type", "download_group_msg");
            jsonObj.put("action", "request");
            jsonObj.put("username", AccountData.getInstance().getBindphonenumber());
            jsonObj.put("groupId", groupId);
            jsonObj.put("start_time", start_time);
            jsonObj.put("end_time", end_time);
            // With Android's org.json a null filter_msgId is dropped from the request rather than
            // sent as JSON null.
            jsonObj.put("filter_msgId", filter_msgId);
            jsonObj.put("sessionId", AccountData.getInstance().getSessionId());
            
            String req = jsonObj.toString();
            String res = this.callService(NetInterface.address_download_msg_2+"download_group_msg/v"+version, req, 30 * 1000, true);
            
            if(StringUtils.isNull(res)){
                nsdf.setStatus("1");
                return nsdf;
            }
            
            JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
            
            if(json == null){
                nsdf.setStatus("1");
                return nsdf;
            }
            if(json.isNull("status")){
                nsdf.setStatus("1");
                return nsdf;
            }else{
                nsdf.setStatus(json.getString("status"));
            }
            if(json.has("desc")){
                nsdf.setMessage(json.getString("desc"));
            }else{
                nsdf.setMessage("");
            }
            if(json.has("file_url")){
                nsdf.setObj(json.getString("file_url"));
            }else{
                nsdf.setObj("");
            }
            return nsdf;
        } catch (JSONException e1) {
            return nsdf;
        }
	}
	/**
	 * download_p2p_msg
	 */
	public NetInterfaceStatusDataStruct download_p2p_msg(String relator, String start_time,
			String end_time, String filter_msgId) {
		JSONObject jsonObj = new JSONObject();
	    NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
	    try {
	        jsonObj.put("version", version);
	        jsonObj.put("id", this.getRandomNumber());
	        jsonObj.put("type", "download_p2p_msg");
	        jsonObj.put("action", "request");
	        jsonObj.put("username", AccountData.getInstance().getBindphonenumber());
	        jsonObj.put("relator", relator);
	        jsonObj.put("start_time", start_time);
	        jsonObj.put("end_time", end_time);
	        // As in download_group_msg, a null filter_msgId leaves the key out of the request.
	        jsonObj.put("filter_msgId", filter_msgId);
	        jsonObj.put("sessionId", AccountData.getInstance().getSessionId());
	        
	        String req = jsonObj.toString();
	        String res = this.callService(NetInterface.address_download_msg_2+"download_p2p_msg/v"+version, req, 30 * 1000, true);
	        
	        if(StringUtils.isNull(res)){
	            nsdf.setStatus("1");
	            return nsdf;
	        }
	        
	        JSONObject json = ResJSONUtils.getJsonObjectBystr(res);
	        
	        if(json == null){
	            nsdf.setStatus("1");
	            return nsdf;
	        }
	        if(json.isNull("status")){
	            nsdf.setStatus("1");
	            return nsdf;
	        }else{
	            nsdf.setStatus(json.getString("status"));
	        }
	        if(json.has("desc")){
	            nsdf.setMessage(json.getString("desc"));
	        }else{
	            nsdf.setMessage("");
	        }
	        if(json.has("file_url")){
	            nsdf.setObj(json.getString("file_url"));
	        }else{
	            nsdf.setObj("");
	        }
	        return nsdf;
	    } catch (JSONException e1) {
	        return nsdf;
	    }
	}
    
}
