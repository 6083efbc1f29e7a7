/*
 * Stores daily attendance records and a table of calendar exceptions in SQLite, working through
 * the sqliteDatabase field inherited from BaseDbAdapter. onCreate builds both tables, and
 * onUpgrade drops and rebuilds them, so an upgrade discards every stored row. Every insert, fetch,
 * update and delete goes through the field that init sets, so init has to run first. Attendance
 * rows are written with nulls turned into empty strings and read back as cursors already moved to
 * their first row. The holiday table is only filled, looked up by date or cleared as a whole.
 */
package com.ralreno.onloc.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralreno.core.util.Log;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.entry.Attendance;
import com.ralreno.onloc.entry.WorkCalendar;

public class AttendanceDbAdapter extends BaseDbAdapter
{
    public static final String KEY_ROWID = "_id";
    public static final String DATABASE_TABLE = "attendance_info";
    
    /**
     * Holiday table columns. KEY_ISHOLIDAY is also a column of the attendance table, so renaming
     * it changes both schemas.
     */
    public static final String KEY_HOLIDAY_DATE = "HOLIDAY_DATE";
    public static final String KEY_ISHOLIDAY = "ISHOLIDAY";
    public static final String KEY_DAY_START_TIME = "DAY_START_TIME";
    public static final String KEY_DAY_END_TIME = "DAY_END_TIME";
    
    public static final String DATABASE_TABLE_HOLIDAY = "HOLIDAY";
    
    /**
     * Attendance columns, shared by the create statement, the ContentValues in insertData and
     * updateData, and the fetch projections; a new column has to be added in all of these places.
     */
    public static final String KEY_ATTEN_DATE = "ATTEN_DATE";
    public static final String KEY_ATTEN_RULE_SIGNIN_TIME = "ATTEN_RULE_SIGNIN_TIME";
    public static final String KEY_ATTEN_RULE_SIGNOUT_TIME = "ATTEN_RULE_SIGNOUT_TIME";
    public static final String KEY_ATTEN_SIGNIN_TIME = "ATTEN_SIGNIN_TIME";
    public static final String KEY_ATTEN_SIGNOUT_TIME = "ATTEN_SIGNOUT_TIME";
    public static final String KEY_ATTEN_SIGNIN_STATUS = "ATTEN_SIGNIN_STATUS";
    public static final String KEY_ATTEN_SIGNOUT_STATUS = "ATTEN_SIGNOUT_STATUS";
    public static final String KEY_ATTEN_SIGNIN_STATUS_DESC = "ATTEN_SIGNIN_STATUS_DESC";
    public static final String KEY_ATTEN_SIGNOUT_STATUS_DESC = "ATTEN_SIGNOUT_STATUS_DESC";
    public static final String KEY_ATTEN_SIGNIN_DESC = "ATTEN_SIGNIN_DESC";
    public static final String KEY_ATTEN_SIGNOUT_DESC = "ATTEN_SIGNOUT_DESC";
    public static final String KEY_ATTEN_SIGNIN_LONGITUDE = "ATTEN_SIGNIN_LONGITUDE";
    public static final String KEY_ATTEN_SIGNIN_LATITUDE = "ATTEN_SIGNIN_LATITUDE";
    public static final String KEY_ATTEN_SIGNOUT_LONGITUDE = "ATTEN_SIGNOUT_LONGITUDE";
    public static final String KEY_ATTEN_SIGNOUT_LATITUDE = "ATTEN_SIGNOUT_LATITUDE";
    
    /**
     * Only the date is declared not null. insertData satisfies that by writing an empty string
     * when the day is missing. AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
     */
    public static final String DATABASE_CREATE = "CREATE TABLE "
        + DATABASE_TABLE + " (" + KEY_ROWID
        + " INTEGER PRIMARY KEY AUTOINCREMENT ," + KEY_ATTEN_DATE + " text not null," 
        + KEY_ISHOLIDAY + " text," 
        + KEY_ATTEN_RULE_SIGNIN_TIME + " text,"
        + KEY_ATTEN_RULE_SIGNOUT_TIME + " text,"
        + KEY_ATTEN_SIGNIN_TIME + " text,"
        + KEY_ATTEN_SIGNIN_LONGITUDE + " text,"
        + KEY_ATTEN_SIGNIN_LATITUDE + " text,"
        + KEY_ATTEN_SIGNOUT_TIME + " text,"
        + KEY_ATTEN_SIGNOUT_LONGITUDE + " text,"
        + KEY_ATTEN_SIGNOUT_LATITUDE + " text,"        
        + KEY_ATTEN_SIGNIN_STATUS + " text,"
        + KEY_ATTEN_SIGNOUT_STATUS + " text,"
        + KEY_ATTEN_SIGNIN_STATUS_DESC + " text,"
        + KEY_ATTEN_SIGNOUT_STATUS_DESC + " text,"
        + KEY_ATTEN_SIGNIN_DESC + " text," + KEY_ATTEN_SIGNOUT_DESC + " text);";

    
    /**
     * The holiday table has no key or uniqueness constraint, so inserting the same date twice
     * leaves two rows. fetchHolidayData collapses them only when all four values match, because it
     * queries with distinct.
     */
    public static final String DATABASE_CREATE_HOLIDAY = "CREATE TABLE "
        + DATABASE_TABLE_HOLIDAY + " (" + KEY_HOLIDAY_DATE
       + " text," + KEY_ISHOLIDAY+" text," 
        + KEY_DAY_START_TIME + " text,"
       + KEY_DAY_END_TIME + " text" 
        + ");";

    
    /**
     * Every data method in this class reads the handle stored here.
     */
    @Override
    public void init(SQLiteDatabase _db)
    {
        sqliteDatabase = _db;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Both statements share one try, so if the first table already exists the exception skips
        // the second statement as well, and the failure is only logged.
        try
        {
            db.execSQL(DATABASE_CREATE);
            db.execSQL(DATABASE_CREATE_HOLIDAY);
        }
        catch (Exception e)
        {
            Log.d("TAG", "表已经存在");
        }
    }

    /**
     * Both version numbers are ignored: every upgrade drops both tables and recreates them empty
     * through onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_HOLIDAY);
        
        onCreate(db);
    }
    
    /**
     * Inserts an attendance record, storing empty strings for missing values.
     * 
     * @param db the attendance record to store
     * @return rowId or -1 if failed
     */
    public long insertData(Attendance db)
    {
        // Each null getter result becomes an empty string, either inline or through
        // StringUtil.repNull for the holiday flag and the coordinates, so the not null date column
        // never rejects the row. An empty date sorts before any non-empty text, so a between range
        // with a non-empty start never returns it.
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ATTEN_DATE, db.getDay() == null ? "" : db.getDay());
        initialValues.put(KEY_ISHOLIDAY, StringUtil.repNull(db.getIsHoliday()));
        initialValues.put(KEY_ATTEN_RULE_SIGNIN_TIME, db.getAttenRuleSigninTime() == null ? "" : db.getAttenRuleSigninTime());
        initialValues.put(KEY_ATTEN_RULE_SIGNOUT_TIME, db.getAttenRuleSignoutTime() == null ? "" : db.getAttenRuleSignoutTime());
        initialValues.put(KEY_ATTEN_SIGNIN_TIME, db.getAttenSigninTime() == null ? "" : db.getAttenSigninTime());
        
        initialValues.put(KEY_ATTEN_SIGNIN_LONGITUDE, StringUtil.repNull(db.getAttenSigninLongitude()));
        initialValues.put(KEY_ATTEN_SIGNIN_LATITUDE, StringUtil.repNull(db.getAttenSigninLatitude()));
        initialValues.put(KEY_ATTEN_SIGNOUT_TIME, db.getAttenSignoutTime() == null ? "" : db.getAttenSignoutTime());
        initialValues.put(KEY_ATTEN_SIGNOUT_LONGITUDE, StringUtil.repNull(db.getAttenSignoutLongitude()));
        initialValues.put(KEY_ATTEN_SIGNOUT_LATITUDE, StringUtil.repNull(db.getAttenSignoutLatitude()));
        
        initialValues.put(KEY_ATTEN_SIGNIN_STATUS, db.getAttenSigninStatus() == null ? "" : db.getAttenSigninStatus());
        initialValues.put(KEY_ATTEN_SIGNOUT_STATUS, db.getAttenSignoutStatus() == null ? "" : db.getAttenSignoutStatus());
        initialValues.put(KEY_ATTEN_SIGNIN_STATUS_DESC, db.getAttenSigninStatusDesc() == null ? "" : db.getAttenSigninStatusDesc());
        initialValues.put(KEY_ATTEN_SIGNOUT_STATUS_DESC, db.getAttenSignoutStatusDesc() == null ? "" : db.getAttenSignoutStatusDesc());
        initialValues.put(KEY_ATTEN_SIGNIN_DESC, db.getAttenSigninDesc() == null ? "" : db.getAttenSigninDesc());
        initialValues.put(KEY_ATTEN_SIGNOUT_DESC, db.getAttenSignoutDesc() == null ? "" : db.getAttenSignoutDesc());
        // SQLiteDatabase.insert returns the new _id, or -1 on failure rather than throwing.
        return sqliteDatabase.insert(DATABASE_TABLE, null, initialValues);
    }

    public long insertHolidayData(WorkCalendar.Exception db)
    {
        // Unlike insertData, values are stored unconverted, so a null getter result becomes SQL
        // NULL. The work type goes into the ISHOLIDAY column.
        ContentValues initialValues = new ContentValues();

        initialValues.put(KEY_HOLIDAY_DATE, db.getHoliday());
        initialValues.put(KEY_ISHOLIDAY,db.getWorkType());
        initialValues.put(KEY_DAY_START_TIME, db.getDayStartTime());
        initialValues.put(KEY_DAY_END_TIME, db.getDayEndTime());
 
        return sqliteDatabase.insert(DATABASE_TABLE_HOLIDAY, null, initialValues);
    }
    /**
     * Deletes the records of the given attendance date.
     * 
     * @param attendDate attendance date of the records to delete
     * @return true if deleted, false otherwise
     */
    public boolean deleteData(String attendDate)
    {
        // The date is bound as a parameter, and every record with that date is removed at once;
        // the result is true when at least one row went.
        String where = KEY_ATTEN_DATE + "=?";
        // String.valueOf on a null String yields the text "null", so a null date matches only rows
        // whose date is literally that text.
        return sqliteDatabase.delete(DATABASE_TABLE, where, new String[] { String.valueOf(attendDate) }) > 0;
    }
    /**
     * Returns a Cursor over the records whose attendance date lies between the given dates.
     */
    public Cursor fetchData(String startTime,String endTime)
    {
        // The projection lists every column of the table, including _id.
        String[] columns = new String[]
        { KEY_ROWID, KEY_ATTEN_DATE, KEY_ATTEN_RULE_SIGNIN_TIME,KEY_ATTEN_RULE_SIGNOUT_TIME,KEY_ATTEN_SIGNIN_TIME,KEY_ATTEN_SIGNOUT_TIME,KEY_ATTEN_SIGNIN_STATUS,KEY_ATTEN_SIGNOUT_STATUS,KEY_ATTEN_SIGNIN_STATUS_DESC,KEY_ATTEN_SIGNOUT_STATUS_DESC,KEY_ATTEN_SIGNIN_DESC,KEY_ATTEN_SIGNOUT_DESC,KEY_ATTEN_SIGNIN_LONGITUDE,KEY_ATTEN_SIGNIN_LATITUDE,KEY_ATTEN_SIGNOUT_LONGITUDE,KEY_ATTEN_SIGNOUT_LATITUDE,
            KEY_ISHOLIDAY};
        // between is inclusive at both ends and compares text. It follows calendar order only when
        // dates use a fixed-width, zero-padded year-month-day form.
        String sql_where = KEY_ATTEN_DATE+" between ? and ?";
        String[] whereArgs = new String[] { String.valueOf(startTime), String.valueOf(endTime) };
        // distinct is true, but because _id is projected no two attendance rows are identical, so
        // nothing collapses.
        Cursor mCursor = sqliteDatabase.query(true, DATABASE_TABLE, columns, sql_where, whereArgs, null, null, null, null);
        // The cursor comes back already on its first row. On an empty result moveToFirst returns
        // false and leaves the cursor unpositioned, so callers must check the count before
        // reading.
        if (mCursor != null)
        {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    /**
     * Same projection and cursor handling as the range query, matching the date by exact equality.
     */
    public Cursor fetchData(String attendDate)
    {
        String[] columns = new String[]
        { KEY_ROWID, KEY_ATTEN_DATE, KEY_ATTEN_RULE_SIGNIN_TIME,KEY_ATTEN_RULE_SIGNOUT_TIME,KEY_ATTEN_SIGNIN_TIME,KEY_ATTEN_SIGNOUT_TIME,KEY_ATTEN_SIGNIN_STATUS,KEY_ATTEN_SIGNOUT_STATUS,KEY_ATTEN_SIGNIN_STATUS_DESC,KEY_ATTEN_SIGNOUT_STATUS_DESC,KEY_ATTEN_SIGNIN_DESC,KEY_ATTEN_SIGNOUT_DESC,KEY_ATTEN_SIGNIN_LONGITUDE,KEY_ATTEN_SIGNIN_LATITUDE,KEY_ATTEN_SIGNOUT_LONGITUDE,KEY_ATTEN_SIGNOUT_LATITUDE,
            KEY_ISHOLIDAY};
        String sql_where = KEY_ATTEN_DATE+"=?";
        Cursor mCursor = sqliteDatabase.query(true, DATABASE_TABLE, columns, sql_where, new String[] { String.valueOf(attendDate) }, null, null, null, null);
        if (mCursor != null)
        {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    /**
     * The holiday lookup has no _id in its projection, so distinct merges rows for the same date
     * whose flag and times are all equal.
     */
    public Cursor fetchHolidayData(String holidayDate)
    {
        String[] columns = new String[]
        { KEY_HOLIDAY_DATE, KEY_ISHOLIDAY,  KEY_DAY_START_TIME, KEY_DAY_END_TIME};
        String sql_where = KEY_HOLIDAY_DATE + "=?";
        Cursor mCursor = sqliteDatabase.query(true, DATABASE_TABLE_HOLIDAY, columns, sql_where, new String[] { String.valueOf(holidayDate) }, null, null, null, null);
        if (mCursor != null)
        {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    
    /**
     * Updates the attendance record with the given rowId.
     * 
     * @param rowId id of the record to update
     * @param db the new values of the record
     * @return true if the record was successfully updated, false otherwise
     */
    public boolean updateData(long rowId, Attendance db)
    {
        // rowId is a long, so concatenating it yields a plain number and no binding is needed.
        // Every column is overwritten, including the date, so the Attendance passed in must carry
        // the whole record, not only the changed fields.
        String where = KEY_ROWID + "=" + rowId;
        ContentValues args = new ContentValues();
        args.put(KEY_ATTEN_DATE, db.getDay() == null ? "" : db.getDay());
        args.put(KEY_ISHOLIDAY, StringUtil.repNull(db.getIsHoliday()));
        args.put(KEY_ATTEN_RULE_SIGNIN_TIME, db.getAttenRuleSigninTime() == null ? "" : db.getAttenRuleSigninTime());
        args.put(KEY_ATTEN_RULE_SIGNOUT_TIME, db.getAttenRuleSignoutTime() == null ? "" : db.getAttenRuleSignoutTime());
        args.put(KEY_ATTEN_SIGNIN_TIME, db.getAttenSigninTime() == null ? "" : db.getAttenSigninTime());
        
        args.put(KEY_ATTEN_SIGNIN_LONGITUDE, StringUtil.repNull(db.getAttenSigninLongitude()));
        args.put(KEY_ATTEN_SIGNIN_LATITUDE, StringUtil.repNull(db.getAttenSigninLatitude()));
        args.put(KEY_ATTEN_SIGNOUT_TIME, db.getAttenSignoutTime() == null ? "" : db.getAttenSignoutTime());
        args.put(KEY_ATTEN_SIGNOUT_LONGITUDE, StringUtil.repNull(db.getAttenSignoutLongitude()));
        args.put(KEY_ATTEN_SIGNOUT_LATITUDE, StringUtil.repNull(db.getAttenSignoutLatitude()));
        
        args.put(KEY_ATTEN_SIGNIN_STATUS, db.getAttenSigninStatus() == null ? "" : db.getAttenSigninStatus());
        args.put(KEY_ATTEN_SIGNOUT_STATUS, db.getAttenSignoutStatus() == null ? "" : db.getAttenSignoutStatus());
        args.put(KEY_ATTEN_SIGNIN_STATUS_DESC, db.getAttenSigninStatusDesc() == null ? "" : db.getAttenSigninStatusDesc());
        args.put(KEY_ATTEN_SIGNOUT_STATUS_DESC, db.getAttenSignoutStatusDesc() == null ? "" : db.getAttenSignoutStatusDesc());
        args.put(KEY_ATTEN_SIGNIN_DESC, db.getAttenSigninDesc() == null ? "" : db.getAttenSigninDesc());
        args.put(KEY_ATTEN_SIGNOUT_DESC, db.getAttenSignoutDesc() == null ? "" : db.getAttenSignoutDesc());
        // The result is true only when a row with that _id existed.
        return sqliteDatabase.update(DATABASE_TABLE, args, where, null) > 0;
    }
    /**
     * Removes every holiday row. The result is false when the table was already empty.
     */
    public boolean deleteHolidayData()
    {
        return sqliteDatabase.delete(DATABASE_TABLE_HOLIDAY, null, null) > 0;
    }

   

}
