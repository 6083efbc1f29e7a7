/*
 * Wraps a JsonParser built from the same input and forwards each instance call to it unchanged, so
 * parsing happens once in the constructor and the same exceptions surface. The static helpers read
 * one key from a JSONObject and return null when the key is missing, holds JSON null, or holds a
 * value of the wrong type; a type mismatch is logged as a JSONException instead of being thrown.
 */
package com.ralreno.myyule.json;

import com.ralreno.myyule.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	private JsonParser json;
	
	public JsonUtils(Object originalData){
		// Any exception from parsing, such as an unsupported input type or empty text, propagates
		// out of this constructor.
		json = new JsonParser(originalData);
	}
	
	public List<Object> getList() throws JSONException{
		return json.getList();
	}
	
	public String getString(String key) throws JSONException {
		return json.getString(key);
	}
	
	public String getString(String key,int index) throws JSONException {
		return json.getString(key,index);
	}
	
	public int getInt(String key) throws JSONException {
		return json.getInt(key);
	}
	
	public int getInt(String key,int index) throws JSONException {
		return json.getInt(key,index);
	}
	
	public boolean getBoolean(String key) throws JSONException {
		return json.getBoolean(key);
	}
	
	public boolean getBoolean(String key,int index) throws JSONException {
		return json.getBoolean(key,index);
	}
	
	public double getFloat(String key) throws JSONException {
		return json.getFloat(key);
	}
	
	public double getFloat(String key,int index) throws JSONException {
		return json.getFloat(key,index);
	}

	public JSONArray getJsonArray(String key) throws JSONException{
		return json.getJsonArray(key);
	}
	
	public JSONArray getJsonArray(String key,int index) throws JSONException{
		return json.getJsonArray(key,index);
	}

	public JSONArray getJsonArray() throws JSONException{
		return json.getJsonArray();
	}
	
	public JSONArray listToJsonArray(List<?> list){
		return json.listToJsonArray(list);
	}

	/**
	 * 判断json的某项是否为空,以便赋值
	 * 
	 * @param jb
	 * @param s
	 * @return
	 */
	public static String jsonObjectGetString(JSONObject jb, String s){
		String ss = null;
		try {
			// isNull is true both for an absent key and for an explicit JSON null, so either case
			// returns null without logging; a null jb throws NullPointerException.
			if (!jb.isNull(s)) {
				ss = jb.getString(s);
			}
		} catch (JSONException e) {
			Log.e("com.myyule.android", e.getMessage(), e);
		}
		return ss;
	}

	public static JSONArray jsonObjectGetJSONArray(JSONObject jb, String s){
		JSONArray ja = null;
		try {
			// A key holding a string or an object instead of an array makes getJSONArray throw
			// JSONException, which is logged and yields null.
			if (!jb.isNull(s)) {
				ja = jb.getJSONArray(s);
			}
		} catch (JSONException e) {
			Log.e("com.myyule.android", e.getMessage(), e);
		}
		return ja;
	}

	public static JSONObject jsonObjectGetJSONObject(JSONObject jb, String s){
		JSONObject j = null;
		try {
			if (!jb.isNull(s)) {
				j = jb.getJSONObject(s);
			}
		} catch (JSONException e) {
			Log.e("com.myyule.android", e.getMessage(), e);
		}
		return j;
	}

}
