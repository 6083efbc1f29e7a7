/*
 * Builds a notification count for one app: num is the int parsed from the "num" value that
 * MessageParser extracts from the JSON, and stays 0 when it is missing or not numeric.
 */
package com.ralreno.oncon.data;

import com.ralreno.core.util.Log;

import unnamed.MessageParser;
import unnamed.AppConstants;

public class PersonAppNotiData  {
	public String app_id;
	public int num;
	
	public static PersonAppNotiData parse(String appId, String json){
		PersonAppNotiData notiData = new PersonAppNotiData();
		notiData.app_id = appId;
		
		try {
			notiData.num = Integer.parseInt(MessageParser.parse(json).get("num"));
		}catch (Exception e) {

            Log.e(AppConstants.TAG, e.getMessage(), e);
		}
		return notiData;
	}

}
