/*
 * Fetches the user's personal app list and app details from the server and turns the replies into
 * ApiResult objects holding PersonAppData or PersonAppCategoryData lists. getPersonalAppList
 * builds its request with a fresh OnconApiClient, parses the raw reply itself, and saves emp_id
 * and enter_name from the reply into preferences before grouping apps by category. getAppBaseInfo
 * and getPrimaryEnterInfo use the inherited request builders, sendSignedJson and parseResponse
 * instead. In the paths that set it by hand, resultCode "0" means success and "1" means failure.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.PersonAppCategoryData;
import com.ralreno.oncon.data.PersonAppData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalAppApi extends ApiClient5 {

	public PersonalAppApi(Context ctx){
		super(ctx);
	}

	/**
	 * Returns "1" when the response is empty, is not a JSON object, lacks status, or any
	 * JSONException is thrown; otherwise returns "0" with data set to a list of categories.
	 */
	public ApiResult getPersonalAppList(String enter_code, String emp_id, String mobile) {
		
		// The OnconApiClient supplies the API version, a request id, the base URL, the package
		// name and the app version name used below.
		OnconApiClient oncon = new OnconApiClient(appContext);
		JSONObject json = new JSONObject();
        ApiResult result = new ApiResult();
        try {
			json.put("version", oncon.apiVersion);
			json.put("id", oncon.generateRequestId());
			json.put("type", "get_personal_applist");
			json.put("action", "request");
			json.put("enter_code", enter_code);
            json.put("oncon_appid", oncon.context.getPackageName());
			json.put("emp_id", emp_id);
			json.put("mobile", mobile);
			json.put("platform", "android@"+oncon.getAppVersionName());

			// The request type is passed both inside the JSON body and as the dispatch argument.
			String response = oncon.dispatchRequest(oncon.baseUrl, "get_personal_applist",  oncon.apiVersion, json);

			if (BaseStringUtils.isEmptyString(response)) {
	        	result.resultCode = "1";
	            return result;
            }

            JSONObject jsonObject = BaseStringUtils.parseJsonObject(response);
	        if (jsonObject == null) {
	        	result.resultCode = "1";
	        	return result;
	        }

	        // Only the presence of status is checked, not its value. A reply enter_code replaces
	        // the parameter, so every parsed app is stamped with the server's code when one is
	        // returned.
	        if (jsonObject.isNull("status")) {
	        	result.resultCode = "1";
	        	return result;
	        } else if (! jsonObject.isNull("enter_code")) {
				enter_code = jsonObject.getString("enter_code");
			}
			if (!jsonObject.isNull("emp_id")) {
				String tmpEmpId = jsonObject.getString("emp_id");
				// The key is the bind phone key followed by ":emp_id". commit() writes the value
				// before parsing continues, so it stays stored even if reading the applist fails
				// later.
				SharedPreferences.Editor editor = MyApplication.instance.prefHelper.prefs.edit();
				editor.putString(LocalPrefs.getBindPhoneKey() + ":emp_id", tmpEmpId);
				editor.commit();
			}
			// Like emp_id, enter_name is stored before the applist is read, so a later failure
			// does not undo it.
			if (! jsonObject.isNull("enter_name")) {
				String tmpEnterName = jsonObject.getString("enter_name");
				MyApplication.instance.prefHelper.setEnterName(tmpEnterName);
			}
            // This is set before the applist is read. A JSONException from here on replaces it
            // with "1".
            result.resultCode = "0";

            // A missing or non-array applist throws here, before setData, so the caller gets "1"
            // with no data attached rather than an empty list.
            JSONArray applist = jsonObject.getJSONArray("applist");
	       // 将详情返回给页面
	        ArrayList<PersonAppCategoryData> categoryList = new ArrayList<PersonAppCategoryData>();
	        // The list is attached now and filled in place. If any required field below is
	        // missing, getString throws before the grouping loop runs, and the caller gets "1"
	        // with an empty list.
	        result.setData((Object) categoryList);
	        if (applist.length() > 0) {
				// Both maps are created on first use and stay null when applist is empty.
				HashMap<String, ArrayList<PersonAppData>> mapList = null;
				HashMap<String, String> categoryMap = null;
				for (int i = 0; i < applist.length(); i++) {
					PersonAppData aData = new PersonAppData();
					JSONObject appData = applist.getJSONObject(i);
					// These fields and load_url are read with getString and are required; a
					// missing one throws. The optional fields fall back to "".
					aData.categoryId = appData.getString("attr_code");
					aData.categoryName = appData.getString("attr_name");
					aData.app_id = appData.getString("app_id");
					aData.app_name = appData.getString("app_name");
					aData.app_type = appData.getString("app_type");
					aData.app_version = appData.getString("app_version");
					aData.app_logo_url = appData.getString("app_logo");
					aData.app_rel_time = appData.getString("app_rel_time");
					aData.app_author = appData.isNull("app_author") ? "" : appData.getString("app_author");
					aData.app_remarks = appData.isNull("app_remarks") ? "" : appData.getString("app_remarks");
					aData.app_desc_url = appData.isNull("app_desc_url") ? "" : appData.getString("app_desc_url");
					aData.app_install_url = appData.isNull("install_url") ? "" : appData.getString("install_url");
					aData.app_load_url = appData.getString("load_url");
					aData.app_packagename = appData.isNull("packagename") ? "" : appData.getString("packagename");
	                aData.app_transact_key = appData.isNull("transact_key") ? "" : appData.getString("transact_key");
					aData.enter_code = enter_code;
	                // param is taken first, then comm_param, then "", so an app-specific value
	                // overrides the common one.
	                if (! appData.isNull("param")) {
	                    aData.param = appData.getString("param");
	                } else if (! appData.isNull("comm_param")) {
	                    aData.param = appData.getString("comm_param");
	                } else {
	                    aData.param = "";
	                }

	                aData.app_class1_name = appData.isNull("app_class1_name") ? "" : appData.getString("app_class1_name");
	                aData.app_class1_priority = appData.isNull("app_class1_priority") ? "" : appData.getString("app_class1_priority");
	                aData.app_class1_code = appData.isNull("app_class1_code") ? "" : appData.getString("app_class1_code");
	                aData.app_class2_name = appData.isNull("app_class2_name") ? "" : appData.getString("app_class2_name");
	                aData.app_class2_priority = appData.isNull("app_class2_priority") ? "" : appData.getString("app_class2_priority");
	                aData.app_class2_code = appData.isNull("app_class2_code") ? "" : appData.getString("app_class2_code");

                    aData.priority = appData.isNull("priority") ? "" : appData.getString("priority");

					if (mapList == null) {
						mapList = new HashMap<String, ArrayList<PersonAppData>>();
					}
					// Apps are grouped by categoryId, and apps with an empty id are dropped. For
					// example, codes A, B, A and "" give mapList {A: [first, third], B: [second]},
					// and the fourth app never reaches the result.
					if (!BaseStringUtils.isEmptyString(aData.categoryId)
							&& mapList.containsKey(aData.categoryId)) {
						ArrayList<PersonAppData> list = mapList
								.get(aData.categoryId);
						list.add(aData);
					} else if (!BaseStringUtils.isEmptyString(aData.categoryId)
							&& !mapList.containsKey(aData.categoryId)) {
						ArrayList<PersonAppData> list = new ArrayList<PersonAppData>();
						list.add(aData);
						mapList.put(aData.categoryId, list);
						if (categoryMap == null) {
							categoryMap = new HashMap<String, String>();
						}
						// Each category takes its name from the first app seen with that id.
						if (!categoryMap.containsKey(aData.categoryId)) {
							categoryMap.put(aData.categoryId, aData.categoryName);
						}
					}
				}

				// no category map when every app has an empty category id
				if (categoryMap != null) {
					// Categories come out in HashMap iteration order, not in the order of the
					// response.
					for (Map.Entry<String, String> entry : categoryMap.entrySet())
		            {
		                String categoryId = entry.getKey();
		                String categoryName = entry.getValue();
		                
		                PersonAppCategoryData categoryData = new PersonAppCategoryData();
		                categoryData.categoryId = categoryId;
		                categoryData.categoryName = categoryName;
		                // The category holds the same ArrayList that mapList built for that id.
		                categoryData.list = mapList.get(categoryData.categoryId);

		                categoryList.add(categoryData);
		            }
				}
			}
		} catch (JSONException e) {
			// At this point categoryList is either unattached or still empty, because it is filled
			// only after every entry has parsed.
			result.resultCode = "1";
		}
        return result;
	}
	
	/**
	 * 根据应用ID列表获取应用的基本信息
	 */
	public ApiResult getAppBaseInfo(String appIdList)
	{
		// Returns parseResponse's result. When that result carries data, the data is read as a
		// JSONObject and replaced by a list of PersonAppData.
		ApiResult result = new ApiResult();
		try
		{
			// Unlike getPrimaryEnterInfo, this request is built with the session variant of the
			// request builder.
			JSONObject jsonObject = buildSessionMobileRequest("1.0", "get_app_baseinfo");
			jsonObject.put("app_id_list", appIdList);
			String response = sendSignedJson(OnconApiClient.baseUrl, "get_app_baseinfo", "1.0", jsonObject);
            Log.print("emm", "根据应用id获取基本信息接口基本信息返回" + response);
			result = parseResponse(response);
			if (result.getData() != null)
			{
				JSONObject objectData = (JSONObject) result.getData();
				JSONArray applist = objectData.getJSONArray("applist");
				ArrayList<PersonAppData> dataList = new ArrayList<PersonAppData>();
				for (int i = 0; i < applist.length(); i++)
				{
					JSONObject appObject = applist.getJSONObject(i);
					PersonAppData data = new PersonAppData();
					// Most fields are read only when the key exists and default to "". app_author,
					// app_remarks and transact_key use isNull, so both an absent key and a JSON
					// null give "".
					data.app_id = appObject.has("app_id") ? appObject.getString("app_id") : "";
					data.openid = appObject.has("openid") ? appObject.getString("openid") : "";
					data.categoryId = appObject.has("attr_code") ? appObject.getString("attr_code") : "";
					data.categoryName = appObject.has("attr_name") ? appObject.getString("attr_name") : "";
					data.app_type = appObject.has("app_type") ? appObject.getString("app_type") : "";
					data.app_name = appObject.has("app_name") ? appObject.getString("app_name") : "";
					data.app_version = appObject.has("app_version") ? appObject.getString("app_version") : "";
					data.app_logo_url = appObject.has("app_logo") ? appObject.getString("app_logo") : "";
					data.app_rel_time = appObject.has("app_rel_time") ? appObject.getString("app_rel_time") : "";
					data.app_author = appObject.isNull("app_author") ? "" : appObject.getString("app_author");
					data.app_remarks = appObject.isNull("app_remarks") ? "" : appObject.getString("app_remarks");
					data.app_desc_url = appObject.has("app_desc_url") ? appObject.getString("app_desc_url") : "";
					data.app_install_url = appObject.has("install_url") ? appObject.getString("install_url") : "";
					data.app_load_url = appObject.has("load_url") ? appObject.getString("load_url") : "";
					data.app_packagename = appObject.has("packagename") ? appObject.getString("packagename") : "";
		            data.app_transact_key = appObject.isNull("transact_key") ? "" : appObject.getString("transact_key");
		            // Same param, then comm_param, then "" fallback as in getPersonalAppList.
		            if (! appObject.isNull("param")) {
	                    data.param = appObject.getString("param");
	                } else if (! appObject.isNull("comm_param")) {
	                    data.param = appObject.getString("comm_param");
	                } else {
	                    data.param = "";
	                }
					data.isNeedUpdate = appObject.has("isNeedUpdate") ? appObject.getString("isNeedUpdate") : "";
					data.update_time = appObject.has("update_time") ? appObject.getString("update_time") : "";
					data.browser = appObject.has("browser") ? appObject.getString("browser") : "";
					data.app_size = appObject.has("appSize") ? appObject.getString("appSize") : "";
					// Every entry built here is marked with location 1.
					data.location = 1;
					
					dataList.add(data);
					
				}
				// Callers of this method get an ArrayList<PersonAppData> as data, not the raw
				// JSONObject.
				result.setData(dataList);
			}
		}
		catch (Exception e)
		{
            // Any exception sets "1", including a missing applist or data that is not a
            // JSONObject. The result may still hold what parseResponse returned.
            result.resultCode = "1";
		}
		return result;
	}
	
	/**
	 * 获取企业主账号的信息
	 */
	public ApiResult getPrimaryEnterInfo(String enter_code)
	{
		ApiResult result = new ApiResult();
		try
		{
			JSONObject jsonObject = buildMobileRequest("1.0", "m1_contact_primaryenterinfo");
			jsonObject.put("enter_code", enter_code);
			String response = sendSignedJson(OnconApiClient.baseUrl, "m1_contact_primaryenterinfo", "1.0", jsonObject);
			// The parsed result is returned as is, with no post-processing of its data.
			result = parseResponse(response);
		}
		catch (Exception e)
		{
			// Failures are only logged here: the method returns the fresh ApiResult, or
			// parseResponse's result if the exception came after it.
			Log.print(AppConstants.defaultError, e.getMessage(), e);
		}
		return result;
	}
}
