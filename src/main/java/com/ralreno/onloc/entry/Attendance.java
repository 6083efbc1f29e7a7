/*
 * Holds one attendance record as strings: the rule it is checked against (allowed sign-in and
 * sign-out times, locations, radius) and what was captured at sign-in and at sign-out (time,
 * coordinates, status, description). Public fields are read and written unchanged through plain
 * getters and setters, so null passes straight through. clone gives a shallow field-by-field copy.
 */
package com.ralreno.onloc.entry;

import com.ralreno.core.util.Log;

import unnamed.AppConstants;

/**
 * [精确捕捉][外出签到]
 */
public class Attendance implements Cloneable {

	/**
	 * These two describe the outcome of an action and reuse "1" and "2", the values of SIGN_IN and
	 * SIGN_OUT, so a bare value cannot tell an action from its result; the field or response it
	 * came from decides which set applies.
	 */
	public static final String SIGN_IN_SUCCESS = "1";// 签到成功
	public static final String SIGN_OUT_SUCCESS = "2";// 签退成功
	public static final String SIGN_IN = "1";// 签到
	public static final String SIGN_OUT = "2";// 签退
	/**
	 * SIGN_OVER and SIGN_IN_LATE are both "3", so a status compared against either constant gives
	 * the same answer; only the field being tested keeps them apart.
	 */
	public static final String SIGN_OVER = "3";// 已签到
	public static final String SIGN_IN_LATE = "3";// 迟到
	/**
	 * "4" to "6" are not shared with any other constant here, so these three can be matched by
	 * value alone.
	 */
	public static final String SIGN_OUT_EARLY = "4";// 早退
	public static final String SIGN_NOT_IN = "5";// 未签到
	public static final String SIGN_NOT_OUT = "6";// 未签退

	/**
	 * No field has an initializer, so every field of a new Attendance is null until a setter or a
	 * direct assignment fills it.
	 */
	public String rowid;// 流水ID
	public String day;// 天
	public String isHoliday;// 是否为休息日0-否，1-是
	public String signFlag;// 0-区分签到还是签退，1-签到，2-签退
	public String signType;// 签到类型：1-按员工规定的考勤时间签到，2-按公司规定的考勤方式来进行签到，3-签到（待批准），4-拒绝，5-加班
	public String latitude;
	public String longitude;
	public String attenRulelonlats;// 考勤位置：用经度和纬度表示，格式：经度,纬度,限定值;经度,纬度,限定值(经纬度与限定值之间用"，"号分隔，多个位置之间用";"号分隔)
	public String radius;
	public String content;
	public String attenRuleSigninTime;// 签到考勤起始时间
	public String attenRuleSignoutTime;// 签退考勤起始时间
	public String attenRuleLocation;

	/**
	 * Each captured value is kept once for sign-in and once for sign-out, so the two halves are
	 * filled independently; for example, the signout fields stay null while only a sign-in has
	 * been recorded.
	 */
	public String attenSigninStatus;
	public String attenSignoutStatus;
	public String attenLocation;// 考勤地点
	public String attenSigninTime;// 签到时间
	public String attenSigninDesc;// 签到说明
	public String attenSignoutTime;// 签退时间
	public String attenSignoutDesc;// 签退说明
	public String attenSigninLongitude;
	public String attenSigninLatitude;
	public String attenSignoutLongitude;
	public String attenSignoutLatitude;
	public String attenSigninStatusDesc;
	public String attenSignoutStatusDesc;

	/**
	 * Returns a shallow copy made by Object.clone; every field is an immutable String, so
	 * assigning a field on the copy never alters the original.
	 */
	@Override
	public Object clone() {
		Object newObject = null;
		try {
			newObject = super.clone();
		} catch (CloneNotSupportedException e) {
			// Object.clone throws this only when Cloneable is not implemented, and this class
			// implements it, so this branch just logs and the method then returns null.
			Log.e(AppConstants.LOG_TAG, e.getMessage(), e);
		}
		return newObject;
	}

	/**
	 * Getters return the stored value as is, null included, with no defaulting; writing a
	 * comparison as SIGN_IN.equals(getSignFlag()) avoids a NullPointerException on an unset field.
	 */
	public String getAttenLocation() {
		return attenLocation;
	}

	public String getAttenRuleLocation() {
		return attenRuleLocation;
	}

	public String getAttenRuleSigninTime() {
		return attenRuleSigninTime;
	}

	public String getAttenRuleSignoutTime() {
		return attenRuleSignoutTime;
	}

	public String getAttenRulelonlats() {
		return attenRulelonlats;
	}

	public String getAttenSigninDesc() {
		return attenSigninDesc;
	}

	public String getAttenSigninLatitude() {
		return attenSigninLatitude;
	}
	
	public String getAttenSigninLongitude() {
		return attenSigninLongitude;
	}

	public String getAttenSigninStatus() {
		return attenSigninStatus;
	}

	public String getAttenSigninStatusDesc() {
		return attenSigninStatusDesc;
	}

	public String getAttenSigninTime() {
		return attenSigninTime;
	}

	public String getAttenSignoutDesc() {
		return attenSignoutDesc;
	}
	
	public String getAttenSignoutLatitude() {
		return attenSignoutLatitude;
	}
	
	public String getAttenSignoutLongitude() {
		return attenSignoutLongitude;
	}

	public String getAttenSignoutStatus() {
		return attenSignoutStatus;
	}

	public String getAttenSignoutStatusDesc() {
		return attenSignoutStatusDesc;
	}

	public String getAttenSignoutTime() {
		return attenSignoutTime;
	}

	public String getContent() {
		return content;
	}

	public String getDay() {
		return day;
	}

	public String getIsHoliday() {
		return isHoliday;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getRadius() {
		return radius;
	}

	public String getRowid() {
		return rowid;
	}

	public String getSignFlag() {
		return signFlag;
	}

	public String getSignType() {
		return signType;
	}

	/**
	 * Setters store the argument unchanged, with no validation or null replacement; because the
	 * fields are also public, a value can bypass the setters entirely.
	 */
	public void setAttenLocation(String attenLocation) {
		this.attenLocation = attenLocation;
	}

	public void setAttenRuleLocation(String attenRuleLocation) {
		this.attenRuleLocation = attenRuleLocation;
	}

	public void setAttenRuleSigninTime(String attenRuleSigninTime) {
		this.attenRuleSigninTime = attenRuleSigninTime;
	}

	public void setAttenRuleSignoutTime(String attenRuleSignoutTime) {
		this.attenRuleSignoutTime = attenRuleSignoutTime;
	}

	public void setAttenRulelonlats(String attenRulelonlats) {
		this.attenRulelonlats = attenRulelonlats;
	}

	public void setAttenSigninDesc(String attenSigninDesc) {
		this.attenSigninDesc = attenSigninDesc;
	}

	public void setAttenSigninLatitude(String attenSigninLatitude) {
		this.attenSigninLatitude = attenSigninLatitude;
	}
	
	public void setAttenSigninLongitude(String attenSigninLongitude) {
		this.attenSigninLongitude = attenSigninLongitude;
	}

	public void setAttenSigninStatus(String attenSigninStatus) {
		this.attenSigninStatus = attenSigninStatus;
	}

	public void setAttenSigninStatusDesc(String attenSigninStatusDesc) {
		this.attenSigninStatusDesc = attenSigninStatusDesc;
	}

	public void setAttenSigninTime(String attenSigninTime) {
		this.attenSigninTime = attenSigninTime;
	}

	public void setAttenSignoutDesc(String attenSignoutDesc) {
		this.attenSignoutDesc = attenSignoutDesc;
	}

	public void setAttenSignoutLatitude(String attenSignoutLatitude) {
		this.attenSignoutLatitude = attenSignoutLatitude;
	}

	public void setAttenSignoutLongitude(String attenSignoutLongitude) {
		this.attenSignoutLongitude = attenSignoutLongitude;
	}

	public void setAttenSignoutStatus(String attenSignoutStatus) {
		this.attenSignoutStatus = attenSignoutStatus;
	}

	public void setAttenSignoutStatusDesc(String attenSignoutStatusDesc) {
		this.attenSignoutStatusDesc = attenSignoutStatusDesc;
	}

	public void setAttenSignoutTime(String attenSignoutTime) {
		this.attenSignoutTime = attenSignoutTime;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public void setIsHoliday(String isHoliday) {
		this.isHoliday = isHoliday;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setRadius(String radius) {
		this.radius = radius;
	}

	public void setRowid(String rowid) {
		this.rowid = rowid;
	}

	public void setSignFlag(String signFlag) {
		this.signFlag = signFlag;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

}
