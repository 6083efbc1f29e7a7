package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.BizFuncData;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppConstants;

/**
 * 聊天"更多"面板的业务功能表 msgmorefunc；upd_time 为保存时的毫秒数
 */
public class MsgMoreFuncHelper {

	public SQLiteDatabase db;

	public MsgMoreFuncHelper(String userName) {
		db = DatabaseMan.getInstance().getDB(userName);
	}

	/**
	 * All rows share one upd_time and one transaction.
	 */
	public void addApp(ArrayList<BizFuncData> list) {
		String updTime = String.valueOf(System.currentTimeMillis());
		db.beginTransaction();
		try {
			for (BizFuncData data : list) {
				ContentValues values = new ContentValues();
				values.put("appid", data.appid);
				values.put("app_name", data.app_name);
				values.put("app_type", data.app_type);
				values.put("platform", data.platform);
				values.put("install_url", data.install_url);
				values.put("load_url", data.load_url);
				values.put("transact_key", data.transact_key);
				values.put("app_logo", data.app_logo);
				values.put("packagename", data.packagename);
				values.put("sort", data.sort);
				values.put("biz_code", data.biz_code);
				values.put("app_version", data.app_version);
				values.put("upd_time", updTime);
				db.insert("msgmorefunc", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void delAllApp() {
		db.delete("msgmorefunc", null, null);
	}

	/**
	 * 某业务下的功能，按 sort 排序
	 */
	public ArrayList<BizFuncData> findAllByBizCode(String bizCode) {
		ArrayList<BizFuncData> list = new ArrayList<BizFuncData>();
		Cursor c = null;
		try {
			c = db.rawQuery("select * from msgmorefunc where biz_code = ? order by cast(ifnull(sort, 0) as integer)",
					new String[]{bizCode});
			while (c.moveToNext()) {
				BizFuncData data = new BizFuncData();
				data.appid = c.getString(c.getColumnIndex("appid"));
				data.app_name = c.getString(c.getColumnIndex("app_name"));
				data.app_type = c.getString(c.getColumnIndex("app_type"));
				data.platform = c.getString(c.getColumnIndex("platform"));
				data.install_url = c.getString(c.getColumnIndex("install_url"));
				data.load_url = c.getString(c.getColumnIndex("load_url"));
				data.transact_key = c.getString(c.getColumnIndex("transact_key"));
				data.app_logo = c.getString(c.getColumnIndex("app_logo"));
				data.packagename = c.getString(c.getColumnIndex("packagename"));
				data.sort = c.getString(c.getColumnIndex("sort"));
				data.biz_code = c.getString(c.getColumnIndex("biz_code"));
				data.app_version = c.getString(c.getColumnIndex("app_version"));
				list.add(data);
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

	/**
	 * 最近一次保存的时间(毫秒)，表为空时为 ""
	 */
	public String findLastUpdTime() {
		String time = "";
		Cursor c = null;
		try {
			c = db.rawQuery("select max(upd_time) from msgmorefunc", null);
			if (c.moveToFirst() && c.getString(0) != null) {
				time = c.getString(0);
			}
		} catch (Exception e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return time;
	}
}
