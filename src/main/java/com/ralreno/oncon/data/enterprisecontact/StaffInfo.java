/*
 * Parses a staff display configuration from JSON: a hide-mobile flag, three display flags, and a
 * list of title/value items that are each handed to StaffInfoItem.parseFromJson.
 */
package com.ralreno.oncon.data.enterprisecontact;

import com.ralreno.core.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.PinyinUtils;

public class StaffInfo {

	/**
	 * 是否隐藏手机号
	 */
	public int hideMobile = 0;
	/**
	 * 是否显示Im
	 */
	public int Im = 1;
	/**
	 * 是否显示voip
	 */
	public int voip = 1;
	/**
	 * 是否显示 phone
	 */
	public int phone = 1;

	/**
	 * 个人信息项
	 */
	public ArrayList<StaffInfoItem> fileds = new ArrayList<StaffInfoItem>();

	public static StaffInfo parseFromJson(String json) {
		StaffInfo staffInfo = null;
		try {
			if (PinyinUtils.isEmpty(json)) {
				return staffInfo;
			}

			JSONObject jsonObject = new JSONObject(json);
			staffInfo = new StaffInfo();
			// Missing keys fall back to the field defaults, so {"voip":0} yields hideMobile 0, Im
			// 1, voip 0 and phone 1.
			staffInfo.hideMobile = jsonObject.has("hideMobile") ? jsonObject.getInt("hideMobile") : 0;
			staffInfo.Im = jsonObject.has("Im") ? jsonObject.getInt("Im") : 1;
			staffInfo.voip = jsonObject.has("voip") ? jsonObject.getInt("voip") : 1;
			staffInfo.phone = jsonObject.has("phone") ? jsonObject.getInt("phone") : 1;

			JSONArray filedsJsonArray = null;
			if (jsonObject.has("list")) {
				filedsJsonArray = jsonObject.getJSONArray("list");
			}
			if (filedsJsonArray != null && filedsJsonArray.length() > 0) {
				StaffInfoItem filed;
				for (int i = 0; i < filedsJsonArray.length(); i++) {
					// Each array entry is read as a string and parsed again. Entries that
					// StaffInfoItem rejects as empty or unparseable come back null and are
					// skipped, so fileds can be shorter than the array.
					filed = StaffInfoItem.parseFromJson(filedsJsonArray.getString(i));
					if (filed != null) {
						staffInfo.fileds.add(filed);
					}
				}
			}
		} catch (Exception e) {
			Log.error(AppConstants.defaultError, e.getMessage(),
					e);
		}
		return staffInfo;
	}
}
