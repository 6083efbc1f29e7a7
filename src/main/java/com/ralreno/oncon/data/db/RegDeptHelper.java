package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralreno.oncon.data.EnterpriseBranch;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 单位通讯录维护中的部门表 regdept：所管理企业的部门树，按排序号排列
 */
public class RegDeptHelper {

	public SQLiteDatabase db;

	public RegDeptHelper(String userName) {
		db = DatabaseMan.getInstance().getDB(userName);
		db.execSQL("create table if not exists regdept (_id integer primary key autoincrement, dept_id text, enter_code text, "
				+ "name text, parent_id text, level integer, has_child integer, sort_no integer, emp_number text)");
	}

	public void delAll() {
		db.delete("regdept", null, null);
	}

	/**
	 * 在一个事务里写入全部部门
	 */
	public void insertEBTransaction(List<EnterpriseBranch> branches) {
		db.beginTransaction();
		try {
			for (EnterpriseBranch b : branches) {
				ContentValues values = new ContentValues();
				values.put("dept_id", b.id);
				values.put("enter_code", b.enterCode);
				values.put("name", b.name);
				values.put("parent_id", b.parentId);
				values.put("level", b.level);
				values.put("has_child", b.hasChild ? 1 : 0);
				values.put("sort_no", b.sort_no);
				values.put("emp_number", b.empNumber);
				db.insert("regdept", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public EnterpriseBranch getEnterpriseBranchById(String enterCode, String id) {
		ArrayList<EnterpriseBranch> list = find("enter_code = ? and dept_id = ?", new String[]{enterCode, id});
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * 企业的全部部门
	 */
	public ArrayList<EnterpriseBranch> getAll(String enterCode) {
		return find("enter_code = ?", new String[]{enterCode});
	}

	/**
	 * 某部门的直属下级部门
	 */
	public ArrayList<EnterpriseBranch> getAllSub(String enterCode, String parentId) {
		return find("enter_code = ? and parent_id = ? and dept_id <> parent_id", new String[]{enterCode, parentId});
	}

	public ArrayList<EnterpriseBranch> find(String where, String[] args) {
		ArrayList<EnterpriseBranch> list = new ArrayList<EnterpriseBranch>();
		Cursor c = db.query("regdept", null, where, args, null, null, "sort_no, _id");
		try {
			while (c.moveToNext()) {
				EnterpriseBranch b = new EnterpriseBranch(c.getString(c.getColumnIndex("dept_id")),
						c.getString(c.getColumnIndex("enter_code")), c.getString(c.getColumnIndex("name")),
						c.getString(c.getColumnIndex("parent_id")), c.getInt(c.getColumnIndex("level")), false,
						c.getInt(c.getColumnIndex("has_child")) == 1, c.getInt(c.getColumnIndex("sort_no")));
				b.empNumber = c.getString(c.getColumnIndex("emp_number"));
				list.add(b);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
