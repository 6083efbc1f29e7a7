package com.ralreno.onloc.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralreno.core.util.Log;
import com.ralreno.onloc.entry.MobileLocLogBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用日志提取记录数据库处理类: one row per log the server asked for (mobileLocLogGet), with its
 * fetch status (LogDealService.LOG_FETCH_STATUS_*).
 */
public class AppLogDbAdapter extends BaseDbAdapter {

	public static final String KEY_ROWID = "_id";
	public static final String KEY_LOG_ID = "LOG_ID";
	public static final String KEY_SIM_ID = "SIM_ID";
	public static final String KEY_LOG_TYPE = "LOG_TYPE";
	public static final String KEY_FETCH_DATE = "FETCH_DATE";
	public static final String KEY_FETCH_STATUS = "FETCH_STATUS";
	public static final String KEY_LOG_PATH = "LOG_PATH";
	public static final String KEY_ADD_TIME = "ADD_TIME";
	public static final String KEY_DEAL_TIME = "DEAL_TIME";

	public static final String DATABASE_TABLE = "APP_LOG";

	public static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE + " (" + KEY_ROWID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT ," + KEY_LOG_ID + " text," + KEY_SIM_ID + " text," + KEY_LOG_TYPE
			+ " text," + KEY_FETCH_DATE + " text," + KEY_FETCH_STATUS + " text," + KEY_LOG_PATH + " text,"
			+ KEY_ADD_TIME + " text," + KEY_DEAL_TIME + " text);";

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

	public long save(MobileLocLogBean bean) {
		return sqliteDatabase.insert(DATABASE_TABLE, null, values(bean));
	}

	/**
	 * 按服务器日志编号更新
	 */
	public int update(MobileLocLogBean bean) {
		return sqliteDatabase.update(DATABASE_TABLE, values(bean), KEY_LOG_ID + "=?", new String[]{bean.getLog_id()});
	}

	public List<MobileLocLogBean> findByFetchStatus(String fetchStatus) {
		List<MobileLocLogBean> list = new ArrayList<MobileLocLogBean>();
		Cursor c = sqliteDatabase.query(DATABASE_TABLE, new String[]{KEY_LOG_ID, KEY_SIM_ID, KEY_LOG_TYPE,
				KEY_FETCH_DATE, KEY_FETCH_STATUS, KEY_LOG_PATH, KEY_ADD_TIME, KEY_DEAL_TIME},
				KEY_FETCH_STATUS + "=?", new String[]{fetchStatus}, null, null, KEY_ROWID);
		try {
			while (c.moveToNext()) {
				MobileLocLogBean bean = new MobileLocLogBean();
				bean.setLog_id(c.getString(0));
				bean.setSim_id(c.getString(1));
				bean.setLog_type(c.getString(2));
				bean.setFetch_date(c.getString(3));
				bean.setFetch_status(c.getString(4));
				bean.setLog_path(c.getString(5));
				bean.setAdd_time(c.getString(6));
				bean.setDeal_time(c.getString(7));
				list.add(bean);
			}
		} finally {
			c.close();
		}
		return list;
	}

	private ContentValues values(MobileLocLogBean bean) {
		ContentValues values = new ContentValues();
		values.put(KEY_LOG_ID, bean.getLog_id());
		values.put(KEY_SIM_ID, bean.getSim_id());
		values.put(KEY_LOG_TYPE, bean.getLog_type());
		values.put(KEY_FETCH_DATE, bean.getFetch_date());
		values.put(KEY_FETCH_STATUS, bean.getFetch_status());
		values.put(KEY_LOG_PATH, bean.getLog_path());
		values.put(KEY_ADD_TIME, bean.getAdd_time());
		values.put(KEY_DEAL_TIME, bean.getDeal_time());
		return values;
	}
}
