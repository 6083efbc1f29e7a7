package com.ralreno.onloc.activity;

/**
 * 用户鉴权结果
 */
public interface AuthenUserListener {

	void authenFail(String failMessage);

	void authenSuc();
}
