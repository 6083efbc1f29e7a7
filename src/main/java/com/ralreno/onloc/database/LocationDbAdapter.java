/*
 * Persists location fixes and cell-tower readings from LocationInfo beans in two SQLite tables,
 * WUP_IF_LOG and GSMCELL_IF_LOG, each keyed by an autoincrement _ID with every other column stored
 * as text. onCreate and onUpgrade build the schema, and init hands over the open database that all
 * insert, update, delete and fetch methods then use, so init must run before any of them. Rows
 * leave through either raw cursors or the paging method, which converts each row with cursor2bean,
 * and are removed by id once handled.
 */
package com.ralreno.onloc.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralreno.core.util.Log;
import com.ralreno.onloc.entry.LocationInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringBuildUtils;

public class LocationDbAdapter extends BaseDbAdapter {
	public static final String KEY_ROWID = "_ID";// primary key
	public static final String KEY_LONGITUDE = "LONGITUDE";
	public static final String KEY_LATITUDE = "LATITUDE";
	public static final String KEY_LOC_TYPE = "LOC_TYPE";
	public static final String KEY_MOBILE_STATUS = "MOBILE_STATUS";
	public static final String KEY_LOCATION_STATUS = "LOCATION_STATUS";
	public static final String KEY_LOCATION_STATUS_ERRORDESC = "LOCATION_STATUS_ERRORDESC";
	public static final String KEY_APP_VERSION = "APP_VERSION";
	public static final String KEY_APP_STARTUP_TIME = "APP_STARTUP_TIME";
	public static final String KEY_LOC_TIME = "LOC_TIME";
	public static final String TABLE_WUP = "WUP_IF_LOG";
	/**
	 * Both CREATE statements share KEY_ROWID and KEY_LOC_TIME, so renaming either constant changes
	 * both tables.
	 */
	public static final String CREATE_TABLE_WUP = "CREATE TABLE WUP_IF_LOG ("
			+ KEY_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
			+ KEY_LONGITUDE + " text," + KEY_LATITUDE + " text," + KEY_LOC_TYPE
			+ " text," + KEY_MOBILE_STATUS + " text,"
			+ KEY_LOCATION_STATUS + " text,"
			+ KEY_LOCATION_STATUS_ERRORDESC + " text,"
			+ KEY_APP_VERSION + " text," + KEY_APP_STARTUP_TIME + " text,"
			+ KEY_LOC_TIME + " text);";

	public static final String KEY_CID = "CID";
	public static final String KEY_LAC = "LAC";
	public static final String KEY_MCC = "MCC";
	public static final String KEY_MNC = "MNC";
	public static final String KEY_REQUEST_TIMES = "REQUEST_TIMES";
	public static final String TABLE_GSMCELL = "GSMCELL_IF_LOG";
	public static final String CREATE_TABLE_GSMCELL = "CREATE TABLE GSMCELL_IF_LOG ("
			+ KEY_ROWID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT ,"
			+ KEY_CID
			+ " text,"
			+ KEY_LAC
			+ " text,"
			+ KEY_MCC
			+ " text,"
			+ KEY_MNC
			+ " text," + KEY_LOC_TIME + " text," + KEY_REQUEST_TIMES + " text);";

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The two CREATE statements run in order inside one try, so an exception from the first is
		// logged and the second is not attempted.
		try {
			db.execSQL(CREATE_TABLE_WUP);
			db.execSQL(CREATE_TABLE_GSMCELL);
		} catch (Exception e) {
			Log.d("TAG", "表已经存在");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops both tables with their rows and rebuilds the current schema;
		// stored records do not survive an upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_WUP);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_GSMCELL);
		onCreate(db);
	}

	@Override
	public void init(SQLiteDatabase sqliteDatabase) {
		// Every data method below reads this field, so calling one before init leaves it with
		// whatever the base class holds.
		this.sqliteDatabase = sqliteDatabase;
	}

	/**
	 * insert location data
	 */
	public long insertWUP(LocationInfo location) {
		ContentValues initialValues = new ContentValues();

		initialValues.put(KEY_LONGITUDE, location.getLongitude());
		initialValues.put(KEY_LATITUDE, location.getLatitude());
		initialValues.put(KEY_LOC_TYPE, location.getType());
		initialValues.put(KEY_MOBILE_STATUS, location.getMobileStatus());
		initialValues.put(KEY_LOC_TIME, location.getSubmitTime());
		initialValues.put(KEY_LOCATION_STATUS, location.getLocationStatus());
		initialValues.put(KEY_LOCATION_STATUS_ERRORDESC,
				location.getLocationStatusErrorDesc());
		initialValues.put(KEY_APP_VERSION, location.getAppVersion());
		initialValues.put(KEY_APP_STARTUP_TIME, location.getAppStartupTime());

		// SQLiteDatabase.insert returns the new _ID, or -1 when the insert fails instead of
		// throwing.
		return sqliteDatabase.insert(TABLE_WUP, null, initialValues);
	}

	/**
	 * delete location data
	 */
	public boolean deleteWUP(long rowId) {
		// The id is placed in the where clause itself with no selection arguments; the result is
		// true only when a row with that _ID existed.
		String where = StringBuildUtils.concat(KEY_ROWID + "=", rowId);
		return sqliteDatabase.delete(TABLE_WUP, where, null) > 0;
	}

	/**
	 * batch delete location data by a comma-separated id list
	 */
	public void deleteBatchWUP(String batchList) {
		// batchList is placed verbatim inside the IN list, so it must already be comma-separated
		// ids, for example "3,4,7".
		String where = StringBuildUtils.concat(KEY_ROWID + " in (", batchList, ")");
		sqliteDatabase.delete(TABLE_WUP, where, null);
	}

	/**
	 * select all location rows
	 */
	public Cursor fetchWUP() {
		String[] columns = new String[] { KEY_ROWID, KEY_LONGITUDE,
				KEY_LATITUDE, KEY_LOC_TYPE, KEY_MOBILE_STATUS, KEY_LOC_TIME,
				KEY_LOCATION_STATUS, KEY_LOCATION_STATUS_ERRORDESC,
				KEY_APP_VERSION, KEY_APP_STARTUP_TIME };
		// Distinct query with no filter or ordering; the cursor is moved to its first row and the
		// caller must iterate and close it. On an empty table moveToFirst fails but the cursor is
		// still returned.
		Cursor cursor = sqliteDatabase.query(true, TABLE_WUP, // table name
				columns, null, null, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}

		return cursor;
	}

	public List<LocationInfo> fetchWUPPaging(int offSet, int maxSize) {
		List<LocationInfo> list = new ArrayList<LocationInfo>();
		try {
			String[] columns = new String[] { KEY_ROWID, KEY_LONGITUDE,
					KEY_LATITUDE, KEY_LOC_TYPE, KEY_MOBILE_STATUS,
					KEY_LOC_TIME, KEY_LOCATION_STATUS,
					KEY_LOCATION_STATUS_ERRORDESC, KEY_APP_VERSION,
					KEY_APP_STARTUP_TIME };
			// The limit string is SQLite's "offset,count" form: offSet 20 and maxSize 10 give
			// "20,10", which skips twenty rows and returns rows 21 to 30 in ascending _ID order.
			Cursor cursor = sqliteDatabase.query(true, TABLE_WUP, // table name
					columns, null, null, null, null, KEY_ROWID + " ASC", offSet
							+ "," + maxSize);
			// moveToFirst is false for an empty page, so the loop is skipped and an empty list is
			// returned.
			if (cursor != null && cursor.moveToFirst()) {

				do {
					list.add(cursor2bean(cursor));
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Throwable e) {
		}
		// Any Throwable during the query or conversion is swallowed, so the caller gets the rows
		// collected so far, possibly none.
		return list;
	}

	public LocationInfo cursor2bean(Cursor cursor) {
		LocationInfo bean = new LocationInfo();
		// Columns are looked up by name, so the projection order does not matter, but the cursor
		// must be on a row and contain every WUP column, all read back as strings.
		int index = cursor.getColumnIndex(KEY_ROWID);
		bean.set_id(cursor.getString(index));
		index = cursor.getColumnIndex(KEY_LONGITUDE);
		bean.setLongitude(cursor.getString(index));
		index = cursor.getColumnIndex(KEY_LATITUDE);
		bean.setLatitude(cursor.getString(index));
		index = cursor.getColumnIndex(KEY_LOC_TYPE);
		bean.setType(cursor.getString(index));
		index = cursor.getColumnIndex(KEY_MOBILE_STATUS);
		bean.setMobileStatus(cursor.getString(index));
		index = cursor.getColumnIndex(KEY_LOC_TIME);
		bean.setSubmitTime(cursor.getString(index));
		index = cursor.getColumnIndex(KEY_LOCATION_STATUS);
		bean.setLocationStatus(cursor.getString(index));
		index = cursor.getColumnIndex(KEY_LOCATION_STATUS_ERRORDESC);
		bean.setLocationStatusErrorDesc(cursor.getString(index));
		index = cursor.getColumnIndex(KEY_APP_VERSION);
		bean.setAppVersion(cursor.getString(index));
		index = cursor.getColumnIndex(KEY_APP_STARTUP_TIME);
		bean.setAppStartupTime(cursor.getString(index));

		return bean;
	}

	/**
	 * insert GSMCELL
	 */
	public long insertGSMCELL(LocationInfo location) {
		ContentValues initialValues = new ContentValues();

		initialValues.put(KEY_CID, location.getCid());
		initialValues.put(KEY_LAC, location.getLac());
		initialValues.put(KEY_MCC, location.getMcc());
		initialValues.put(KEY_MNC, location.getMnc());
		initialValues.put(KEY_LOC_TIME, location.getSubmitTime());
		initialValues.put(KEY_REQUEST_TIMES, location.getRequestLocationTimes());

		// Only the cell identity, time and request count are written; the WUP columns are not part
		// of this table.
		return sqliteDatabase.insert(TABLE_GSMCELL, null, initialValues);
	}

	/**
	 * delete GSMCELL
	 */
	public boolean deleteGSMCELL(long rowId) {
		String where = StringBuildUtils.concat(KEY_ROWID + "=", rowId);
		return sqliteDatabase.delete(TABLE_GSMCELL, where, null) > 0;
	}

	/**
	 * update the request times of a GSMCELL row
	 */
	public boolean updateGSMCELL(long rowId, LocationInfo location) {
		String where = StringBuildUtils.concat(KEY_ROWID + "=", rowId);
		ContentValues args = new ContentValues();
		// Only the request count is changed; the result is true when the row with that _ID was
		// found and updated.
		args.put(KEY_REQUEST_TIMES, location.getRequestLocationTimes());

		return sqliteDatabase.update(TABLE_GSMCELL, args, where, null) > 0;
	}

	/**
	 * select all GSMCELL rows
	 */
	public Cursor fetchGSMCELL() {
		Cursor cursor = null;
		String[] columns = new String[] { KEY_ROWID, KEY_CID, KEY_LAC, KEY_MCC,
				KEY_MNC, KEY_LOC_TIME, KEY_REQUEST_TIMES };
		// Same pattern as fetchWUP: distinct, unfiltered, positioned on the first row, and left
		// open for the caller to close.
		cursor = sqliteDatabase.query(true, TABLE_GSMCELL, // table name
				columns, null, null, null, null, null, null);

		if (cursor != null) {
			cursor.moveToFirst();
		}

		return cursor;
	}
}
