package com.ralreno.oncon.data.db;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 用户注册(验证)的企业：打开用户库，供企业验证列表使用
 */
public class RegEnterpriseHelper {

	public SQLiteDatabase db;

	public RegEnterpriseHelper(String userName) {
		db = DatabaseMan.getInstance().getDB(userName);
	}
}
