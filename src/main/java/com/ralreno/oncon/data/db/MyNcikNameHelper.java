/*
 * Keeps one row per mobile number in the mynickname table, with a name column that packs several
 * name and club pairs as "name_clubId," entries, such as "Tom_12,Ann_7,". The constructor creates
 * the table if it is missing. add reads the packed string through find and, inside a transaction,
 * either inserts a new row or rewrites the string, replacing the club of a name already present or
 * appending a new pair. find returns the name string and update time of the last matching row, and
 * del removes the mobile's rows.
 */
package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralreno.core.util.Log;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppConstants;
import unnamed.GeneralUtils;
import unnamed.StringBuildUtils;
import unnamed.BaseStringUtils;

/**
 * 昵称
 */

public class MyNcikNameHelper {

	public SQLiteDatabase db;
	public static final String tableName = "mynickname";// 昵称

	public MyNcikNameHelper(String dbName) {
		this.db = DatabaseMan.getInstance().getDB(dbName);
		createTable();
	}

	private void createTable() {
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("CREATE TABLE IF NOT EXISTS ").append(tableName)
					.append("(_id INTEGER primary key autoincrement").append(
							", mobile").append(" TEXT").append(", name")
					.append(" TEXT").append(", upd_time").append(" TEXT")
					.append(")");
			db.execSQL(sql.toString());
		} catch (Exception e) {
			Log.e(e);
		}
	}

	public synchronized void add(String mobile, String clubId, String name) {
		try {
			if (this.db != null) {
				// find begins and ends its own transaction while this one is open, so its finally
				// block closes only that inner level.
				db.beginTransaction();
				String[] res = find(mobile);// 先查找库里是否已存有
				if (BaseStringUtils.isEmpty(res[0])) {// 空的就新建插入
					ContentValues cv = new ContentValues();
					cv.put("mobile", mobile);
					// A first entry keeps the trailing comma; for example, Ann with club 7 is
					// stored as "Ann_7,".
					String nickname = name+"_"+clubId+",";
					cv.put("name", nickname);
					cv.put("upd_time", GeneralUtils.getFormattedHourTime("-", ":"));
					long rowid = db.insert(tableName, null, cv);
					Log.debug("昵称数据库", "新增结果" + rowid);
				} else {
					// 查询结果不为0
					String nickNameList = res[0];
					// The leading comma lets the first entry match and keeps "Joann_3" from
					// matching Ann, because ",Tom_12,Joann_3," does not contain ",Ann_".
					boolean isExist = ("," + nickNameList).contains("," + name + "_");
					String nickname = "";
					if(isExist){
						String[] nameArr = nickNameList.split(",");
						for (int i = 0; i < nameArr.length; i++) {
							// The first entry that starts with name followed by "_" is replaced. E.g. adding
							// Ann with club 9 to "Tom_12,Ann_7," gives "Tom_12,Ann_9,".
							if (nameArr[i].startsWith(name + "_")) {
								nameArr[i] = name+"_"+clubId;
								break;
							}
						}
						// split drops the trailing empty piece, so rebuilding with a comma after
						// each entry restores the single trailing comma.
						for (int i = 0; i < nameArr.length; i++) {
							nickname += nameArr[i] +",";
						}
					}else{//不存在
						nickname = nickNameList + name+"_"+clubId+",";
					}
					ContentValues cv = new ContentValues();
					cv.put("name", nickname);
					cv.put("upd_time", GeneralUtils.getFormattedHourTime("-", ":"));
					int rowid = db.update(tableName, cv, "mobile = ?", new String[] { mobile });
					Log.debug("昵称数据库", "新增存储结果" + rowid);
				}
			}
		} catch (Throwable e) {
			Log.d("昵称数据库", e.getMessage());
		} finally {
			// This runs even after a caught exception, so whatever was written before the failure
			// is committed.
			if (db != null) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
	}

	public void del(String mobile) {
		try {
			db.delete(tableName, "mobile = ?", new String[] { mobile });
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
		// When no row matches or the query throws, the caller gets two empty strings.
		String[] backs = new String[] { "", "" };
		try {
			if (db != null) {
				db.beginTransaction();
				mycursor = db.rawQuery(
						"select name, upd_time from " + tableName
								+ " where mobile = ?",
						new String[] { mobile });
				if (mycursor != null) {
					if (mycursor.moveToFirst()) {
						// When a mobile has several rows, the loop keeps the values of the last
						// one.
						do {
							backs[0] = mycursor.getString(mycursor
									.getColumnIndex("name"));
							backs[1] = mycursor.getString(mycursor
									.getColumnIndex("upd_time"));
						} while (mycursor.moveToNext());
					}
				} else {
					Log.debug("昵称数据库", "没查到的结果??? ");
					return null;
				}
			}
		} catch (Throwable e) {
			Log.d("昵称数据库", e.getMessage());
		} finally {
			try {
				if (mycursor != null)
					mycursor.close();
				db.setTransactionSuccessful();
				db.endTransaction();
			} catch (Exception e) {
			}
		}
		StringBuildUtils.logResult(StringBuildUtils.newBuilder("查到的结果 ")
				.append(backs[0]).append("   "),
				backs[1], "昵称数据库");
		return backs;
	}
}
