/*
 * Holds skin entries keyed by their priority string, fills them from server JSON and picks the one
 * to use. parse reads a whole response containing reqTime, isFullData and a datas array.
 * parseDatas reads a bare array and uses the isFullData left by an earlier parse to decide between
 * replacing and merging entries. toString writes reqTime, isFullData and the entries back as JSON.
 */
package com.ralreno.oncon.data;

import com.ralreno.core.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.PinyinUtils;

public class SkinRejectData {
	public String skin_version = "";	
	public String skin_url = "";	
	
	/**
	 * Starts as "1440", but parse replaces it with "" when the response has no reqTime.
	 */
	public String reqTime = "1440";
	public String isFullData = "";				//是否全量返回
	public HashMap<String, SkinRejectSubData> datas = new HashMap<String, SkinRejectSubData>();
	
	/**
	 * Keys are compared as strings, not numbers: with keys "9" and "10" the chosen key is "9",
	 * because "9" sorts after "1". Returns null when there are no entries or the only key is "".
	 */
	public SkinRejectSubData getUseData(){
		if(datas==null||datas.size()==0)
			return null;
		String maxKey = "";
		Iterator<String> iterator = datas.keySet().iterator();
		while (iterator.hasNext()) {
			String string = iterator.next();
			if(string.compareTo(maxKey)>0){
				maxKey = string;
			}
		}
		if(PinyinUtils.isEmpty(maxKey)){
			return null;
		}
		return datas.get(maxKey);
	}

  	/**
  	 * Does not clear datas first, so each entry is added or overwrites the one with the same
  	 * priority. A missing or empty datas array leaves existing entries as they are; any error is
  	 * logged and parsing stops.
  	 */
  	public void parse(String jsonString)
  	{
  		if(PinyinUtils.isEmpty(jsonString))
  			return;
  		try {
  			JSONObject jsonObject = new JSONObject(jsonString);

  			reqTime = jsonObject.has("reqTime")?jsonObject.getString("reqTime"):"";
  			isFullData = jsonObject.has("isFullData")?jsonObject.getString("isFullData"):"";
  			JSONArray jsonArray = jsonObject.has("datas")?jsonObject.getJSONArray("datas"):null;
  			if(jsonArray==null)
  				return;
  			if(jsonArray.length()==0)
  				return;
  			for (int i = 0; i < jsonArray.length(); i++) {
  				SkinRejectSubData subData = new SkinRejectSubData();
  				subData.parse(jsonArray.getString(i));
  				datas.put(subData.priority, subData);
			}
		} catch (Throwable e) {
			Log.e(e);
		}
  	}
  	
  	public void parseDatas(String jsonString)
  	{
  		if(PinyinUtils.isEmpty(jsonString))
  			return;
  		try {
  			JSONArray jsonArray = new JSONArray(jsonString);
  			// An empty array clears everything; otherwise isFullData "1" replaces all entries, and
  			// any other value merges by priority.
  			if(jsonArray.length()==0){
				datas.clear();
  				return;
  			}
  			if("1".equals(isFullData)){
  				datas.clear();
  			}
  			for (int i = 0; i < jsonArray.length(); i++) {
  				SkinRejectSubData subData = new SkinRejectSubData();
  				subData.parse(jsonArray.getString(i));
  				datas.put(subData.priority, subData);
			}
		} catch (Throwable e) {
			Log.e(e);
		}
  	}

	/**
	 * Leaves out skin_version and skin_url, and returns "" if building the JSON fails.
	 */
	@Override
	public String toString() {
		String string = "";
		try {
			JSONObject jsonObject =new JSONObject();
			jsonObject.put("reqTime",reqTime);
			jsonObject.put("isFullData",isFullData);
			
			JSONArray jsonArray = new JSONArray();
			Iterator<SkinRejectSubData> iterator = datas.values().iterator();
			while (iterator.hasNext()) {
				SkinRejectSubData subData = iterator.next();
				JSONObject jsonObject2 = new JSONObject();
				jsonObject2.put("priority",subData.priority);
				jsonObject2.put("model_version",subData.model_version);
				jsonObject2.put("model_url",subData.model_url);
				jsonObject2.put("md5",subData.md5);
				jsonArray.put(jsonObject2);
			}
			jsonObject.put("datas", jsonArray);
			
			string = jsonObject.toString();
		} catch (Throwable e) {
			Log.e(e);
		}
		return string;
	}
  	
  	
}
