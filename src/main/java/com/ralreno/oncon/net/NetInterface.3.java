package com.ralreno.oncon.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import com.ralreno.core.network.HttpPostCoreJava;
import com.ralreno.core.util.DateUtil;
import com.ralreno.core.util.StringUtils;
import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AppClassData;
import com.ralreno.oncon.data.AppsRecommendData;
import com.ralreno.oncon.data.PersonAppData;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络接口类
 */
public class NetInterface{
	private HttpPostCoreJava httpPost;
	private Context mContext;
	public String version="1.0";
	public static String address = "http://im.chatservice.example:9090/plugins/contacts/apis";
	public static String address_new3 = "https://im.chatservice.example:9110/apis";
	public static String address_update_mobile="http://im.chatservice.example:9108/apis/";
	
	public static String CONFERENCE_DOMAIN="conference.im.chatservice.example";
	
	/**
	 * 获取某企业手机OA所支持的全部应用，根据分类查询
     */
	public NetInterfaceStatusDataStruct getAllApp(String enter_code,String emp_id,String mobile,String classname, String classlevel,String sortfields,int start_page,int count)
	{
	    JSONObject jsonObj = new JSONObject();
	    NetInterfaceStatusDataStruct nsdf=new NetInterfaceStatusDataStruct();
	    
	    try
	    {   jsonObj.put("version", "3.0");
	        jsonObj.put("id", getRandomNumber());
	        jsonObj.put("type", "m1_all_applist");
	        jsonObj.put("action", "request");
	        jsonObj.put("enter_code",enter_code);
	        jsonObj.put("emp_id",emp_id);
	        jsonObj.put("mobile",mobile);
	        jsonObj.put("oncon_appid", mContext.getPackageName());
	        jsonObj.put("start_page", start_page);
	        jsonObj.put("count", count);
	        jsonObj.put("classname", classname);
	        jsonObj.put("classlevel", classlevel);
	        jsonObj.put("sortfields", sortfields);
	        jsonObj.put("platform", "android@"+getVersionName());
	        String req = jsonObj.toString();
	        String res = callService(address, req, 30000);
	        if(StringUtils.isNull(res)){
	            nsdf.setStatus("1");
	        }else{
	            JSONObject json_allApp = ResJSONUtils.getJsonObjectBystr(res);
	            if(json_allApp == null){
	                nsdf.setStatus("1");
	            }else{
	                if(json_allApp.isNull("status")){
	                    nsdf.setStatus("1");
	                }else if("1".equals(json_allApp.get("status"))){
	                    nsdf.setStatus("1");
	                }else{
	                    nsdf.setStatus("0");
	                    JSONArray arr = json_allApp.getJSONArray("applist");
	                    ArrayList<PersonAppData> list = new ArrayList<PersonAppData>();
	                    nsdf.setObj(list);
	                    if(arr.length()>0){
	                        for(int i=0;i<arr.length();i++){
	                            PersonAppData data=new PersonAppData();
	                            JSONObject jjson=arr.getJSONObject(i);
	                            data.app_id=jjson.getString("app_id");
	                            data.app_name= jjson.getString("app_name");
	                            data.app_type=jjson.isNull("app_type")?"":jjson.getString("app_type");
	                            data.app_version=jjson.isNull("app_version")?"":jjson.getString("app_version");
	                            data.app_logo_url=jjson.isNull("app_logo")?"":jjson.getString("app_logo");
	                            data.app_rel_time=jjson.isNull("app_rel_time")?"":jjson.getString("app_rel_time");
	                            data.app_author=jjson.isNull("app_author")?"":jjson.getString("app_author");
	                            data.app_remarks=jjson.isNull("app_remarks")?"":jjson.getString("app_remarks");
	                            data.app_desc_url=jjson.isNull("app_desc_url")?"":jjson.getString("app_desc_url");
	                            data.app_install_url=jjson.isNull("install_url")?"":jjson.getString("install_url");
	                            data.app_load_url=jjson.isNull("load_url")?"":jjson.getString("load_url");
	                            data.app_packagename=jjson.isNull("packagename")?"":jjson.getString("packagename");
	                            data.install_status=jjson.isNull("install_status")?"":jjson.getString("install_status");
	                            
	                            
	                            data.app_class1_name=jjson.isNull("app_class1_name")?"":jjson.getString("app_class1_name");
	                            data.app_class1_priority=jjson.isNull("app_class1_priority")?"":jjson.getString("app_class1_priority");
	                            data.app_class1_code=jjson.isNull("app_class1_code")?"":jjson.getString("app_class1_code");
	                            
	                            data.app_class2_name=jjson.isNull("app_class2_name")?"":jjson.getString("app_class2_name");
	                            data.app_class2_priority=jjson.isNull("app_class2_priority")?"":jjson.getString("app_class2_priority");
	                            data.app_class2_code=jjson.isNull("app_class2_code")?"":jjson.getString("app_class2_code");
	                            
	                            data.priority=jjson.isNull("priority")?"":jjson.getString("priority");
	                            
                                list.add(data);
                            }
	                    } 
	                }
	             }    
             }
	    }catch(JSONException e){
	        nsdf.setStatus("1");
	    }
        return nsdf;
	}
	/** 获取企业应用推荐信息
     * @param entercode 企业标识码
     */
    public NetInterfaceStatusDataStruct get_apps_recommend(String entercode)
    {
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        try
        {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "get_apps_recommend");
            jsonObj.put("action", "request");
            jsonObj.put("appid", mContext.getPackageName());
            jsonObj.put("entercode", entercode);
            jsonObj.put("mobile", AccountData.getInstance().getBindphonenumber());
            String req = jsonObj.toString();
            String res = callService(address_update_mobile+"get_apps_recommend/"+"v"+version,req, 30000,true);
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
                    nsdf.setMessage(json.has("desc")?json.getString("desc"):"");
                    String dep_list = "";
                    if (json.has("list")) {
                        dep_list = json.getString("list");
                    }
                    if (!TextUtils.isEmpty(dep_list)) {
                        JSONArray list = ResJSONUtils.getJsonArray(dep_list);
                        if (list != null && list.length() > 0) {
                            ArrayList<AppsRecommendData>  appRecommendListDatas= new ArrayList<AppsRecommendData>();
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject obj_of_list= list.getJSONObject(i);
                                AppsRecommendData appRecommendDatas = new AppsRecommendData();
                                appRecommendDatas.recommend_id = obj_of_list.has("id")?obj_of_list.getString("id"):"";
                                appRecommendDatas.name = obj_of_list.has("name")?obj_of_list.getString("name"):"";
                                appRecommendDatas.logourl = obj_of_list.has("logourl")?obj_of_list.getString("logourl"):"";
                                appRecommendDatas.remark = obj_of_list.has("remark")?obj_of_list.getString("remark"):"";
                                appRecommendDatas.webpageurl = obj_of_list.has("webpageurl")?obj_of_list.getString("webpageurl"):"";
                                appRecommendListDatas.add(appRecommendDatas);
                            }
                            nsdf.setObj(appRecommendListDatas);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            nsdf.setStatus("1");
        }
        return nsdf;
    }
	
    public NetInterfaceStatusDataStruct getAppClass()
    {
        JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        
        try
        {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "m1_app_queryappclassbylevel");
            jsonObj.put("action", "request");
            jsonObj.put("classlevel", "1");
            jsonObj.put("mobile", AccountData.getInstance().getBindphonenumber());
            String req = jsonObj.toString();
            String res = callService(address, req, 30000);
            if(StringUtils.isNull(res)){
                nsdf.setStatus("1");
            }else{
                JSONObject json_allApp = ResJSONUtils.getJsonObjectBystr(res);
                if(json_allApp == null){
                    nsdf.setStatus("1");
                }else{
                    if(json_allApp.isNull("status")){
                        nsdf.setStatus("1");
                    }else if("1".equals(json_allApp.get("status"))){
                        nsdf.setStatus("1");
                    }else{
                        nsdf.setStatus("0");
                        JSONArray arr = json_allApp.getJSONArray("classlist");
                        ArrayList<AppClassData> list = new ArrayList<AppClassData>();
                        if(arr.length()>0){
                            for(int i=0;i<arr.length();i++){
                                AppClassData data=new AppClassData();
                                JSONObject jjson=arr.getJSONObject(i);
                                data.code=jjson.getString("code");
                                data.level=jjson.getString("level");
                                data.name=jjson.getString("name");
                                data.priority=jjson.getString("priority");
                                list.add(data);
                            }
                            nsdf.setObj(list);
                        }            
                    }
                }
            }
        }catch(JSONException e){
            nsdf.setStatus("1");
        }
        return nsdf;
    }
	
	
    	public NetInterfaceStatusDataStruct getAppClass2()
    	{
    	    JSONObject jsonObj = new JSONObject();
    	    NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
    	    
    	    try
    	    {
    	        jsonObj.put("version", "2.0");
    	        jsonObj.put("id", getRandomNumber());
    	        jsonObj.put("type", "m1_app_queryappclassbylevel");
    	        jsonObj.put("action", "request");
    	        jsonObj.put("classlevel", "1");
    	        jsonObj.put("oncon_appid", mContext.getPackageName());
    	        jsonObj.put("entercode", StringUtils.repNull(MyApplication.getInstance().mPreferencesMan.getEnterCode()));
    	        jsonObj.put("mobile", AccountData.getInstance().getBindphonenumber());
    	        String req = jsonObj.toString();
    	        String res = callService(address, req, 30000);
    	        if(StringUtils.isNull(res)){
    	            nsdf.setStatus("1");
    	        }else{
    	            JSONObject json_allApp = ResJSONUtils.getJsonObjectBystr(res);
    	            if(json_allApp == null){
    	                nsdf.setStatus("1");
    	            }else{
    	                if(json_allApp.isNull("status")){
    	                    nsdf.setStatus("1");
    	                }else if("1".equals(json_allApp.get("status"))){
    	                    nsdf.setStatus("1");
    	                }else{
    	                    nsdf.setStatus("0");
    	                    JSONArray arr = json_allApp.getJSONArray("classlist");
    	                    ArrayList<AppClassData> list = new ArrayList<AppClassData>();
    	                    if(arr.length()>0){
    	                    	String upd_time = DateUtil.getFullDateTimeString("-", ":");
    	                        for(int i=0;i<arr.length();i++){
    	                            AppClassData data=new AppClassData();
    	                            JSONObject jjson=arr.getJSONObject(i);
    	                            data.code=jjson.getString("code");
    	                            data.level=jjson.getString("level");
    	                            data.name=jjson.getString("name");
    	                            data.priority=jjson.getString("priority");
    	                            data.logourl=jjson.getString("logourl");
    	                            data.upd_time=upd_time;
    	                            list.add(data);
    	                        }
    	                        nsdf.setObj(list);
    	                    }            
    	                }
    	            }
    	        }
    	    }catch(JSONException e){
    	        nsdf.setStatus("1");
    	    }
    	    return nsdf;
    	}
	
	/**
	 * 获取某个应用的描述信息，用于应用详情页面显示
	 */
	public NetInterfaceStatusDataStruct getAppDetail(String enter_code,String app_id)
	{
	    JSONObject jsonObj = new JSONObject();
	    NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
	    
	    try
	    {
	        jsonObj.put("version", version);
	        jsonObj.put("id", getRandomNumber());
	        jsonObj.put("type", "m1_app_queryinfo");
	        jsonObj.put("action", "request");
	        jsonObj.put("enter_code", enter_code);
	        jsonObj.put("app_id", app_id);
	        String req = jsonObj.toString();
	        String res = callService(address, req, 30000);
	        if(StringUtils.isNull(res)){
	            nsdf.setStatus("1");
	        }else{
	            JSONObject jjson = ResJSONUtils.getJsonObjectBystr(res);
	            if(jjson == null){
	                nsdf.setStatus("1");
	            }else{
	                if(jjson.isNull("status")){
	                    nsdf.setStatus("1");
	                }else if("1".equals(jjson.get("status"))){
	                    nsdf.setStatus("1");
	                }else{
	                    nsdf.setStatus("0");
	                    PersonAppData data=new PersonAppData();
	                    data.app_id=jjson.getString("app_id");
	                    data.app_size=jjson.isNull("app_size")?"":jjson.getString("app_size");
	                    data.required=jjson.isNull("required")?"":jjson.getString("required");
	                    data.copyright=jjson.isNull("copyright")?"":jjson.getString("copyright");
	                    data.app_desc=jjson.isNull("app_desc")?"":jjson.getString("app_desc");
	                    data.app_level=jjson.isNull("app_level")?"":jjson.getString("app_level");
	                    data.recommend=jjson.isNull("recommend")?"":jjson.getString("recommend");
	                    data.price=jjson.isNull("price")?"":jjson.getString("price");
	                    data.pricetype=jjson.isNull("pricetype")?"":jjson.getString("pricetype");
	                    data.duration=jjson.isNull("duration")?"":jjson.getString("duration");    
	                        JSONArray arr = jjson.getJSONArray("screenimglist");
	                        if(arr.length()>0){
	                            for (int i = 0; i < arr.length(); i++) {
	                                JSONObject json = arr.getJSONObject(i);
	                                String[] imgs={json.getString("screenimgid"),json.getString("screenimgurl")};
	                                data.screenImgs.add(imgs);
	                            }
	                    }            
	                    nsdf.setObj(data);
	                }
	            }
	        }
	    }catch(JSONException e){
	        nsdf.setStatus("1");
	    }
	    return nsdf;
	}
	
	/**个人订购/安装应用
	 * 
	 * @param enter_code
	 * @param emp_id
	 * @param mobile
	 * @param app_id
	 * @param app_type
	 * @param opt
	 * @return
	 */
	public NetInterfaceStatusDataStruct orderOrInstall(String enter_code,String emp_id,String mobile,String app_id,String app_type,String opt){
	    JSONObject jsonObj = new JSONObject();
        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
        nsdf.setStatus("1");
        
        try {
            jsonObj.put("version","2.0");
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "m1_apps_install");
            jsonObj.put("action", "request");
            jsonObj.put("enter_code", enter_code);
            jsonObj.put("emp_id", emp_id);
            jsonObj.put("mobile", mobile);
            jsonObj.put("app_id", app_id);
            jsonObj.put("app_type", app_type);
            jsonObj.put("opt", opt);
            String req = jsonObj.toString();
            String res  = callService(address, req, 30000);
            if (!StringUtils.isNull(res)) {
            JSONObject jsonObj2 = ResJSONUtils.getJsonObjectBystr(res);
            if (jsonObj2 != null) {
                if (!jsonObj2.isNull("status")) {
                    //  0        操作成功; 1        操作失败
                      nsdf.setStatus(jsonObj2.getString("status"));
                  }
                if (!jsonObj2.isNull("install_status")) {
                    //  0未安装1已安装
                    nsdf.setObj(jsonObj2.getString("install_status"));
                }
            }
            }
            
        }catch (JSONException e) {
              
        }
	    return nsdf;
	}
	
	/**
	 * 个人删除个人应用
	 * @param enter_code
	 * @param emp_id
	 * @param mobile
	 * @param app_id
	 * @return
	 */
    public String delPersonalApp(String enter_code,String emp_id,String mobile,String app_id) {
		String str = null;
		JSONObject jsonObj = new JSONObject(); 
		try {
			jsonObj.put("version", version);
			jsonObj.put("id", getRandomNumber());
			jsonObj.put("type", "m1_apps_uninstall");
			jsonObj.put("action", "request");
			jsonObj.put("enter_code", enter_code);
			jsonObj.put("emp_id", emp_id);
			jsonObj.put("mobile", mobile);
			jsonObj.put("app_id", app_id);
			} catch (JSONException e) {
		}
		String req = jsonObj.toString();
		String res = callService(address, req, 30000);
		if (!StringUtils.isNull(res)) {
			JSONObject json_addlabel = ResJSONUtils.getJsonObjectBystr(res);
			if (json_addlabel != null && !json_addlabel.isNull("status")) {
				 str = ResJSONUtils.getJsonStringByKey(json_addlabel,
						"status");
			}
		}

        return str;
	}
	/**
    * 获取表情文件
    * @param mobile
    * @return
    */
    public String getFaceFileString(String mobile){
        JSONObject jsonObj = new JSONObject(); 
        String strRes = null;
        try {
            jsonObj.put("version", version);
            jsonObj.put("id", getRandomNumber());
            jsonObj.put("type", "get_expression_url");
            jsonObj.put("action", "request");
            jsonObj.put("mobile", mobile);
        } catch (JSONException e) {
        }
        String req = jsonObj.toString();
        String res = callService(address_new3+"/get_expression_url/v1.0", req,30000,true);
        if (!StringUtils.isNull(res)) {
            JSONObject json_addlabel = ResJSONUtils.getJsonObjectBystr(res);
            if (json_addlabel != null && !json_addlabel.isNull("url")) {
                String file_Url = ResJSONUtils.getJsonStringByKey(json_addlabel,"url");
                if (file_Url!=null&&file_Url.length()>0) {
                    try {
                        strRes = httpPost.sendPost(file_Url, "".getBytes("UTF-8"), 30000, true);
                        strRes = strRes.substring(strRes.indexOf("{"));
                        strRes = "["+strRes+"]";
                        strRes = strRes.replaceAll("\n",",");
                        strRes = "{\"response\":"+strRes+"}";
                    } catch (Exception e) {
                    }
                }
            }
        }
        return strRes;
    }
    
    /**
     * 自主查询联系人（单）手机号码IMStatus状态
     * @param mobile
     * @param flag
     * @return
     */
     public String checkIMStatus (String mobile,String flag) {
         String str = null;
         JSONObject jsonObj = new JSONObject(); 
         try {
             jsonObj.put("version", version);
             jsonObj.put("id", getRandomNumber());
             jsonObj.put("type", "m1_contact_presence");
             jsonObj.put("action", "request");
             jsonObj.put("contact", mobile);
             jsonObj.put("flag", flag);
         }catch (JSONException e) {
         }
         String req = jsonObj.toString();
         String res = callService(address, req,30000);
         if (!StringUtils.isNull(res)) {
             JSONObject json_imsipstatus = ResJSONUtils.getJsonObjectBystr(res);
             if (json_imsipstatus != null && !json_imsipstatus.isNull("status")) {
                 str=ResJSONUtils.getJsonStringByKey(json_imsipstatus, "status");
             }
         }
         return str;
     }
	public int getRandomNumber() {
		Random rand = new Random();
		int number = rand.nextInt(899999) + 100000;
		return number;
	}
	 private String getVersionName() {
	        PackageManager packageManager = mContext.getPackageManager();
	        PackageInfo packInfo = null;
	        try {
	            packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
	        } catch (PackageManager.NameNotFoundException e) { 
	        }
	        return packInfo.versionName;
	        
	    }
	 	 
	    /*
	     *全员邀请/取消全员邀请
	     */
	    public NetInterfaceStatusDataStruct fullInteractSet(String groupId,String opt)
	    {
	        JSONObject jsonReq = new JSONObject();
	        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();
	        try
	        {
	            jsonReq.put("version", version);
	            jsonReq.put("id", getRandomNumber());
	            jsonReq.put("type", "m1_full_interact_set");
	            jsonReq.put("roomjid", groupId+"@"+CONFERENCE_DOMAIN);
	            jsonReq.put("opt", opt);
	            String req = jsonReq.toString();
	            String res = callService(address, req, 30000);
	            if (StringUtils.isNull(res)) {
	                nsdf.setStatus("1");
	            } else {
	                JSONObject jsonRes = ResJSONUtils.getJsonObjectBystr(res);
	                if (jsonRes == null) {
	                    nsdf.setStatus("1");
	                } else if (jsonRes.isNull("status")) {
	                    nsdf.setStatus("1");
	                } else {
	                    nsdf.setStatus("0");
	                }
	            }
	        } catch (JSONException e) {
	           
	        }
	        return nsdf;
	    }
	    
	    /*
	     *查询是否有全员邀请
	     */
	    public NetInterfaceStatusDataStruct fullInteractQuery(String groupId)
	    {
	        JSONObject jsonReq = new JSONObject();
	        NetInterfaceStatusDataStruct nsdf = new NetInterfaceStatusDataStruct();

	        try
	        {
	            jsonReq.put("version", version);
	            jsonReq.put("id", getRandomNumber());
	            jsonReq.put("type", "m1_full_interact_query");
	            jsonReq.put("roomjid", groupId+"@"+CONFERENCE_DOMAIN);
	            String req = jsonReq.toString();
	            String res = callService(address, req, 30000);
	            if (StringUtils.isNull(res)) {
	                nsdf.setStatus("1");
	            } else {
	                JSONObject jsonRes = ResJSONUtils.getJsonObjectBystr(res);
	                if (jsonRes == null) {
	                    nsdf.setStatus("1");
	                } else {
	                    if (jsonRes.isNull("status")) {
	                        nsdf.setStatus("1");
	                    } else {
	                        nsdf.setStatus("0");
	                    }
	                    
	                    if (!jsonRes.isNull("opt")) {
	                        nsdf.setObj(jsonRes.get("opt"));
	                    }
	                }
	            }
	        } catch (JSONException e) {

	        }
	        return nsdf;
	    }
	
}
