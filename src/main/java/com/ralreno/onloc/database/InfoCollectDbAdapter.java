/*
 * Stores information-collection records and their extra attributes in four SQLite tables: the main
 * INFO_COLLECT table, INFO_ATTR_SPEC for attributes that are cleared and reloaded,
 * INFO_ATTR_CUSTOM for attributes added to one record, and INFO_MODEL_COUNT, which maps template
 * keys to names. The manager calls onCreate and onUpgrade with the database it is building, and
 * later passes the open handle through init, which all query, insert, update and delete methods
 * use. Read methods that return a list or string read the rows and close their cursor. Methods
 * that return a Cursor leave it open on its first row for the caller.
 */
package com.ralreno.onloc.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralreno.core.util.Log;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.entry.ExtInfoCollect;
import com.ralreno.onloc.entry.InfoCollect;

import java.util.ArrayList;

public class InfoCollectDbAdapter extends BaseDbAdapter {
	
	/**
	 * Set only in onCreate, so it stays null in a process that opened an existing database without
	 * creating or upgrading it; the data methods use the handle from init instead.
	 */
	public SQLiteDatabase db;
	
    //以下是数据库中信息采集表字段名的定义
    public static final String KEY_ROWID = "_id";
    public static final String KEY_TITLE = "TITLE";
    public static final String KEY_CONTENT = "CONTENT";
    public static final String KEY_GET_TIME = "GET_TIME";
    public static final String KEY_PIC1 = "PIC1";
    public static final String KEY_PIC2 = "PIC2";
    public static final String KEY_PIC3 = "PIC3";
    public static final String KEY_PIC4 = "PIC4";
    public static final String KEY_PIC5 = "PIC5";
    public static final String KEY_PIC6 = "PIC6";
    public static final String KEY_PIC7 = "PIC7";
    public static final String KEY_PIC8 = "PIC8";
    public static final String KEY_PIC9 = "PIC9";
    /**
     * In the main table this column gets the record's id; in INFO_ATTR_CUSTOM it holds the number
     * of the record that the attribute belongs to.
     */
    public static final String KEY_NUMBER = "NUMBER";
    
    public static final String KEY_STATES = "STATES";
    public static final String KEY_MODEL_KEY = "MODEL_KEY";
    
    public static final String LONGITUDE = "Longitude";
    public static final String LATITUDE = "Latitude";
    
    //信息采集一些扩展属性表
    public static final String INFO_ATTR_SPEC_TABLE = "INFO_ATTR_SPEC";//扩展属性数据表,编辑
    public static final String KEY_ATTR_CD = "ATTR_CD";
    public static final String KEY_ATTR_NAME = "ATTR_NAME";
    public static final String KEY_ATTR_VALUE = "ATTR_VALUE";
    public static final String KEY_ATTR_ORDER = "ATTR_ORDER";

    
     public static final String INFO_ATTR_CUSTOM = "INFO_ATTR_CUSTOM";//扩展属性表数据
    
     public static final String INFO_MODEL_COUNT = "INFO_MODEL_COUNT";//模板属性表数据
    
    public static final String DATABASE_TABLE = "INFO_COLLECT";

    /**
     * Only TITLE is NOT NULL, so an insert with a null title fails and insert returns -1.
     */
    public static final String DATABASE_CREATE = 
		"Create TABLE IF NOT EXISTS INFO_COLLECT " +
		"(_id INTEGER PRIMARY KEY AUTOINCREMENT " +
		",TITLE text not null" +
		",CONTENT text" +
		",NUMBER text" +
		",GET_TIME text" +
		",PIC1 text" +
		",PIC2 text" +
		",PIC3 text" +
		",PIC4 text" +
		",PIC5 text" +
		",PIC6 text" +
		",PIC7 text" +
		",PIC8 text" +
		",PIC9 text" +
		",STATES text" +
		",MODEL_KEY text" +
		",Longitude text" +
		",Latitude text" +
		");";
    /**
     * ATTR_VALUE in this table is filled with a template id when saving, and
     * findInfoCollAttrSpecInfo looks up rows by that column.
     */
    public static final String CREATE_ATTR_SPEC_TABLE = 
		"Create TABLE IF NOT EXISTS INFO_ATTR_SPEC " +
		"(_id INTEGER PRIMARY KEY AUTOINCREMENT " +
		",ATTR_CD TEXT NOT NULL " +
		",ATTR_NAME TEXT " +
		",ATTR_VALUE TEXT " +
		",ATTR_ORDER NUMBER" +
		");";
    public static final String CREATE_ATTR_CUSTOM_TABLE = 
		"Create TABLE IF NOT EXISTS INFO_ATTR_CUSTOM " +
		"(_id INTEGER PRIMARY KEY AUTOINCREMENT " +
		",ATTR_CD TEXT" +
		",ATTR_NAME TEXT " +
		",ATTR_VALUE TEXT " +
		",NUMBER text" +
		");";
    public static final String CREATE_MODEL_COUNT_TABLE = 
		"Create TABLE IF NOT EXISTS INFO_MODEL_COUNT " +
		"(_id INTEGER PRIMARY KEY AUTOINCREMENT " +
		",MODEL_KEY TEXT" +
		",ATTR_NAME TEXT" +
		");";

    /**
     * 删除信息采集节点
     *
     * @return true删除信息节点成功，false删除信息节点失败
     */
    public boolean deleteData(long rowId) {
		// The row id is a long built into the string, so no argument binding is needed; true only
		// if at least one row was removed.
		String where = KEY_ROWID + "=" + rowId;
        return sqliteDatabase.delete(DATABASE_TABLE, where, null) > 0;
    }
    
    /**
     * 返回所有信息采集节点
     *
     * @return 所有信息采集节点的游标
     */
    public Cursor fetchAllData() {
    	String[] columns = new String[] { KEY_ROWID, KEY_TITLE, KEY_CONTENT, 
    			KEY_GET_TIME, KEY_PIC1,KEY_PIC2, KEY_PIC3, KEY_PIC4, KEY_PIC5,
    			KEY_PIC6, KEY_PIC7, KEY_PIC8, KEY_PIC9, KEY_NUMBER, KEY_STATES, KEY_MODEL_KEY,LONGITUDE,LATITUDE };
        // A distinct query ordered by GET_TIME descending; the column is text, so the order is by
        // string comparison of the stored times.
        Cursor mCursor =
        		
        	sqliteDatabase.query(true, DATABASE_TABLE, columns, 
                    null, 
                    null, 
                    null, null, KEY_GET_TIME + " desc", null);
        if (mCursor != null) {
            // The cursor is moved to the first row before return, so the caller can read straight
            // away but must close it.
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * 返回需要的信息节点
     *
     * @param rowId 信息节点id
     * @return 包含信息节点的Cursor
     */
    public Cursor fetchData(long rowId) {
    	String[] columns = new String[] { KEY_ROWID, KEY_TITLE, KEY_CONTENT, 
    			KEY_GET_TIME, KEY_PIC1,KEY_PIC2, KEY_PIC3, KEY_PIC4, KEY_PIC5,
    			KEY_PIC6, KEY_PIC7, KEY_PIC8, KEY_PIC9, KEY_NUMBER, KEY_STATES, KEY_MODEL_KEY,LONGITUDE,LATITUDE };
    	// Matches at most one row, because _id is the primary key; with no match the cursor is
    	// empty.
    	String where = KEY_ROWID + "=" + rowId;
    	Cursor mCursor = 
    			sqliteDatabase.query(true, DATABASE_TABLE, columns,
                    where, 
                        null, 
                        null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    
    @Override
    public void init(SQLiteDatabase db){
    	sqliteDatabase = db;
    }
    
    @Override
    public void onCreate(SQLiteDatabase db){
    	// Kept so saveInfoCollAttrCustomInfo can re-run the custom table's CREATE statement.
    	this.db = db;
    	try {
			// Every statement uses IF NOT EXISTS; if one still throws, the statements after it are
			// skipped and the error is only logged.
			db.execSQL(DATABASE_CREATE);
			db.execSQL(CREATE_ATTR_SPEC_TABLE);//扩展属性数据表,编辑
			db.execSQL(CREATE_ATTR_CUSTOM_TABLE);//扩展属性数据表
			db.execSQL(CREATE_MODEL_COUNT_TABLE);//模板属性数据表
		} catch (Exception e) {
			Log.d("TAG", "表已经存在");
		}
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
    	// All four tables are dropped whatever the version numbers, so every stored record and
    	// attribute is lost on upgrade.
    	db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
    	db.execSQL("DROP TABLE IF EXISTS " + INFO_ATTR_SPEC_TABLE);//扩展属性数据表,编辑
    	db.execSQL("DROP TABLE IF EXISTS " + INFO_ATTR_CUSTOM);//扩展属性数据表
    	db.execSQL("DROP TABLE IF EXISTS " + INFO_MODEL_COUNT);//模板属性数据表
    	
        onCreate(db);
    }

    /**
     * 创建信息采集节点
     *
     * @return rowId或-1表示失败，数据为空时返回0
     */
   public long insertData(InfoCollect meetInfoData,String states) {
	   // Returns 0 for null input; otherwise the result of insert, the new row id or -1 on
	   // failure.
	   if(meetInfoData == null)
		   return 0;
       ContentValues initialValues = new ContentValues();
       initialValues.put(KEY_TITLE, meetInfoData.getTitle());
       initialValues.put(KEY_CONTENT, meetInfoData.getContent());
       initialValues.put(KEY_GET_TIME, meetInfoData.getGetTime());
       // The record's id goes into NUMBER, and findCustomDataFromId matches custom attributes
       // against that same kind of value.
       initialValues.put(KEY_NUMBER, meetInfoData.getId());
       initialValues.put(KEY_PIC1, meetInfoData.getPic1());
       initialValues.put(KEY_PIC2, meetInfoData.getPic2());
       initialValues.put(KEY_PIC3, meetInfoData.getPic3());
       
       initialValues.put(KEY_PIC4, meetInfoData.pic4);
       initialValues.put(KEY_PIC5, meetInfoData.pic5);
       initialValues.put(KEY_PIC6, meetInfoData.pic6);
       initialValues.put(KEY_PIC7, meetInfoData.pic7);
       initialValues.put(KEY_PIC8, meetInfoData.pic8);
       initialValues.put(KEY_PIC9, meetInfoData.pic9);
       
       // The status is passed in separately and not read from the record.
       initialValues.put(KEY_STATES, states);
       initialValues.put(KEY_MODEL_KEY, meetInfoData.getTemplateId());
       initialValues.put(LONGITUDE, meetInfoData.getLongitude());
       initialValues.put(LATITUDE, meetInfoData.getLatitude());
       return sqliteDatabase.insert(DATABASE_TABLE, null, initialValues);
   }
   
   /**
    * 更新信息采集节点
    *
    * @return true更新成功，false更新失败
    */
   public boolean updateData(long rowId, InfoCollect meetInfoData,String states) {
       // Writes every column, so a null field in the record clears the column it maps to.
       String where = KEY_ROWID + "=" + rowId;
       ContentValues initialValues = new ContentValues();
       initialValues.put(KEY_TITLE, meetInfoData.getTitle());
       initialValues.put(KEY_CONTENT, meetInfoData.getContent());
       initialValues.put(KEY_GET_TIME, meetInfoData.getGetTime());
       initialValues.put(KEY_NUMBER, meetInfoData.getId());
       initialValues.put(KEY_PIC1, meetInfoData.getPic1());
       initialValues.put(KEY_PIC2, meetInfoData.getPic2());
       initialValues.put(KEY_PIC3, meetInfoData.getPic3());
       
       initialValues.put(KEY_PIC4, meetInfoData.pic4);
       initialValues.put(KEY_PIC5, meetInfoData.pic5);
       initialValues.put(KEY_PIC6, meetInfoData.pic6);
       initialValues.put(KEY_PIC7, meetInfoData.pic7);
       initialValues.put(KEY_PIC8, meetInfoData.pic8);
       initialValues.put(KEY_PIC9, meetInfoData.pic9);
       
       initialValues.put(KEY_STATES, states);
       initialValues.put(KEY_MODEL_KEY, meetInfoData.getTemplateId());
       initialValues.put(LONGITUDE, meetInfoData.getLongitude());
       initialValues.put(LATITUDE, meetInfoData.getLatitude());
       return sqliteDatabase.update(DATABASE_TABLE, initialValues, where, null) > 0;
   }
    
    /**
       * 保存采集的信息属性
       *
       * @return rowId或-1表示失败，数据为空时返回0
       */
      public long saveInfoCollAttrSpecInfo(ExtInfoCollect infoCollectExtData) {

        // Returns 0 for null input; otherwise the new row id or -1.
        if(infoCollectExtData == null)
          return 0;
        ContentValues initialValues = new ContentValues();
         initialValues.put(KEY_ATTR_CD, infoCollectExtData.getId());
         initialValues.put(KEY_ATTR_NAME, infoCollectExtData.getKey());
         // Stores the template id in ATTR_VALUE, which is the key that findInfoCollAttrSpecInfo
         // filters on.
         initialValues.put(KEY_ATTR_VALUE, infoCollectExtData.getInfoModelId());
         return sqliteDatabase.insert(INFO_ATTR_SPEC_TABLE, null, initialValues);
      }
   
	/**
      * 查找采集的信息属性
      *
      * @return 属性列表，参数为空时返回null
      */
   public ArrayList<ExtInfoCollect> findInfoCollAttrSpecInfo(String attr_value) {
	   // Returns null, not an empty list, when StringUtil.isNull accepts the argument.
	   if(StringUtil.isNull(attr_value))
		   return null;
	   ArrayList<ExtInfoCollect> mInfoCollectExtData = new ArrayList<ExtInfoCollect>();
	   String[] columns = new String[] { KEY_ATTR_CD, KEY_ATTR_NAME, KEY_ATTR_VALUE };
	   Cursor mCursor = null;
	   if(attr_value != null){
		   String where = KEY_ATTR_VALUE + "=?";
		   // The value is bound as an argument, and rows come back in the order SQLite chooses,
		   // because no ORDER BY is given.
		   mCursor = sqliteDatabase.query(true, INFO_ATTR_SPEC_TABLE, columns,where, new String[] { attr_value },null, null, null, null);
	   }else{
		   mCursor = sqliteDatabase.query(INFO_ATTR_SPEC_TABLE, columns, null, null, null, null, null);
	   }
	   // moveToFirst fails on an empty result, so no rows gives an empty list and not null.
	   if (mCursor != null&& mCursor.moveToFirst()) {
		   int len = mCursor.getCount();
		   for(int i=0;i<len;i++){
			   mCursor.moveToPosition(i);
			   ExtInfoCollect dataCategoryInfo = new ExtInfoCollect();
			   dataCategoryInfo.setId(mCursor.getString(0));
			   dataCategoryInfo.setKey(mCursor.getString(1));
			   dataCategoryInfo.setValue(mCursor.getString(2));
			   mInfoCollectExtData.add(dataCategoryInfo);
		   }
	   }
	   if(mCursor!= null)
		   mCursor.close();
	   return mInfoCollectExtData;
   }
   
   /**
    * 清空拉取的信息到采集属性
    *
    */
   public void deleteInfoCollAttrSpecInfo() {
       // Removes every row of the table; delete with a null where clause has no filter.
       sqliteDatabase.delete(INFO_ATTR_SPEC_TABLE, null, null);
   }
   
   /**
    * 清空新添加的采集信息的属性
    *
    */
   public void deleteInfoCollAttrCustomInfo() {
       sqliteDatabase.delete(INFO_ATTR_CUSTOM, null, null);
   }
   
   
   /**
    * 更新数据属性
    *
    * @return true更新成功，false更新失败
    */
   public boolean updateExtData(long rowId, ExtInfoCollect infoCollectExtData) {
       // Unlike saveInfoCollAttrSpecInfo, this writes getValue into ATTR_VALUE.
       String where = KEY_ROWID + "=" + rowId;
       ContentValues initialValues = new ContentValues();
       initialValues.put(KEY_ATTR_CD, infoCollectExtData.getId());
       initialValues.put(KEY_ATTR_NAME, infoCollectExtData.getKey());
       initialValues.put(KEY_ATTR_VALUE, infoCollectExtData.getValue());
       return sqliteDatabase.update(INFO_ATTR_SPEC_TABLE, initialValues, where, null) > 0;
   }
   
   
   /**
    * 根据编码获取对应名字
    *
    * @return 对应名字，未找到时返回空字符串
    */
   public String findInfoSignelData(long attrCode) {
	   String name = "";
	   String[] columns = new String[] { KEY_ATTR_CD, KEY_ATTR_NAME, KEY_ATTR_VALUE };
	   String where = KEY_ATTR_CD + "=" + attrCode;
	   Cursor mCursor = null;
	   // ATTR_CD is text, so the number in the where clause is compared with the stored text under
	   // SQLite's type rules.
	   mCursor = sqliteDatabase.query(true, INFO_ATTR_SPEC_TABLE, columns,where, null,null, null, null, null);
	   if (mCursor != null&& mCursor.moveToFirst()) {
		   int len = mCursor.getCount();
		   // Each pass overwrites name, so with several matching rows the name from the last row
		   // read is returned; with none the result stays the empty string.
		   for(int i=0;i<len;i++){
			   mCursor.moveToPosition(i);
			   name = mCursor.getString(1);
		   }
	   }
	   if(mCursor!= null)
		   mCursor.close();
       return name;
   }
   
   /**
   * 保存新添加的采集信息的属性
   *
   * @return rowId或-1表示失败，数据为空时返回0
   */
	public long saveInfoCollAttrCustomInfo(String infoCollActId,ExtInfoCollect customInfoCollectExtData) {
		if (customInfoCollectExtData == null)
			return 0;
		// Runs the IF NOT EXISTS statement again when onCreate ran in this process, so the table
		// is there before the insert.
		if(db != null)
			db.execSQL(CREATE_ATTR_CUSTOM_TABLE);//扩展属性数据表
		ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_ATTR_CD, customInfoCollectExtData.getId());
			// Links the attribute to its record through NUMBER, which findCustomDataFromId filters
			// on.
			initialValues.put(KEY_NUMBER, infoCollActId);
			initialValues.put(KEY_ATTR_NAME, customInfoCollectExtData.getKey());
			initialValues.put(KEY_ATTR_VALUE,customInfoCollectExtData.getValue());
		return sqliteDatabase.insert(INFO_ATTR_CUSTOM, null, initialValues);
	}

 /**
  * 根据采集信息编号查找新添加的属性
  *
  * @return 属性列表
  */
	public ArrayList<ExtInfoCollect> findCustomDataFromId(long infoCollActId) {

	ArrayList<ExtInfoCollect> mInfoCollectExtData = new ArrayList<ExtInfoCollect>();
		String[] columns = new String[] { KEY_ROWID, KEY_ATTR_CD, KEY_ATTR_NAME, KEY_ATTR_VALUE, KEY_NUMBER };
			String where = KEY_NUMBER + "=" + infoCollActId;
			// The cursor's column order follows the columns array, so index 0 is _id and is
			// skipped when each attribute is built.
			Cursor mCursor = sqliteDatabase.query(true, INFO_ATTR_CUSTOM, columns,where, null, null,null, null, null);
			if (mCursor != null && mCursor.moveToFirst()) {
				int len = mCursor.getCount();
				for (int i = 0; i < len; i++) {
					mCursor.moveToPosition(i);
					ExtInfoCollect dataCategoryInfo = new ExtInfoCollect();
					dataCategoryInfo.setId(mCursor.getString(1));
					dataCategoryInfo.setKey(mCursor.getString(2));
					dataCategoryInfo.setValue(mCursor.getString(3));
					dataCategoryInfo.setNumber(mCursor.getString(4));
					mInfoCollectExtData.add(dataCategoryInfo);
				}
			}
			if (mCursor != null)
				mCursor.close();
			return mInfoCollectExtData;
		}
   
   /**
    * 根据编码获取对应名字
    *
    * @return 对应名字，未找到时返回空字符串
    */
   public String findInfoCustomDataFromID(long attrCode) {
	   String name = "";
	   String[] columns = new String[] { KEY_ATTR_CD, KEY_ATTR_NAME, KEY_ATTR_VALUE };
	   String where = KEY_ATTR_CD + "=" + attrCode;
	   // Same lookup as findInfoSignelData but on INFO_ATTR_CUSTOM: the last matching row's name
	   // wins, and the empty string is returned when nothing matches.
	   Cursor mCursor = sqliteDatabase.query(true, INFO_ATTR_CUSTOM, columns,where, null,null, null, null, null);
	   if (mCursor != null&& mCursor.moveToFirst()) {
		   int len = mCursor.getCount();
		   for(int i=0;i<len;i++){
			   mCursor.moveToPosition(i);
			   name = mCursor.getString(1);
		   }
	   }
	   if(mCursor!= null)
		   mCursor.close();
       return name;
   }
   

 /**
  * 保存模板ID
  *
  */
   public long saveInfoModelCount(String moduleKey,String attrName) {
     // Returns 0 when either argument is null; duplicate pairs are not checked and each call adds
     // a row.
     if(moduleKey == null || attrName == null)
       return 0;
       ContentValues initialValues = new ContentValues();
       initialValues.put(KEY_MODEL_KEY, moduleKey);
       initialValues.put(KEY_ATTR_NAME, attrName);
       return sqliteDatabase.insert(INFO_MODEL_COUNT, null, initialValues);
   }
   
   /**
    * 根据属性名字得到对应的模板KEY
    *
    */
      public String findInfoModelKeyFromName(String name) {
	       // The default is the current time in milliseconds as a string, so a name with no saved
	       // row gets a fresh key made from the clock.
	       String moduleKey = String.valueOf(System.currentTimeMillis());
          String[] columns = new String[] { KEY_MODEL_KEY, KEY_ATTR_NAME };
          Cursor mCursor = sqliteDatabase.query(INFO_MODEL_COUNT, columns, null, null, null, null, null);
          if (mCursor != null&& mCursor.moveToFirst()) {
            int len = mCursor.getCount();
            for(int i=0;i<len;i++){
              mCursor.moveToPosition(i);
              String tempModuleKey = mCursor.getString(0);
              String tempName = mCursor.getString(1);
              // The first row whose name equals the argument wins, and the loop stops there; null
              // names never match.
              if(tempName != null && tempName.equals(name)){
                moduleKey = tempModuleKey;
                break;
              }
            }
          }
          if(mCursor!= null)
            mCursor.close();
               return moduleKey;
      }

   /**
    * 找出保存过数据的模板名字
    *
    */
   public String[] findInfoModelName(String name) {
     String[] columns = new String[] { KEY_MODEL_KEY, KEY_ATTR_NAME };
     Cursor mCursor = sqliteDatabase.query(INFO_MODEL_COUNT, columns, null, null, null, null, null);
     String[] count = null;
     if (mCursor != null&& mCursor.moveToFirst()) {
       int len = mCursor.getCount();
       if(len != 0){
         // The array has one slot more than the row count: with name "X" and two rows named "A"
         // and "B" the result is ["X", "A", "B"].
         count = new String[len+1];
         count[0] = name;
         for(int i=0;i<len;i++){
           mCursor.moveToPosition(i);
           String moduleKey = mCursor.getString(0);
           String modelName = mCursor.getString(1);
           // Each stored name goes through StringUtil.repNull before it is placed after the given
           // name.
           count[i+1] = StringUtil.repNull(modelName);
         }
       }
     }
     if(null == count){
       // With no rows the result is an array holding only the given name.
       count = new String[]{name};
     }
       if(mCursor!= null)
               mCursor.close();
       return count;
   }

   
   /**
    * 清空模板
    *
    */
   public void deleteInfoModelCountInfo() {
       // Clears every template-to-name mapping; findInfoModelKeyFromName will then make new
       // clock-based keys.
       sqliteDatabase.delete(INFO_MODEL_COUNT, null, null);
   }
   /**
    * 根据属性ID获取对应的内容
    *
    */
   public Cursor getDataToModelId(String modelKey) {
     String[] columns = new String[] { KEY_ROWID, KEY_TITLE, KEY_CONTENT, 
             KEY_GET_TIME, KEY_PIC1,KEY_PIC2, KEY_PIC3, KEY_PIC4, KEY_PIC5,
             KEY_PIC6, KEY_PIC7, KEY_PIC8, KEY_PIC9, KEY_NUMBER, KEY_STATES, KEY_MODEL_KEY, LONGITUDE, LATITUDE };
     // a null key matches no rows
     String where = modelKey != null ? KEY_MODEL_KEY + "=?" : KEY_MODEL_KEY + "=null";
     // The key is bound as an argument when present; the null case adds no arguments.
     String[] whereArgs = modelKey != null ? new String[] { modelKey } : null;
         Cursor mCursor =
             sqliteDatabase.query(true, DATABASE_TABLE, columns,
                     where, 
                     whereArgs, 
                     null, null,KEY_GET_TIME + " desc", null);
         if (mCursor != null) {
             mCursor.moveToFirst();
         }
         return mCursor;
   }
}
