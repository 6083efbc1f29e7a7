package com.ralreno.oncon.data.db;

import android.database.Cursor;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.MemberData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppConstants;

/**
 * 组织成员表 member。
 * Every read joins department for the member's deptname; hidden members (hide = '1') are left
 * out except by findAllGroupbyMobile, which name lookups use.
 */
public class MemberHelper {

	public static final String SELECT = "select m.*, d.deptname from member m left join department d"
			+ " on m.enter_code = d.enter_code and m.deptid = d.deptid ";

	public SQLiteDatabase db;

	public MemberHelper(String userName) {
		db = DatabaseMan.getInstance().getDB(userName);
	}

	/**
	 * 按成员号码（music 用户的账号串，如 "id||"）更新成员名称
	 */
	public void setNameByUserid(String name, String userid) {
		android.content.ContentValues values = new android.content.ContentValues();
		values.put("name", name);
		db.update("member", values, "mobile = ?", new String[] { userid });
	}

	/**
	 * 部门下的直属成员，按 empseq 排序
	 */
	public ArrayList<MemberData> findAll(String enter_code, String deptid) {
		return find(SELECT + "where m.enter_code = ? and m.deptid = ? and m.hide = '0' order by cast(ifnull(m.empseq, 1) as integer)",
				new String[]{enter_code, deptid});
	}

	/**
	 * 组织中某个手机号的成员，没有时为 null
	 */
	public MemberData findMem(String enter_code, String mobile) {
		ArrayList<MemberData> list = find(SELECT + "where m.enter_code = ? and m.mobile = ? and m.hide = '0'",
				new String[]{enter_code, mobile});
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * 手机、办公电话或家庭电话等于 mobile 的成员，没有时为 null
	 */
	public ArrayList<MemberData> mobileFindName(String mobile) {
		ArrayList<MemberData> list = find(SELECT + "where (m.mobile = ? or m.office = ? or m.home = ?) and m.hide = '0'",
				new String[]{mobile, mobile, mobile});
		return list.isEmpty() ? null : list;
	}

	/**
	 * 同 mobileFindName
	 */
	public ArrayList<MemberData> getMembersByMobile(String mobile) {
		return mobileFindName(mobile);
	}

	/**
	 * 手机号为 mobile 的第一个成员，没有时为 null
	 */
	public MemberData getMemberByMobile(String mobile) {
		ArrayList<MemberData> list = find(SELECT + "where m.mobile = ? and m.hide = '0'", new String[]{mobile});
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * 按姓名、拼音或号码模糊查找
	 */
	public ArrayList<MemberData> search(String key) {
		String like = "%" + key + "%";
		return find(SELECT + "where (m.name like ? or m.pinyin like ? or m.mobile like ? or m.office like ?) and m.hide = '0'",
				new String[]{like, like, like, like});
	}

	/**
	 * 全部成员按手机号分组，hidden members included
	 */
	public HashMap<String, ArrayList<MemberData>> findAllGroupbyMobile() {
		HashMap<String, ArrayList<MemberData>> map = new HashMap<String, ArrayList<MemberData>>();
		for (MemberData data : find(SELECT, null)) {
			ArrayList<MemberData> list = map.get(data.mobile);
			if (list == null) {
				list = new ArrayList<MemberData>();
				map.put(data.mobile, list);
			}
			list.add(data);
		}
		return map;
	}

	/**
	 * 手机号 -> 姓名
	 */
	public LinkedHashMap<String, String> findAllNameAndMobile() {
		return findMobileMap("name");
	}

	/**
	 * 手机号 -> 姓名, of one enterprise's members
	 */
	public LinkedHashMap<String, String> findAllNameAndMobile(String enter_code) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		Cursor c = null;
		try {
			c = db.rawQuery("select mobile, name from member where enter_code = ? and hide = '0'", new String[]{enter_code});
			while (c.moveToNext()) {
				map.put(c.getString(0), c.getString(1));
			}
		} catch (Exception e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return map;
	}

	/**
	 * 手机号 -> 性别
	 */
	public LinkedHashMap<String, String> findAllSexAndMobile() {
		return findMobileMap("sex");
	}

	/**
	 * 组织中某部门下的成员数
	 */
	public int findCountForMyyule(String enter_code, String deptid) {
		int count = 0;
		Cursor c = null;
		try {
			c = db.rawQuery("select count(*) from member where enter_code = ? and deptid = ? and hide = '0'",
					new String[]{enter_code, deptid});
			if (c.moveToFirst()) {
				count = c.getInt(0);
			}
		} catch (Exception e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return count;
	}

	/**
	 * With several members sharing a mobile, the last one read wins.
	 */
	private LinkedHashMap<String, String> findMobileMap(String column) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		Cursor c = null;
		try {
			c = db.rawQuery("select mobile, " + column + " from member where hide = '0'", null);
			while (c.moveToNext()) {
				map.put(c.getString(0), c.getString(1));
			}
		} catch (Exception e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return map;
	}

	/**
	 * Returns an empty list, never null; a failing query gives the rows read before it.
	 */
	private ArrayList<MemberData> find(String sql, String[] args) {
		ArrayList<MemberData> list = new ArrayList<MemberData>();
		Cursor c = null;
		try {
			c = db.rawQuery(sql, args);
			while (c.moveToNext()) {
				MemberData d = new MemberData();
				d.enter_code = c.getString(c.getColumnIndex("enter_code"));
				d.empid = c.getString(c.getColumnIndex("empid"));
				d.deptid = c.getString(c.getColumnIndex("deptid"));
				d.deptname = c.getString(c.getColumnIndex("deptname"));
				d.name = c.getString(c.getColumnIndex("name"));
				d.mobile = c.getString(c.getColumnIndex("mobile"));
				d.office = c.getString(c.getColumnIndex("office"));
				d.home = c.getString(c.getColumnIndex("home"));
				d.fax = c.getString(c.getColumnIndex("fax"));
				d.email = c.getString(c.getColumnIndex("email"));
				d.position = c.getString(c.getColumnIndex("position"));
				d.sex = c.getString(c.getColumnIndex("sex"));
				d.visible = c.getString(c.getColumnIndex("visible"));
				d.enterid = c.getString(c.getColumnIndex("enterid"));
				list.add(d);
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
