/*
 * Keeps a local SQLite table of customer visit plans, one row per planned visit, and tracks each
 * visit's arrival, departure, state and upload flag. Rows are inserted with a generated TASK_ID,
 * and most later updates find their row by that key; coordinates are updated by CUSTOMER_ID
 * instead. Reading a day's plans through findJobInfoFromData also recomputes each row's state and
 * writes it back. modifyJobPlanFromLocClient feeds a position fix through today's plans, records
 * arrival or departure by distance, and on departure uploads the visit through NetInterface and
 * clears its upload flag. The data methods use sqliteDatabase, which init sets, while onCreate and
 * onUpgrade act on the handle passed to them.
 */
package com.ralreno.onloc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralreno.core.util.Log;
import com.ralreno.onloc.common.util.DateUtil;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.entry.JobPlanInfo;
import com.ralreno.onloc.entry.Visit_Record_ManUploadBean;
import com.ralreno.onloc.entry.Visit_Record_UploadBean;
import com.ralreno.onloc.net.http.NetInterface;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import unnamed.AppConstants;
import unnamed.CommonUtils;

public class JobPlanDbAdapter extends BaseDbAdapter {

    //工作计划表名 、字段名
    public static final String JOBPLAN_TABLE = "JOB_PLAN";
    /**
     * Auto-increment row id; queries read it as column 0 but never copy it into a bean, so rows
     * are addressed by TASK_ID or CUSTOMER_ID instead.
     */
    public static final String KEY_ROWID = "_ID";
    public static final String KEY_JOB_DATA = "JOB_DATA";
    /**
     * Start and end hold arrival and departure times as text; a blank value means that event has
     * not been recorded yet, which the location logic relies on.
     */
    public static final String KEY_JOB_START_TIME = "JOB_STARTTIME";
    public static final String KEY_JOB_END_TIME = "JOB_ENDTIME";
    /**
     * States written by this class are "1", "2", "3" and "4"; only "2" counts as finished in
     * findCountFromJobPlan and becomes isnormal "0" on upload.
     */
    public static final String KEY_JOB_STATE = "JOB_STATE";
    public static final String KEY_CUSTOMER_NAME = "JOB_CUSTOMERNAME";
    public static final String KEY_CUSTOMER_TEL = "JOB_CUSTOMERTEL";
    public static final String KEY_CUSTOMER_COMPLAY = "JOB_CUSTOMERCOMPLAY";
    public static final String KEY_CUSTOMER_LONGITUDE = "JOB_CUSTOMELONGITUDE";
    public static final String KEY_CUSTOMER_LATITUDE = "JOB_CUSTOMELATITUDE";
    public static final String KEY_CUSTOMER_ID = "CUSTOMER_ID";
    public static final String KEY_TASK_ID = "TASK_ID";
    /**
     * Rows with "1" here are the ones findJobInfoRecordUploadFromData returns for upload; a
     * successful upload writes "0".
     */
    public static final String KEY_IS_Reported = "isreported";

    //定时定位判断排除距离
    public static final double difference = 500;
    public SQLiteDatabase db;
    /**
     * Every column is TEXT, so the BETWEEN filters on JOB_DATA compare dates as strings and only
     * work if the stored date format sorts in calendar order.
     */
    public static final String CREATE_CUST_TABLE =
            "CREATE TABLE " + JOBPLAN_TABLE + " (" +
                    KEY_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT ," +//创建自增值主键
                    KEY_JOB_DATA + " TEXT," +
                    KEY_JOB_START_TIME + " TEXT," +
                    KEY_JOB_END_TIME + " TEXT," +
                    KEY_JOB_STATE + " TEXT," +
                    KEY_CUSTOMER_NAME + " TEXT," +
                    KEY_CUSTOMER_TEL + " TEXT," +
                    KEY_CUSTOMER_COMPLAY + " TEXT," +
                    KEY_CUSTOMER_LONGITUDE + " TEXT," +
                    KEY_CUSTOMER_LATITUDE + " TEXT," +
                    KEY_CUSTOMER_ID + " TEXT," +
                    KEY_TASK_ID + " TEXT," +
                    KEY_IS_Reported + " TEXT" +
                    ");";

    public JobPlanDbAdapter() {
    }

    /**
     * Last id handed out by nextTaskId; static, so it is shared by all adapter instances in the
     * process. It starts at 0 and is not stored, so after a restart ids start from the clock
     * again.
     */
    private static long lastTaskId;

    /**
     * Returns the current time in milliseconds unless that is not past the last id, then last plus
     * one. Example: last is 5000 and two inserts run in millisecond 5000: the first gets 5000 only
     * if last was below it, otherwise 5001, and the next gets 5002. Synchronized so concurrent
     * inserts cannot get the same id.
     */
    private static synchronized long nextTaskId() {
        long now = System.currentTimeMillis();
        lastTaskId = now > lastTaskId ? now : lastTaskId + 1;
        return lastTaskId;
    }

    /**
     * Must run before any insert, query, update or delete here, since those all go through this
     * handle.
     */
    @Override
    public void init(SQLiteDatabase sqliteDatabase) {
        this.sqliteDatabase = sqliteDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.db = db;

        // An exception from CREATE TABLE, such as the table already existing, is logged and
        // ignored, so calling onCreate again on an existing database does not fail.
        try {
            db.execSQL(CREATE_CUST_TABLE);
        } catch (Exception e) {
            Log.d("TAG", "表已经存在");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards all stored plans and recreates the table empty.
        db.execSQL("DROP TABLE IF EXISTS " + JOBPLAN_TABLE);
        onCreate(db);

    }

    /**
     * 插入新的工作计划
     */
    public long insertJobPlan(JobPlanInfo jpi) {
        // A null plan returns 0, which differs from the -1 insert gives on failure and from any
        // real row id, as AUTOINCREMENT starts at 1.
        if (jpi == null) {
            return 0;
        }
        ContentValues values = new ContentValues();
        // Precondition: the visit date must not be null. It is trimmed because findJobInfoFromData
        // looks rows up by exact date match on a trimmed argument.
        values.put(KEY_JOB_DATA, jpi.getVisitDate().trim());
        values.put(KEY_JOB_START_TIME, jpi.getBeginTime());
        values.put(KEY_JOB_END_TIME, jpi.getEndTime());
        // Only an empty string becomes "3"; a null state is stored as given.
        values.put(KEY_JOB_STATE, "".equals(jpi.getJobplan_state()) ? "3" : jpi.getJobplan_state());
        values.put(KEY_CUSTOMER_NAME, jpi.getCustomer_name());
        values.put(KEY_CUSTOMER_TEL, jpi.getCustomer_tel());
        values.put(KEY_CUSTOMER_COMPLAY, jpi.getCustomer_complay());
        values.put(KEY_CUSTOMER_LONGITUDE, jpi.getLongitude());
        values.put(KEY_CUSTOMER_LATITUDE, jpi.getLatitude());
        values.put(KEY_CUSTOMER_ID, jpi.getCustomerId());
        // TASK_ID is the insert time in milliseconds, moved past the last one issued so that it stays
        // unique. It is the key that the later updates of one plan use.
        values.put(KEY_TASK_ID, String.valueOf(nextTaskId()));
        // An empty flag becomes "1", so new plans are pending upload by default.
        values.put(KEY_IS_Reported, "".equals(jpi.getIsreported()) ? "1" : jpi.getIsreported());
        Log.debug(AppConstants.defaultError, jpi.getVisitDate().trim() + " 日同步数据插入数据库" + jpi.toString());
        return sqliteDatabase.insert(JOBPLAN_TABLE, null, values);

    }

    /**
     * 判断任务表中是否存在
     *
     * @param jpi
     * @return
     */
    public boolean isExit(JobPlanInfo jpi) {
        // Existence means a row with the same date and customer id, regardless of task id or
        // state.
        StringBuilder sql = new StringBuilder("select * from " + JOBPLAN_TABLE + " where JOB_DATA = ?");
        sql.append(" and ");
        sql.append(KEY_CUSTOMER_ID);
        sql.append(" = ?");
        // String.valueOf turns a null date or customer id into the text "null", which then only
        // matches a row holding that text.
        Cursor c = sqliteDatabase.rawQuery(sql.toString(),
                new String[]{String.valueOf(jpi.getVisitDate()), String.valueOf(jpi.getCustomerId())});
        boolean flag = false;
        if (c != null) {
            // moveToFirst returns true exactly when the query found at least one row.
            flag = c.moveToFirst();

            c.close();
        }

        return flag;
    }

    /**
     * 更新需要上报的数据上报标识(1 上报服务器 0 已上报)
     *
     * @param vrub
     */
    public boolean updateIs_Reported(Visit_Record_UploadBean vrub) {
        // The bean's isnormal value is what goes into the isreported column; a blank one becomes
        // "1". Returns false when no row has that task id.
        String AndWhere = KEY_TASK_ID + "=?";
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_IS_Reported, StringUtil.isNull(vrub.getIsnormal()) ? "1" : vrub.getIsnormal());
        return sqliteDatabase.update(JOBPLAN_TABLE, initialValues, AndWhere,
                new String[]{String.valueOf(vrub.getJob_task_id())}) > 0;
    }

    /**
     * 更新需要上报的数据上报标识(1 上报服务器 0 已上报)
     *
     * @param vrub
     */
    public boolean updateIs_Reported(Visit_Record_ManUploadBean vrub) {
        // Same update as the other overload, for the manual upload bean.
        String AndWhere = KEY_TASK_ID + "=?";
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_IS_Reported, StringUtil.isNull(vrub.getIsnormal()) ? "1" : vrub.getIsnormal());
        return sqliteDatabase.update(JOBPLAN_TABLE, initialValues, AndWhere,
                new String[]{String.valueOf(vrub.getJob_task_id())}) > 0;
    }

    /**
     * 更新工作计划中的客户经纬度
     */
    public boolean updateIs_LongLat(JobPlanInfo jpi) {
        // Matching on CUSTOMER_ID changes every plan row of that customer, on every date. A null
        // coordinate is written as an empty string.
        String AndWhere = KEY_CUSTOMER_ID + "=?";
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_CUSTOMER_LONGITUDE, StringUtil.isNull(jpi.getLongitude()) ? "" : jpi.getLongitude());
        initialValues.put(KEY_CUSTOMER_LATITUDE, StringUtil.isNull(jpi.getLatitude()) ? "" : jpi.getLatitude());
        return sqliteDatabase.update(JOBPLAN_TABLE, initialValues, AndWhere,
                new String[]{String.valueOf(jpi.getCustomerId())}) > 0;
    }

    /*
     *更新工作计划保存定时定位记录数据
     * */
    public boolean updateStartEndTime(JobPlanInfo jpi) {
        // A blank state defaults to "3" here, unlike the "1" default in updateJob_state_other.
        String state = StringUtil.isNull(jpi.getJobplan_state()) ? "3" : jpi.getJobplan_state();
        Log.debug(AppConstants.defaultError, "更新时间开始 ：" + jpi.getBeginTime() + "结束：" + jpi.getEndTime() + " 状态：" + state);
        String AndWhere = KEY_TASK_ID + "=?";
        ContentValues initialValues = new ContentValues();
        // Only non-blank times are written, so an arrival update with just a begin time leaves the
        // end time as it was, and a departure update leaves the begin time.
        if (!StringUtil.isNull(jpi.getBeginTime())) {
            initialValues.put(KEY_JOB_START_TIME, jpi.getBeginTime());
        }
        if (!StringUtil.isNull(jpi.getEndTime())) {
            initialValues.put(KEY_JOB_END_TIME, jpi.getEndTime());
        }
        initialValues.put(KEY_JOB_STATE, state);
        return sqliteDatabase.update(JOBPLAN_TABLE, initialValues, AndWhere,
                new String[]{String.valueOf(jpi.getJob_task_id())}) > 0;
    }

    /*
     *更新工作计划(更新 任务时间 和 状态)
     * */
    public boolean updateJob_state_other(JobPlanInfo jpi) {
        Log.debug(AppConstants.defaultError, "更新任务" + jpi.getJob_task_id() + "状态为：" + jpi.getJobplan_state());
        String AndWhere = KEY_TASK_ID + "=?";
        ContentValues initialValues = new ContentValues();
        // Each optional field is written only when non-blank, so this method can set but never
        // clear those columns. When findJobInfoFromData calls it with a joined row, the customer
        // table's coordinates and company are copied into the plan row.
        initialValues.put(KEY_JOB_STATE, StringUtil.isNull(jpi.getJobplan_state()) ? "1" : jpi.getJobplan_state());
        if (!StringUtil.isNull(jpi.getBeginTime())) {
            initialValues.put(KEY_JOB_START_TIME, jpi.getBeginTime());
        }
        if (!StringUtil.isNull(jpi.getEndTime())) {
            initialValues.put(KEY_JOB_END_TIME, jpi.getEndTime());
        }
        if (!StringUtil.isNull(jpi.getLatitude())) {
            initialValues.put(KEY_CUSTOMER_LATITUDE, jpi.getLatitude());
        }
        if (!StringUtil.isNull(jpi.getLongitude())) {
            initialValues.put(KEY_CUSTOMER_LONGITUDE, jpi.getLongitude());
        }
        if (!StringUtil.isNull(jpi.getCustomer_complay())) {
            initialValues.put(KEY_CUSTOMER_COMPLAY, jpi.getCustomer_complay());
        }
        return sqliteDatabase.update(JOBPLAN_TABLE, initialValues, AndWhere,
                new String[]{String.valueOf(jpi.getJob_task_id())}) > 0;
    }

    /**
     * 获取工作计划里面所有数据的总数
     *
     * @return
     */
    public int findAllCountFromJobPlan() {
        int jobPlanCount = 0;
        try {
            // count(*) always yields one row, so the loop below runs once. Any exception leaves
            // the result at 0.
            String sql = "select count(*) from " + JOBPLAN_TABLE;
            Cursor c = sqliteDatabase.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {

                int rowNum = c.getCount();
                for (int i = 0; i < rowNum; i++) {
                    c.moveToPosition(i);
                    jobPlanCount = c.getInt(0);
                    Log.debug(AppConstants.defaultError, "工作计划总条数==" + jobPlanCount);
                }
            }
            if (c != null) {
                c.close();
            }

        } catch (Exception e) {
        }
        return jobPlanCount;
    }

    /*
     * 计算该区间内的 对象任务并集数，
     * 数量为 计划总数，及已完成数
     * 完成的标准： JOB_STATE=2；
     */
    public LinkedHashMap<String, Object> findCountFromJobPlan(String startTime, String endTime) {
        LinkedHashMap<String, Object> visitJobList = new LinkedHashMap<String, Object>();
        try {
            // Blank bounds default to the current month's start and end from DateUtil.
            if (StringUtil.isNull(startTime)) {
                startTime = DateUtil.getCurrentMonthStartTime(null);
            }
            if (StringUtil.isNull(endTime)) {
                endTime = DateUtil.getCurrentMonthEndTime(null);
            }
            // t1 counts all rows per date; t2 counts rows with JOB_STATE 2 per date; the left join
            // keeps dates that have no finished row. t1's JOB_STATE is not grouped, so it comes
            // from one row of that date. Example: a date with three rows, one in state 2, gives
            // total 3 and finished 1.
            String sql = "select t1.JOB_DATA,t1.JOB_STATE, t1.c as all_count, t2.c as status_2_count from (select count(*) c ,t.JOB_DATA,t.JOB_STATE from JOB_PLAN t where JOB_DATA between ? and ? group by t.JOB_DATA)t1 left join (select count(*) c ,t.JOB_DATA,t.JOB_STATE from JOB_PLAN t where t.JOB_STATE = 2 and JOB_DATA between ? and ? group by t.JOB_DATA,t.JOB_STATE )t2 on t1.JOB_DATA = t2.JOB_DATA";
            Cursor c = sqliteDatabase.rawQuery(sql, new String[]{startTime, endTime, startTime, endTime});

            if (c != null && c.moveToFirst()) {
                int rowNum = c.getCount();
                for (int i = 0; i < rowNum; i++) {
                    c.moveToPosition(i);
                    String visitDate = c.getString(0);
                    String job_state = c.getString(1);
                    int job_total = c.getInt(2);
                    int job_finished = c.getInt(3);
                    JobPlanInfo jpi = new JobPlanInfo();
                    jpi.setVisitDate(visitDate);
                    // An empty state is shown as "4".
                    jpi.setJobplan_state("".equals(job_state) ? "4" : job_state);
                    jpi.setTotalcount(job_total);
                    jpi.setFinishcount(job_finished);
                    // Keyed by visit date; LinkedHashMap keeps the order the query returned.
                    visitJobList.put(jpi.getVisitDate(), jpi);
                }
            }

            if (c != null) {
                c.close();
            }

        } catch (Exception e) {
        }
        return visitJobList;
    }

    /**
     * 根据日程获取相应的计划
     */
    public ArrayList<JobPlanInfo> findJobInfoFromData(String data) {
        ArrayList<JobPlanInfo> jobPlanList = new ArrayList<JobPlanInfo>();
        // A blank date returns an empty list without querying.
        if (StringUtil.isNull(data)) {
            return jobPlanList;
        }
        try {

            // Left join on CUST keeps plans whose customer is missing there, with nulls in the M
            // columns. Phone and coordinates come only from CUST, not from the plan row's own
            // columns.
            String sql = "SELECT T._ID , T.JOB_DATA , T.JOB_STARTTIME , T.JOB_ENDTIME , T.JOB_STATE , M.CUST_NAME , M.CUST_PHONENO , M.CUST_COMPANY , M.CUST_LONGITUDE , M.CUST_LATITUDE , T.CUSTOMER_ID , T.TASK_ID , T.isreported ,T.JOB_CUSTOMERNAME , T.JOB_CUSTOMERCOMPLAY FROM " + JOBPLAN_TABLE + " T LEFT JOIN CUST M ON T.CUSTOMER_ID = M.CUST_NUMBER WHERE T.JOB_DATA = ?";
            Cursor c = sqliteDatabase.rawQuery(sql, new String[]{data.trim()});
            if (c != null && c.moveToFirst()) {
                int rowNum = c.getCount();
                for (int i = 0; i < rowNum; i++) {
                    c.moveToPosition(i);
                    JobPlanInfo jpi = new JobPlanInfo();
                    jpi.setVisitDate(c.getString(1));
                    jpi.setBeginTime(c.getString(2));
                    jpi.setEndTime(c.getString(3));
                    jpi.setJobplan_state(c.getString(4));
                    // 客户表中的名称和公司优先，缺失时使用计划表中的
                    String mysql_customer_name = c.getString(5);
                    String mysql_customer_complay = c.getString(7);
                    jpi.setCustomer_tel(c.getString(6));
                    jpi.setLongitude(c.getString(8));
                    jpi.setLatitude(c.getString(9));
                    jpi.setCustomerId(c.getString(10));
                    jpi.setJob_task_id(c.getString(11));
                    jpi.setIsreported(c.getString(12));
                    String sqlite_customer_name = c.getString(13);
                    String sqlite_customer_complay = c.getString(14);
                    jpi.setCustomer_name(StringUtil.isNull(mysql_customer_name) ? sqlite_customer_name : mysql_customer_name);
                    jpi.setCustomer_complay(StringUtil.isNull(mysql_customer_complay)?sqlite_customer_complay:mysql_customer_complay);
                    // Each read recomputes the state from how DateUtil.dateCompare ranks today
                    // against the visit date and writes it back, so this query changes the table.
                    // A negative result with no begin time gives "4"; zero gives "3" before
                    // arrival and "2" after; a positive result always gives "1".
                    int bj = DateUtil.dateCompare(DateUtil.getDateString(DateUtil.getCurrentDate()), jpi.getVisitDate());
                    if (bj < 0) {
                        if (StringUtil.isNull(jpi.getBeginTime())) {
                            jpi.setJobplan_state("4");
                            updateJob_state_other(jpi);
                        }
                    } else if (bj == 0) {
                        //当日只区分 已完成 和 待飞/拜访中
                        if (StringUtil.isNull(jpi.getBeginTime())) {
                            jpi.setJobplan_state("3");
                            updateJob_state_other(jpi);
                        } else {
                            jpi.setJobplan_state("2");
                            updateJob_state_other(jpi);
                        }
                    } else {
                        jpi.setJobplan_state("1");
                        updateJob_state_other(jpi);
                    }
                    jobPlanList.add(jpi);
                }
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
        }
        // Any exception returns the rows built so far.
        return jobPlanList;
    }

    /**
     * 根据区间时间获取相应的计划
     */
    public ArrayList<JobPlanInfo> findJobInfoFromIntervalDate(String start_date, String end_date) {
        ArrayList<JobPlanInfo> jobPlanList = new ArrayList<JobPlanInfo>();
        // Only the start bound is checked; a null end_date becomes the text "null" as the upper
        // bound.
        if (StringUtil.isNull(start_date)) {
            return jobPlanList;
        }
        try {
            String[] columns = new String[]{KEY_ROWID, KEY_JOB_DATA, KEY_JOB_START_TIME, KEY_JOB_END_TIME, KEY_JOB_STATE,
                    KEY_CUSTOMER_NAME, KEY_CUSTOMER_TEL, KEY_CUSTOMER_COMPLAY, KEY_CUSTOMER_LONGITUDE,
                    KEY_CUSTOMER_LATITUDE, KEY_CUSTOMER_ID, KEY_TASK_ID, KEY_IS_Reported};

            // Reads plan columns directly, with no customer join and no state recomputation,
            // unlike findJobInfoFromData.
            Cursor c = sqliteDatabase.query(true, JOBPLAN_TABLE, columns,
                    KEY_JOB_DATA + " between ? and ?",
                    new String[]{start_date, String.valueOf(end_date)}, null, null, null, null);

            if (c != null && c.moveToFirst()) {
                int rowNum = c.getCount();
                for (int i = 0; i < rowNum; i++) {
                    c.moveToPosition(i);
                    JobPlanInfo jpi = new JobPlanInfo();
                    jpi.setVisitDate(c.getString(1));
                    jpi.setBeginTime(c.getString(2));
                    jpi.setEndTime(c.getString(3));
                    jpi.setJobplan_state(c.getString(4));
                    jpi.setCustomer_name(c.getString(5));
                    jpi.setCustomer_tel(c.getString(6));
                    jpi.setCustomer_complay(c.getString(7));
                    jpi.setLongitude(c.getString(8));
                    jpi.setLatitude(c.getString(9));
                    jpi.setCustomerId(c.getString(10));
                    jpi.setJob_task_id(c.getString(11));
                    jpi.setIsreported(c.getString(12));
                    jobPlanList.add(jpi);
                }
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
        }
        return jobPlanList;
    }

    /*
     *获取一周前到今天尚未上报的数据
     * */
    public ArrayList<Visit_Record_UploadBean> findJobInfoRecordUploadFromData() {
        ArrayList<Visit_Record_UploadBean> jobPlanList = new ArrayList<Visit_Record_UploadBean>();
        try {
            String[] columns = new String[]{KEY_ROWID, KEY_JOB_DATA, KEY_JOB_START_TIME, KEY_JOB_END_TIME, KEY_JOB_STATE,
                    KEY_CUSTOMER_NAME, KEY_CUSTOMER_TEL, KEY_CUSTOMER_COMPLAY, KEY_CUSTOMER_LONGITUDE,
                    KEY_CUSTOMER_LATITUDE, KEY_CUSTOMER_ID, KEY_TASK_ID, KEY_IS_Reported};

            // Selects rows dated from DateUtil.getWeekBefore to DateUtil.getDateStringJobPlan,
            // both inclusive, whose flag is still "1"; the dates are placed into the where clause
            // as literals.
            Cursor c = sqliteDatabase.query(true, JOBPLAN_TABLE, columns,
                    KEY_JOB_DATA + " between '" +
                            DateUtil.getWeekBefore() + "' and '" +
                            DateUtil.getDateStringJobPlan()
                            + "' and " + KEY_IS_Reported + " = '1'",
                    null, null, null, null, null);

            if (c != null && c.moveToFirst()) {
                int rowNum = c.getCount();
                for (int i = 0; i < rowNum; i++) {
                    c.moveToPosition(i);
                    Visit_Record_UploadBean jpi = new Visit_Record_UploadBean();
                    jpi.setVisitDate(c.getString(1));//访问日期
                    jpi.setBeginTime(c.getString(2));//开始时间
                    jpi.setEndTime(c.getString(3));//结束时间
                    jpi.setLongitude(c.getString(8));//经度
                    jpi.setLatitude(c.getString(9));//纬度
                    jpi.setCustomerId(c.getString(10));//客户id
                    jpi.setJob_task_id(c.getString(11));//任务id
                    //计划状态 2 转为 0，其余转为 1
                    jpi.setIsnormal("2".equals(c.getString(4)) ? "0" : "1");
                    jobPlanList.add(jpi);

                }
            }

            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
        }
        return jobPlanList;

    }

    /**
     * 根据给定的坐标与计划中的坐标比较，记录到达和离开客户现场的时间
     *
     * @param longitude 实际经度
     * @param latitude  实际纬度
     */
    public void modifyJobPlanFromLocClient(Context context, String longitude, String latitude) {
        Log.debug(AppConstants.defaultError, "定时定位，轮循比对 开始");

        // Going through findJobInfoFromData means each poll first recomputes and saves the state
        // of today's plans.
        ArrayList<JobPlanInfo> jobPlanList = findJobInfoFromData(DateUtil.getDateString(DateUtil.getCurrentDate()));
        for (JobPlanInfo jpi : jobPlanList) {
            // Plans without coordinates cannot be compared, so they are skipped.
            if (StringUtil.isNull(jpi.getLongitude()) || StringUtil.isNull(jpi.getLatitude())) {
                continue;
            }

            // Precondition: longitude and latitude must parse as numbers, as must the plan's
            // coordinates, or parseDouble throws out of this method. The distance is compared
            // against difference, 500, in whatever unit CommonUtils.getDistance returns.
            double db = Math.abs(CommonUtils.getDistance(Double.parseDouble(longitude), Double.parseDouble(latitude),
                    Double.parseDouble(jpi.getLongitude()), Double.parseDouble(jpi.getLatitude())));
            Log.debug(AppConstants.defaultError, "实际经纬度：" + longitude + "," + latitude + "  客户经纬度：" + jpi.getLongitude() + "," + jpi.getLatitude());
            Log.debug(AppConstants.defaultError, "与客户实际距离是：  " + db + "  difference=500");
            Log.debug(AppConstants.defaultError, "jpi.getBeginTime()：  " + jpi.getBeginTime() + "  jpi.getEndTime()=" + jpi.getEndTime());
            //抵达
            if (db <= difference && StringUtil.isNull(jpi.getBeginTime())) {
                JobPlanInfo add_jpi = new JobPlanInfo();
                Log.debug(AppConstants.defaultError, DateUtil.getDateMonthString() + " 到了客户现场");
                add_jpi.setBeginTime(DateUtil.getDateMonthString());
                add_jpi.setJobplan_state("2");
                add_jpi.setJob_task_id(jpi.getJob_task_id());
                updateStartEndTime(add_jpi);
            }
            //离开
            else if (db > difference && !StringUtil.isNull(jpi.getBeginTime()) && StringUtil.isNull(jpi.getEndTime())) {
                //定位离开更新 离开时间
                JobPlanInfo add_jpi = new JobPlanInfo();
                Log.debug(AppConstants.defaultError, DateUtil.getDateMonthString() + " 离开客户现场");
                add_jpi.setEndTime(DateUtil.getDateMonthString());
                add_jpi.setJobplan_state("2");
                add_jpi.setJob_task_id(jpi.getJob_task_id());
                updateStartEndTime(add_jpi);
                Log.debug(AppConstants.defaultError, "是否满足任务上报条件jpi.getIsreported()=" + jpi.getIsreported());
                //开始上报数据
                if ("1".equals(jpi.getIsreported()) && context != null) {
                    Log.debug(AppConstants.defaultError, "任务还未上报，开始上报服务器");
                    ArrayList<Visit_Record_UploadBean> vrubList = new ArrayList<Visit_Record_UploadBean>();
                    Visit_Record_UploadBean vrub = new Visit_Record_UploadBean();
                    vrub.setVisitDate(jpi.getVisitDate());//访问日期
                    vrub.setBeginTime(jpi.getBeginTime());//开始时间
                    // In this branch the plan's end time is always blank, so the departure time
                    // just created is sent.
                    vrub.setEndTime(StringUtil.isNull(jpi.getEndTime()) ? add_jpi.getEndTime() : jpi.getEndTime());//结束时间
                    vrub.setLongitude(jpi.getLongitude());//经度
                    vrub.setLatitude(jpi.getLatitude());//纬度
                    vrub.setCustomerId(jpi.getCustomerId());//客户id
                    vrub.setJob_task_id(jpi.getJob_task_id());//任务id
                    //计划状态 2 转为 0，其余转为 1
                    vrub.setIsnormal("2".equals(jpi.getJobplan_state()) ? "0" : "1");
                    vrubList.add(vrub);
                    NetInterface ni = new NetInterface(context);
                    // Only a status of "1" from the server clears the flag; on any other status
                    // the row stays "1" and is picked up by a later batch upload.
                    if ("1".equals(ni.jobPlanRecordUpload(vrubList).getStatus())) {
                        for (Visit_Record_UploadBean visit : vrubList) {
                            // Setting isnormal to "0" makes updateIs_Reported write "0" into
                            // isreported.
                            visit.setIsnormal("0");
                            updateIs_Reported(visit);
                        }
                    }
                }
            }
        }

    }

    public boolean deleteData() {
        // Deletes every plan row; returns true if any row existed.
        return sqliteDatabase.delete(JOBPLAN_TABLE, null, null) > 0;
    }

    /**
     * 删除指定日期的数据
     * @param start_time
     * @return
     */
    public boolean deleteCurrentDate(String start_time){
        // A blank date returns false without deleting; otherwise rows whose JOB_DATA exactly
        // equals the untrimmed argument are removed.
        if(StringUtil.isNull(start_time)){
            return false;
        }
        return sqliteDatabase.delete(JOBPLAN_TABLE, KEY_JOB_DATA+" = ?", new String[]{start_time}) > 0;
    }
}
