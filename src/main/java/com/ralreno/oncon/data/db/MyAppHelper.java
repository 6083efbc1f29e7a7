package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.friendcircle.Source_Dynamic;
import com.ralreno.oncon.data.PersonAppCategoryData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.PersonAppNotiData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppConstants;

/**
 * 我的应用：个人应用(myapp，location 0 为组织应用，1 为轻应用)、应用分类(viewlistcategory)、
 * 应用提醒(appnoti)和朋友圈未读提醒(fcnoti，动态序列化后保存)
 */
public class MyAppHelper {

	public SQLiteDatabase db;

	public MyAppHelper(String userName) {
		db = DatabaseMan.getInstance().getDB(userName);
	}

	public void addApp(String enter_code, String empid, PersonAppData data) {
		ContentValues values = new ContentValues();
		values.put("enter_code", enter_code);
		values.put("empid", empid);
		values.put("app_id", data.app_id);
		values.put("app_type", data.app_type);
		values.put("app_name", data.app_name);
		values.put("app_version", data.app_version);
		values.put("app_logo_url", data.app_logo_url);
		values.put("app_author", data.app_author);
		values.put("app_remarks", data.app_remarks);
		values.put("app_install_url", data.app_install_url);
		values.put("app_load_url", data.app_load_url);
		values.put("app_packagename", data.app_packagename);
		values.put("app_transact_key", data.app_transact_key);
		values.put("param", data.param);
		values.put("app_class1_name", data.app_class1_name);
		values.put("app_class1_priority", data.app_class1_priority);
		values.put("app_class1_code", data.app_class1_code);
		values.put("app_class2_name", data.app_class2_name);
		values.put("app_class2_priority", data.app_class2_priority);
		values.put("app_class2_code", data.app_class2_code);
		values.put("priority", data.priority);
		values.put("category_code", data.categoryId);
		values.put("category_name", data.categoryName);
		values.put("upd_time", data.upd_time);
		values.put("browser", data.browser);
		values.put("location", data.location);
		db.insert("myapp", null, values);
	}

	/**
	 * 清空组织应用及其分类
	 */
	public void delApp() {
		delApp(0);
	}

	/**
	 * 删除某位置的应用；location 0 同时清空应用分类
	 */
	public void delApp(int location) {
		db.delete("myapp", "location = ?", new String[]{String.valueOf(location)});
		if (location == 0) {
			db.delete("viewlistcategory", null, null);
		}
	}

	public void delApp(String enter_code, String app_id) {
		db.delete("myapp", "enter_code = ? and app_id = ?", new String[]{enter_code, app_id});
	}

	/**
	 * 组织下该员工的全部应用
	 */
	public ArrayList<PersonAppData> findAllApp(String enter_code, String empid) {
		return findApps("select * from myapp where enter_code = ? and empid = ? order by _id", new String[]{enter_code, empid});
	}

	/**
	 * 组织下该员工的组织应用(location 0)
	 */
	public ArrayList<PersonAppData> findAllPersonApp(String enter_code, String empid) {
		return findApps("select * from myapp where enter_code = ? and empid = ? and location = 0 order by _id",
				new String[]{enter_code, empid});
	}

	public ArrayList<PersonAppData> findAllAppByCategoryId(String enter_code, String empid, String category_code) {
		return findApps("select * from myapp where enter_code = ? and empid = ? and category_code = ? order by _id",
				new String[]{enter_code, empid, category_code});
	}

	/**
	 * 按应用 id 查找，没有时为 null
	 */
	public PersonAppData findApp(String app_id) {
		ArrayList<PersonAppData> list = findApps("select * from myapp where app_id = ?", new String[]{app_id});
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * 应用的 transact_key，没有该应用时为 ""
	 */
	public String findTranKey(String app_id) {
		PersonAppData data = findApp(app_id);
		return data == null || data.app_transact_key == null ? "" : data.app_transact_key;
	}

	/**
	 * 应用列表的更新时间，没有应用时为 ""
	 */
	public String findUpdateTime(String enter_code, String empid) {
		ArrayList<PersonAppData> list = findAllApp(enter_code, empid);
		return list.size() == 0 || list.get(0).upd_time == null ? "" : list.get(0).upd_time;
	}

	public void addViewListCategory(String categoryId, String categoryName) {
		ContentValues values = new ContentValues();
		values.put("category_code", categoryId);
		values.put("category_name", categoryName);
		db.insert("viewlistcategory", null, values);
	}

	/**
	 * 应用分类，按加入顺序
	 */
	public ArrayList<PersonAppCategoryData> findAllviewListCategory() {
		ArrayList<PersonAppCategoryData> list = new ArrayList<PersonAppCategoryData>();
		Cursor c = null;
		try {
			c = db.rawQuery("select * from viewlistcategory order by _id", null);
			while (c.moveToNext()) {
				PersonAppCategoryData data = new PersonAppCategoryData();
				data.categoryId = c.getString(c.getColumnIndex("category_code"));
				data.categoryName = c.getString(c.getColumnIndex("category_name"));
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

	/**
	 * 保存应用提醒，同一应用只留最新一条
	 */
	public void addAppNoti(String app_id, String content) {
		delAppNoti(app_id);
		ContentValues values = new ContentValues();
		values.put("app_id", app_id);
		values.put("content", content);
		db.insert("appnoti", null, values);
	}

	public void delAppNoti(String app_id) {
		db.delete("appnoti", "app_id = ?", new String[]{app_id});
	}

	/**
	 * 应用 id -> 提醒
	 */
	public HashMap<String, PersonAppNotiData> getAppNoti() {
		HashMap<String, PersonAppNotiData> map = new HashMap<String, PersonAppNotiData>();
		Cursor c = null;
		try {
			c = db.rawQuery("select app_id, content from appnoti", null);
			while (c.moveToNext()) {
				map.put(c.getString(0), PersonAppNotiData.parse(c.getString(0), c.getString(1)));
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
	 * 保存一条朋友圈未读提醒，同一动态只留一条
	 */
	public void addOrUpdateFcNoti(String id, Source_Dynamic dynamic) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(dynamic);
			out.close();
			db.delete("fcnoti", "id = ?", new String[]{id});
			ContentValues values = new ContentValues();
			values.put("id", id);
			values.put("dynamic", bytes.toByteArray());
			db.insert("fcnoti", null, values);
		} catch (Exception e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);
		}
	}

	public void clearAllFcNoti() {
		db.delete("fcnoti", null, null);
	}

	/**
	 * 动态 id -> 未读的动态
	 */
	public HashMap<String, Source_Dynamic> getAll_NoReadFcNoti() {
		HashMap<String, Source_Dynamic> map = new HashMap<String, Source_Dynamic>();
		Cursor c = null;
		try {
			c = db.rawQuery("select id, dynamic from fcnoti order by _id", null);
			while (c.moveToNext()) {
				map.put(c.getString(0), readDynamic(c.getBlob(1)));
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
	 * 最后收到的未读动态，没有时为 null
	 */
	public Source_Dynamic getNew_NoReadFcNoti() {
		Source_Dynamic dynamic = null;
		Cursor c = null;
		try {
			c = db.rawQuery("select dynamic from fcnoti order by _id desc limit 1", null);
			if (c.moveToFirst()) {
				dynamic = readDynamic(c.getBlob(0));
			}
		} catch (Exception e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return dynamic;
	}

	private Source_Dynamic readDynamic(byte[] bytes) throws Exception {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
		try {
			return (Source_Dynamic) in.readObject();
		} finally {
			in.close();
		}
	}

	private ArrayList<PersonAppData> findApps(String sql, String[] args) {
		ArrayList<PersonAppData> list = new ArrayList<PersonAppData>();
		Cursor c = null;
		try {
			c = db.rawQuery(sql, args);
			while (c.moveToNext()) {
				PersonAppData data = new PersonAppData();
				data.enter_code = c.getString(c.getColumnIndex("enter_code"));
				data.empid = c.getString(c.getColumnIndex("empid"));
				data.app_id = c.getString(c.getColumnIndex("app_id"));
				data.app_type = c.getString(c.getColumnIndex("app_type"));
				data.app_name = c.getString(c.getColumnIndex("app_name"));
				data.app_version = c.getString(c.getColumnIndex("app_version"));
				data.app_logo_url = c.getString(c.getColumnIndex("app_logo_url"));
				data.app_author = c.getString(c.getColumnIndex("app_author"));
				data.app_remarks = c.getString(c.getColumnIndex("app_remarks"));
				data.app_install_url = c.getString(c.getColumnIndex("app_install_url"));
				data.app_load_url = c.getString(c.getColumnIndex("app_load_url"));
				data.app_packagename = c.getString(c.getColumnIndex("app_packagename"));
				data.app_transact_key = c.getString(c.getColumnIndex("app_transact_key"));
				data.param = c.getString(c.getColumnIndex("param"));
				data.app_class1_name = c.getString(c.getColumnIndex("app_class1_name"));
				data.app_class1_priority = c.getString(c.getColumnIndex("app_class1_priority"));
				data.app_class1_code = c.getString(c.getColumnIndex("app_class1_code"));
				data.app_class2_name = c.getString(c.getColumnIndex("app_class2_name"));
				data.app_class2_priority = c.getString(c.getColumnIndex("app_class2_priority"));
				data.app_class2_code = c.getString(c.getColumnIndex("app_class2_code"));
				data.priority = c.getString(c.getColumnIndex("priority"));
				data.categoryId = c.getString(c.getColumnIndex("category_code"));
				data.categoryName = c.getString(c.getColumnIndex("category_name"));
				data.upd_time = c.getString(c.getColumnIndex("upd_time"));
				data.browser = c.getString(c.getColumnIndex("browser"));
				data.location = c.getInt(c.getColumnIndex("location"));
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
}
