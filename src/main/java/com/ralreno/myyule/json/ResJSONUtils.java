package com.ralreno.myyule.json;

import com.ralreno.myyule.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @className:ResJSONUtils
 */
public class ResJSONUtils {
	/**
	 * 取JsonArray中的jsonObject
	 * @param jsonarray JSONArray对象
	 * @param i 取JSONObject下标
	 */
	public static  JSONObject getJsonObject(JSONArray jsonarray,int i){
		// A null array or a negative index returns null without logging. An out-of-range index or
		// a non-object element is logged and also returns null.
		JSONObject jsonObject = null;
		if (jsonarray != null) {
			if(i>=0){
				try {				
					jsonObject = jsonarray.getJSONObject(i);				
				} catch (JSONException e) {
					Log.e("com.myyule.android", e.getMessage(), e);
				}
			}
		}
		return  jsonObject;
	}
	/**
	 * 数组中的String
	 * @param j JSONArray对象
	 * @param i 取String下标
	 * @return
	 */
	public static  String getJsonArrayToString(JSONArray j,int i){
		String str = null;
		if (j != null) {
			if(i>=0){
				try {
					// A non-string element makes this cast throw ClassCastException, which is
					// caught below and gives null.
					str = (String)j.get(i);				
				} catch (JSONException e) {
					Log.e("com.myyule.android", e.getMessage(), e);
				} catch (ClassCastException e) {
					Log.e("com.myyule.android", e.getMessage(), e);
				}
			}
		}
		return  str;
	}
	/**
	 * 根据String取JSONArray
	 * @param message 获取的String的值
	 * @return jsonArray
	 */
	public static JSONArray getJsonArray(String message ){
		// Empty text gives null. Any parse failure is caught as Exception, logged, and also gives
		// null.
		JSONArray jsonArray = null;		
		try {
			if(!"".equals(message)){			
				jsonArray = new JSONArray(message);
			}
		} catch (Exception e) {
			Log.e("com.myyule.android", e.getMessage(), e);
		}
		return  jsonArray;
	}
	
	/**
	 * 根据String取JSONObject
	 * @param message 获取的String的值
	 * @return jsonObject
	 */
	public static JSONObject  getJsonObjectBystr(String message){
		// Null, empty or unparseable text all give null, and nothing is logged.
		JSONObject  jsonObject = null;
		if(message!=null){			
			try {
				if(!"".equals(message)){				
					jsonObject = new JSONObject(message);
				}
			} catch (Exception e) {
				jsonObject = null;
			}
		}		
		return  jsonObject;
	}
	/**
	 * 根据key取出嵌套的JSONObject
	 * @param jsonObj 要取值的json对象
	 * @param key
	 * @return
	 */
	public static  JSONObject getJsonObjectBykey(JSONObject jsonObj,String key){
		// A null object, a null or empty key, a missing key, or a non-object value all give null.
		JSONObject jsonObject = null;
		if(jsonObj!=null){
			try {
				if(key!=null){
					if(!"".equals(key)){
						jsonObject = jsonObj.getJSONObject(key);
					}
				}				
			} catch (JSONException e) {
				Log.e("com.myyule.android", e.getMessage(), e);
			}
		}		
		return jsonObject;
	}
	/**
	 * 根据key取出嵌套的JSONArray
	 * @param jsonObj 要取值的json对象
	 * @param key
	 * @return
	 */
	public static  JSONArray getJsonArrayByKey(JSONObject jsonObj,String key){
		// An empty key gives null without logging. A missing key or a non-array value is logged
		// and gives null.
		JSONArray jsonarray = null;
		if(jsonObj!=null){
			try {
				if(!"".equals(key)){
					jsonarray = jsonObj.getJSONArray(key);
				}									
			} catch (JSONException e) {
				Log.e("com.myyule.android", e.getMessage(), e);
			}
		}		
		return jsonarray;
	}
	/**
	 * 根据key取出String
	 * @param jsonObj 要取值的json对象
	 * @param key
	 * @return
	 */
	public static String getJsonStringByKey(JSONObject jsonObj,String key){
		// A numeric or boolean value comes back as its text. A missing key is logged and gives
		// null.
		String str = null;
		if(jsonObj!=null){
			try {
				if(!"".equals(key)){
					str = jsonObj.getString(key);
				}				
			} catch (JSONException e) {
				str = null;
				Log.e("com.myyule.android", e.getMessage(), e);		
			}
		}				
		return str;
	}
	/**
	 * 根据key取出int
	 * @param jsonObj 要取值的json对象
	 * @param key
	 * @return
	 */
	public static int getJsonIntBykey(JSONObject jsonObj,String key){
		// Returns 0 when the object is null, the key is empty, or the value is missing or not
		// convertible. A stored 0 therefore cannot be told apart from a failure.
		int jint = 0;
		if(jsonObj!=null){
			try {
				if(!"".equals(key)){
					jint = jsonObj.getInt(key);
				}			
			} catch (JSONException e) {
				Log.e("com.myyule.android", e.getMessage(), e);
			}
		}		
		return jint;
	}
	/**
	 * 根据key取出double
	 * @param jsonObj 要取值的json对象
	 * @param key
	 * @return
	 */
	public static double getJsonDoubleByKey(JSONObject jsonObj,String key){
		// Same zero-on-failure rule as the int lookup.
		double jdouble = 0;
		if(jsonObj!=null){
			try {
				if(!"".equals(key)){
					jdouble = jsonObj.getDouble(key);
				}			
			} catch (JSONException e) {
				Log.e("com.myyule.android", e.getMessage(), e);
			}
		}		
		return jdouble;
	}
	/**
	 * 根据key取出long
	 * @param jsonObj 要取值的json对象
	 * @param key
	 * @return
	 */
	public static long getJsonLongByKey(JSONObject jsonObj,String key){
		// Same zero-on-failure rule as the int lookup.
		long jlong = 0;
		if(jsonObj!=null){
			try{
				if(!"".equals(key)){
					jlong = jsonObj.getLong(key);
				}				
			}catch(JSONException e){
				Log.e("com.myyule.android", e.getMessage(), e);
			}
		}		
		return jlong;
		
	}
}
