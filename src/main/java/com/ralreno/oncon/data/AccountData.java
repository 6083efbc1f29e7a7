package com.ralreno.oncon.data;

import com.ralreno.oncon.data.db.AccountHelper;

import unnamed.AppConstants;

import java.util.ArrayList;

/**
 * 当前登录的账号(单例)。最近登录的账号由 AccountHelper 存于账号库，
 * so the last account survives a restart until clearLastAcc.
 */
public class AccountData extends AccountDataStruct {

	private static AccountData instance;

	public static synchronized AccountData getInstance() {
		if (instance == null) {
			instance = new AccountData();
		}
		return instance;
	}

	/**
	 * 清空当前账号; without an account the user is no longer logged in
	 */
	public void clearCurrAcc() {
		copy(new AccountDataStruct());
		AppConstants.loggedIn = false;
	}

	/**
	 * 清除最近登录的账号，下次启动不再自动登录
	 */
	public void clearLastAcc() {
		new AccountHelper().clearLastLogin();
	}

	/**
	 * 最近登录账号的用户名，没有时为 ""
	 */
	public String getLastUsername() {
		AccountDataStruct last = findLastAcc();
		return last == null ? "" : last.getUsername();
	}

	/**
	 * 最近登录账号的绑定手机号，没有时为 ""
	 */
	public String getLastBindphonenumber() {
		AccountDataStruct last = findLastAcc();
		return last == null ? "" : last.getBindphonenumber();
	}

	private AccountDataStruct findLastAcc() {
		ArrayList<AccountDataStruct> list = new AccountHelper().findRecentLogin();
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * 消息清理的检查时间，同时存入账号库，重启后仍按七天一次检查
	 */
	@Override
	public void setCheckTime(String checkTime) {
		super.setCheckTime(checkTime);
		new AccountHelper().modifyCheckTime(checkTime, getChioceItem(), getUsername());
	}

	/**
	 * 消息保留选项，同时存入账号库
	 */
	@Override
	public void setChioceItem(String chioceItem) {
		super.setChioceItem(chioceItem);
		new AccountHelper().modifyCheckTime(getCheckTime(), chioceItem, getUsername());
	}

	/**
	 * 以 acc 的全部字段作为当前账号
	 */
	public void copy(AccountDataStruct acc) {
		setUsername(acc.getUsername());
		setPassword(acc.getPassword());
		setBindphonenumber(acc.getBindphonenumber());
		setNationalNumber(acc.getNationalNumber());
		setLoginType(acc.getLoginType());
		setWorkName(acc.getWorkName());
		setSessionId(acc.getSessionId());
		setOnconUuid(acc.getOnconUuid());
		setIMUsername(acc.getIMUsername());
		setIMPassword(acc.getIMPassword());
		setSIPPassword(acc.getSIPPassword());
		setLasttime(acc.getLasttime());
		setTag(acc.getTag());
		setCurrVersion(acc.getCurrVersion());
		super.setCheckTime(acc.getCheckTime());
		super.setChioceItem(acc.getChioceItem());
		setLastLoginTime(acc.getLastLoginTime());
	}
}
