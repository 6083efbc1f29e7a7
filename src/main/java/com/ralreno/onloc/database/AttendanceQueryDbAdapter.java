/*
 * Caches attendance query results in one SQLite table through the inherited sqliteDatabase field,
 * which init must set before any other call. Results are inserted and updated with nulls stored as
 * empty strings, and deleted either by sign time or all at once. They are read back through
 * several fetchData overloads, each returning every column ordered by sign time, with the cursor
 * already on its first row. onUpgrade throws the table away and rebuilds it empty.
 */
package com.ralreno.onloc.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralreno.core.util.Log;
import com.ralreno.onloc.entry.AttendanceResultSearch;

public class AttendanceQueryDbAdapter extends BaseDbAdapter
{
    public static final String KEY_ROWID = "_id";
    public static final String DATABASE_TABLE = "attendancequery_info";

    public static final String KEY_RULE_NAME = "RULE_NAME";
    public static final String KEY_SIGN_TIME = "SIGN_TIME";
    public static final String KEY_SCHEDULE_NAME = "SCHEDULE_NAME";
    public static final String KEY_ATTEN_DAY_START_TIME = "ATTEN_DAY_START_TIME";
    public static final String KEY_ATTEN_DAY_END_TIME = "ATTEN_DAY_END_TIME";
    public static final String KEY_ATTEN_SIGN_TYPE = "ATTEN_SIGN_TYPE";
    public static final String KEY_ATTEN_SIGN_STATUS = "ATTEN_SIGN_STATUS";
    public static final String KEY_ISAREA = "ATTEN_ISAREA";
    public static final String KEY_ATTEN_LOCATION_DESCRIPTION = "ATTEN_LOCATION_DESCRIPTION";
    public static final String KEY_ATTEN_ADDTIME = "ATTEN_ADDTIME";

    /**
     * Only the sign time is not null. insertData writes an empty string when it is missing, and
     * such rows sort first under the sign time ordering.
     */
    public static final String DATABASE_CREATE = "CREATE TABLE "+DATABASE_TABLE + " (" + KEY_ROWID
            + " INTEGER PRIMARY KEY AUTOINCREMENT ,"+KEY_RULE_NAME+" text ,"
            + KEY_SIGN_TIME + " text not null,"
            + KEY_SCHEDULE_NAME + " text,"
            + KEY_ATTEN_DAY_START_TIME + " text,"
            + KEY_ATTEN_DAY_END_TIME + " text,"
            + KEY_ATTEN_SIGN_TYPE + " text,"
            + KEY_ATTEN_SIGN_STATUS + " text,"
            + KEY_ISAREA + " text,"
            + KEY_ATTEN_LOCATION_DESCRIPTION + " text,"
            + KEY_ATTEN_ADDTIME + " text);";

    @Override
    public void init(SQLiteDatabase _db)
    {
        sqliteDatabase = _db;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // A failure is caught and only logged, so onCreate never throws.
        try
        {
            db.execSQL(DATABASE_CREATE);
        }
        catch (Exception e)
        {
            Log.d("TAG", "表已经存在");
        }
    }

    /**
     * Both version numbers are ignored; every upgrade loses all cached results.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
        onCreate(db);
    }

    /**
     * Inserts an attendance query result, storing empty strings for missing values.
     * 
     * @param db the result to store
     * @return rowId or -1 if failed
     */
    public long insertData(AttendanceResultSearch db)
    {
        // Each null getter result becomes an empty string, so the not null sign time column never
        // rejects the row.
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_RULE_NAME, db.getRuleName() == null ? "" : db.getRuleName());
        initialValues.put(KEY_SIGN_TIME, db.getSignTime() == null ? "" : db.getSignTime());
        initialValues.put(KEY_SCHEDULE_NAME, db.getScheduleName() == null ? "" : db.getScheduleName());
        initialValues.put(KEY_ATTEN_DAY_START_TIME, db.getDayStartTime() == null ? "" : db.getDayStartTime());
        initialValues.put(KEY_ATTEN_DAY_END_TIME, db.getDayEndTime() == null ? "" : db.getDayEndTime());
        initialValues.put(KEY_ATTEN_SIGN_TYPE, db.getSignType() == null ? "" : db.getSignType());
        initialValues.put(KEY_ATTEN_SIGN_STATUS, db.getSignStatus() == null ? "" : db.getSignStatus());
        initialValues.put(KEY_ISAREA, db.getIsArea() == null ? "" : db.getIsArea());
        initialValues.put(KEY_ATTEN_LOCATION_DESCRIPTION, db.getLocationDescription() == null ? "" : db.getLocationDescription());
        initialValues.put(KEY_ATTEN_ADDTIME, db.getAddTime() == null ? "" : db.getAddTime());
        return sqliteDatabase.insert(DATABASE_TABLE, null, initialValues);
    }

    /**
     * Deletes the results with the given sign time.
     * 
     * @param signTime sign time of the results to delete
     * @return true if deleted, false otherwise
     */
    public boolean deleteData(String signTime)
    {
        // The sign time is bound as a parameter. A null argument becomes the text "null" through
        // String.valueOf, so it matches only rows storing that text.
        String where = KEY_SIGN_TIME + "=?";
        return sqliteDatabase.delete(DATABASE_TABLE, where, new String[] { String.valueOf(signTime) }) > 0;
    }
    /**
     * Deletes all results.
     * 
     * @return true if deleted, false otherwise
     */
    public boolean deleteData()
    {
        // Clears the whole table. The result is false when it was already empty.
        return sqliteDatabase.delete(DATABASE_TABLE, null, null) > 0;
    }


    public Cursor fetchData(String startTime, String endTime)
    {
        // Inclusive text comparison, so the range follows time order only for a fixed-width,
        // zero-padded time format.
        String sql_where = KEY_SIGN_TIME + " between ? and ?";
        String[] whereArgs = new String[] { String.valueOf(startTime), String.valueOf(endTime) };
        // A null projection selects every column. distinct has no effect because _id makes each
        // row unique. Rows come back in ascending sign time order.
        Cursor mCursor = sqliteDatabase.query(true, DATABASE_TABLE, null, sql_where, whereArgs, null, null, KEY_SIGN_TIME, null);
        if (mCursor != null)
        {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public Cursor fetchData(String signTime)
    {

        String sql_where = KEY_SIGN_TIME + "=?";
        Cursor mCursor = sqliteDatabase.query(true, DATABASE_TABLE, null, sql_where, new String[] { String.valueOf(signTime) }, null, null, KEY_SIGN_TIME, null);
        if (mCursor != null)
        {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    /**
     * All three fields must match exactly. A field stored as an empty string matches only an empty
     * argument, not null, since null is turned into "null".
     */
    public Cursor fetchData(String signTime,String scheduleName,String signType)
    {

        String sql_where = KEY_SIGN_TIME + "=? and "+ KEY_SCHEDULE_NAME + "=? and "
        +KEY_ATTEN_SIGN_TYPE + "=?";
        String[] whereArgs = new String[] { String.valueOf(signTime), String.valueOf(scheduleName), String.valueOf(signType) };
        Cursor mCursor = sqliteDatabase.query(true, DATABASE_TABLE, null, sql_where, whereArgs, null, null, KEY_SIGN_TIME, null);
        if (mCursor != null)
        {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    /**
     * Returns every cached result, ordered by sign time.
     */
    public Cursor fetchData()
    {
        Cursor mCursor = sqliteDatabase.query(true, DATABASE_TABLE, null, null, null, null, null, KEY_SIGN_TIME, null);
        if (mCursor != null)
        {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Updates the result with the given rowId.
     * 
     * @param rowId id of the result to update
     * @param db the new values of the result
     * @return true if the result was successfully updated, false otherwise
     */
    public boolean updateData(long rowId, AttendanceResultSearch db)
    {
        // rowId is concatenated directly as a number. Every column is overwritten, so the object
        // must hold the full result.
        String where = KEY_ROWID + "=" + rowId;
        ContentValues args = new ContentValues();
        args.put(KEY_RULE_NAME, db.getRuleName() == null ? "" : db.getRuleName());
        args.put(KEY_SIGN_TIME, db.getSignTime() == null ? "" : db.getSignTime());
        args.put(KEY_SCHEDULE_NAME, db.getScheduleName() == null ? "" : db.getScheduleName());
        args.put(KEY_ATTEN_DAY_START_TIME, db.getDayStartTime() == null ? "" : db.getDayStartTime());
        args.put(KEY_ATTEN_DAY_END_TIME, db.getDayEndTime() == null ? "" : db.getDayEndTime());
        args.put(KEY_ATTEN_SIGN_TYPE, db.getSignType() == null ? "" : db.getSignType());
        args.put(KEY_ATTEN_SIGN_STATUS, db.getSignStatus() == null ? "" : db.getSignStatus());
        args.put(KEY_ISAREA, db.getIsArea() == null ? "" : db.getIsArea());
        args.put(KEY_ATTEN_LOCATION_DESCRIPTION, db.getLocationDescription() == null ? "" : db.getLocationDescription());
        args.put(KEY_ATTEN_ADDTIME, db.getAddTime() == null ? "" : db.getAddTime());
        
        // The result is true only when a row with that _id existed.
        return sqliteDatabase.update(DATABASE_TABLE, args, where, null) > 0;
    }
}
