/*
 * Fills a club record from a JSON object. Each known key is copied only when present, so an absent
 * key leaves that field unchanged.
 */
package com.ralreno.myyule.data;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

public class ClubData {

//	"tag": "2",
//	"theme": "2",
//	"userId": "1",
//	"nickName": "sss",
//	"title": "111",
//	"clubId": "2"
	
	public String tag;
	public String theme;
	public String userId;
	public String nickName;
	public String title;
	public String clubId;
	
	public String small_logo;
	public String middle_logo;
	public String large_logo;
	public String src_logo;
	
	public String descn;
	
	/**
	 * Every key is read as a string. The logo value is itself a JSON string, parsed into a second
	 * object holding small, middle, large and src URLs.
	 */
	public void parse(JSONObject js) {

		try {

			if(js.has("tag")){
				tag = js.getString("tag");
			}
			
			if(js.has("theme")){
				theme = js.getString("theme");
			}
			
			if(js.has("userId")){
				userId = js.getString("userId");
			}

			if(js.has("nickName")){
				nickName = js.getString("nickName");
			}
			
			if(js.has("title")){
				title = js.getString("title");
			}
			
			if(js.has("clubId")){
				clubId = js.getString("clubId");
			}

			if(js.has("logo")){
				String logo = js.getString("logo");
				
				// A null or empty logo string skips the nested parse and leaves the four logo
				// fields as they were.
				if(!TextUtils.isEmpty(logo)){
					JSONObject zujubi_logo = new JSONObject(logo);
					
					if(zujubi_logo.has("small")){
						small_logo = zujubi_logo.getString("small");
					}
					if(zujubi_logo.has("middle")){
						middle_logo = zujubi_logo.getString("middle");
					}
					if(zujubi_logo.has("large")){
						large_logo = zujubi_logo.getString("large");
					}
					if(zujubi_logo.has("src")){
						src_logo = zujubi_logo.getString("src");
					}
				}
			}

			if(js.has("descn")){
				descn = js.getString("descn");
			}

		} catch (Exception e) {
			// Any failure, such as malformed logo JSON, is logged and ends parsing early. Fields
			// read before the failure keep their new values.
			Log.e("com.myyule.android", e.getMessage(), e);
		}

	}

	
}
