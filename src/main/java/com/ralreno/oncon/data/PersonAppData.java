/*
 * Models one entry of the personal app list. It is filled either by Gson through the
 * SerializedName keys or by parseFromJson from a JsonObject, and is then queried for its local
 * state. isOfflineWebApp, getLocalSize and the web branch of getLocalVersion share one test: a
 * "web" app_type with a non-empty install URL, for which MoreAppManager supplies the local
 * directory or package. "native" apps are looked up by package name in the system PackageManager
 * instead. putCustJsonParamInIntentExtra forwards the custom parameters read by parseFromJson into
 * an Intent as typed extras, and Serializable lets whole instances be passed on, minus their
 * transient fields.
 */
package com.ralreno.oncon.data;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.BaseJsonArray;
import unnamed.JsonArray;
import unnamed.JsonObject;
import unnamed.MoreAppManager;
import unnamed.JsonValueUtil;
import unnamed.AppConstants;

/**
 * 个人应用数据
 */
public class PersonAppData implements Serializable {

    /**
     * Fixed serialization id; changing it makes instances serialized under the old value fail to
     * deserialize into this class.
     */
    public static final long serialVersionUID = -5706427882542485044L;

    /**
     * Fixed path strings kept as constants; no method in this class reads them.
     */
    public static final String MYLUCKYPACKET = "oncon/me/luckypacket";

    public static final String MYFAVORITES = "oncon/me/myfavorites";

    public static final String MYADVICE = "oncon/me/advice";

    public static final String MYTELLFRIENDS = "oncon/me/tellfriends";

    public static final String MYSETTING = "oncon/me/settings";


    /**
     * 应用信息
     */
    public String app_name;

    /**
     * Gson reads and writes this field under the JSON key app_logo, and parseFromJson reads that
     * same key by hand.
     */
    @SerializedName("app_logo")
    public String app_logo_url;

    public String app_id;
    
    /**
     * Compared case-insensitively with "web" and "native" to choose how the local package is
     * found; any other value gives no local size and an empty local version.
     */
    public String app_type;
    /**
     * 地址
     */
    @SerializedName("load_url")
    public String app_load_url;

    @SerializedName("install_url")
    public String app_install_url;

    public String app_level;
    @SerializedName("packagename")
    public String app_packagename;
    @SerializedName("transact_key")
    public String app_transact_key;
    public String enter_code;

    /**
     * transient, so Java serialization and Gson's default settings both skip it; of the two parse
     * paths only parseFromJson fills it.
     */
    public transient String app_rel_time;

    public String compatibility = "";

    public List<String[]> screenImgs = new ArrayList<String[]>();
  

    /**
     * 描述信息
     */
    public String app_desc;

    // 网页描述 备注
    public String app_desc_url;

    public String app_remarks;
    public String app_size;

    /**
     * 版本信息
     */
    public String app_version;


    /**
     * 作者/版权信息
     */
    public String app_author;

    /**
     * parseFromJson fills this from param, or from comm_param when param is absent; the separate
     * comm_param field is not set there.
     */
    public String param;
    
    /**
     * 类别信息
     */
    public String app_class1_name;

    public String app_class1_priority;

    public String app_class1_code;

    public String app_class2_name;

    public String app_class2_priority;

    public String app_class2_code;

    public String priority;

    public String appNotiNum;

    public boolean localInstalled = false;


    /**
     * Gson maps attr_name and attr_code onto these two fields; they start as "" rather than null
     * when the key is absent.
     */
    @SerializedName("attr_name")
    public String categoryName = "";

    @SerializedName("attr_code")
    public String categoryId = "";

    public String upd_time = "";

    public String download_times = "0";
    public String grade = "";
    public String region = "";
    public String platform = "";
    public String openid = "";
    public String lang = "";
    public String remark = "";
    public String startDate = "";
    public String endDate = "";

    public String install_status;
    public String price;
    public String pricetype;
    public String price_suf = "";
    public String duration;
    public String required;
    public String orderNum = "";

    public String developer = ""; // 开发人员
    public String developername = ""; // 开发人员名称

    public String app_class = "";

    public String age_limit = "";
    public String comm_param;

    public String family_share = "";

    /**
     * 更新信息
     */
    public String isNeedUpdate = "";
    public String update_time;
    public String developer_url = "";
    public String package_type = "0";
    public String copyright;
    public String fee_type = "";
    public String empid;


    public String recommend;
    
    public ArrayList<PersonAppData> subApps;
    
    /**
     * Thread-safe flag, so several threads can test and set it atomically; it starts false and no
     * method here changes it.
     */
    public AtomicBoolean isDownloading = new AtomicBoolean(false);
    
    public String browser = "in";
    
    public int location = 0;
    
    public int maxSize = 0; //最大size
    
    public int downloadedSize = 0; //当前完成size
    
    public String groupId = "";
    public String open_url = "";

    public String appenter = "";
    public String appenter_name = "";
    /**
     * parseFromJson sets this only when the key is present and leaves it null otherwise;
     * putCustJsonParamInIntentExtra treats null or empty as nothing to forward.
     */
    public JsonObject cust_json_param;
    
    public String app_sort = "";  // 排序用的字段

    public String app_diptid = "";

    /**
     * transient like app_rel_time, so serialization and default Gson handling drop it.
     */
    public transient String click_time = "";

    public String click_times = "";  // 点击次数

    public List<PersonAppSubData> child_list = new LinkedList<PersonAppSubData>();//分组应用


    /**
     * Returns File.length() of the path MoreAppManager.getUnzipDir gives for this app. Returns 0
     * when the app is not an offline web app or that path does not exist; nothing is caught here.
     */
    public long getLocalSize() {
		if ("web".equalsIgnoreCase(app_type) && !TextUtils.isEmpty(app_install_url)) {
			File file = new File(MoreAppManager.getUnzipDir(this));
			if (file.exists()) {
				return file.length();
			}
		}
		return 0;
	}
    
    /**
     * Web apps with an install URL ask MoreAppManager for a PackageInfo. Native apps with a
     * package name ask the system PackageManager, whose lookup of an absent package throws; the
     * exception is logged and "" returned. Every other case, including a null PackageInfo, also
     * returns "".
     */
    public String getLocalVersion(){
    	if("web".equalsIgnoreCase(app_type)&&!TextUtils.isEmpty(app_install_url)){
    		PackageInfo packageInfo  = MoreAppManager.loadAppPackage(this);
    		if(packageInfo!=null){
    			return packageInfo.versionName; 
    		}
    	}else if("native".equalsIgnoreCase(app_type)&&!TextUtils.isEmpty(app_packagename)){
    		try {
    			PackageInfo packageInfo = MyApplication.instance.getPackageManager().getPackageInfo(app_packagename, 0);
    			return packageInfo.versionName; 
    		}catch (Exception e) {

                Log.e(AppConstants.TAG, e.getMessage(), e);
    		}
    	}
		return "";
    }
    
    /**
     * The same test that getLocalSize and getLocalVersion apply before touching local files.
     */
    public boolean isOfflineWebApp(){
    	return "web".equalsIgnoreCase(app_type) && !TextUtils.isEmpty(app_install_url);
    }

    /**
     * The keys attr_code, attr_name, app_id, app_name, app_type, app_version, app_logo,
     * app_rel_time and load_url are read without a presence check. The remaining keys fall back to
     * "" when absent, and cust_json_param falls back to null. Any exception is logged and stops
     * parsing, so fields assigned before the failing key hold new values and later ones keep their
     * old values.
     */
    public void parseFromJson(JsonObject obj) {

        try {

            categoryId = obj.getString("attr_code");
            categoryName = obj.getString("attr_name");

            app_id = obj.getString("app_id");
            app_name = obj.getString("app_name");
            app_type = obj.getString("app_type");
            app_version = obj.getString("app_version");
            app_logo_url =  obj.getString("app_logo");
            app_rel_time = obj.getString("app_rel_time");

            
            app_author = obj.map.containsKey("app_author") ? obj.getString("app_author") : "";
            app_remarks = obj.map.containsKey("app_remarks") ? obj.getString("app_remarks") : "";
            app_desc_url =  obj.map.containsKey("app_desc_url") ? obj.getString("app_desc_url") : "";
            
            app_install_url =  obj.map.containsKey("install_url") ? obj.getString("install_url") : "";
            app_load_url = obj.getString("load_url");
            app_packagename = obj.map.containsKey("packagename") ? obj.getString("packagename") : "";
            app_transact_key = obj.map.containsKey("transact_key") ? obj.getString("transact_key") : "";
            enter_code = this.enter_code;

            // Prefers param, then comm_param, else "": for example {"comm_param":"a=1"} gives
            // param "a=1".
            param = obj.map.containsKey("param") ? obj.getString("param") :
            		obj.map.containsKey("comm_param") ? obj.getString("comm_param"):"";

            app_class1_name = obj.map.containsKey("app_class1_name") ? obj.getString("app_class1_name") : "";
            app_class1_priority = obj.map.containsKey("app_class1_priority") ? obj.getString("app_class1_priority") : "";
            app_class1_code = obj.map.containsKey("app_class1_code") ? obj.getString("app_class1_code") : "";

            app_class2_name = obj.map.containsKey("app_class2_name") ? obj.getString("app_class2_name") : "";
            app_class2_priority = obj.map.containsKey("app_class2_priority") ? obj.getString("app_class2_priority") : "";
            app_class2_code = obj.map.containsKey("app_class2_code") ? obj.getString("app_class2_code") : "";

            priority = obj.map.containsKey("priority") ? obj.getString("priority") : "";

            cust_json_param =  obj.map.containsKey("cust_json_param") ? obj.getJsonObject("cust_json_param") : null;
            
        } catch (Exception e) {

            Log.e(e);
        }
    }

    /**
     * A failure in BaseJsonArray.parseObject is logged and leaves every field unchanged; failures
     * inside parseFromJson are handled there.
     */
    public void parseFromJsonString(String jsonString) {
        try {
            JsonObject obj = BaseJsonArray.parseObject(jsonString);
            parseFromJson(obj);
        } catch (Exception e) {
            Log.e(e);
        }
    }

    /**
     * Does nothing for a null intent or missing or empty parameters. Each entry goes in under its
     * own key, with the extra type chosen by the value's runtime class: an Integer 5 under "id"
     * becomes an int extra and a String becomes a String extra. Values of any class not listed,
     * including null, are skipped.
     */
    public void putCustJsonParamInIntentExtra(Intent intent){
    	if(intent==null||cust_json_param==null||cust_json_param.size()==0){
    		return;
    	}
    	
    	Iterator<String> iterator = cust_json_param.keySet().iterator();
    	while(iterator.hasNext()){
    		String key = iterator.next();
    		Object object = cust_json_param.get(key);
    		
    		if (object instanceof String) {
    			intent.putExtra(key, cust_json_param.getString(key));
        	}else if (object instanceof JsonObject) {
        		intent.putExtra(key, cust_json_param.getJsonObject(key));
        	}else if (object instanceof JsonArray) {
        		intent.putExtra(key, cust_json_param.getJsonArray(key));
        	}else if (object instanceof Boolean) {
        		intent.putExtra(key, cust_json_param.getBooleanValue(key));
        	}else if (object instanceof Byte) {
        		// Byte, Short, Float and Double values are read from the raw map and converted
        		// through JsonValueUtil. They are then cast to the primitive type so the primitive
        		// putExtra overload is chosen.
        		Object obj = cust_json_param.map.get(key);
        		Byte b = obj==null?0:JsonValueUtil.toByte(obj);
        		intent.putExtra(key, (byte)b);
        	}else if (object instanceof Short) {
        		Object obj = cust_json_param.map.get(key);
        		Short s = obj==null?0:JsonValueUtil.toShort(obj);
        		intent.putExtra(key, (short)s);
        	}else if (object instanceof Integer) {
        		intent.putExtra(key, cust_json_param.getIntValue(key));
        	}else if (object instanceof Long) {
        		intent.putExtra(key, cust_json_param.getLongValue(key));
        	}else if (object instanceof Float) {
        		Object obj = cust_json_param.map.get(key);
        		Float f = obj==null?0:JsonValueUtil.toFloat(obj);
        		intent.putExtra(key, (float)f);
        	}else if (object instanceof Double) {
        		Object obj = cust_json_param.map.get(key);
        		Double d = obj==null?0:JsonValueUtil.toDouble(obj);
        		intent.putExtra(key, (double)d);
        	}
    	}
    }
}
