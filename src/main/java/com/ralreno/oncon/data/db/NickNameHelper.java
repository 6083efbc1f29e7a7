/*
 * Keeps one nickname and update time per mobile number in the nickname table, which this class
 * does not create. add upserts: it calls find, then inserts when no name is stored and updates
 * otherwise. find returns the name and time of the last matching row, or two empty strings.
 */
package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralreno.onconference.util.Log;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppConstants;
import unnamed.GeneralUtils;
import unnamed.BaseStringUtils;

/**
 * 昵称
 */

public class NickNameHelper {

	public SQLiteDatabase db;

	public NickNameHelper(String dbName) {
		this.db = DatabaseMan.getInstance().getDB(dbName);
	}

	public synchronized void add(String mobile, String name) {
		try {
			if (this.db != null) {
				String[] res = find(mobile);// 先查找库里是否已存有
				// An empty stored name counts as absent, so a mobile whose row has an empty name
				// gets a second row instead of an update.
				if (BaseStringUtils.isEmpty(res[0])) {// 空的就新建插入
					ContentValues cv = new ContentValues();
					cv.put("mobile", mobile);
					cv.put("name", name);
					cv.put("upd_time", GeneralUtils.getFormattedHourTime("-",
							":"));
					db.insert("nickname", null, cv);
				} else {
					// 查询结果不为空
					ContentValues cv = new ContentValues();
					cv.put("name", name);
					cv.put("upd_time", GeneralUtils.getFormattedHourTime("-",
							":"));
					db.update("nickname", cv, "mobile = ?",
							new String[] { mobile });
				}
			}
		} catch (Throwable e) {
			Log.e(AppConstants.defaultError, e.getMessage());
		}
	}

	public void del(String mobile) {
		try {
			db.delete("nickname", "mobile = ?", new String[] { mobile });
		} catch (Exception e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);
		}
	}

	/**
	 * 
	 * @param mobile
	 * @return String[0] 昵称 String[1] 更新时间, or null if the query returned no cursor
	 */
	public String[] find(String mobile) {
		Cursor mycursor = null;
		// These empty defaults are returned when no row matches or the query throws.
		String[] backs = new String[] { "", "" };
		try {
			if (db != null) {
				mycursor = db.rawQuery(
						"select name, upd_time from nickname where mobile = ?",
						new String[] { mobile });
				if (mycursor != null) {
					if (mycursor.moveToFirst()) {
						do {
							backs[0] = mycursor.getString(mycursor
									.getColumnIndex("name"));
							backs[1] = mycursor.getString(mycursor
									.getColumnIndex("upd_time"));
						} while (mycursor.moveToNext());
					}
				} else {
					return null;
				}
			}
		} catch (Throwable e) {
			Log.e(AppConstants.defaultError, e.getMessage());
		} finally {
			try {
				if (mycursor != null)
					mycursor.close();
			} catch (Exception e) {
			}
		}
		return backs;
	}
}
