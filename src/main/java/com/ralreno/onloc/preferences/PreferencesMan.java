package com.ralreno.onloc.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ralreno.onloc.entry.AttendanceRule;
import com.ralreno.onloc.entry.WorkCalendar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/***
 * 定位应用参数
 */
public class PreferencesMan {

	public static final String PREFERENCES_NAME = "onloc_settings";

	private static PreferencesMan instance;

	private SharedPreferences sp;
	// 本次进程中首次取用参数的时间，作为应用启动时间上报
	private String appStartupTime;

	public static synchronized PreferencesMan getInstance(Context context) {
		if (instance == null) {
			instance = new PreferencesMan(context.getApplicationContext());
		}
		return instance;
	}

	private PreferencesMan(Context context) {
		sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		appStartupTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public String getAppStartupTime() {
		return appStartupTime;
	}

	/** 定位权限：0 未设置, 1 接受, 2 拒绝 */
	public int getLocationPermissions() {
		return sp.getInt("locationPermissions", 0);
	}

	public void setLocationPermissions(int locationPermissions) {
		sp.edit().putInt("locationPermissions", locationPermissions).commit();
	}

	/**
	 * 最后一次有效位置：经度、纬度、定位时间；未保存过时均为 "0"
	 */
	public String[] getLastLocationInfo() {
		return new String[]{sp.getString("lastLongitude", "0"), sp.getString("lastLatitude", "0"),
				sp.getString("lastLocTime", "0")};
	}

	public void setLastLocationInfo(String longitude, String latitude, String locTime) {
		sp.edit().putString("lastLongitude", longitude).putString("lastLatitude", latitude)
				.putString("lastLocTime", locTime).commit();
	}

	/** 考勤规则，以 JSON 保存 */
	public void setAttendanceRule(AttendanceRule rule) {
		sp.edit().putString("attendanceRule", new Gson().toJson(rule)).commit();
	}

	/** 工作日历的周期，以 JSON 保存 */
	public void setCycles(List<WorkCalendar.Cycle> cycles) {
		sp.edit().putString("cycles", new Gson().toJson(cycles)).commit();
	}

	// 各类提醒的未读数，每收到一条加一
	public void addInfoCollectRemindNum() {
		addRemindNum("infoCollectRemindNum");
	}

	public void addCustRemindNum() {
		addRemindNum("custRemindNum");
	}

	public void addTaskRemindNum() {
		addRemindNum("taskRemindNum");
	}

	public void addActiveRemindNum() {
		addRemindNum("activeRemindNum");
	}

	public void addNoticeRemindNum() {
		addRemindNum("noticeRemindNum");
	}

	public void addAttendanceRemindNum() {
		addRemindNum("attendanceRemindNum");
	}

	private synchronized void addRemindNum(String key) {
		sp.edit().putInt(key, sp.getInt(key, 0) + 1).commit();
	}
}
