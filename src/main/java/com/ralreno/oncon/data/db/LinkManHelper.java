package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.LinkManFriend;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppConstants;

/**
 * 通讯录好友表 linkman，按服务端主键 id 一行
 */
public class LinkManHelper {

	public SQLiteDatabase db;

	public LinkManHelper(String userName) {
		db = DatabaseMan.getInstance().getDB(userName);
	}

	/**
	 * 以服务端的好友列表替换本地全部好友
	 */
	public void init(List<LinkManFriend> list) {
		db.beginTransaction();
		try {
			db.delete("linkman", null, null);
			for (LinkManFriend friend : list) {
				db.insert("linkman", null, values(friend));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void add(LinkManFriend friend) {
		db.insert("linkman", null, values(friend));
	}

	public void upd(LinkManFriend friend) {
		db.update("linkman", values(friend), "id = ?", new String[]{friend.id});
	}

	public void delById(String id) {
		db.delete("linkman", "id = ?", new String[]{id});
	}

	public LinkManFriend findById(String id) {
		ArrayList<LinkManFriend> list = find("select * from linkman where id = ?", new String[]{id});
		return list.size() > 0 ? list.get(0) : null;
	}

	public LinkManFriend findByMobile(String mobile) {
		ArrayList<LinkManFriend> list = find("select * from linkman where mobile = ?", new String[]{mobile});
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * 全部好友，按拼音排序
	 */
	public ArrayList<LinkManFriend> findAll() {
		return find("select * from linkman order by pinyin", null);
	}

	/**
	 * 备注、拼音或手机号含关键字的好友
	 */
	public ArrayList<LinkManFriend> findAll(String keyword) {
		String like = "%" + keyword + "%";
		return find("select * from linkman where remark like ? or pinyin like ? or mobile like ? order by pinyin",
				new String[]{like, like, like});
	}

	private ContentValues values(LinkManFriend friend) {
		ContentValues values = new ContentValues();
		values.put("id", friend.id);
		values.put("enter_name", friend.enterName);
		values.put("jobs", friend.jobs);
		values.put("mobile", friend.mobile);
		values.put("email", friend.email);
		values.put("remark", friend.remark);
		values.put("photo", friend.photo);
		values.put("department", friend.department);
		values.put("pinyin", friend.pinyin);
		values.put("onconuuid", friend.onconUUID);
		return values;
	}

	private ArrayList<LinkManFriend> find(String sql, String[] args) {
		ArrayList<LinkManFriend> list = new ArrayList<LinkManFriend>();
		Cursor c = null;
		try {
			c = db.rawQuery(sql, args);
			while (c.moveToNext()) {
				LinkManFriend friend = new LinkManFriend();
				friend.id = c.getString(c.getColumnIndex("id"));
				friend.enterName = c.getString(c.getColumnIndex("enter_name"));
				friend.jobs = c.getString(c.getColumnIndex("jobs"));
				friend.mobile = c.getString(c.getColumnIndex("mobile"));
				friend.email = c.getString(c.getColumnIndex("email"));
				friend.remark = c.getString(c.getColumnIndex("remark"));
				friend.photo = c.getString(c.getColumnIndex("photo"));
				friend.department = c.getString(c.getColumnIndex("department"));
				friend.pinyin = c.getString(c.getColumnIndex("pinyin"));
				friend.onconUUID = c.getString(c.getColumnIndex("onconuuid"));
				list.add(friend);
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
