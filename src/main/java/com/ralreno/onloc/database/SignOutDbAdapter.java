/*
 * Stores attendance rule rows, each with rule, schedule, over-day flag and day start and end
 * times, in a single SQLite table. onCreate uses CREATE TABLE without IF NOT EXISTS, so a repeated
 * create throws and is only logged, and onUpgrade drops the table and rebuilds it empty. init must
 * supply the handle before insertData, deleteData, updateData or fetchAllData run.
 */
package com.ralreno.onloc.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralreno.core.util.Log;
import com.ralreno.onloc.entry.AttendanceRule;

import java.io.PrintStream;

/**
 * 考勤信息中出勤时间数据库处理类
 */
public class SignOutDbAdapter extends BaseDbAdapter {

	// -- 一、数据库的常量定义
	public static final String KEY_ROWID = "_id";
	/**
	 * The constant is spelled RULELD but names the RULEID column, which is NOT NULL.
	 */
	public static final String RULELD = "RULEID";
	public static final String RULENAME = "RULENAME";
	public static final String SCHEDULEID = "SCHEDULEID";
	public static final String SCHEDULENAME = "SCHEDULENAME";
	public static final String ISOVERDAY = "ISOVERDAY";
	public static final String DAYSTARTTIME = "DAYSTARTTIME";
	public static final String DAYENDTIME = "DAYENDTIME";

	public static final String DATABASE_TABLE = "SIGNOUT";

	// 创建数据表
	public static final String DATABASE_CREATE = "CREATE TABLE " + DATABASE_TABLE + " (" + KEY_ROWID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT ," + "" + RULELD + " text not null," + RULENAME + " text,"
			+ SCHEDULEID + " text," + SCHEDULENAME + " text," + ISOVERDAY + " text," + DAYSTARTTIME + " text,"
			+ DAYENDTIME + " text" + ");";

	@Override
	public void init(SQLiteDatabase sqliteDatabase) {
		this.sqliteDatabase = sqliteDatabase;
	}

	/**
	 * 数据库更新时调用改方法
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		onCreate(db);

	}

	/**
	 * 创建数据表，表已存在时记录日志
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 调用SQLite的execSQL执行原生SQL语句来创建数据库
		try {
			db.execSQL(DATABASE_CREATE);
		} catch (Exception e) {
			// Any exception from the create is logged as the table already existing.
			Log.d("TAG", "表已经存在");
		}
	}

	/**
	 * 添加一条数据
	 */
	public long insertData(AttendanceRule f) {
		PrintStream out = System.out;
		ContentValues newValues = new ContentValues();
		// A null rule throws NullPointerException here; a null rule id makes insert return -1.
		newValues.put(RULELD, f.getRuleId());
		newValues.put(RULENAME, f.getRuleName());
		newValues.put(SCHEDULEID, f.getScheduleId());
		newValues.put(SCHEDULENAME, f.getScheduleName());
		newValues.put(ISOVERDAY, f.getIsOverDay());
		newValues.put(DAYSTARTTIME, f.getDayStartTime());
		newValues.put(DAYENDTIME, f.getDayEndTime());
		return sqliteDatabase.insert(DATABASE_TABLE, null, newValues);
	}

	/**
	 * 删除一条数据
	 */
	public boolean deleteData(long mRowId) {
		// The id is concatenated into the clause; a long renders only as digits and an optional
		// minus sign, and true means at least one row was removed.
		String where = KEY_ROWID + "=" + mRowId;
		return sqliteDatabase.delete(DATABASE_TABLE, where, null) > 0;
	}

	/**
	 * 更新数据（更新表中所有行）
	 */
	public boolean updateData(AttendanceRule f) {
		PrintStream out = System.out;
		ContentValues args = new ContentValues();
		args.put(RULELD, f.getRuleId());
		args.put(RULENAME, f.getRuleName());
		args.put(SCHEDULEID, f.getScheduleId());
		args.put(SCHEDULENAME, f.getScheduleName());
		args.put(ISOVERDAY, f.getIsOverDay());
		args.put(DAYSTARTTIME, f.getDayStartTime());
		args.put(DAYENDTIME, f.getDayEndTime());
		// With a null where clause every row gets the same values, so three stored rules become
		// three identical copies; true means the table was not empty.
		return sqliteDatabase.update(DATABASE_TABLE, args, null, null) > 0;
	}

	public Cursor fetchAllData() {
		String[] columns = { KEY_ROWID, RULELD, RULENAME, SCHEDULEID, SCHEDULENAME, ISOVERDAY, DAYSTARTTIME,
				DAYENDTIME };
		// DISTINCT includes the unique _id, so no rows collapse. The cursor is returned on the
		// first row, or with moveToFirst false when the table is empty, and the caller must close
		// it.
		Cursor mCursor = sqliteDatabase.query(true, DATABASE_TABLE, columns, null, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
}
