package com.ralreno.onloc.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ralreno.core.util.Log;
import com.ralreno.onloc.entry.Announce;

/**
 * 公告信息数据库处理类
 */
public class AnnounceDbAdapter extends BaseDbAdapter {

	public static final String KEY_ROWID = "_id";
	public static final String KEY_NUMBER = "NUMBER";
	public static final String KEY_TITLE = "TITLE";
	public static final String KEY_CONTENT = "CONTENT";
	public static final String KEY_START_TIME = "START_TIME";
	public static final String KEY_END_TIME = "END_TIME";
	public static final String KEY_ACCESSORY_NAME = "ACCESSORY_NAME";
	public static final String KEY_ACCESSORY_URL = "ACCESSORY_URL";
	public static final String KEY_ACCESSORY_URL_LOCAL = "ACCESSORY_URL_LOCAL";
	public static final String KEY_FILE_TYPE = "FILE_TYPE";

	public static final String DATABASE_TABLE = "ANNOUNCE";

	public static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE + " (" + KEY_ROWID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT ," + KEY_NUMBER + " text," + KEY_TITLE + " text," + KEY_CONTENT
			+ " text," + KEY_START_TIME + " text," + KEY_END_TIME + " text," + KEY_ACCESSORY_NAME + " text,"
			+ KEY_ACCESSORY_URL + " text," + KEY_ACCESSORY_URL_LOCAL + " text," + KEY_FILE_TYPE + " text);";

	@Override
	public void init(SQLiteDatabase sqliteDatabase) {
		this.sqliteDatabase = sqliteDatabase;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL(DATABASE_CREATE);
		} catch (Exception e) {
			Log.d("TAG", "表已经存在");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		onCreate(db);
	}

	/**
	 * 添加一条公告
	 */
	public long insertAnnounce(Announce a) {
		ContentValues values = new ContentValues();
		values.put(KEY_NUMBER, a.getNumber());
		values.put(KEY_TITLE, a.getTitle());
		values.put(KEY_CONTENT, a.getContent());
		values.put(KEY_START_TIME, a.getStartTime());
		values.put(KEY_END_TIME, a.getEndTime());
		values.put(KEY_ACCESSORY_NAME, a.getAccessoryName());
		values.put(KEY_ACCESSORY_URL, a.getAccessoryUrl());
		values.put(KEY_ACCESSORY_URL_LOCAL, a.getAccessoryUrl_local());
		values.put(KEY_FILE_TYPE, a.getFileType());
		return sqliteDatabase.insert(DATABASE_TABLE, null, values);
	}

	/**
	 * 删除全部公告
	 */
	public void del() {
		sqliteDatabase.delete(DATABASE_TABLE, null, null);
	}
}
