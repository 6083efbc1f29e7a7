/*
 * Turns raw input (a String, an InputStream or a byte array) into text, parses that text into an
 * org.json array or object, and offers typed getters over the parsed value. The constructor
 * converts the input to jsonStr first and parses it only afterwards. The shape of the parsed value
 * decides which getters work: keyed getters without an index cast to JSONObject, while those with
 * an index cast to JSONArray and read the object at that position.
 */
package com.ralreno.myyule.json;

import com.ralreno.myyule.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	/**原始json字符串*/
	private String jsonStr;
	/**封装后的json格式对象*/
	private Object objectOfJson;
	
	public JsonParser(Object originalData){
		// This has to run before analytic(), which reads jsonStr; an unsupported input type throws
		// IllegalArgumentException here.
		transformToJson(originalData);
		analytic();
	}
	
	/**
	 * 返回List
	 * @return
	 * @throws JSONException 
	 */
	public List<Object> getList() throws JSONException{
		List<Object> list;
		// An array gives its elements in order, and an object gives a one-element list holding
		// that object. A bare scalar or a failed parse leaves objectOfJson null and gives an empty
		// list.
		if(objectOfJson instanceof JSONArray){
			list = this.jsonArrayToList();
		}else if(objectOfJson  instanceof JSONObject){
			list = jsonObjectToList();
		}else{
            list = new ArrayList<Object>();
		}
		return list;
	}
	
	public String getString(String key) throws JSONException {
		// Casting the parsed value to the wrong shape throws ClassCastException, and a null value
		// from a failed parse throws NullPointerException; neither of these is a JSONException.
		return ((JSONObject)objectOfJson).getString(key);
	}
	
	public String getString(String key,int index) throws JSONException {
		return ((JSONArray)objectOfJson).getJSONObject(index).getString(key);
	}
	
	public int getInt(String key) throws JSONException {
		return ((JSONObject)objectOfJson).getInt(key);
	}
	
	public int getInt(String key,int index) throws JSONException {
		return ((JSONArray)objectOfJson).getJSONObject(index).getInt(key);
	}
	
	public boolean getBoolean(String key) throws JSONException {
		return ((JSONObject)objectOfJson).getBoolean(key);
	}
	
	public boolean getBoolean(String key,int index) throws JSONException {
		return ((JSONArray)objectOfJson).getJSONObject(index).getBoolean(key);
	}
	
	public double getFloat(String key) throws JSONException {
		return ((JSONObject)objectOfJson).getDouble(key);
	}
	
	public double getFloat(String key,int index) throws JSONException {
		return ((JSONArray)objectOfJson).getJSONObject(index).getDouble(key);
	}

	public JSONArray getJsonArray(String key) throws JSONException{
		return ((JSONObject)objectOfJson).getJSONArray(key);
	}
	
	public JSONArray getJsonArray(String key,int index) throws JSONException{
		return ((JSONArray)objectOfJson).getJSONObject(index).getJSONArray(key);
	}

	public JSONArray getJsonArray() throws JSONException{
		// Re-parses jsonStr instead of using objectOfJson, so each call builds a new array, and it
		// throws JSONException when the input was an object.
		return new JSONArray(jsonStr);
	}
	
	/**
	 * Uses no parser state; the elements are added in list order.
	 */
	public JSONArray listToJsonArray(List<?> list){
		JSONArray tempJsonArray = new JSONArray();
		for(int i=0;i<list.size();i++){
			tempJsonArray.put(list.get(i));
		}
		return tempJsonArray;
	}

	private void transformToJson(Object objectData){
		if(objectData instanceof String){
			jsonStr = objectData.toString();
		}else if(objectData instanceof InputStream){
			InputStream inputStream = (InputStream)objectData;
			// The stream is read to its end but not closed here, so closing it stays with the
			// caller.
			jsonStr = inputStreamToString(inputStream);
		}else if(objectData instanceof byte[]){
			byte[] bytes = (byte[])objectData;
			// Decodes the bytes with the platform default charset.
			jsonStr=new String(bytes);
		}else{
			throw new IllegalArgumentException("UnKnow Type for Json");
		}
	}
	
	/**
	 * Reads one byte at a time into a 1 MiB buffer. When the buffer is full, its bytes are
	 * appended, and refilling starts with the current byte. For example, 1,048,577 bytes give one
	 * full chunk plus a one-byte tail. All bytes are decoded together at the end. A read error
	 * throws IllegalArgumentException.
	 */
	private String inputStreamToString(InputStream input){
		byte[] temp_small = new byte[1024 * 1024];
		int c, i = 0;
		ByteArrayOutputStream temp_string = new ByteArrayOutputStream();
		try {
			while ((c = input.read()) != -1) {
				if (i < 1024 * 1024) {
					temp_small[i++] = (byte) c;
				} else {
					temp_string.write(temp_small, 0, i);
					temp_small[0] = (byte) c;
					i = 1;
				}
			}
			temp_string.write(temp_small, 0, i);
		} catch (Exception e) {
			Log.e("com.myyule.android", e.getMessage(), e);
			throw new IllegalArgumentException("Failed to read Json stream", e);
		}
		return temp_string.toString();
	}
	
	/**
	 * json字符串转化
	 * 
	 * @return Object
	 */
	private Object analytic() {

		try {
			// An empty input throws IllegalArgumentException, which the JSONException handler
			// below does not catch, so the exception escapes the constructor.
			if (jsonStr.length() < 1) {
				throw new IllegalArgumentException("Original Data is null");
			}
			// Only the first character after any leading whitespace or byte order mark decides
			// the shape. A bare scalar leaves objectOfJson null.
			String text = jsonStr.replaceFirst("^[\\s\\uFEFF]+", "");
			if (text.startsWith("[")) {
				objectOfJson = new JSONArray(text);
				return objectOfJson;
			} else if (text.startsWith("{")) {
				objectOfJson = new JSONObject(text);
				return objectOfJson;
			}
		} catch (JSONException e) {
			// Malformed text is only logged; objectOfJson stays null, and later getters fail as
			// described above.
			Log.e("com.myyule.android", e.getMessage(), e);
		}
		return null;
	}
	
	private List<Object> jsonArrayToList() throws JSONException{
		ArrayList<Object> tempList = new ArrayList<Object>();
		JSONArray tempJsonArray = (JSONArray)objectOfJson;
		for(int i=0;i<tempJsonArray.length();i++){
			// Elements keep their org.json types, so nested values stay JSONObject or JSONArray.
			tempList.add(tempJsonArray.get(i));
		}
		return tempList;
	}
	
	private List<Object> jsonObjectToList(){
		ArrayList<Object> tempList = new ArrayList<Object>();
		tempList.add(objectOfJson);
		return tempList;
	}
	

}
