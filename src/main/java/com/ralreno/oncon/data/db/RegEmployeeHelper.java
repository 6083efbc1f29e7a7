package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralreno.oncon.data.EnterpriseEmployee;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 单位通讯录维护中的员工表 regemployee
 */
public class RegEmployeeHelper {

	public SQLiteDatabase db;

	public RegEmployeeHelper(String userName) {
		db = DatabaseMan.getInstance().getDB(userName);
		db.execSQL("create table if not exists regemployee (_id integer primary key autoincrement, emp_id text, enter_code text, "
				+ "name text, dept_id text, level integer, sort_no integer, mobile text, email text, postion text, sex text, enterid text)");
	}

	public void delAll() {
		db.delete("regemployee", null, null);
	}

	/**
	 * 在一个事务里写入全部员工
	 */
	public void insertEETransaction(List<EnterpriseEmployee> employees) {
		db.beginTransaction();
		try {
			for (EnterpriseEmployee e : employees) {
				ContentValues values = new ContentValues();
				values.put("emp_id", e.empId);
				values.put("enter_code", e.enterCode);
				values.put("name", e.name);
				values.put("dept_id", e.parentId);
				values.put("level", e.level);
				values.put("sort_no", e.sort_no);
				values.put("mobile", e.mobile);
				values.put("email", e.email);
				values.put("postion", e.postion);
				values.put("sex", e.sex);
				values.put("enterid", e.enterid);
				db.insert("regemployee", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 部门的直属员工，按排序号
	 */
	public ArrayList<EnterpriseEmployee> getAllByDeptid(String enterCode, String deptId) {
		ArrayList<EnterpriseEmployee> list = new ArrayList<EnterpriseEmployee>();
		Cursor c = db.query("regemployee", null, "enter_code = ? and dept_id = ?", new String[]{enterCode, deptId},
				null, null, "sort_no, _id");
		try {
			while (c.moveToNext()) {
				EnterpriseEmployee e = new EnterpriseEmployee(c.getString(c.getColumnIndex("emp_id")), enterCode,
						c.getString(c.getColumnIndex("name")), false, deptId, c.getInt(c.getColumnIndex("level")), false,
						c.getString(c.getColumnIndex("mobile")), c.getInt(c.getColumnIndex("sort_no")));
				e.email = c.getString(c.getColumnIndex("email"));
				e.postion = c.getString(c.getColumnIndex("postion"));
				e.sex = c.getString(c.getColumnIndex("sex"));
				e.enterid = c.getString(c.getColumnIndex("enterid"));
				list.add(e);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
