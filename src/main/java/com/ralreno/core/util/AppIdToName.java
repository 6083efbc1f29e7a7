package com.ralreno.core.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件应用（load_url 为 "plugin://应用id"）的应用 id 到本应用内启动 Activity 类名的对照。
 */
public class AppIdToName {

	private static final Map<String, String> START_ACTIVITIES = new HashMap<String, String>();

	static {
		START_ACTIVITIES.put("sms", "com.ralreno.mas.activity.SMSActivity");
		START_ACTIVITIES.put("mms", "com.ralreno.mas.activity.MMSActivity");
		START_ACTIVITIES.put("signin", "com.ralreno.oncon.app.attence.SignInActivity");
		START_ACTIVITIES.put("signout", "com.ralreno.oncon.app.attence.SignOutActivity");
	}

	/**
	 * 应用 id 对应的启动 Activity 类名，未知 id 为 ""。
	 */
	public static String getStartActivity(String appId) {
		String name = START_ACTIVITIES.get(appId);
		return name == null ? "" : name;
	}
}
