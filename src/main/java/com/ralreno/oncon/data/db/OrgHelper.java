package com.ralreno.oncon.data.db;

import android.database.Cursor;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.Orgnization;

import java.util.ArrayList;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppConstants;

/**
 * 组织表 org
 */
public class OrgHelper {

	public SQLiteDatabase db;

	public OrgHelper(String userName) {
		db = DatabaseMan.getInstance().getDB(userName);
	}

	/**
	 * 全部组织，按 orgseq 排序；mem_num 读入 count
	 */
	public ArrayList<Orgnization> findAll() {
		return find("select * from org order by cast(ifnull(orgseq, 1) as integer)", null);
	}

	/**
	 * 组织按 enter_code 分组
	 */
	public HashMap<String, ArrayList<Orgnization>> findOrgs() {
		HashMap<String, ArrayList<Orgnization>> map = new HashMap<String, ArrayList<Orgnization>>();
		for (Orgnization org : findAll()) {
			ArrayList<Orgnization> list = map.get(org.enter_code);
			if (list == null) {
				list = new ArrayList<Orgnization>();
				map.put(org.enter_code, list);
			}
			list.add(org);
		}
		return map;
	}

	/**
	 * 组织头像背景的路径，没有时为 ""
	 */
	public String findOrg(String enter_code) {
		String bgpath = "";
		Cursor c = null;
		try {
			c = db.rawQuery("select bgpath from org where enter_code = ?", new String[]{enter_code});
			if (c.moveToFirst() && c.getString(0) != null) {
				bgpath = c.getString(0);
			}
		} catch (Exception e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return bgpath;
	}

	/**
	 * enter_code 为该号码且有正式名称(real_name)的组织，没有时为 null
	 */
	public Orgnization findRealOrg(String mobile) {
		ArrayList<Orgnization> list = find("select * from org where enter_code = ? and real_name is not null and real_name != ''",
				new String[]{mobile});
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * Returns an empty list, never null.
	 */
	private ArrayList<Orgnization> find(String sql, String[] args) {
		ArrayList<Orgnization> list = new ArrayList<Orgnization>();
		Cursor c = null;
		try {
			c = db.rawQuery(sql, args);
			while (c.moveToNext()) {
				Orgnization org = new Orgnization();
				org.id = c.getLong(c.getColumnIndex("_id"));
				org.enter_code = c.getString(c.getColumnIndex("enter_code"));
				org.enter_name = c.getString(c.getColumnIndex("enter_name"));
				org.real_name = c.getString(c.getColumnIndex("real_name"));
				org.additional = c.getString(c.getColumnIndex("additional"));
				org.count = c.getString(c.getColumnIndex("mem_num"));
				list.add(org);
			}
		} catch (Exception e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}
}
