package com.ralreno.oncon.data;

/**
 * 一个登录账号的数据，对应账号库 account 表的一行
 */
public class AccountDataStruct {

	// 用户名或手机号
	private String username = "";
	private String password = "";
	// 绑定手机号
	private String bindphonenumber = "";
	// 国家码，如 0086
	private String nationalNumber = "0086";
	// 0 手机号登录, 1 工号登录, 2 游客
	private String loginType = "";
	// 工号
	private String workName = "";
	private String sessionId = "";
	private String onconUuid = "";
	private String IMUsername = "";
	private String IMPassword = "";
	private String SIPPassword = "";
	// 通讯录同步时间，"0" 表示需要全量同步
	private String lasttime = "";
	// 个人标签，以换行分隔
	private String tag = "";
	// 皮肤版本
	private String currVersion = "";
	// 上次检查消息数量的时间(毫秒)
	private String checkTime = "";
	// 消息保留选项
	private String chioceItem = "";
	// 登录时间 yyyyMMddHHmmssSSS
	private String lastLoginTime = "";

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getBindphonenumber() {
		return bindphonenumber;
	}

	public void setBindphonenumber(String bindphonenumber) {
		this.bindphonenumber = bindphonenumber;
	}

	public String getNationalNumber() {
		return nationalNumber;
	}

	public void setNationalNumber(String nationalNumber) {
		this.nationalNumber = nationalNumber;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getWorkName() {
		return workName;
	}

	public void setWorkName(String workName) {
		this.workName = workName;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getOnconUuid() {
		return onconUuid;
	}

	public void setOnconUuid(String onconUuid) {
		this.onconUuid = onconUuid;
	}

	public String getIMUsername() {
		return IMUsername;
	}

	public void setIMUsername(String IMUsername) {
		this.IMUsername = IMUsername;
	}

	public String getIMPassword() {
		return IMPassword;
	}

	public void setIMPassword(String IMPassword) {
		this.IMPassword = IMPassword;
	}

	public String getSIPPassword() {
		return SIPPassword;
	}

	public void setSIPPassword(String SIPPassword) {
		this.SIPPassword = SIPPassword;
	}

	public String getLasttime() {
		return lasttime;
	}

	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getCurrVersion() {
		return currVersion;
	}

	public void setCurrVersion(String currVersion) {
		this.currVersion = currVersion;
	}

	public String getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}

	public String getChioceItem() {
		return chioceItem;
	}

	public void setChioceItem(String chioceItem) {
		this.chioceItem = chioceItem;
	}

	public String getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
}
