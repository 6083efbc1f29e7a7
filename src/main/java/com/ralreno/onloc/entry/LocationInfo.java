package com.ralreno.onloc.entry;

/**
 * 一次定位结果及上报时的终端状态；_id 为待补传（WUP）记录的行号
 */
public class LocationInfo {

	/** 定位方式：卫星定位，其它为网络定位 */
	public static final String TYPE_GPS = "gps";
	public static final String TYPE_NETWORK = "network";

	public String _id;
	public String longitude;
	public String latitude;
	public String type;
	public String submitTime;
	public String mobileStatus;
	public String locationStatus;
	public String locationStatusErrorDesc;
	public String appVersion;
	public String appStartupTime;
	public String cid;
	public String lac;
	public String mcc;
	public String mnc;
	public String requestLocationTimes;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}

	public String getMobileStatus() {
		return mobileStatus;
	}

	public void setMobileStatus(String mobileStatus) {
		this.mobileStatus = mobileStatus;
	}

	public String getLocationStatus() {
		return locationStatus;
	}

	public void setLocationStatus(String locationStatus) {
		this.locationStatus = locationStatus;
	}

	public String getLocationStatusErrorDesc() {
		return locationStatusErrorDesc;
	}

	public void setLocationStatusErrorDesc(String locationStatusErrorDesc) {
		this.locationStatusErrorDesc = locationStatusErrorDesc;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getAppStartupTime() {
		return appStartupTime;
	}

	public void setAppStartupTime(String appStartupTime) {
		this.appStartupTime = appStartupTime;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getLac() {
		return lac;
	}

	public void setLac(String lac) {
		this.lac = lac;
	}

	public String getMcc() {
		return mcc;
	}

	public void setMcc(String mcc) {
		this.mcc = mcc;
	}

	public String getMnc() {
		return mnc;
	}

	public void setMnc(String mnc) {
		this.mnc = mnc;
	}

	public String getRequestLocationTimes() {
		return requestLocationTimes;
	}

	public void setRequestLocationTimes(String requestLocationTimes) {
		this.requestLocationTimes = requestLocationTimes;
	}
}
