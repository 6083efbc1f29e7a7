/*
 * Reads and writes the "companylist" table in an encrypted SQLCipher database, which DatabaseMan
 * opens by name, and maps each row to a CompanyData. insertCompany writes rows one at a time and
 * stamps upd_time. The readers return the full list, the row flagged isprimary = 1, or a single
 * column looked up by enter_code. Each reader opens a cursor, copies what it needs, and closes the
 * cursor in a finally block through AppHelper.closeCursor. The readers and insertCompany log
 * exceptions and swallow them, so callers get "", null or a partial list instead; delAll does not
 * catch.
 */
package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.CompanyData;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppHelper;
import unnamed.AppConstants;
import unnamed.GeneralUtils;
import unnamed.BaseStringUtils;

public class CompanyListHelper {

    /**
     * The readers and insertCompany use these exact strings as column names, so each must match
     * the table's schema. The "_id" and "upd_time" columns are named inline instead.
     */
    public static final String TABLE_NAME_STRING = "companylist";
    public static final String COMPANY_ENTER_CODE = "enter_code";
    public static final String COMPANY_ENTER_NAME = "enter_name";
    public static final String COMPANY_ENTER_ENNAME = "enter_enname";
    public static final String COMPANY_ENTER_ALIAS = "enter_alias";
    public static final String COMPANY_AUDIT_STATUS = "audit_status";
    public static final String COMPANY_ROLE = "role";
    public static final String COMPANY_ISPRIMARY = "isprimary";
    public static final String COMPANY_EIPROLE = "eip_role";

    /**
     * Taken once in the constructor from DatabaseMan for the given name. Every method of this
     * instance shares it.
     */
    public SQLiteDatabase db;
    public Context mContext;

    /**
     * Each instance is bound to one database name. MyApplication.instance must already be set when
     * this constructor runs.
     */
    public CompanyListHelper(String dbName) {
        mContext = MyApplication.instance.getApplicationContext();
        db = DatabaseMan.getInstance().getDB(dbName);
    }

    /**
     * 删除所有业务组织数据。
     */
    public void delAll() {
        // Removes every row with no transaction and no catch, so an SQL error reaches the caller.
        db.execSQL("delete from " + TABLE_NAME_STRING);
    }

    /**
     * 取出所有业务组织数据。
     *
     * @return ArrayList<CompanyData>
     */
    public ArrayList<CompanyData> findAll() {

        // The list is created before the query runs. An exception part-way through returns the
        // rows copied so far, not null.
        ArrayList<CompanyData> clist = new ArrayList<CompanyData>();
        Cursor cursor = null;
        try {
            cursor = db
                    .rawQuery("select * from " + TABLE_NAME_STRING, null);
            // Null comes back only when rawQuery yields no cursor. An empty table gives an empty
            // list.
            if (cursor == null) {
                return null;
            }
            // moveToFirst is false for zero rows, so the do-while body does not run on an empty
            // result.
            if (cursor.moveToFirst()) {
                do {
                    CompanyData data = new CompanyData();
                    data._id = cursor.getLong(cursor.getColumnIndex("_id"));
                    data.enterCode = cursor
                            .getString(cursor.getColumnIndex(COMPANY_ENTER_CODE));
                    data.enterName = cursor
                            .getString(cursor.getColumnIndex(COMPANY_ENTER_NAME));
                    data.enterEnname = cursor
                            .getString(cursor.getColumnIndex(COMPANY_ENTER_ENNAME));
                    data.enterAlias = cursor
                            .getString(cursor.getColumnIndex(COMPANY_ENTER_ALIAS));
                    data.auditStatus = cursor
                            .getString(cursor.getColumnIndex(COMPANY_AUDIT_STATUS));
                    data.role = cursor.getString(cursor.getColumnIndex(COMPANY_ROLE));
                    data.isprimary = cursor
                            .getString(cursor.getColumnIndex(COMPANY_ISPRIMARY));
                    data.eip_role = cursor
                            .getString(cursor.getColumnIndex(COMPANY_EIPROLE));
                    clist.add(data);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        } finally {
            AppHelper.closeCursor(cursor);
        }

        return clist;
    }

    /**
     * 更据组织编号取出组织的名称
     *
     * @return String 组织名称
     */
    public String findCompanyName(String enterCode) {
        // Three outcomes: the stored name when a row matches; "" when none matches or an exception
        // is caught; and "" from the last return when the cursor is null. If several rows share
        // the enter_code, the first one the query returns wins. A matching row whose enter_name is
        // NULL yields null.
        String companyName = "";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from " + TABLE_NAME_STRING
                    + " where enter_code = ?", new String[]{enterCode});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    companyName = cursor.getString(cursor
                            .getColumnIndex(COMPANY_ENTER_NAME));
                }
                return companyName;
            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
            return companyName;
        } finally {
            AppHelper.closeCursor(cursor);
        }
        return "";
    }

    /**
     * 根据组织编号取出eip角色
     *
     * @return String
     */
    public String findEipRole(String enterCode) {
        // Same lookup pattern as findCompanyName, reading eip_role instead. "" means no matching
        // row or a caught exception.
        String eip_role = "";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from " + TABLE_NAME_STRING
                            + " where enter_code = ?",
                    new String[]{enterCode});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    eip_role = cursor.getString(cursor
                            .getColumnIndex(COMPANY_EIPROLE));
                }
                return eip_role;
            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
            return eip_role;
        } finally {
            AppHelper.closeCursor(cursor);
        }
        return "";
    }

    /**
     * 取出缺省的业务组织。
     *
     * @return CompanyData
     */
    public CompanyData findPrimaryCompany() {
        // Stays null when no row has isprimary = 1 or the query throws.
        CompanyData companyData = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from " + TABLE_NAME_STRING
                    + " where isprimary = 1", null);

            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                // Each matching row builds a new object and overwrites companyData. With two
                // primary rows, the one read last is returned.
                do {
                    companyData = new CompanyData();
                    companyData._id = cursor.getLong(cursor.getColumnIndex("_id"));
                    companyData.enterCode = cursor
                            .getString(cursor.getColumnIndex(COMPANY_ENTER_CODE));
                    companyData.enterName = cursor
                            .getString(cursor.getColumnIndex(COMPANY_ENTER_NAME));
                    companyData.enterEnname = cursor
                            .getString(cursor.getColumnIndex(COMPANY_ENTER_ENNAME));
                    companyData.enterAlias = cursor
                            .getString(cursor.getColumnIndex(COMPANY_ENTER_ALIAS));
                    companyData.auditStatus = cursor
                            .getString(cursor.getColumnIndex(COMPANY_AUDIT_STATUS));
                    companyData.role = cursor.getString(cursor
                            .getColumnIndex(COMPANY_ROLE));
                    companyData.isprimary = cursor.getString(cursor
                            .getColumnIndex(COMPANY_ISPRIMARY));
                    companyData.eip_role = cursor.getString(cursor
                            .getColumnIndex(COMPANY_EIPROLE));

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        } finally {
            AppHelper.closeCursor(cursor);
        }
        return companyData;
    }

    /**
     * 更据组织编号取出业务内的职位
     *
     * @return String 职位
     */
    public String findRole(String enterCode) {
        // Same enter_code lookup as findCompanyName, reading role. "" covers both an unknown code
        // and a caught error.
        String role = "";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from " + TABLE_NAME_STRING
                    + " where enter_code = ?", new String[]{enterCode});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    role = cursor.getString(cursor.getColumnIndex(COMPANY_ROLE));
                }
                return role;
            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
            return role;
        } finally {
            AppHelper.closeCursor(cursor);
        }
        return "";
    }

    /**
     * 更据组织编号取出组织的更新时间
     *
     * @return String 组织更新时间
     */
    public String findUpdateTime(String enterCode) {
        String time = "";
        Cursor cursor = null;
        try {
            // Selects only upd_time, the timestamp that insertCompany writes. Rows inserted
            // another way may leave it empty.
            cursor = db.rawQuery("select upd_time from " + TABLE_NAME_STRING
                    + " where enter_code = ?", new String[]{enterCode});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    time = cursor.getString(cursor.getColumnIndex("upd_time"));
                }
                return time;
            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
            return time;
        } finally {
            AppHelper.closeCursor(cursor);
        }
        return "";
    }

    /**
     * 插入一个新的业务对象
     */
    public synchronized void insertCompany(CompanyData data) {

        // The method is synchronized on this helper instance only. Two helpers on the same
        // database are not serialized by it.
        try {
            // Only non-empty fields are put. A null or empty field leaves its column out of the
            // insert, so that column gets its default value.
            ContentValues values = new ContentValues();
            if (!BaseStringUtils.isEmpty(data.enterCode)) {
                values.put(COMPANY_ENTER_CODE, data.enterCode);
            }
            if (!BaseStringUtils.isEmpty(data.enterName)) {
                values.put(COMPANY_ENTER_NAME, data.enterName);
            }
            if (!BaseStringUtils.isEmpty(data.enterEnname)) {
                values.put(COMPANY_ENTER_ENNAME, data.enterEnname);
            }
            if (!BaseStringUtils.isEmpty(data.enterAlias)) {
                values.put(COMPANY_ENTER_ALIAS, data.enterAlias);
            }
            if (!BaseStringUtils.isEmpty(data.auditStatus)) {
                values.put(COMPANY_AUDIT_STATUS, data.auditStatus);
            }

            if (!BaseStringUtils.isEmpty(data.role)) {
                values.put(COMPANY_ROLE, data.role);
            }

            if (!BaseStringUtils.isEmpty(data.isprimary)) {
                values.put(COMPANY_ISPRIMARY, data.isprimary);
            }
            if (!BaseStringUtils.isEmpty(data.eip_role)) {
                values.put(COMPANY_EIPROLE, data.eip_role);
            }
            // upd_time comes from the clock at insert time, not from data. findUpdateTime reads it
            // back.
            values.put("upd_time", GeneralUtils.getFormattedHourTime("-", ":"));
            // Any failure, including an exception from the insert, is logged and not rethrown.
            // The caller gets no signal.
            db.insert(TABLE_NAME_STRING, null, values);
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }


    }

}
