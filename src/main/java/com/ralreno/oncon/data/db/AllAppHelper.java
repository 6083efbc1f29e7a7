package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.AppAdData;
import com.ralreno.oncon.data.AppClassData;
import com.ralreno.oncon.data.AppsRecommendData;
import com.ralreno.oncon.data.PersonAppData;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppConstants;

/**
 * 应用中心缓存：按分类分页的应用(allapp)、应用详情(appdetail)、广告(appad)、分类(appclass)、推荐(appsrecommend)
 */
public class AllAppHelper {

	public SQLiteDatabase db;

	public AllAppHelper(String userName) {
		db = DatabaseMan.getInstance().getDB(userName);
	}

	/**
	 * 缓存某分类下的一个应用
	 */
	public void addApp(String classname, String classlevel, String sortfields, PersonAppData data) {
		ContentValues values = appValues(data);
		values.put("classname", classname);
		values.put("classlevel", classlevel);
		values.put("sortfields", sortfields);
		db.insert("allapp", null, values);
	}

	/**
	 * 删除某分类下缓存的应用
	 */
	public void delApp(String classname, String classlevel, String sortfields) {
		db.delete("allapp", "classname = ? and classlevel = ? and sortfields = ?",
				new String[]{classname, classlevel, sortfields});
	}

	/**
	 * 某分类的第 page 页(从 0 起)，每页 pageSize 个；page 为 null 时取第一页
	 */
	public ArrayList<PersonAppData> findAllApp(Integer page, int pageSize, String classname, String classlevel,
											   String sortfields) {
		int offset = (page == null ? 0 : page) * pageSize;
		return findApps("select * from allapp where classname = ? and classlevel = ? and sortfields = ? order by _id limit " + pageSize + " offset " + offset,
				new String[]{classname, classlevel, sortfields});
	}

	/**
	 * 更新应用的安装状态
	 */
	public void updAppStatus(PersonAppData data) {
		ContentValues values = new ContentValues();
		values.put("install_status", data.install_status);
		db.update("allapp", values, "app_id = ?", new String[]{data.app_id});
		db.update("appdetail", values, "app_id = ?", new String[]{data.app_id});
	}

	/**
	 * 保存应用详情，同一应用只留一行
	 */
	public static void addAppDetail(SQLiteDatabase db, PersonAppData data) {
		db.delete("appdetail", "app_id = ?", new String[]{data.app_id});
		db.insert("appdetail", null, appValues(data));
	}

	/**
	 * 本地的应用详情，没有时为 null
	 */
	public PersonAppData findApp(String app_id) {
		ArrayList<PersonAppData> list = findApps("select * from appdetail where app_id = ?", new String[]{app_id});
		return list.size() > 0 ? list.get(0) : null;
	}

	public void delAppAd() {
		db.delete("appad", null, null);
	}

	public void addAppAd(AppAdData data) {
		ContentValues values = new ContentValues();
		values.put("appad_id", data.appad_id);
		values.put("url", data.url);
		values.put("messageurl", data.messageurl);
		values.put("upd_time", data.upd_time);
		db.insert("appad", null, values);
	}

	public ArrayList<AppAdData> findAppCenterAD() {
		ArrayList<AppAdData> list = new ArrayList<AppAdData>();
		Cursor c = null;
		try {
			c = db.rawQuery("select * from appad", null);
			while (c.moveToNext()) {
				AppAdData data = new AppAdData();
				data.appad_id = c.getString(c.getColumnIndex("appad_id"));
				data.url = c.getString(c.getColumnIndex("url"));
				data.messageurl = c.getString(c.getColumnIndex("messageurl"));
				data.upd_time = c.getString(c.getColumnIndex("upd_time"));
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
	 * 广告的更新时间，没有广告时为 ""
	 */
	public String findADUpdateTime() {
		return findUpdateTime("select upd_time from appad");
	}

	public void delAppClass() {
		db.delete("appclass", null, null);
	}

	/**
	 * 保存分类：已有该 code 时更新，否则插入
	 */
	public synchronized void addAppClass(AppClassData data) {
		ContentValues values = new ContentValues();
		values.put("code", data.code);
		values.put("level", data.level);
		values.put("name", data.name);
		values.put("priority", data.priority);
		values.put("logourl", data.logourl);
		values.put("upd_time", data.upd_time);
		if (db.update("appclass", values, "code = ?", new String[]{data.code}) == 0) {
			db.insert("appclass", null, values);
		}
	}

	/**
	 * 全部分类，按 priority 排序
	 */
	public ArrayList<AppClassData> findAppClass() {
		ArrayList<AppClassData> list = new ArrayList<AppClassData>();
		Cursor c = null;
		try {
			c = db.rawQuery("select * from appclass order by cast(ifnull(priority, 0) as integer)", null);
			while (c.moveToNext()) {
				AppClassData data = new AppClassData();
				data.code = c.getString(c.getColumnIndex("code"));
				data.level = c.getString(c.getColumnIndex("level"));
				data.name = c.getString(c.getColumnIndex("name"));
				data.priority = c.getString(c.getColumnIndex("priority"));
				data.logourl = c.getString(c.getColumnIndex("logourl"));
				data.upd_time = c.getString(c.getColumnIndex("upd_time"));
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

	public String findAppClassUpdateTime() {
		return findUpdateTime("select upd_time from appclass");
	}

	public void delAppRecommend() {
		db.delete("appsrecommend", null, null);
	}

	public void addAppRecommend(AppsRecommendData data) {
		ContentValues values = new ContentValues();
		values.put("recommend_id", data.recommend_id);
		values.put("name", data.name);
		values.put("logourl", data.logourl);
		values.put("remark", data.remark);
		values.put("webpageurl", data.webpageurl);
		values.put("upd_time", data.upd_time);
		db.insert("appsrecommend", null, values);
	}

	public ArrayList<AppsRecommendData> findAppsRecommendList() {
		ArrayList<AppsRecommendData> list = new ArrayList<AppsRecommendData>();
		Cursor c = null;
		try {
			c = db.rawQuery("select * from appsrecommend", null);
			while (c.moveToNext()) {
				AppsRecommendData data = new AppsRecommendData();
				data.recommend_id = c.getString(c.getColumnIndex("recommend_id"));
				data.name = c.getString(c.getColumnIndex("name"));
				data.logourl = c.getString(c.getColumnIndex("logourl"));
				data.remark = c.getString(c.getColumnIndex("remark"));
				data.webpageurl = c.getString(c.getColumnIndex("webpageurl"));
				data.upd_time = c.getString(c.getColumnIndex("upd_time"));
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

	public String findAppsRecommendUpdateTime() {
		return findUpdateTime("select upd_time from appsrecommend");
	}

	/**
	 * upd_time of the first row, "" for an empty table.
	 */
	private String findUpdateTime(String sql) {
		String time = "";
		Cursor c = null;
		try {
			c = db.rawQuery(sql, null);
			if (c.moveToFirst() && c.getString(0) != null) {
				time = c.getString(0);
			}
		} catch (Exception e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return time;
	}

	private static ContentValues appValues(PersonAppData data) {
		ContentValues values = new ContentValues();
		values.put("app_id", data.app_id);
		values.put("app_type", data.app_type);
		values.put("app_name", data.app_name);
		values.put("app_version", data.app_version);
		values.put("app_logo_url", data.app_logo_url);
		values.put("app_author", data.app_author);
		values.put("app_remarks", data.app_remarks);
		values.put("app_desc", data.app_desc);
		values.put("app_desc_url", data.app_desc_url);
		values.put("app_size", data.app_size);
		values.put("app_install_url", data.app_install_url);
		values.put("app_load_url", data.app_load_url);
		values.put("app_packagename", data.app_packagename);
		values.put("app_transact_key", data.app_transact_key);
		values.put("install_status", data.install_status);
		values.put("download_times", data.download_times);
		values.put("grade", data.grade);
		values.put("price", data.price);
		values.put("app_class", data.app_class);
		return values;
	}

	private ArrayList<PersonAppData> findApps(String sql, String[] args) {
		ArrayList<PersonAppData> list = new ArrayList<PersonAppData>();
		Cursor c = null;
		try {
			c = db.rawQuery(sql, args);
			while (c.moveToNext()) {
				PersonAppData data = new PersonAppData();
				data.app_id = c.getString(c.getColumnIndex("app_id"));
				data.app_type = c.getString(c.getColumnIndex("app_type"));
				data.app_name = c.getString(c.getColumnIndex("app_name"));
				data.app_version = c.getString(c.getColumnIndex("app_version"));
				data.app_logo_url = c.getString(c.getColumnIndex("app_logo_url"));
				data.app_author = c.getString(c.getColumnIndex("app_author"));
				data.app_remarks = c.getString(c.getColumnIndex("app_remarks"));
				data.app_desc = c.getString(c.getColumnIndex("app_desc"));
				data.app_desc_url = c.getString(c.getColumnIndex("app_desc_url"));
				data.app_size = c.getString(c.getColumnIndex("app_size"));
				data.app_install_url = c.getString(c.getColumnIndex("app_install_url"));
				data.app_load_url = c.getString(c.getColumnIndex("app_load_url"));
				data.app_packagename = c.getString(c.getColumnIndex("app_packagename"));
				data.app_transact_key = c.getString(c.getColumnIndex("app_transact_key"));
				data.install_status = c.getString(c.getColumnIndex("install_status"));
				data.download_times = c.getString(c.getColumnIndex("download_times"));
				data.grade = c.getString(c.getColumnIndex("grade"));
				data.price = c.getString(c.getColumnIndex("price"));
				data.app_class = c.getString(c.getColumnIndex("app_class"));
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
