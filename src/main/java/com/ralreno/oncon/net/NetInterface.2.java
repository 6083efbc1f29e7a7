package com.ralreno.oncon.net;

import android.content.Context;
import android.util.Log;
import com.ralreno.core.util.AESEncrypt;
import com.ralreno.core.util.DeviceUtils;
import com.ralreno.core.util.StringUtils;
import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AttentionData;
import com.ralreno.oncon.data.PersonAppCategoryData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.net.bean.SignReq;
import com.ralreno.oncon.net.bean.SignRes;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 接口函数类
public class NetInterface {

    public static String address_new1 = "https://im.contacts-host.example:9102/apis";// 绑定等接口
    public static String address_new2 = "https://im.contacts-host.example:9106/apis";// 标签，上传照片等接口
    public static String address = "http://im.contacts-host.example:9090/plugins/contacts/apis";// 服务地址
    public static String address2 = "http://www.contacts-host.example:9090/plugins/contacts/apis";// 服务地址
    
    private Context mContext;

    public String version = "1.0";
    public String CONTACTS_VERSION="1.1";

    private static String buildRequest(String... pairs) {
        JSONObject obj = new JSONObject();
        try {
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                obj.put(pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
        }
        return obj.toString();
    }

    /*
    * 删除关注的客户
    * */
    public String delInerest(String username, String session_id, AttentionData phonebook) {

        // 拼凑成经过common包装后的报文
        String req_json = buildRequest(
                "version", version,
                "id", String.valueOf(getRandomNumber()),
                "type", "m1_contact_interest_del",
                "action", "request",
                "username", username,
                "sessionId", session_id,
                "enter_code", String.valueOf(phonebook.getEnter_code()),
                "empid", String.valueOf(phonebook.getEmpid()));
        // 请求服务
        String json_str = callService(address, req_json, 30000);

        // 校验服务返回结果中common外层包装，包含状态
        JSONObject jsonObj = ResJSONUtils.getJsonObjectBystr(json_str);
        String statue = ResJSONUtils.getJsonStringByKey(jsonObj, "status");
        return statue;
    }


    /*
     * 客户列表
     * phone num
     * SessionId
     */
    public JSONObject listInterest(String username, String sessionId) {
        // 拼凑成经过common包装后的报文

        String req_json = buildRequest(
                "version", version,
                "id", String.valueOf(getRandomNumber()),
                "type", "m1_contact_interest_list",
                "action", "request",
                "username", username,
                "sessionId", sessionId);

        // 请求服务
        String json_str = callService(address, req_json, 30000);

        // 校验服务返回结果中common外层的包装
        JSONObject json_listinterest = ResJSONUtils.getJsonObjectBystr(json_str);
        return json_listinterest;
    }

    /**
     * 添加标签
     */
    public String addLabel(String username, String label_content, String sessionId) {
        // 拼凑成经过common包装后的报文
        JSONObject jsonObj = new JSONObject();
        try {
			jsonObj.put("id", getRandomNumber());
			jsonObj.put("type", "m1_contact_label");
			jsonObj.put("action", "request");
			jsonObj.put("username", username);
			jsonObj.put("label_content", label_content);
			jsonObj.put("version", version);
			jsonObj.put("sessionId",sessionId);
		} catch (JSONException e) {
			
		}
        String req_json = jsonObj.toString();

        // 请求服务
        String json_str = callService(address_new2 + "/m1_contact_label/v1.0", req_json.toString(), 30000, true);
        // 校验服务返回结果中common外层的包装
        JSONObject jsonObj_common = ResJSONUtils.getJsonObjectBystr(json_str);
        String status = ResJSONUtils.getJsonStringByKey(jsonObj_common, "status");
        return status;
    }

    /**
     * 查询标签
     */
    public JSONObject queryLabel(String flag, String username, String sessionId) {
        // 拼凑成经过common包装后的报文
        String req_json = buildRequest(
                "version", version,
                "id", String.valueOf(getRandomNumber()),
                "type", "m1_contact_label_query",
                "action", "request",
                "flag", flag,
                "username", username,
                "sessionId", sessionId);

        // 请求服务
         String json_str = callService(address_new2 + "/m1_contact_label_query/v1.0", req_json.toString(), 30000, true);
        // 校验服务返回结果中common外层的包装
        JSONObject json_querylabel = ResJSONUtils
                .getJsonObjectBystr(json_str);
        return json_querylabel;
    }

    /**
     * 上传图片
     */
    public JSONObject uploadPhoto(String username, String photo_type, String photo_content) {
        // 拼凑成经过common包装后的报文
        String req_json = buildRequest(
                "version", version,
                "id", String.valueOf(getRandomNumber()),
                "type", "m1_contact_photo_upload",
                "action", "request",
                "username", username,
                "photo_type", photo_type,
                "photo_content", photo_content,
                "sessionId", AccountData.getInstance().getSessionId());

        // 请求服务
         String json_str = callService(address_new2 + "/m1_contact_photo_upload/v1.0", req_json.toString(), 30000, true);
        // 校验服务返回结果中common外层的包装
        JSONObject json_uploadphoto = ResJSONUtils
                .getJsonObjectBystr(json_str);
        return json_uploadphoto;

    }

    /**
     * 手机图片是否上传
     */
    public JSONObject isUploadPic(String flag, String username, String timestamp, String sessionId) {
        // 拼凑成经过common包装后的报文
        String req_json = buildRequest(
                "version", version,
                "id", String.valueOf(getRandomNumber()),
                "type", "m1_contact_photo_isUpload",
                "action", "request",
                "flag", flag,
                "username", username,
                "timestamp", timestamp,
                "sessionId", sessionId);

        // 请求服务
         String json_str = callService(address_new2 + "/m1_contact_photo_isUpload/v1.0", req_json.toString(), 30000, true);

        // 校验服务返回结果中common外层的包装
        JSONObject json_isloadphoto = ResJSONUtils.getJsonObjectBystr(json_str);
        return json_isloadphoto;
    }

    /**
     * 拉取服务器端图片
     */
    public JSONObject downloadPic(String username, String flag, String sessionId) {
        // 拼凑成经过common包装后的报文
        String req_json = buildRequest(
                "version", version,
                "id", String.valueOf(getRandomNumber()),
                "type", "m1_contact_photo_query",
                "action", "request",
                "username", username,
                "flag", flag,
                "sessionId", sessionId);

        // 请求服务
         String json_str = callService(address_new2+"/m1_contact_photo_query/v1.0", req_json.toString(), 30000, true);
        // 校验服务返回结果中common外层的包装
        JSONObject json_downloadphoto = ResJSONUtils.getJsonObjectBystr(json_str);
        return json_downloadphoto;
    }

    /**
     * 查询服务器标识
     */
    public JSONObject query_server(String username) {
        // 拼凑成经过common包装后的报文
        String req_json = buildRequest(
                "version", version,
                "id", String.valueOf(getRandomNumber()),
                "type", "m1_contact_server_query",
                "action", "request",
                "username", username);

        // 请求服务
        String json_str = callService(address2, req_json, 30000);
        // 校验服务返回结果中common外层的包装
        JSONObject json_queryserver = ResJSONUtils.getJsonObjectBystr(json_str);
        return json_queryserver;
    }

    /**
     * 同步通讯录
     */
    public JSONObject syncContact(String url, String mobile, String passwd, String lasttime) {
        // 拼凑成经过common包装后的报文
        String req_json = buildRequest(
                "version", CONTACTS_VERSION,
                "mobile", mobile,
                "passwd", passwd,
                "lasttime", lasttime);
        // 请求服务
        String json_str = callService(url, req_json, 30000);
        // 校验服务返回结果中common外层的包装
        JSONObject json_synccontact = ResJSONUtils.getJsonObjectBystr(json_str);
        return json_synccontact;
    }

    /**
     * 判断手机用户是否为IM的注册用户
     */
    public JSONObject imRegStatus(ArrayList<String> userlist) {
        if (userlist == null) {
            return null;
        }
        JSONObject jsonObj = null;
        JSONObject jsonObj_common = null;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("version", "1.0");
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("username", AccountData.getInstance().getBindphonenumber());
            jsonObj.put("type", "m1_contact_imregstatus");
            jsonObj.put("action", "request");
            jsonObj.put("userlist", new JSONArray(userlist));
            String json_str = callService(address_new2 + "/m1_contact_imregstatus/v1.0", jsonObj.toString(), 30000, true);
            jsonObj_common = ResJSONUtils.getJsonObjectBystr(json_str);
        } catch (Exception e) {
        }
        return jsonObj_common;
    }
    
    /**
     * 绑定微博
     * @param accountType 账户类型
     * @param account 绑定的帐号
     * @param ver_code 验证码，为空时使用"akey"
     */
    public JSONObject bindWeiboIdToAccount(String mobile, String accountType, String account, String ver_code) {
    	JSONObject jsonObj = null;
    	try {
			jsonObj = new JSONObject();
			jsonObj.put("version", "1.0");
			jsonObj.put("id", getRandomNumber());
			jsonObj.put("type", "m1_banding_oaccount");
			jsonObj.put("mobile", mobile);
			jsonObj.put("opt", accountType);
			jsonObj.put("account", account);
			if(ver_code == null) jsonObj.put("ver_code","akey");
			else jsonObj.put("ver_code", ver_code);
			String json_str = callService(address_new1+"/m1_banding_oaccount/v1.0", jsonObj.toString(), 30000, true);
	        JSONObject jsonObj_common = ResJSONUtils.getJsonObjectBystr(json_str);
	        return jsonObj_common;	
		} catch (Exception e) {
		}
        
        return null;
    }
    
    /**
     * 获取绑定微博
     * @param accountType
     * @param account
     */
    public JSONObject getWeiboBandId(String accountType, String account, String ver_code){
    	JSONObject jsonObj = null;
    	try {
			jsonObj = new JSONObject();
			jsonObj.put("version", "1.0");
			jsonObj.put("id", getRandomNumber());
			jsonObj.put("type", "m1_auth_oaccount");
			jsonObj.put("opt", accountType);
			jsonObj.put("account", account);
			String json_str = callService(address_new1+"/m1_auth_oaccount/v1.0", jsonObj.toString(), 30000, true);
	        JSONObject jsonObj_common = ResJSONUtils.getJsonObjectBystr(json_str);
	        return jsonObj_common;	
		} catch (Exception e) {
		}
        
        return null;
    }
    
    
    
    /**
     *  根据电话号码查询用户昵称
     * @param username
     */
    public NetInterfaceStatusDataStruct queryNickName(String username){
    	JSONObject jsonObj = new JSONObject();
    	NetInterfaceStatusDataStruct nsdf=new NetInterfaceStatusDataStruct();
    	try {
    		jsonObj.put("version", "1.0");
    		jsonObj.put("id", getRandomNumber());
    		jsonObj.put("type", "m1_contact_nickname_query");
    		jsonObj.put("action", "request");
    		jsonObj.put("username", username);
    		String json_str = callService(address_new2 + "/m1_contact_nickname_query/v1.0", jsonObj.toString(), 30000, true);
        	if(StringUtils.isNull(json_str)){
        		nsdf.setStatus("1");
        	}else{
        		JSONObject json_querynickname = ResJSONUtils.getJsonObjectBystr(json_str);
        		if(json_querynickname == null){
        			nsdf.setStatus("1");
        		}else{
        			if(json_querynickname.isNull("status")){
        				nsdf.setStatus("1");
        			}else{
        				nsdf.setStatus("0");
        				if(json_querynickname.getString("nickname") != null){
        					String nickname = json_querynickname.getString("nickname");
        					nsdf.setObj(nickname);
        				}
        			}
        		}
        	}
		} catch (JSONException e) {
		}
		
    	return nsdf;
    }
    
    /**
     * 修改用户昵称
     * @param username
     * @param nickname
     */
    public NetInterfaceStatusDataStruct modifyNickName(String username, String nickname){
    	JSONObject jsonObj = new JSONObject();
    	NetInterfaceStatusDataStruct nsdf=new NetInterfaceStatusDataStruct();
    	try {
    		jsonObj.put("version", "1.0");
    		jsonObj.put("id", getRandomNumber());
    		jsonObj.put("type", "m1_contact_nickname_upd");
    		jsonObj.put("action", "request");
    		jsonObj.put("username", username);
    		jsonObj.put("nickname", nickname);
    		String json_str = callService(address_new2 + "/m1_contact_nickname_upd/v1.0", jsonObj.toString(), 30000, true);
        	if(StringUtils.isNull(json_str)){
        		nsdf.setStatus("1");
        	}else{
        		JSONObject json_modifynickname = ResJSONUtils.getJsonObjectBystr(json_str);
        		if(json_modifynickname == null){
        			nsdf.setStatus("1");
        		}else{
        			if(json_modifynickname.isNull("status")){
        				nsdf.setStatus("1");
        			}else{
        				String status=ResJSONUtils.getJsonStringByKey(json_modifynickname, "status");
        				String desc=ResJSONUtils.getJsonStringByKey(json_modifynickname, "desc");
        				nsdf.setStatus(status);
        				nsdf.setMessage(desc);
        			}
        		}
        	}
		} catch (JSONException e) {
		}
		
    	return nsdf;
    }
    
    /**
     * 通用签到、签退
     * @param url
     * @param req
     * @param is_ralreno
     * @param key 请求加密密钥
     */
    public NetInterfaceStatusDataStruct sign(String url, SignReq req, boolean is_ralreno, String key) {
    	JSONObject jsonReq = new JSONObject();
    	NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
		try {
			jsonReq.put("corpID", req.getCorpID());
			if(!is_ralreno){
	    		jsonReq.put("notesID", req.getMobile());
	    	}else{
	    		jsonReq.put("notesID", req.getNotesID());
	    	}
			jsonReq.put("time", req.getTime());
			jsonReq.put("signFlag", req.getSignFlag());
			jsonReq.put("longitude", StringUtils.isNull(req.getLongitude())?"0":req.getLongitude());
			jsonReq.put("latitude", StringUtils.isNull(req.getLatitude())?"0":req.getLatitude());
			jsonReq.put("IP", URLEncoder.encode(req.getIP(), "UTF-8"));
			jsonReq.put("IMEI", req.getIMEI());
			jsonReq.put("appmac", req.getAppmac());
			
			String strReq = "requestJson="+ AESEncrypt.encrypt(jsonReq.toString(), key);
			
			Log.i("com.myyule.android", "===:"+DeviceUtils.getLocalIpAddress()+":=======sign:"+jsonReq.toString());
	    	
	        String strRes = callServiceSignInOut(url, strReq, 30000, is_ralreno);
	        
	        if(StringUtils.isNull(strRes)){
        		nsdf.setStatus("1");
        	}else{
        		JSONObject jsonRes = ResJSONUtils.getJsonObjectBystr(strRes);
        		if(jsonRes == null){
        			nsdf.setStatus("1");
        		}else{
        			if(jsonRes.isNull("code")){
        				nsdf.setStatus("1");
        			}else{
        				nsdf.setStatus(jsonRes.getString("code"));
        				SignRes res = new SignRes();
        				res.setCorpID(jsonRes.getString("corpID"));
        				res.setNotesID(jsonRes.getString("notesID"));
        				res.setSignTime(jsonRes.getString("signTime"));
        				res.setCode(jsonRes.getString("code"));
        				res.setOfficeLoc(jsonRes.getString("officeLoc"));
        				res.setIsLocValid(jsonRes.getString("isLocValid"));
        				res.setPlanSignTime(jsonRes.getString("planSignTime"));
        				nsdf.setObj(res);
        			}
        		}
        	}
		} catch (Exception e) {
			nsdf.setStatus("1");
		}
		return nsdf; 
    }
   
    /**
     * 请求服务器移动应用列表 V3.0，按分类分组返回
     * @param enter_code
     * @param emp_id
     * @param mobile
     */
    public NetInterfaceStatusDataStruct getPerApp3(String enter_code, String emp_id, String mobile) {
    	JSONObject jsonObj = new JSONObject();
    	NetInterfaceStatusDataStruct nsdf=new NetInterfaceStatusDataStruct();
		try {
			jsonObj.put("version", "3.0");
			jsonObj.put("id", getRandomNumber());
			jsonObj.put("type", "m1_personal_applist");
			jsonObj.put("action", "request");
			jsonObj.put("enter_code", enter_code);
			jsonObj.put("oncon_appid", mContext.getPackageName());
			jsonObj.put("emp_id", emp_id);
			jsonObj.put("mobile", mobile);
			jsonObj.put("platform", "android@" + getVersionName());
			String req_json = jsonObj.toString();

			String json_str = callService(address, req_json, 30000);
			if(StringUtils.isNull(json_str)){
	    		nsdf.setStatus("1");
	    	}else{
	    		JSONObject json_allApp = ResJSONUtils.getJsonObjectBystr(json_str);
	    		if(json_allApp == null){
	    			nsdf.setStatus("1");
	    		}else{
	    			if(json_allApp.isNull("status")){
	    				nsdf.setStatus("1");
	    			}else{
	    				
	    				if (!json_allApp.isNull("enter_code")) {
							enter_code = json_allApp.getString("enter_code");
							MyApplication.getInstance().mPreferencesMan.setEnterCode(enter_code);
	    				}
						if (!json_allApp.isNull("emp_id")) {
							String string = json_allApp.getString("emp_id");
							MyApplication.getInstance().mPreferencesMan.setEmpId(string);
	    				}
						if (!json_allApp.isNull("enter_name")) {
							String enter_name = json_allApp.getString("enter_name");
							MyApplication.getInstance().mPreferencesMan.setEnterName(enter_name);
	    				}
	    				nsdf.setStatus("0");
	    				JSONArray arr = json_allApp.getJSONArray("applist");
	    				
	    				ArrayList<PersonAppCategoryData> categorylist = new ArrayList<PersonAppCategoryData>();
	    				
	    				ArrayList<PersonAppData> list = null;
	    				HashMap<String, String> keyVauleHashMap = null;
	    				
	    				HashMap<String, ArrayList<PersonAppData>> hashMap=null;
	    				
	    				nsdf.setObj(categorylist);
	    				if(arr.length() > 0){
	    					for(int i=0;i<arr.length();i++){
	    						PersonAppData data = new PersonAppData();
	    						JSONObject jjson = arr.getJSONObject(i);
	    						data.categoryId = jjson.getString("attr_code");
	    						data.categoryName = jjson.getString("attr_name");
	    						data.app_id = jjson.getString("app_id");
	    						data.app_name = jjson.getString("app_name");
	    						data.app_type = jjson.getString("app_type");
	    						data.app_version = jjson.getString("app_version");
	    						data.app_logo_url = jjson.getString("app_logo");
	    						data.app_rel_time = jjson.getString("app_rel_time");
	    						data.app_author = jjson.isNull("app_author")?"":jjson.getString("app_author");
	    						data.app_remarks = jjson.isNull("app_remarks")?"":jjson.getString("app_remarks");
	    						data.app_desc_url = jjson.isNull("app_desc_url")?"":jjson.getString("app_desc_url");
	    						data.app_install_url = jjson.isNull("install_url")?"":jjson.getString("install_url");
	    						data.app_load_url = jjson.getString("load_url");
	    						
	    						data.app_packagename = jjson.isNull("packagename")?"":jjson.getString("packagename");
	    						data.app_transact_key = jjson.isNull("transact_key")?"":jjson.getString("transact_key");
	    						data.enter_code = enter_code;
	    						data.param = jjson.isNull("param")?(jjson.isNull("comm_param")?"":jjson.getString("comm_param")):jjson.getString("param");
	    						
	    						data.app_class1_name = jjson.isNull("app_class1_name")?"":jjson.getString("app_class1_name");
	    						data.app_class1_priority = jjson.isNull("app_class1_priority")?"":jjson.getString("app_class1_priority");
	    						data.app_class1_code = jjson.isNull("app_class1_code")?"":jjson.getString("app_class1_code");
	    						
	    						data.app_class2_name = jjson.isNull("app_class2_name")?"":jjson.getString("app_class2_name");
	    						data.app_class2_priority = jjson.isNull("app_class2_priority")?"":jjson.getString("app_class2_priority");
	    						data.app_class2_code = jjson.isNull("app_class2_code")?"":jjson.getString("app_class2_code");
	    						
	    						data.priority = jjson.isNull("priority")?"":jjson.getString("priority");
	    						
	    						if(hashMap == null){
	    							hashMap = new HashMap<String, ArrayList<PersonAppData>>();
	    						}
	    						if(data != null && !StringUtils.isNull(data.categoryId) && hashMap.containsKey(data.categoryId)){
    								ArrayList<PersonAppData> temp = hashMap.get(data.categoryId);
    								temp.add(data);
	    						}else if(data != null && !StringUtils.isNull(data.categoryId) && !hashMap.containsKey(data.categoryId)){
    								list = new ArrayList<PersonAppData>();
    								list.add(data);
    								hashMap.put(data.categoryId, list);
	    							if(keyVauleHashMap == null){
	    								keyVauleHashMap = new HashMap<String, String>();
	    							}
	    							if(!keyVauleHashMap.containsKey(data.categoryId)){
	    								keyVauleHashMap.put(data.categoryId, data.categoryName);
	    							}
	    						}
	    					}
	    					
	    					
	    					//遍历keyVauleHashMap（两个数据长度相同），添加数据到返回值
	    					if (keyVauleHashMap != null) {
	    					  Iterator<Map.Entry<String, String>> iter = keyVauleHashMap.entrySet().iterator();  
	    					  while (iter.hasNext()) {  
	    					      Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();  
	    					      Object key = entry.getKey();
	    					      Object val = entry.getValue();
	    					      PersonAppCategoryData pappCategory = new PersonAppCategoryData();
	    					      pappCategory.categoryId = (String) key;
	    					      pappCategory.categoryName = (String) val;
	    					      pappCategory.list = hashMap.get(pappCategory.categoryId);
	    					      categorylist.add(pappCategory);
	    					  }  
	    					}
	    					
	    				}
	    			}
	        	}
			}
		} catch (JSONException e) {
			
		}
		
    	return nsdf;
    	
	}
}
