package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.AccountDataStruct;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppConstants;

/**
 * 登录过的账号，存于账号库 account 表。
 * lastlogintime is set when an account logs in and cleared by clearLastLogin; only accounts
 * that still have it count as recent logins.
 */
public class AccountHelper {

	public SQLiteDatabase db;

	public AccountHelper() {
		db = DatabaseMan.getInstance().getAccountDB();
	}

	/**
	 * 保存登录成功的账号：同一用户名只留一行，并记下本次登录时间(yyyyMMddHHmmssSSS)，
	 * which is also set on the account passed in.
	 */
	public synchronized void add(AccountDataStruct acc) {
		acc.setLastLoginTime(new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ENGLISH).format(new Date()));
		ContentValues values = new ContentValues();
		values.put("username", acc.getUsername());
		values.put("password", acc.getPassword());
		values.put("bindphonenumber", acc.getBindphonenumber());
		values.put("nationalnumber", acc.getNationalNumber());
		values.put("logintype", acc.getLoginType());
		values.put("workname", acc.getWorkName());
		values.put("sessionid", acc.getSessionId());
		values.put("onconuuid", acc.getOnconUuid());
		values.put("imusername", acc.getIMUsername());
		values.put("impassword", acc.getIMPassword());
		values.put("sippassword", acc.getSIPPassword());
		values.put("lasttime", acc.getLasttime());
		values.put("tag", acc.getTag());
		values.put("currversion", acc.getCurrVersion());
		values.put("checktime", acc.getCheckTime());
		values.put("chioceitem", acc.getChioceItem());
		values.put("lastlogintime", acc.getLastLoginTime());
		db.beginTransaction();
		try {
			db.delete("account", "username = ?", new String[]{acc.getUsername()});
			db.insert("account", null, values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 全部账号
	 */
	public ArrayList<AccountDataStruct> findAll() {
		return find("select * from account", null);
	}

	/**
	 * 最近登录的账号，最近的在前
	 */
	public ArrayList<AccountDataStruct> findRecentLogin() {
		return find("select * from account where lastlogintime is not null and lastlogintime != '' order by lastlogintime desc", null);
	}

	/**
	 * 清除最近登录标记，账号本身保留
	 */
	public void clearLastLogin() {
		ContentValues values = new ContentValues();
		values.put("lastlogintime", "");
		db.update("account", values, null, null);
	}

	/**
	 * 保存消息清理的检查时间和保留选项
	 */
	public void modifyCheckTime(String checkTime, String chioceItem, String username) {
		ContentValues values = new ContentValues();
		values.put("checktime", checkTime);
		values.put("chioceitem", chioceItem);
		db.update("account", values, "username = ?", new String[]{username});
	}

	/**
	 * 修改密码：用户名或绑定手机号匹配的账号
	 */
	public void updatePassword(String password, String username, String bindphonenumber) {
		ContentValues values = new ContentValues();
		values.put("password", password);
		db.update("account", values, "username = ? or bindphonenumber = ?", new String[]{username, bindphonenumber});
	}

	/**
	 * 修改通讯录同步时间
	 */
	public void modifyLastTime(String lasttime, String username) {
		ContentValues values = new ContentValues();
		values.put("lasttime", lasttime);
		db.update("account", values, "username = ?", new String[]{username});
	}

	/**
	 * Returns an empty list when the query fails.
	 */
	private ArrayList<AccountDataStruct> find(String sql, String[] args) {
		ArrayList<AccountDataStruct> list = new ArrayList<AccountDataStruct>();
		Cursor c = null;
		try {
			c = db.rawQuery(sql, args);
			while (c.moveToNext()) {
				AccountDataStruct acc = new AccountDataStruct();
				acc.setUsername(c.getString(c.getColumnIndex("username")));
				acc.setPassword(c.getString(c.getColumnIndex("password")));
				acc.setBindphonenumber(c.getString(c.getColumnIndex("bindphonenumber")));
				acc.setNationalNumber(c.getString(c.getColumnIndex("nationalnumber")));
				acc.setLoginType(c.getString(c.getColumnIndex("logintype")));
				acc.setWorkName(c.getString(c.getColumnIndex("workname")));
				acc.setSessionId(c.getString(c.getColumnIndex("sessionid")));
				acc.setOnconUuid(c.getString(c.getColumnIndex("onconuuid")));
				acc.setIMUsername(c.getString(c.getColumnIndex("imusername")));
				acc.setIMPassword(c.getString(c.getColumnIndex("impassword")));
				acc.setSIPPassword(c.getString(c.getColumnIndex("sippassword")));
				acc.setLasttime(c.getString(c.getColumnIndex("lasttime")));
				acc.setTag(c.getString(c.getColumnIndex("tag")));
				acc.setCurrVersion(c.getString(c.getColumnIndex("currversion")));
				acc.setCheckTime(c.getString(c.getColumnIndex("checktime")));
				acc.setChioceItem(c.getString(c.getColumnIndex("chioceitem")));
				acc.setLastLoginTime(c.getString(c.getColumnIndex("lastlogintime")));
				list.add(acc);
			}
		} catch (Exception e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}
}
