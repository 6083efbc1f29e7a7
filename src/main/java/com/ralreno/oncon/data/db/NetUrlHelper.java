/*
 * Saves a map of URL names to values in the neturl table of the account database and reads it back
 * as a HashMap. addAll only inserts, so replacing the stored set needs delAll first. findAll
 * returns null when the query yields no cursor; when the query throws, it returns what was read so
 * far.
 */
package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralreno.core.util.Log;

import java.util.HashMap;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppConstants;

/**
 * @category 网络地址处理辅助类
 */
public class NetUrlHelper {

	public SQLiteDatabase db;

	public NetUrlHelper() {
		this.db = DatabaseMan.getInstance().getAccountDB();
	}

	/**
	 * 批量插入
	 */
	public void addAll(Map<String, String> paramsMap) {
		// Each entry is a separate insert with no enclosing transaction.
		for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
			ContentValues values = new ContentValues();
			values.put("urlname", entry.getKey());
			values.put("urlvalue", entry.getValue());
			db.insert("neturl", null, values);
		}
	}

	/**
	 * 批量删除
	 */
	public void delAll() {
		db.execSQL("delete from neturl");
	}

	/**
	 * 批量查询
	 */
	public Map<String, String> findAll() {
		Cursor mycursor = null;
		Map<String, String> result = new HashMap<String, String>();
		try {
				mycursor = db.rawQuery("select * from neturl", null);
				if (mycursor != null) {
					if (mycursor.moveToFirst()) {
						do {
							// If two rows share a urlname, the row read later overwrites the
							// earlier one in the map.
							result.put(
									mycursor.getString(mycursor
											.getColumnIndex("urlname")),
									mycursor.getString(mycursor
											.getColumnIndex("urlvalue")));
						} while (mycursor.moveToNext());
					}
				} else {
					return null;
				}
		} catch (Exception e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);
		} finally {
			try {
				if (mycursor != null)
					mycursor.close();
			} catch (Exception e) {
			}
		}
		return result;
	}
}
