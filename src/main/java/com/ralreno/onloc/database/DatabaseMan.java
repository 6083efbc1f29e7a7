/*
 * Keeps one shared SQLite database for the app and a registry of ten table adapters that all work
 * on it. getInstance builds the manager once and calls open(), which gets a writable database
 * through the nested DBHelper and then passes that handle to every adapter's init. Callers must go
 * through open() before using an adapter, since the adapters get their handle only in that step.
 * Table creation and upgrades run in DBHelper, which calls each registered adapter in turn.
 */
package com.ralreno.onloc.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralreno.oncon.application.MyApplication;

import java.io.File;
import java.util.HashMap;

public class DatabaseMan {
	
	/**
	 * Set lazily by getInstance; every later call returns this same manager with its already
	 * opened database.
	 */
	public static DatabaseMan instance;
	
	public static final String DATABASE_NAME = "onloc.db";
	
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which reaches
	 * every registered adapter.
	 */
	public static final int DATABASE_VERSION = 22;
	
	/**
	 * Keys are the adapter class names, and getDbAdapter needs these exact strings; HashMap
	 * iteration order is unspecified, so adapters are created, upgraded and initialised in no
	 * fixed order.
	 */
	public HashMap<String,BaseDbAdapter> dbAdapters;
	
	public Context context;

	public DBHelper dbHelper;

	public SQLiteDatabase sqliteDatabase;
	
	public static DatabaseMan getInstance(Context ctx){
		if(instance == null){
			instance = new DatabaseMan(ctx);
			// open() runs before the first return, so the adapters already hold the database
			// handle when a caller gets the instance.
			instance.open();
		}
		return instance;
	}

	public DatabaseMan(Context ctx){
		this.context = ctx;
		dbAdapters = new HashMap<String,BaseDbAdapter>();
		//定位管理器的数据库
		//地点标记
		dbAdapters.put("AttendanceDbAdapter", new AttendanceDbAdapter());
		//客户
		dbAdapters.put("CustomerInfoDbAdapter", new CustomerInfoDbAdapter());
		//任务
		dbAdapters.put("TaskDbAdapter", new TaskDbAdapter());
		//信息采集
		dbAdapters.put("InfoCollectDbAdapter", new InfoCollectDbAdapter());
		//公告
		dbAdapters.put("AnnounceDbAdapter", new AnnounceDbAdapter());
		//轨迹采集
		dbAdapters.put("LocationDbAdapter", new LocationDbAdapter());
		//签退
		dbAdapters.put("SignOutDbAdapter", new SignOutDbAdapter());
		//工作计划
		dbAdapters.put("JobPlanDbAdapter", new JobPlanDbAdapter());
		//产品目录
		dbAdapters.put("ProductCatalogDbAdapter", new ProductCatalogDbAdapter());
		//应用日志
		dbAdapters.put("AppLogDbAdapter", new AppLogDbAdapter());
		
	}
	
	private void initDbAdapter(){
		for(String key:dbAdapters.keySet()){
			dbAdapters.get(key).init(sqliteDatabase);
		}
	}
	
	public class DBHelper extends SQLiteOpenHelper{

		public DBHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
        public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

		@Override
		public void onCreate(SQLiteDatabase db) {
			for(String key:dbAdapters.keySet()){
				dbAdapters.get(key).onCreate(db);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			for(String key:dbAdapters.keySet()){
				dbAdapters.get(key).onUpgrade(db,oldVersion,newVersion);
			}
			// After the upgrades, each adapter's onCreate runs again; tables an adapter already
			// rebuilt in its own onUpgrade are kept when its statements use IF NOT EXISTS.
			this.onCreate(db);
		}
	}
	
	public void open() {
		// A repeat call does nothing while the handle is open; after close() a new DBHelper is
		// built and the adapters get the new handle.
		if (sqliteDatabase != null && sqliteDatabase.isOpen()) {
			return;
		}
		dbHelper = new DBHelper(context);
		try{
        	sqliteDatabase = getWritableDatabase(dbHelper);
		}catch(Exception e){
			// If the recovery path below still throws, the helper is asked once more and any
			// failure from this call propagates.
			sqliteDatabase = dbHelper.getWritableDatabase();
        }
		initDbAdapter();
	}
	
	 /**
	  * When the file exists and the helper fails, the file is opened directly and closed again,
	  * with any error ignored, and then the helper is tried once more; a second failure goes back
	  * to open().
	  */
	 public synchronized SQLiteDatabase getWritableDatabase(DBHelper dbHelper) {
	        SQLiteDatabase db = null;
	        File file = MyApplication.instance.getDatabasePath(DATABASE_NAME);
	        if (file.exists()) {
	            try {
	                db = dbHelper.getWritableDatabase();
	            } catch (Exception e) {
	                SQLiteDatabase database = null;
	                try {
	                    database = SQLiteDatabase.openOrCreateDatabase(file.getPath(), null);
	                    database.close();
	                } catch (Exception e2) {
	                }
	                db = dbHelper.getWritableDatabase();
	            }
	        } else {
	            db = dbHelper.getWritableDatabase();
	        }
	        return db;
	    }
	
	public void close(){
		if (sqliteDatabase != null && sqliteDatabase.isOpen())
			sqliteDatabase.close();
	}
	public BaseDbAdapter getDbAdapter(String key){
		return dbAdapters.get(key);
	}
}
