/*
 * Keeps a local SQLite store of tasks, the customers linked to each task and the feedback recorded
 * for them, with insert, status-update, delete and query helpers. onCreate builds the TASK,
 * TASK_CUST_REL and TASK_FEEDBACK tables, and onUpgrade drops and rebuilds them. init must hand
 * over the writable database before any other call, because every method works through the
 * inherited sqliteDatabase field. Rows are tied together by the text task number and customer
 * number. The feedback and customer queries join on those keys against a CUST table, and each
 * query returns a Cursor whose columns follow its projection or select list.
 */
package com.ralreno.onloc.database;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralreno.core.util.Log;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.entry.Task;
import com.ralreno.onloc.entry.TaskCustRel;
import com.ralreno.onloc.entry.TaskFeedback;

import unnamed.StringBuildUtils;
import unnamed.AppConstants;

/**
 * 简单说明 任务单处理数据库操作类.
 */
public class TaskDbAdapter extends BaseDbAdapter {
	//任务单表信息
	public static final String TASK_TABLE = "TASK";
	/**
	 * Auto-increment key shared by TASK and TASK_FEEDBACK; fetchAllData4QueryById and
	 * fetchFeedBackDataByTaskFeedbackId look rows up by it.
	 */
	public static final String KEY_ROWID = "_ID";
	/**
	 * Text task number; it appears in all three tables and is the join and filter key between
	 * them, unlike the numeric _ID.
	 */
	public static final String KEY_TASK_NUMBER = "TASK_NUMBER";
	public static final String KEY_TASK_TYPE = "TASK_TYPE";//任务类型
	public static final String KEY_TASK_FROM_TYPE = "TASK_FROM_TYPE";//任务来源类型
	public static final String KEY_TASK_TITLE = "TASK_TITLE";//任务标题
	public static final String KEY_TASK_CONTENT = "TASK_CONTENT";//任务内容
	public static final String KEY_TASK_SEND_TIME = "TASK_SEND_TIME";//任务发送时间(年月日时分)
	/**
	 * Date part kept apart from the send time so fetchAllData4Query and fetchAllData4FeedBack can
	 * range-filter and sort on it; being TEXT, comparisons are by string order, not by calendar
	 * value.
	 */
	public static final String KEY_TASK_SEND_DATE = "TASK_SEND_DATE";//任务发送时间(年月日)
	public static final String KEY_TASK_SEND_PERSON = "TASK_SEND_PERSON";//任务发送人
	public static final String KEY_TASK_SEND_PHONE = "TASK_SEND_PHONE";//任务发送人电话号码
	public static final String KEY_TASK_START_TIME = "TASK_START_TIME";//任务开始时间
	public static final String KEY_TASK_END_TIME = "TASK_END_TIME";//任务结束时间
	public static final String KEY_TASK_FIN_TIME = "TASK_FIN_TIME"; //任务完成时间
	public static final String KEY_TASK_INSTEAD_OF_SIGN = "INSTEAD_OF_SIGN"; //销号标识
	public static final String KEY_TASK_STATUS = "TASK_STATUS";//任务状态
	/**
	 * Column order here is fixed only by this statement; the query methods name their columns, so
	 * adding a column means listing it in each projection that needs it.
	 */
	public static final String CREATE_TASK_TABLE =
			"CREATE TABLE " + TASK_TABLE +" (" + 
			KEY_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"+
			KEY_TASK_NUMBER +" TEXT," +//1
			KEY_TASK_TYPE +" TEXT," + //2
			KEY_TASK_FROM_TYPE +" TEXT," + //3
			KEY_TASK_TITLE +" TEXT," +//4
			KEY_TASK_CONTENT +" TEXT," + //5
			KEY_TASK_SEND_TIME +" TEXT," + //6
			KEY_TASK_SEND_DATE +" TEXT," + //7
			KEY_TASK_SEND_PERSON +" TEXT," + //8
			KEY_TASK_SEND_PHONE +" TEXT," + //9
			KEY_TASK_START_TIME +" TEXT," + //10
			KEY_TASK_END_TIME +" TEXT," + //11
			KEY_TASK_FIN_TIME +" TEXT," + //12
			KEY_TASK_INSTEAD_OF_SIGN +" TEXT," + //13
			KEY_TASK_STATUS +" TEXT" + //14
			");";
	
	//任务单与客户关联表信息
	public static final String TASK_CUST_REL_TABLE = "TASK_CUST_REL";
	/**
	 * Customer key; joins TASK_CUST_REL and TASK_FEEDBACK rows to CUST rows in the raw queries
	 * below.
	 */
	public static final String KEY_CUST_NUMBER = "CUST_NUMBER";
	public static final String KEY_TASK_VISIT_TIME = "TASK_VISIT_TIME"; //任务关联客户拜访时间
	/**
	 * No primary key or unique constraint, so inserting the same task and customer pair twice
	 * stores two rows.
	 */
	public static final String CREATE_TASK_CUST_REL_TABLE = 
			"CREATE TABLE " + TASK_CUST_REL_TABLE +" (" +
			KEY_TASK_NUMBER +" TEXT NOT NULL ," +
			KEY_CUST_NUMBER +" TEXT NOT NULL," +
			KEY_TASK_VISIT_TIME + " TEXT" +
			");";
	
	//任务单反馈信息
	public static final String TASK_FEEDBACK_TABLE = "TASK_FEEDBACK";
	/**
	 * Feedback serial number, distinct from _ID; updateTaskFeeBackStatusByNumber selects rows by
	 * it.
	 */
	public static final String KEY_TASK_FEED_NUMBER = "TASK_FEED_NUMBER";//反馈表流水
	public static final String KEY_TASK_FEED_TIME = "TASK_FEED_TIME";
	public static final String KEY_TASK_FEED_STATUS = "TASK_FEED_STATUS";//反馈状态
	public static final String KEY_TASK_FEED_INFO = "TASK_FEED_INFO";	
	public static final String KEY_TASK_FEED_LONGITUDE = "TASK_FEED_LONGITUDE";//反馈地址经度
	public static final String KEY_TASK_FEED_LATITUDE = "TASK_FEED_LATITUDE";     //反馈地址纬度
	public static final String KEY_PICA= "PICA";
	public static final String KEY_LOCAL_PATH2= "LOACL_PATH2";
	public static final String KEY_LOCAL_PATH3= "LOACL_PATH3";



	/**
	 * Feedback rows carry both the task number and customer number, so one task can hold one
	 * feedback row per customer or several.
	 */
	public static final String CREATE_TASK_FEEDBACK_TABLE =
			"CREATE TABLE " + TASK_FEEDBACK_TABLE +" (" + 
			KEY_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"+
			KEY_TASK_FEED_NUMBER +" TEXT ," +
			KEY_TASK_NUMBER +" TEXT ," +
			KEY_CUST_NUMBER + " TEXT ," +
			KEY_TASK_FEED_TIME + " TEXT," +
			KEY_TASK_FEED_STATUS + " TEXT ," +
			KEY_TASK_FEED_INFO + " TEXT ," +
			KEY_TASK_FEED_LONGITUDE + " TEXT ," +
			KEY_TASK_FEED_LATITUDE + " TEXT ," +
			KEY_PICA + " TEXT ," + 
			KEY_LOCAL_PATH2 + " TEXT ," + 
			KEY_LOCAL_PATH3 + " TEXT" + 
			");";

	/**
	 * Stores the writable database in the inherited sqliteDatabase field; every insert, update,
	 * delete and query here depends on this running first.
	 */
	@Override
	public void init(SQLiteDatabase dbWritable) {
		sqliteDatabase = dbWritable;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each CREATE runs in its own try block, so a failure on one table, such as it already
		// existing, is logged and does not stop the other two from being created.
		try {
			db.execSQL(CREATE_TASK_TABLE);
		} catch (Exception e) {
			Log.d(AppConstants.defaultError, "表TASK已经存在");
		}
		
		try {
			db.execSQL(CREATE_TASK_CUST_REL_TABLE);
		} catch (Exception e) {
			Log.d(AppConstants.defaultError, "表TASK_CUST_REL已经存在");
		}
		try {
			db.execSQL(CREATE_TASK_FEEDBACK_TABLE);
		} catch (Exception e) {
			Log.d(AppConstants.defaultError, "表TASK_FEEDBACK已经存在");
		}
	}

	/**
	 * Drops all three tables before calling onCreate, so every stored task, link and feedback row
	 * is lost on any upgrade, whatever the two version numbers are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		db.execSQL("DROP TABLE IF EXISTS " + TASK_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + TASK_CUST_REL_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + TASK_FEEDBACK_TABLE);
		onCreate(db);	
	}
	
	/**
	 * 方法描述：保存任务签到信息
	 * 方法参数：@param feedback
	 * 方法参数：@return
	 * 输出参数：long 返回类型
	 * 异常描述：
	 */
	public long saveFeedBack(TaskFeedback feedback) {
        // Copies every feedback field into the matching column; _ID is omitted so SQLite assigns
        // it.
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_TASK_FEED_NUMBER, StringUtil.repNull(feedback.getTaskFeedNumber()));
        initialValues.put(KEY_TASK_NUMBER, StringUtil.repNull(feedback.getMissionId()));
        initialValues.put(KEY_CUST_NUMBER, StringUtil.repNull(feedback.getCustomerId()));
        initialValues.put(KEY_TASK_FEED_TIME, StringUtil.repNull(feedback.getAck_time()));
        initialValues.put(KEY_TASK_FEED_STATUS, StringUtil.repNull(feedback.getAck_stautus()));
        initialValues.put(KEY_TASK_FEED_INFO, StringUtil.repNull(feedback.getAck_content()));
        initialValues.put(KEY_TASK_FEED_LONGITUDE, StringUtil.repNull(feedback.getTaskFeedLongitude()));
        initialValues.put(KEY_TASK_FEED_LATITUDE, StringUtil.repNull(feedback.getTaskFeedLatitude()));
        initialValues.put(KEY_PICA, StringUtil.repNull(feedback.getPicaPath()));
        initialValues.put(KEY_LOCAL_PATH2, StringUtil.repNull(feedback.getPicaPath1()));
        initialValues.put(KEY_LOCAL_PATH3, StringUtil.repNull(feedback.getPicaPath2()));
        // Returns the new row id, or -1 if SQLiteDatabase.insert fails.
        return sqliteDatabase.insert(TASK_FEEDBACK_TABLE, null, initialValues);
    }
	
    /**
     * 方法描述：保存任务单
     * 方法参数：@param task
     * 方法参数：@return
     * 输出参数：long 返回类型
     * 异常描述：
     */
    public long saveTask(Task task){
    	ContentValues initialValues = new ContentValues();
    	initialValues.put(KEY_TASK_NUMBER, StringUtil.repNull(task.getTaskNumber()));
    	initialValues.put(KEY_TASK_TYPE, StringUtil.repNull(task.getTaskType()));
    	initialValues.put(KEY_TASK_FROM_TYPE, StringUtil.repNull(task.getTaskFromType()));
    	initialValues.put(KEY_TASK_TITLE, StringUtil.repNull(task.getTaskTitle()));
    	initialValues.put(KEY_TASK_CONTENT, StringUtil.repNull(task.getTaskContent()));
    	initialValues.put(KEY_TASK_SEND_TIME, StringUtil.repNull(task.getTaskSendTime()));
    	initialValues.put(KEY_TASK_SEND_DATE, StringUtil.repNull(task.getTaskSendDate()));
    	initialValues.put(KEY_TASK_SEND_PERSON, StringUtil.repNull(task.getTaskSendPerson()));
    	initialValues.put(KEY_TASK_SEND_PHONE, StringUtil.repNull(task.getTaskSendPhone()));
    	initialValues.put(KEY_TASK_START_TIME, StringUtil.repNull(task.getTaskStartTime()));
    	initialValues.put(KEY_TASK_END_TIME, StringUtil.repNull(task.getTaskEndTime()));
    	initialValues.put(KEY_TASK_FIN_TIME, StringUtil.repNull(task.getTaskFinTime()));
    	initialValues.put(KEY_TASK_STATUS, StringUtil.repNull(task.getTaskStatus()));
    	initialValues.put(KEY_TASK_INSTEAD_OF_SIGN, StringUtil.repNull(task.getInsteadOfSign()));
    	// Inserts without checking for an existing row with the same task number, so calling this
    	// twice stores the task twice.
    	return sqliteDatabase.insert(TASK_TABLE, null, initialValues);
    }

    /**
     * 方法描述：保存任务客户关联信息
     * 方法参数：@param task
     * 方法参数：@return
     * 输出参数：long 返回类型
     * 异常描述：
     */
    public long saveTaskCustRel(TaskCustRel task){
    	ContentValues initialValues = new ContentValues();
    	initialValues.put(KEY_TASK_NUMBER, StringUtil.repNull(task.getTaskNumber()));
    	initialValues.put(KEY_CUST_NUMBER, StringUtil.repNull(task.getCustNumber()));
    	initialValues.put(KEY_TASK_VISIT_TIME, StringUtil.repNull(task.getTaskVisitTime()));
    	// Returns the new row id, or -1 on failure; duplicates are accepted because the table has
    	// no key.
    	return sqliteDatabase.insert(TASK_CUST_REL_TABLE, null, initialValues);
    }

    
    /**
     * 方法描述：更新任务单状态
     * 方法参数：@param task
     * 方法参数：@return
     * 输出参数：boolean 返回类型
     * 异常描述：
     */
    public boolean updateTaskStatus(Task task) {
		ContentValues initialValues = new ContentValues();
		// Only the status column is written; every other task column keeps its stored value.
		initialValues.put(KEY_TASK_STATUS, StringUtil.repNull(task.getTaskStatus()));
		String whereClause = KEY_TASK_NUMBER + " = ?";
		// Updates every TASK row with this task number, and reports true when at least one row
		// changed, false when none matched.
		return sqliteDatabase.update(TASK_TABLE, initialValues, whereClause,
				new String[] {String.valueOf(task.getTaskNumber())}) > 0;
	}

    
    /**
     * 方法描述：更新任务签到状态
     * 方法参数：@param feedback
     * 方法参数：@return
     * 输出参数：long 返回类型
     * 异常描述：
     */
    public long updateTaskFeeBackStatus(TaskFeedback feedback) {
		ContentValues initialValues = new ContentValues();
		// Sets the status on every feedback row for this customer and task pair; the return value
		// is the number of rows changed, 0 when none match.
		initialValues.put(KEY_TASK_FEED_STATUS, StringUtil.repNull(feedback.getAck_stautus()));
		String whereClause = KEY_CUST_NUMBER + " = ? AND " + KEY_TASK_NUMBER +"=?";
		return sqliteDatabase.update(TASK_FEEDBACK_TABLE, initialValues, whereClause,
				new String[] {String.valueOf(feedback.getCustomerId()), String.valueOf(feedback.getMissionId())});
	}
    
    /**
     * 方法描述：根据反馈单流水号更新任务签到状态
     * 方法参数：@param feedback
     * 方法参数：@return
     * 输出参数：long 返回类型
     * 异常描述：
     */
    public long updateTaskFeeBackStatusByNumber(TaskFeedback feedback){
    	ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_TASK_FEED_STATUS, StringUtil.repNull(feedback.getAck_stautus()));
		String whereClause = KEY_TASK_FEED_NUMBER + " = ?";
		// Matches on the feedback serial number instead of the customer and task pair, and returns
		// the count of rows changed.
		return sqliteDatabase.update(TASK_FEEDBACK_TABLE, initialValues, whereClause,
				new String[] {String.valueOf(feedback.getTaskFeedNumber())});
    }
    
    
    /**
     * 方法描述：根据传入表中id值查询任务单信息
     * 方法参数：@param taskId
     * 方法参数：@return
     * 输出参数：Cursor 返回类型
     * 异常描述：
     */
	public Cursor fetchAllData4QueryById(long taskId) {
		String[] projection = new String[] {
				KEY_ROWID,
				KEY_TASK_NUMBER,
				KEY_TASK_TYPE,
				KEY_TASK_CONTENT,
				KEY_TASK_SEND_TIME,
				KEY_TASK_SEND_PERSON,
				KEY_TASK_SEND_PHONE,
				KEY_TASK_START_TIME,
				KEY_TASK_END_TIME,
				KEY_TASK_FIN_TIME,
				KEY_TASK_STATUS,
				KEY_TASK_TITLE,
				KEY_TASK_INSTEAD_OF_SIGN,
				KEY_TASK_SEND_DATE,
				};
		
		String whereClause ;
		// The id is a long, so it is written straight into the clause as a number instead of being
		// bound as an argument.
		whereClause = KEY_ROWID +" = " + taskId;
				
		// At most one row comes back because _ID is the primary key; the caller owns the Cursor
		// and must close it.
		Cursor cursor = sqliteDatabase
				.query(TASK_TABLE, projection, whereClause,
						null, null, null, null);
		return cursor;
	}
	
	
	/**
	 * 方法描述：根据发送日期范围查询已处理的任务单信息
	 * 方法参数：@param dateFrom
	 * 方法参数：@param dateTo
	 * 方法参数：@return
	 * 输出参数：Cursor 返回类型
	 * 异常描述：
	 */
	public Cursor fetchAllData4Query(String dateFrom, String dateTo) {
		String[] projection = new String[] {
				KEY_ROWID,
				KEY_TASK_NUMBER,
				KEY_TASK_TYPE,
				KEY_TASK_CONTENT,
				KEY_TASK_SEND_TIME,
				KEY_TASK_SEND_DATE,
				KEY_TASK_SEND_PERSON,
				KEY_TASK_SEND_PHONE,
				KEY_TASK_START_TIME,
				KEY_TASK_END_TIME,
				KEY_TASK_FIN_TIME,
				KEY_TASK_STATUS,
				KEY_TASK_TITLE,
				};
		
		// Fixed filter: only statuses 3, 4, 5 and 8 and source type 1 qualify, whatever the date
		// arguments are.
		String whereClause = StringBuildUtils.concat(KEY_TASK_STATUS + " in ('5','4','3','8')",
				" and " + KEY_TASK_FROM_TYPE + "='1'");
		List<String> selectionArgs = new ArrayList<String>();
		
		// The upper bound is applied only when a lower bound is present: with dateFrom empty no
		// date filter applies, even if dateTo is given. Example: dateFrom set and dateTo empty
		// gives one argument and a clause ending in >= ?.
		if(!StringUtil.isNull(dateFrom)){
			whereClause = StringBuildUtils.concat(whereClause,
					" and " + KEY_TASK_SEND_DATE + " >= ?");
			selectionArgs.add(dateFrom);
			
			if(!StringUtil.isNull(dateTo)){
				whereClause = StringBuildUtils.concat(whereClause,
						" and " + KEY_TASK_SEND_DATE + " <= ?");
				selectionArgs.add(dateTo);
			}
		}
		
		// Arguments are added in the same order as their placeholders, and rows come back in
		// ascending send-date string order.
		Cursor cursor = sqliteDatabase
				.query(TASK_TABLE, projection, whereClause,
						selectionArgs.toArray(new String[0]), null, null, KEY_TASK_SEND_DATE + " asc");
		return cursor;
	}
    
	
	/**
	 * 方法描述：根据发送日期范围查询待反馈的任务单信息
	 * 方法参数：@param dateFrom
	 * 方法参数：@param dateTo
	 * 方法参数：@return
	 * 输出参数：Cursor 返回类型
	 * 异常描述：
	 */
	public Cursor fetchAllData4FeedBack(String dateFrom, String dateTo) {
		String[] projection = new String[] {
				KEY_ROWID,
				KEY_TASK_NUMBER,
				KEY_TASK_TYPE,
				KEY_TASK_CONTENT,
				KEY_TASK_SEND_TIME,
				KEY_TASK_SEND_DATE,
				KEY_TASK_SEND_PERSON,
				KEY_TASK_SEND_PHONE,
				KEY_TASK_START_TIME,
				KEY_TASK_END_TIME,
				KEY_TASK_FIN_TIME,
				KEY_TASK_STATUS,
				KEY_TASK_TITLE,
				};
		
		// Same shape as fetchAllData4Query, but only status 2 with source type 1 is selected.
		String whereClause = StringBuildUtils.concat(KEY_TASK_STATUS + " in ('2')",
				" and " + KEY_TASK_FROM_TYPE + "='1'");
		List<String> selectionArgs = new ArrayList<String>();
		
		// As above, dateTo takes effect only when dateFrom is also given, and the argument list
		// grows in placeholder order.
		if(!StringUtil.isNull(dateFrom)){
			whereClause = StringBuildUtils.concat(whereClause,
					" and " + KEY_TASK_SEND_DATE + " >= ?");
			selectionArgs.add(dateFrom);
			
			if(!StringUtil.isNull(dateTo)){
				whereClause = StringBuildUtils.concat(whereClause,
						" and " + KEY_TASK_SEND_DATE + " <= ?");
				selectionArgs.add(dateTo);
			}
		}
		
		Cursor cursor = sqliteDatabase
				.query(TASK_TABLE, projection, whereClause,
						selectionArgs.toArray(new String[0]), null, null, KEY_TASK_SEND_DATE + " asc");
		return cursor;
	}
	
	
    

	/**
	 * 方法描述：根据客户拜访设置信息查询任务单信息
	 * 方法参数：@return
	 * 输出参数：Cursor 返回类型
	 * 异常描述：
	 */
	public Cursor fetchAllData4CustVisit() {
		String[] projection = new String[] {
				KEY_ROWID,
				KEY_TASK_NUMBER,
				KEY_TASK_TYPE,
				KEY_TASK_CONTENT,
				KEY_TASK_SEND_TIME,
				KEY_TASK_SEND_PERSON,
				KEY_TASK_SEND_PHONE,
				KEY_TASK_START_TIME,
				KEY_TASK_END_TIME,
				KEY_TASK_FIN_TIME,
				KEY_TASK_STATUS,
				KEY_TASK_TITLE
				};
		String whereClause ;
		// Source type 2 rows only, with no date filter; newest finish times first by text ordering
		// of TASK_FIN_TIME.
		whereClause = KEY_TASK_FROM_TYPE +" = '2'";
				
		Cursor cursor = sqliteDatabase
				.query(TASK_TABLE, projection, whereClause,
						null, null, null, KEY_TASK_FIN_TIME + " desc");
		return cursor;
	}
	
	
	/**
	 * 方法描述：根据客户拜访设置的完成时间查询任务单信息
	 * 方法参数：@param finTime
	 * 方法参数：@return
	 * 输出参数：Cursor 返回类型
	 * 异常描述：
	 */
	public Cursor fetchData4CustVisitByFinTime(String finTime) {
		String[] projection = new String[] {
				KEY_ROWID,
				KEY_TASK_NUMBER,
				KEY_TASK_TYPE,
				KEY_TASK_CONTENT,
				KEY_TASK_SEND_TIME,
				KEY_TASK_SEND_PERSON,
				KEY_TASK_SEND_PHONE,
				KEY_TASK_START_TIME,
				KEY_TASK_END_TIME,
				KEY_TASK_FIN_TIME,
				KEY_TASK_STATUS,
				KEY_TASK_TITLE
				};
		String whereClause ;
		whereClause = KEY_TASK_FROM_TYPE +" = '2'";
		String[] selectionArgs = null;
		// With finTime empty the clause keeps only the source-type filter and selectionArgs stays
		// null, returning every source type 2 task; otherwise the finish time must match exactly
		// as text.
		if(!StringUtil.isNull(finTime)){
			whereClause = StringBuildUtils.concat(whereClause, " and " + KEY_TASK_FIN_TIME + " = ?");
			selectionArgs = new String[] {finTime};
		}
		Cursor cursor = sqliteDatabase
				.query(TASK_TABLE, projection, whereClause,
						selectionArgs, null, null, null);
		return cursor;
	}
    
    
    
	/**
	 * 方法描述：删除任务单编号不在给定列表中且状态在给定状态列表中的任务单
	 * 方法参数：@param missionId
	 * 方法参数：@param taskStatusArr
	 * 输出参数：void 返回类型
	 * 异常描述：
	 */
	public void deleteTaskInfo(String missionId,
    		String taskStatusArr[]) {
		// taskStatusArr must hold at least one element: with none the string stays empty and
		// substring(0, -1) below throws StringIndexOutOfBoundsException.
		String taskStatusStr = new String();
		// Builds the status list with a comma after each entry, so the last character is a comma
		// that the substring below removes. Example: {"3","5"} gives "3,5," and then "3,5".
		for(int i =0;i<taskStatusArr.length;i++){
			taskStatusStr = StringBuildUtils.concatAll(StringBuildUtils.newBuffer(taskStatusStr), taskStatusArr[i], ",");
		}
		
        // missionId and the statuses are written into the clause as given, not bound, so missionId
        // must already be valid SQL text for the inside of not in. Deletes tasks whose number is
        // outside that list and whose status is in the given list.
        String  whereClause = StringBuildUtils.newBuffer(
        		KEY_TASK_NUMBER+" not in (", missionId, ")  and ", KEY_TASK_STATUS, " in (")
        				.append(taskStatusStr.substring(0, taskStatusStr.length()-1))
        				.append(")").toString();
        sqliteDatabase.delete(TASK_TABLE, whereClause, null);
	}
	
	/**
	 * 方法描述：根据任务单编号删除客户信息
	 * 方法参数：@param missionId
	 * 输出参数：void 返回类型
	 * 异常描述：
	 */
	public void deleteAllCustInfo(String missionId) {
		// Removes every TASK_CUST_REL row for the task number; tasks and feedback rows are left as
		// they are.
		String[] where = new String[1];
		where[0] = StringBuildUtils.concat(missionId ,"");
		sqliteDatabase.delete(TASK_CUST_REL_TABLE, KEY_TASK_NUMBER + "= ?",
				where);
	}
	
	
	/**
	 * 方法描述：根据反馈表id查询单条反馈信息
	 * 方法参数：@param taskFeedbackId
	 * 方法参数：@return
	 * 输出参数：Cursor 返回类型
	 * 异常描述：
	 */
	public Cursor fetchFeedBackDataByTaskFeedbackId(long taskFeedbackId) {
		// Inner join with CUST, so a feedback row whose customer number has no CUST row is not
		// returned. Column indexes run from 0 for _ID up to 11 for LOACL_PATH3.
		StringBuffer buffer = 
			new StringBuffer("select t." + KEY_ROWID + 
					", t." + KEY_TASK_FEED_NUMBER + 
					", t." + KEY_TASK_NUMBER + 
					", t." + KEY_CUST_NUMBER + 
					", t." + KEY_TASK_FEED_TIME + 
					", t." + KEY_TASK_FEED_STATUS + 
					", t." + KEY_TASK_FEED_INFO +
					", t." + KEY_PICA +	
					", c.CUST_NAME,"
					+ "CUST_POST,"		
					+"t."+ TaskDbAdapter.KEY_LOCAL_PATH2 +","
					+"t."+ TaskDbAdapter.KEY_LOCAL_PATH3 )
			    	.append(" from " + TASK_FEEDBACK_TABLE + " t, CUST c")
			    	.append(" where t."+KEY_CUST_NUMBER + " = " + "c."+ KEY_CUST_NUMBER)
			    	.append(" and t."+KEY_ROWID + " = " + taskFeedbackId)
			    	;
		return sqliteDatabase.rawQuery(buffer.toString(), null);
	}
	
	/**
	 * 方法描述：根据任务单编号查询反馈信息
	 * 方法参数：@param taskNo
	 * 方法参数：@return
	 * 输出参数：Cursor 返回类型
	 * 异常描述：
	 */
	public Cursor fetchAllFeedBackDataByTaskNo(String taskNo) {
		// Same columns and join as the single-row lookup above, filtered by task number instead of
		// row id.
		StringBuffer buffer = 
			new StringBuffer("select t." + KEY_ROWID + 
					", t." + KEY_TASK_FEED_NUMBER + 
					", t." + KEY_TASK_NUMBER + 
					", t." + KEY_CUST_NUMBER + 
					", t." + KEY_TASK_FEED_TIME + 
					", t." + KEY_TASK_FEED_STATUS + 
					", t." + KEY_TASK_FEED_INFO +
					", t." + KEY_PICA +	
					", c.CUST_NAME,"
					+ " c.CUST_POST,"		
					+"t."+ TaskDbAdapter.KEY_LOCAL_PATH2 +","
					+"t."+ TaskDbAdapter.KEY_LOCAL_PATH3 	)
			    	.append(" from " + TASK_FEEDBACK_TABLE + " t, CUST c")
			    	.append(" where t."+KEY_CUST_NUMBER + " = " + "c."+ KEY_CUST_NUMBER)
			    	.append(" and t."+KEY_TASK_NUMBER + " = ?")
			    	.append(" order by t." + KEY_TASK_FEED_TIME)
			    	;
		return sqliteDatabase.rawQuery(buffer.toString(), new String[] {String.valueOf(taskNo)});
	}
	
	/**
	 * 方法描述：根据任务单编号查询所有关联客户信息
	 * 方法参数：@param taskNo
	 * 方法参数：@return
	 * 输出参数：Cursor 返回类型
	 * 异常描述：
	 */
	public Cursor fetchAllCustDataByTaskNo(String taskNo) {
		// Lists a task's linked customers with visit time and the CUST name, phone and picture.
		// Links without a CUST row are left out by the inner join.
		StringBuffer buffer = 
			new StringBuffer("select t." + KEY_TASK_NUMBER + 
					", t." + KEY_CUST_NUMBER + 
					", t." + KEY_TASK_VISIT_TIME +
					", c.CUST_NAME" + 
					", c.CUST_PHONENO" +
					",c.CUST_PIC"
					)
			    	.append(" from " + TASK_CUST_REL_TABLE + " t, CUST c")
			    	.append(" where t."+KEY_CUST_NUMBER + " = " + "c."+ KEY_CUST_NUMBER)
			    	.append(" and t."+KEY_TASK_NUMBER + " = ?")
			    	;
		return sqliteDatabase.rawQuery(buffer.toString(), new String[] {String.valueOf(taskNo)});
	}
	
	
	
	
	/**
	 * 方法描述：根据任务单编号查询未反馈关联客户信息
	 * 方法参数：@param taskNo
	 * 方法参数：@return
	 * 输出参数：Cursor 返回类型
	 * 异常描述：
	 */
	public Cursor fetchAllCustData4FeeByTaskNo(String taskNo) {
		// Like fetchAllCustDataByTaskNo with IS_DEFAULT_CUSTOMER added, but keeps only customers
		// that have no feedback row for the same task yet.
		StringBuffer buffer = 
			new StringBuffer("select t." + KEY_TASK_NUMBER + 
					", t." + KEY_CUST_NUMBER + 
					", t." + KEY_TASK_VISIT_TIME +
					", c.CUST_NAME" + 
					", c.CUST_PHONENO" +
					",c.CUST_PIC" +
					",c.IS_DEFAULT_CUSTOMER"
					)
			    	.append(" from " + TASK_CUST_REL_TABLE + " t, CUST c")
			    	.append(" where t."+KEY_CUST_NUMBER + " = " + "c."+ KEY_CUST_NUMBER)
			    	.append(" and t."+KEY_TASK_NUMBER + " = ?")
			    	.append(" and t."+KEY_CUST_NUMBER + " not in (select "+KEY_CUST_NUMBER+" from "+TASK_FEEDBACK_TABLE+" where "+KEY_TASK_NUMBER + " = ?)")
			    	;
		// The SQL has two placeholders, one in the join filter and one in the subquery, so the
		// task number is bound twice in that order.
		String taskNoArg = String.valueOf(taskNo);
		return sqliteDatabase.rawQuery(buffer.toString(), new String[] {taskNoArg, taskNoArg});
	}
	
	
	
	
	/**
	 * 方法描述：查询所有客户信息（客户拜访设置用）
	 * 方法参数：@return
	 * 输出参数：Cursor 返回类型
	 * 异常描述：
	 */
	public Cursor fetchAllCustData4CustVisitAdd() {
		// Reads every CUST row with no filter or ordering, returning name, number and default flag
		// in that order.
		StringBuffer buffer = 
			new StringBuffer("select CUST_NAME" + 
					", CUST_NUMBER"
					+",IS_DEFAULT_CUSTOMER"
					)
			    	.append(" from CUST");
		return sqliteDatabase.rawQuery(buffer.toString(), null);
	}
}
