/*
 * Maintains the "current" table of recent contacts, one row per enter_code and empid with a
 * last_time, in the database DatabaseMan opens by name. add inserts without checking for an
 * existing row; isExist and updateLt cover the existing-row path. The three readers join current
 * with member on enter_code and empid, so an entry with no member row is left out. They sort
 * newest last_time first and stop at 36 rows. Each reader returns null when no cursor comes back
 * or no row matches, and keeps only the first '|'-separated number from member.mobile.
 */
package com.ralreno.oncon.data.db;

import android.database.Cursor;

import com.ralreno.oncon.data.CurrentData;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.StringBuildUtils;
import unnamed.PinyinUtils;

public class CurrentHelper {

    /**
     * Shared by all methods. None of them catch, so SQL errors reach the caller.
     */
    public SQLiteDatabase db;

    public CurrentHelper(String dbName) {
        db = DatabaseMan.getInstance().getDB(dbName);
    }

    /**
     * @Title: add
     * @Description: 添加一条近期联系人数据数据
     * @param current
     */
    public void add(CurrentData current) {

        // All three values are bound as parameters, so a null field is stored as SQL NULL.
        db.execSQL(
                "insert into current (enter_code,empid,last_time) values (?,?,?)",
                new Object[]{current.enter_code, current.empid,
                        current.last_time});
    }

    /**
     * @Title: del
     * @Description: 删除一条近期联系人数据
     * @param cdata
     * @return boolean
     */
    public boolean del(CurrentData cdata) {
        // True only when at least one row matched both enter_code and empid. A pair that is
        // already gone gives false.
        return db.delete("current",
                " enter_code = ? and empid = ?",
                new String[]{cdata.enter_code, cdata.empid}) > 0;
    }

    public boolean delAll() {
        // True when the table had rows. An empty table gives false even though the delete
        // succeeded.
        return db.delete("current", null, null) > 0;
    }

    /**
     * @Title: findAll
     * @Description: 查找所有最近联系人数据
     * @return ArrayList<CurrentData>
     */
    public ArrayList<CurrentData> findAll() {

        Cursor cursor = db
                .rawQuery(
                        "select c.enter_code, c.empid, c.last_time, m.mobile, m.name, m.email from current c, member m where c.enter_code = m.enter_code and c.empid = m.empid order by last_time desc limit 36 offset 0",
                        null);
        if (cursor == null) {
            return null;
        }
        ArrayList<CurrentData> clist = null;
        // clist is created only once a row exists, so a join with no matches returns null, not an
        // empty list.
        if (cursor.moveToFirst()) {
            clist = new ArrayList<CurrentData>();
            do {
                CurrentData data = new CurrentData();
                data.enter_code = cursor.getString(0);
                data.empid = cursor.getString(1);
                data.last_time = cursor.getString(2);
                String mobile = cursor.getString(3);
                // mobile may hold several numbers separated by "|"; only the first is kept. For
                // example, "a|b" gives "a", while "|" splits to an empty array, hence the null
                // branch. A NULL mobile also leaves data.mobile null.
                String[] values = mobile == null ? new String[0] : mobile.split("\\|");
                if (values.length >= 1) {
                    data.mobile = values[0];
                } else {
                    data.mobile = null;
                }
                data.name = cursor.getString(4);
                data.email = cursor.getString(5);
                clist.add(data);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return clist;

    }

    /**
     * Same query and mapping as findAll, then keeps only rows with a non-empty email. The limit of
     * 36 applies before this filter, so fewer rows can come back. The result is an empty list
     * rather than null when rows exist but none has an email.
     */
    public ArrayList<CurrentData> findAllHasEmail() {

        Cursor cursor = db
                .rawQuery(
                        "select c.enter_code, c.empid, c.last_time, m.mobile, m.name, m.email  from current c, member m  where c.enter_code = m.enter_code and c.empid = m.empid  order by last_time desc limit 36 offset 0",
                        null);
        if (cursor == null) {
            return null;
        }
        ArrayList<CurrentData> clist = null;
        if (cursor.moveToFirst()) {
            clist = new ArrayList<CurrentData>();
            do {
                CurrentData data = new CurrentData();
                data.enter_code = cursor.getString(0);
                data.empid = cursor.getString(1);
                data.last_time = cursor.getString(2);
                String mobile = cursor.getString(3);
                String[] values = mobile == null ? new String[0] : mobile.split("\\|");
                if (values.length >= 1) {
                    data.mobile = values[0];
                } else {
                    data.mobile = null;
                }
                data.name = cursor.getString(4);
                data.email = cursor.getString(5);
                if (!PinyinUtils.isEmpty(data.email)) {
                    clist.add(data);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return clist;
    }

    /**
     * @param data
     * @return boolean
     */
    public boolean isExist(CurrentData data) {
        // Any row for the pair counts as existing; none of the row's columns are read.
        boolean isExist = false;
        Cursor cursor = db.rawQuery(
                "select * from current where enter_code=? and empid=?",
                new String[]{data.enter_code, data.empid});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                isExist = true;
            }
            cursor.close();
        }
        return isExist;
    }

    /**
     * @Title: updateLt
     * @Description: 更新最近联系人时间
     * @param cdata
     */
    public void updateLt(CurrentData cdata) {

        // Changes every row for the pair. If no row exists, nothing is written, so updateLt alone
        // never creates an entry.
        db.execSQL("update current set last_time=? where enter_code=? and empid=?"
                , new Object[]{cdata.last_time, cdata.enter_code, cdata.empid});
    }

    /**
     * @param str
     * @return ArrayList<CurrentData>
     */

    public ArrayList<CurrentData> findAll(String str) {
        // str is wrapped as "%str%" for both LIKE terms, so "138" matches any mobile or name that
        // contains it. The mobile test runs on the whole '|'-joined text, before splitting. The %
        // and _ characters inside str keep their wildcard meaning. This query reads no email
        // column, so data.email stays unset.
        Cursor cursor = db
                .rawQuery(
                        "select c.enter_code, c.empid, c.last_time, m.mobile, m.name from current c, member m where c.enter_code = m.enter_code and c.empid = m.empid and (m.mobile like ?  or m.name like ?) order by last_time desc limit 36 offset 0",
                        new String[]{StringBuildUtils.concat("%", str, "%"),
                                StringBuildUtils.concat("%", str, "%")});
        if (cursor == null) {
            return null;
        }
        ArrayList<CurrentData> clist = null;
        if (cursor.moveToFirst()) {
            clist = new ArrayList<CurrentData>();
            do {
                CurrentData data = new CurrentData();
                data.enter_code = cursor.getString(0);
                data.empid = cursor.getString(1);
                data.last_time = cursor.getString(2);
                String mobile = cursor.getString(3);
                String[] values = mobile == null ? new String[0] : mobile.split("\\|");
                if (values.length >= 1) {
                    data.mobile = values[0];
                } else {
                    data.mobile = null;
                }
                data.name = cursor.getString(4);
                clist.add(data);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return clist;

    }

}
