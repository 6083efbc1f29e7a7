/*
 * Sends student and place requests to the server and converts some replies into typed lists. Each
 * method starts from buildAndroidRequest with version and a method name, adds its fields, posts
 * the JSON and parses the reply with parseResponse. getStudentInfo, getDeptList and getPlaces then
 * replace the parsed JSON result with lists of PersonAppInfo, DeptInfo, KeyValuePair or
 * SchoolItem. Every exception is caught, and the method returns whatever ApiResult it held at that
 * moment. Only getStudentInfo also sets code "1".
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.weex.WeexConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentService extends ApiClient5 {

	/**
	 * Sent both in each request body and in the signed URL.
	 */
	public String version = "1.0";
	/** The place search of the production and the test builds, set from the server settings. */
	public static String placeUrl = "http://prod.api.example/api/myyule_get_place/v1.0";
	/**
	 * getPlaces switches to this address when MYYULE_VER_TYPE is 2 or 4.
	 */
	public static String placeTestUrl = "http://test.api.example/api/myyule_get_place/v1.0";

	public StudentService(Context ctx) {
		super(ctx);
	}

	/**
	 * 学生注册
	 */
	public ApiResult registerStudent(String enter_code, String dept_id, String education, String study_time, JSONArray jsonArray) {
		JSONObject jsonObject;
		ApiResult r = new ApiResult();
		try {
			// Every method here builds on this base object and only adds its own keys.
			jsonObject = buildAndroidRequest(version, "student_reg");

			jsonObject.put("enter_code", enter_code);
			jsonObject.put("dept_id", dept_id);
			// The mobile number comes from the account singleton, not from a parameter.
			jsonObject.put("mobile", AccountData.getInstance().getBindphonenumber());
			jsonObject.put("education", education);

			jsonObject.put("study_time", study_time);
			jsonObject.put("idcard_img", jsonArray);

			String postData = jsonObject.toString();
			// The URL is signed from the base URL, the method name and version, with an empty last
			// argument.
			String url = ApiClient5.buildSignature(OnconApiClient.baseUrl, "student_reg", version, "");
			// r is replaced only after the post and parse succeed, so an earlier exception returns
			// the empty ApiResult made above.
			r = parseResponse(post(url, postData));

		} catch (Exception e) {
			String error = AppConstants.defaultError;
			e.getMessage();
		}
		return r;
	}

	/**
	 * 获取学生信息
	 */
	public ApiResult getStudentInfo(String mobile) {
		JSONObject jsonObject;
		ApiResult r = new ApiResult();
		try {
			jsonObject = buildAndroidRequest(version, "get_student_info");
			jsonObject.put("mobile", mobile);
			String postData = jsonObject.toString();
			String url = ApiClient5.buildSignature(OnconApiClient.baseUrl, "get_student_info", version, "");
			r = parseResponse(post(url, postData));
			// On success the raw JSON result is replaced by a List<PersonAppInfo>, and missing
			// name fields become empty strings. If "data" is missing or an item is malformed, the
			// raw result stays and the status becomes "1".
			if (r.getResult() != null) {
				JSONArray objects = ((JSONObject) r.getResult()).getJSONArray("data");
				List<PersonAppInfo> list = new ArrayList<>();
				// An empty array still replaces the result, with an empty list.
				if (objects != null && objects.length() > 0) {
					for (int i = 0; i < objects.length(); i++) {
						JSONObject o = (JSONObject) objects.get(i);
						PersonAppInfo personAppInfo = new PersonAppInfo();
						if (o.has("school_id")) {
							o.getString("school_id");
						}
						personAppInfo.schoolName = o.has("school_name") ? o.getString("school_name") : "";
						if (o.has("dept_id")) {
							o.getString("dept_id");
						}
						personAppInfo.deptName = o.has("dept_name") ? o.getString("dept_name") : "";
						if (o.has("class_id")) {
							o.getString("class_id");
						}
						personAppInfo.className = o.has("class_name") ? o.getString("class_name") : "";
						personAppInfo.auth = o.has("auth") ? o.getString("auth") : "";
						if (o.has("empid")) {
							o.getString("empid");
						}
						list.add(personAppInfo);
					}
				}
				r.setResult(list);
			}
		} catch (Exception e) {
			String error = AppConstants.defaultError;
			e.getMessage();
			r.setCode("1");
		}
		return r;
	}

	/**
	 * 查询学校部门
	 */
	public ApiResult getDeptList(String schoolCode, String parentId) {
		JSONObject jsonObject;
		ApiResult r = new ApiResult();
		try {
			jsonObject = buildAndroidRequest(version, "get_deptlist_parentid");
			jsonObject.put("enter_code", schoolCode);
			jsonObject.put("parent_id", parentId);
			String postData = jsonObject.toString();
			String url = ApiClient5.buildSignature(OnconApiClient.baseUrl, "get_deptlist_parentid", version, "");
			r = parseResponse(post(url, postData));
			if (r.getResult() != null) {
				JSONArray objects = ((JSONObject) r.getResult()).getJSONArray("deptlist");
				// Unlike getStudentInfo, an empty deptlist leaves the raw JSON result in place.
				if (objects != null && objects.length() > 0) {
					// Root departments ("0") yield DeptInfo with names only, while children yield
					// KeyValuePair id/name pairs. A null parentId throws, and the exception is
					// swallowed.
					if (parentId.equals("0")) {
						List<DeptInfo> list = new ArrayList<>();
						for (int i = 0; i < objects.length(); i++) {
							JSONObject o = (JSONObject) objects.get(i);
							DeptInfo deptInfo = new DeptInfo();
							// get throws when the key is absent. A JSON null equals null under
							// org.json, so it is skipped or mapped to "".
							if (!o.get("deptid").equals(null)) {
								o.getString("deptid");
							}
							deptInfo.deptName = !o.get("deptname").equals(null) ? o.getString("deptname") : "";
							list.add(deptInfo);
						}
						r.setResult(list);
					}else {
						List<KeyValuePair> list = new ArrayList<>();
						for (int i = 0; i < objects.length(); i++) {
							JSONObject o = (JSONObject) objects.get(i);
							KeyValuePair info = new KeyValuePair();
							// Example: {"deptid":"12","deptname":"Math"} yields key "12" and value
							// "Math"; a null deptid yields key "".
							info.key = !o.get("deptid").equals(null) ? o.getString("deptid") : "";
							info.value = !o.get("deptname").equals(null) ? o.getString("deptname") : "";
							list.add(info);
						}
						r.setResult(list);
					}

				}
			}
		} catch (Exception e) {
			String error = AppConstants.defaultError;
			e.getMessage();
		}
		return r;
	}

	/**
	 * 查询学校或部门
	 */
	public ApiResult getPlaces(Context mContext,String ids, String pname, String ptype, String year, String mobile) {
		JSONObject jsonObject;
		ApiResult r = new ApiResult();
		try {
			jsonObject = buildAndroidRequest(version, "myyule_get_place");

			// Parameters map to keys by position: ids goes as name, pname as pid and ptype as pType.
			// Paging is fixed to the first 500 entries.
			jsonObject.put("appid", mContext.getPackageName());
			jsonObject.put("name", ids);
			jsonObject.put("pid", pname);
			jsonObject.put("pType", ptype);
			jsonObject.put("year", year);
			jsonObject.put("mobile", mobile);
			jsonObject.put("pageNo", "1");
			jsonObject.put("pageSize", "500");

			String postData = jsonObject.toString();
			String ver = placeUrl;
			if(WeexConstants.MYYULE_VER_TYPE == 4||WeexConstants.MYYULE_VER_TYPE == 2){
				ver = placeTestUrl;
			}
			// This call uses postSecure with 30000 and a text/plain UTF-8 content type, unlike the
			// post used by the other methods.
			r =parseResponse(postSecure(ver, postData, 30000, "text/plain;charset=UTF-8"));

			if (r.getResult() != null) {
				// Reads the "object" array; getJSONArray throws when it is missing, leaving the
				// raw result.
				JSONArray objects = ((JSONObject) r.getResult()).getJSONArray("object");
				if (objects != null && objects.length() > 0) {
					List<SchoolItem> listSchools = new ArrayList<>();
					List<DeptInfo> listDepts = new ArrayList<>();
					for (int i = 0; i < objects.length(); i++) {
						JSONObject o = (JSONObject) objects.get(i);
						// Items are converted only for ptype "school" or "dept"; for any other
						// ptype the raw JSON result stays.
						if("school".equals(ptype)) {
							SchoolItem info = new SchoolItem();
							info.id = o.isNull("id") ? "" : o.getString("id");
							info.name = o.isNull("name") ? "" : o.getString("name");
							if (o.has("time") && !o.isNull("time")) {
								o.getString("time");
							}
							listSchools.add(info);
						}else  if("dept".equals(ptype)) {
							DeptInfo info = new DeptInfo();
							if (o.has("id") && !o.isNull("id")) {
								o.getString("id");
							}
							info.deptName = o.isNull("name") ? "" : o.getString("name");
							if (o.has("time") && !o.isNull("time")) {
								o.getString("time");
							}
							listDepts.add(info);
						}
					}
					if("school".equals(ptype)) {
						// Schools are sorted with SchoolComparator, and departments with
						// DeptPinyinComparator, which receives this service.
						Collections.sort(listSchools, new SchoolComparator());
						r.setResult(listSchools);
					}else  if("dept".equals(ptype)) {
						Collections.sort(listDepts, new DeptPinyinComparator(this));
						r.setResult(listDepts);
					}
				}
			}
		} catch (Exception e) {
			String error = AppConstants.defaultError;
			e.getMessage();
		}
		return r;
	}

	/**
	 * 保存个人信息
	 */
	public ApiResult putUserInfo(Context mContext, String mobile, String nickname, String content,
			String schoolCode,String schoolName ,String deptName, String className,String year) {
		JSONObject jsonObject;
		ApiResult r = new ApiResult();
		try {
			jsonObject = buildAndroidRequest(version, "myyule_put_user_info");

			jsonObject.put("appid", mContext.getPackageName());
			jsonObject.put("mobile", mobile);
			jsonObject.put("nickname", nickname);
			jsonObject.put("enterCode", schoolCode);
			jsonObject.put("schoolName", schoolName);
			jsonObject.put("deptName", deptName);
			jsonObject.put("className", className);
			jsonObject.put("year", year);
			// Image content and its "png" type are sent only when content is non-empty.
			if (!TextUtils.isEmpty(content)) {
				jsonObject.put("content", content);
				jsonObject.put("contentType", "png");
			}

			String postData = jsonObject.toString();
			// This URL comes from the template with ${type} replaced, not from the signed base URL
			// used elsewhere.
			String url = ApiUrls.urlTemplate.replace("${type}", "myyule_put_user_info");
			r = parseResponse(post(url, postData));

		} catch (Exception e) {
			String error = AppConstants.defaultError;
			e.getMessage();
		}
		return r;
	}

}
