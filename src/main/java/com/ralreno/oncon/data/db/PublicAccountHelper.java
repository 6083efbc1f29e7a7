package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.MenuData;
import com.ralreno.oncon.data.PublicAccountData;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppConstants;

/**
 * 已关注的公众号表 publicaccount；菜单以 JSON 存于 menus 列
 */
public class PublicAccountHelper {

	public SQLiteDatabase db;

	public PublicAccountHelper(String userName) {
		db = DatabaseMan.getInstance().getDB(userName);
	}

	/**
	 * 在指定的库中插入一个公众号
	 */
	public static void add(SQLiteDatabase db, PublicAccountData data) {
		db.insert("publicaccount", null, values(data));
	}

	public void add(PublicAccountData data) {
		add(db, data);
	}

	/**
	 * All rows are inserted in one transaction.
	 */
	public void add(List<PublicAccountData> list) {
		db.beginTransaction();
		try {
			for (PublicAccountData data : list) {
				add(db, data);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void del(ArrayList<PublicAccountData> list) {
		for (PublicAccountData data : list) {
			db.delete("publicaccount", "id = ?", new String[]{data.id});
		}
	}

	public void delAll() {
		db.delete("publicaccount", null, null);
	}

	/**
	 * 按 id 查找，没有时为 null
	 */
	public PublicAccountData find(String id) {
		ArrayList<PublicAccountData> list = query("select * from publicaccount where id = ?", new String[]{id});
		return list.size() > 0 ? list.get(0) : null;
	}

	public ArrayList<PublicAccountData> findAll() {
		return query("select * from publicaccount", null);
	}

	/**
	 * 按名称模糊查找
	 */
	public ArrayList<PublicAccountData> findLists(String name) {
		return query("select * from publicaccount where name like ?", new String[]{"%" + name + "%"});
	}

	/**
	 * 按 id 更新全部字段
	 */
	public void upd(PublicAccountData data) {
		db.update("publicaccount", values(data), "id = ?", new String[]{data.id});
	}

	/**
	 * 只更新菜单和更新时间
	 */
	public void updMenu(PublicAccountData data) {
		ContentValues values = new ContentValues();
		values.put("menus", new Gson().toJson(data.menus));
		values.put("upd_time", data.upd_time);
		db.update("publicaccount", values, "id = ?", new String[]{data.id});
	}

	/**
	 * 只更新模式、自动回复和菜单状态
	 */
	public void updModel(PublicAccountData data) {
		ContentValues values = new ContentValues();
		values.put("model", data.model);
		values.put("auto_reply_status", data.auto_reply_status);
		values.put("menu_status", data.menu_status);
		db.update("publicaccount", values, "id = ?", new String[]{data.id});
	}

	private static ContentValues values(PublicAccountData data) {
		ContentValues values = new ContentValues();
		values.put("id", data.id);
		values.put("name", data.name);
		values.put("description", data.desc);
		values.put("auth_desc", data.auth_desc);
		values.put("is_auth", data.is_auth);
		values.put("is_attend", data.is_attend);
		values.put("is_receive", data.is_receive);
		values.put("category_id", data.category_id);
		values.put("hasorder", data.hasorder);
		values.put("report_status", data.report_status);
		values.put("model", data.model);
		values.put("auto_reply_status", data.auto_reply_status);
		values.put("menu_status", data.menu_status);
		values.put("menus", new Gson().toJson(data.menus));
		values.put("upd_time", data.upd_time);
		return values;
	}

	/**
	 * Reads rows of publicaccount or allpublicaccount; columns a table lacks stay null.
	 */
	static ArrayList<PublicAccountData> read(SQLiteDatabase db, String sql, String[] args) {
		ArrayList<PublicAccountData> list = new ArrayList<PublicAccountData>();
		Cursor c = null;
		try {
			c = db.rawQuery(sql, args);
			while (c.moveToNext()) {
				PublicAccountData data = new PublicAccountData();
				data.id = string(c, "id");
				data.name = string(c, "name");
				data.desc = string(c, "description");
				data.auth_desc = string(c, "auth_desc");
				data.is_auth = string(c, "is_auth");
				data.is_attend = string(c, "is_attend");
				data.is_receive = string(c, "is_receive");
				data.category_id = string(c, "category_id");
				data.hasorder = string(c, "hasorder");
				data.report_status = string(c, "report_status");
				data.model = string(c, "model");
				data.auto_reply_status = string(c, "auto_reply_status");
				data.menu_status = string(c, "menu_status");
				data.upd_time = string(c, "upd_time");
				String menus = string(c, "menus");
				if (menus != null && menus.length() > 0) {
					ArrayList<MenuData> list2 = new Gson().fromJson(menus, new TypeToken<ArrayList<MenuData>>() {
					}.getType());
					if (list2 != null) {
						data.menus.addAll(list2);
					}
				}
				list.add(data);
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

	private static String string(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		return index < 0 ? null : c.getString(index);
	}

	private ArrayList<PublicAccountData> query(String sql, String[] args) {
		return read(db, sql, args);
	}
}
