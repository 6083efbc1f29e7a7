/*
 * Builds one title/value pair of a staff member's personal information from a JSON object;
 * StaffInfo uses it for each entry of its list.
 */
package com.ralreno.oncon.data.enterprisecontact;

import com.ralreno.core.util.Log;

import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.PinyinUtils;

/**
 * 员工个人信息项
 */
public class StaffInfoItem {

	/**
	 * 该项名称
	 */
	public String filedTitle;

	/**
	 * 该项值
	 */
	public String filedValue;


	/**
	 * Returns null for empty input or unparseable JSON, and StaffInfo skips such an entry. A
	 * missing key leaves that field as an empty string.
	 */
	public static StaffInfoItem parseFromJson(String json) {
		StaffInfoItem staffInfoItem = null;
		try {
			if (PinyinUtils.isEmpty(json)) {
				return staffInfoItem;
			}

			JSONObject jsonObject = new JSONObject(json);
			staffInfoItem = new StaffInfoItem();
			staffInfoItem.filedTitle = jsonObject.has("filedTitle") ? jsonObject.getString("filedTitle") : "";
			staffInfoItem.filedValue = jsonObject.has("filedValue") ? jsonObject.getString("filedValue") : "";

		} catch (Exception e) {
			Log.error(AppConstants.defaultError, e.getMessage(),
					e);
		}
		return staffInfoItem;
	}
}
