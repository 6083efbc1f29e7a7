/*
 * Maps onconuuid values to mobile numbers in a table that the constructor creates if it is
 * missing. addData inserts a pair only when findMobileByUUID returns no mobile for the uuid, so
 * the first mobile stored for a uuid stays and later ones are ignored. findMobileByUUID returns
 * the first match, an empty string when there is none or the query fails, and null when no cursor
 * comes back.
 */
package com.ralreno.oncon.data.db;

import android.text.TextUtils;

import com.ralreno.core.util.Log;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppHelper;

/**
 * @category onconuuid与电话号码对应关系Helper
 * 
 */
public class OnconUUIDDataHelper {

	public String tbl_name = "onconuuid_map_mobile";
	public String col_name_onconuuid = "onconuuid";
	public String col_name_mobile = "mobile";
	public SQLiteDatabase db;

	public OnconUUIDDataHelper(String dbName) {
		db = DatabaseMan.getInstance().getDB(dbName);
		try {
			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append("CREATE TABLE IF NOT EXISTS ").append(tbl_name)
					.append("(_id INTEGER primary key autoincrement")
					.append(", ").append(col_name_onconuuid).append(" TEXT")
					.append(", ").append(col_name_mobile).append(" TEXT")
					.append(")");
			db.execSQL(sBuffer.toString());
		} catch (Throwable e) {
			Log.e(e);
		}
	}

	public synchronized void addData(String onconuuid, String mobile) {
		try {
			String mobileTemp = findMobileByUUID(onconuuid);
			// TextUtils.isEmpty treats null and "" alike, so a failed lookup also leads to an
			// insert attempt.
			if (TextUtils.isEmpty(mobileTemp)) {
				StringBuffer sb = new StringBuffer();
				sb.append("insert into ").append(tbl_name).append("(")
						.append(col_name_onconuuid).append(",")
						.append(col_name_mobile).append(") values(?,?)");
				db.execSQL(sb.toString(), new Object[] { onconuuid, mobile });
			}
		} catch (Throwable e) {
			Log.e(e);
		}

	}

	/**
	 * Returns the mobile for the given onconuuid, "" if there is none or the
	 * query failed, and null if the query returned no cursor.
	 * 
	 * @param onconuuid
	 */
	public String findMobileByUUID(String onconuuid) {
		Cursor cursor = null;
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("select ").append(col_name_mobile).append(" from ")
					.append(tbl_name).append(" where ")
					.append(col_name_onconuuid).append("=?");
			cursor = db.rawQuery(sb.toString(),
					new String[] { onconuuid });
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// Only the first matching row is read, so with duplicates the result depends
					// on row order.
					return cursor.getString(0);
				} else {
					return "";
				}
			}
		} catch (Exception e) {
			Log.e(e);
			return "";
		} finally {
			// Runs on every path, including the early returns above, so the cursor is released
			// each time.
			AppHelper.closeCursor(cursor);
		}
		return null;
	}
}
