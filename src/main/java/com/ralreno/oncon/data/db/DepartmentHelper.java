/*
 * Reads and writes the department table of a per-user encrypted SQLCipher database, obtained from
 * DatabaseMan in the constructor, and builds department paths from it. Rows become DepartmentData
 * objects either by column position (getAllDept) or by column name (cursor2data). The static
 * parent lookups follow parentid links through an in-memory list, not the database.
 * getWholeDeptNameById combines them with getAllDept to produce a slash-separated path. Most
 * queries keep only rows whose hide is '0' and order siblings by deptseq read as an integer.
 */
package com.ralreno.oncon.data.db;

import android.content.Context;
import android.database.Cursor;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.DepartmentData;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 部门表
 *
 */
public class DepartmentHelper {

    /**
     * Database handle for the user named in the constructor; every query and statement in this
     * class runs on it.
     */
    public SQLiteDatabase db;
    /**
     * Application context captured at construction; used only to load the localized label of the
     * direct-members entry in findByParent.
     */
    public Context mContext = MyApplication.instance.getApplicationContext();

    public DepartmentHelper(String userName) {
        db = DatabaseMan.getInstance().getDB(userName);
    }

    /**
     * Inserts one row from the six identity fields; mem_num and hide are left out of the insert.
     */
    public void addDep(DepartmentData data) {
        db.execSQL("insert into department (deptid, deptname, deptab, enter_code, parentid, deptseq) values (?,?,?,?,?,?)",
                new Object[]{data.deptid, data.deptname, data.deptab, data.enter_code, data.parentid, data.deptseq});
    }

    public void delDep(DepartmentData data) {
        // Deletes by deptid alone, so rows sharing that deptid under other enter_code values are
        // removed too.
        db.execSQL("delete from department where deptid = ?", new Object[]{data.deptid});
    }

    public void delAll() {
        db.execSQL("delete from department");
    }

    /**
     * Loads every department row, hidden ones included, reading columns by position, so the select
     * list order must match indexes 0 to 7 below. Returns an empty list, never null, when the
     * table is empty.
     */
    private ArrayList<DepartmentData> getAllDept() {
        ArrayList<DepartmentData> list = new ArrayList<DepartmentData>();
        Cursor c = db.rawQuery("select deptid,deptname,deptab,enter_code,parentid,deptseq,mem_num,hide  from department", null);
        if (c == null) {
            return list;
        }
        if (c.moveToFirst()) {
            do {
                DepartmentData data = new DepartmentData();
                data.deptid = c.getString(0);
                data.deptname = c.getString(1);
                data.deptab = c.getString(2);
                data.enter_code = c.getString(3);
                data.parentid = c.getString(4);
                data.deptseq = c.getString(5);
                data.count = c.getString(6);
                data.hide = c.getString(7);
                list.add(data);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * 根据子id找到所有父部门集合
     */
    public static void getAllParentDeptIdBySubId(DepartmentData departmentData,
                                                 List<DepartmentData> allDepartmentData, List<DepartmentData> parentDepartmentData) {
        // Climbs one level per call and appends each parent found, so the list ends nearest parent
        // first and root last. Recursion stops when no row in allDepartmentData, within the same
        // enter_code, has the current parentid as its deptid.
        DepartmentData datas = getParentDeptIdBySubId(departmentData, allDepartmentData);
        if (datas != null) {
            parentDepartmentData.add(datas);
            getAllParentDeptIdBySubId(datas, allDepartmentData, parentDepartmentData);
        }
    }

    /**
     * Finds the row whose deptid equals the given department's parentid and whose enter_code
     * matches. The loop does not stop at a hit, so with duplicates the last match wins. Returns
     * null for a null department, a null enter_code or parentid, or no match.
     */
    public static DepartmentData getParentDeptIdBySubId(DepartmentData departmentData,
                                                        List<DepartmentData> allDepartmentData) {
        DepartmentData depData = null;
        if (departmentData == null) {
            return depData;
        }
        for (DepartmentData childData : allDepartmentData) {
            if (departmentData.enter_code != null && departmentData.parentid != null
                    && departmentData.enter_code.equals(childData.enter_code)
                    && departmentData.parentid.equals(childData.deptid)) {
                depData = childData;
            }
        }
        return depData;
    }

    /**
     * Builds the full name from the root down. For C, whose parent is B, whose parent is A, the
     * parent list is [B, A]; reading it backwards gives A/B/, and appending C gives A/B/C. If no
     * department matches enter_code and deptid, the result is an empty string.
     */
    public String getWholeDeptNameById(String enter_code, String deptid) {
        StringBuffer sb = new StringBuffer();
        ArrayList<DepartmentData> alldepartments = getAllDept();
        DepartmentData departmentData = null;
        for (DepartmentData department : alldepartments) {
            if (department.enter_code.equals(enter_code) && department.deptid.equals(deptid)) {
                departmentData = department;
                break;
            }
        }
        ArrayList<DepartmentData> parentDepartmentData = new ArrayList<DepartmentData>();
        DepartmentHelper.getAllParentDeptIdBySubId(departmentData, alldepartments, parentDepartmentData);
        for (int i = parentDepartmentData.size() - 1; i >= 0; i--) {
            sb.append(parentDepartmentData.get(i).deptname);
            sb.append("/");
        }
        if (departmentData != null) {
            sb.append(departmentData.deptname);
        }
        return sb.toString();
    }

    public DepartmentData findDetail(String enter_code, String deptid) {
        // Returns the last visible row matching enter_code and deptid, or null when none matches
        // or the match is hidden. The cast makes deptseq sort numerically, so 10 follows 2, and a
        // null deptseq sorts as 1.
        Cursor c = db.rawQuery("select * from department where enter_code = ? and deptid = ? and hide='0' order by cast(ifnull(deptseq, 1) as integer)",
                new String[]{enter_code, deptid});
        DepartmentData d = null;
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    d = cursor2data(c);
                } while (c.moveToNext());
            }
            c.close();
        }
        return d;
    }

    /**
     * 根据部门ID 找子部门
     */
    public ArrayList<DepartmentData> findParent2(String enter_code, String parentid) {
        // Returns the visible child departments of parentid that have at least one member. It
        // returns null rather than an empty list when there are none, so callers must null-check.
        ArrayList<DepartmentData> list = null;
        Cursor cursor = db.rawQuery("select * from department where enter_code = ? and parentid = ? and mem_num is not null and mem_num > 0 and hide='0' order by cast(ifnull(deptseq, 1) as integer)",
                new String[]{enter_code, parentid});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                list = new ArrayList<DepartmentData>();
                do {
                    list.add(cursor2data(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    public List<DepartmentData> findByParent(String enter_code, String parentid) {
        // 先查直接联系人信息
        List<DepartmentData> deplist = new ArrayList<DepartmentData>();
        int sum = 0;
        DepartmentData perDepartmentData = null;
        // count(*) yields exactly one row, so the entry is created only when that count is above
        // zero. It is a synthetic department with deptid and deptseq set to -999, added first so
        // it precedes the real children. Its count holds the number of visible members whose
        // deptid is parentid.
        Cursor c = db.rawQuery("select count(*), enter_code, deptid as parentid from member where enter_code = ? and deptid = ? and hide='0' order by cast(ifnull(empseq, 1) as integer)",
                new String[]{enter_code, parentid});
        if (c != null) {
            if (c.moveToFirst()) {
                sum = c.getInt(0);
                if (sum > 0) {
                    perDepartmentData = new DepartmentData();
                    perDepartmentData.deptid = "-999";
                    perDepartmentData.deptname = mContext.getString(R.string.direct_per);
                    perDepartmentData.deptab = "";
                    perDepartmentData.enter_code = c.getString(c.getColumnIndex("enter_code"));
                    perDepartmentData.parentid = c.getString(c.getColumnIndex("parentid"));
                    perDepartmentData.deptseq = "-999";
                    perDepartmentData.count = c.getString(0);
                }
            }
            c.close();
        }
        if (perDepartmentData != null) {
            deplist.add(perDepartmentData);
        }

        // Unlike findParent2 and findDep, this child query keeps departments that have no members.
        c = db.rawQuery("select * from department where enter_code = ? and parentid = ? and hide='0' order by cast(ifnull(deptseq, 1) as integer)",
                new String[]{enter_code, parentid});
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    deplist.add(cursor2data(c));
                } while (c.moveToNext());
            }
            c.close();
        }
        return deplist;
    }

    /**
     * Maps the current cursor row by column name, so it works with select * in any column order;
     * mem_num goes into count. The cursor must contain all eight columns.
     */
    private DepartmentData cursor2data(Cursor c) {
        DepartmentData d = new DepartmentData();
        d.deptid = c.getString(c.getColumnIndex("deptid"));
        d.deptname = c.getString(c.getColumnIndex("deptname"));
        d.deptab = c.getString(c.getColumnIndex("deptab"));
        d.enter_code = c.getString(c.getColumnIndex("enter_code"));
        d.parentid = c.getString(c.getColumnIndex("parentid"));
        d.deptseq = c.getString(c.getColumnIndex("deptseq"));
        d.count = c.getString(c.getColumnIndex("mem_num"));
        d.hide = c.getString(c.getColumnIndex("hide"));
        return d;
    }

    /**
     * Matches by deptid alone and may change the row's enter_code; mem_num and hide are not
     * touched.
     */
    public void updDep(DepartmentData data) {
        db.execSQL("update department set deptname = ?, deptab = ?, enter_code = ?, parentid = ?, deptseq = ? where deptid = ?",
                new Object[]{data.deptname, data.deptab, data.enter_code, data.parentid, data.deptseq, data.deptid});
    }

    /**
     * Same filter as findParent2: visible children with mem_num above zero, ordered by deptseq,
     * and null when there are none.
     */
    public ArrayList<DepartmentData> findDep(String enter_code, String parentdeptid) {
        ArrayList<DepartmentData> list = null;
        Cursor cursor = db.rawQuery("select * from department where enter_code=? and parentid=? and mem_num is not null and mem_num>0 and hide='0' order by cast(ifnull(deptseq, 1) as integer)",
                new String[]{enter_code, parentdeptid});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                list = new ArrayList<DepartmentData>();
                do {
                    list.add(cursor2data(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }
}
