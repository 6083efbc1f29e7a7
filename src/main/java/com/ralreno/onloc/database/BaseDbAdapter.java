package com.ralreno.onloc.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库处理基类: DatabaseMan creates each adapter's tables (onCreate, onUpgrade) through its
 * helper and then hands every adapter the one open database (init).
 */
public abstract class BaseDbAdapter {

	public SQLiteDatabase sqliteDatabase;

	public abstract void init(SQLiteDatabase sqliteDatabase);

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	/** autocommit(false) starts a transaction on the shared database; commit() ends it. */
	public void autocommit(boolean autocommit) {
		if (!autocommit) {
			sqliteDatabase.beginTransaction();
		}
	}

	public void commit() {
		if (sqliteDatabase.inTransaction()) {
			sqliteDatabase.setTransactionSuccessful();
			sqliteDatabase.endTransaction();
		}
	}
}
