package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.CacheInfoData;

import java.util.LinkedHashMap;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppConstants;
import unnamed.CacheUploadManager;

/**
 * 轻应用缓存数据表 cachedata。
 * status: 1 待上传, 2 上传中, 3 上传失败, 4 已上传(upload_result 为服务端文件号)。
 * Lists are keyed by itemid in insertion order.
 */
public class CacheDataHelper {

	public SQLiteDatabase db;

	public CacheDataHelper(String userName) {
		db = DatabaseMan.getInstance().getDB(userName);
	}

	/**
	 * 新增一条待上传的数据
	 */
	public void addData(String appid, String fncode, String itemid, String title, String content, String attachment) {
		ContentValues values = new ContentValues();
		values.put("appid", appid);
		values.put("fncode", fncode);
		values.put("itemid", itemid);
		values.put("title", title);
		values.put("content", content);
		values.put("attachment", attachment);
		values.put("status", "1");
		db.insert("cachedata", null, values);
	}

	/**
	 * 按 itemid 查找，没有时为 null
	 */
	public CacheInfoData findByItemId(String itemid) {
		LinkedHashMap<String, CacheInfoData> map = find("select * from cachedata where itemid = ?", new String[]{itemid});
		return map.get(itemid);
	}

	public void deleteAll() {
		db.delete("cachedata", null, null);
	}

	public void deleteByItemStatus(String appid, String fncode, String status) {
		db.delete("cachedata", "appid = ? and fncode = ? and status = ?", new String[]{appid, fncode, status});
	}

	public void deleteByItemId(String appid, String fncode, String itemid) {
		db.delete("cachedata", "appid = ? and fncode = ? and itemid = ?", new String[]{appid, fncode, itemid});
	}

	public LinkedHashMap<String, CacheInfoData> findAllData(String appid, String fncode) {
		return find("select * from cachedata where appid = ? and fncode = ? order by _id", new String[]{appid, fncode});
	}

	public LinkedHashMap<String, CacheInfoData> findAllData(String appid, String fncode, String status) {
		return find("select * from cachedata where appid = ? and fncode = ? and status = ? order by _id",
				new String[]{appid, fncode, status});
	}

	/**
	 * count 条，从第 offset 条(从 0 起)开始
	 */
	public LinkedHashMap<String, CacheInfoData> findAllDataByLimit(String appid, String fncode, int offset, int count) {
		return find("select * from cachedata where appid = ? and fncode = ? order by _id limit " + count + " offset " + offset,
				new String[]{appid, fncode});
	}

	public LinkedHashMap<String, CacheInfoData> findAllDataByLimit(String appid, String fncode, String status, int offset,
																	int count) {
		return find("select * from cachedata where appid = ? and fncode = ? and status = ? order by _id limit " + count
				+ " offset " + offset, new String[]{appid, fncode, status});
	}

	/**
	 * 待上传和上传失败的数据
	 */
	public LinkedHashMap<String, CacheInfoData> findAllData4Upload() {
		return find("select * from cachedata where status = '1' or status = '3' order by _id", null);
	}

	/**
	 * 保存上传状态和结果；postEvent 时通知缓存监听器：已上传为新增，其它为变化
	 */
	public void changeDataStatus(CacheInfoData data, boolean postEvent) {
		ContentValues values = new ContentValues();
		values.put("status", data.status);
		values.put("upload_result", data.uploadResult);
		db.update("cachedata", values, "appid = ? and fncode = ? and itemid = ?",
				new String[]{data.appid, data.fncode, data.itemid});
		if (postEvent) {
			if ("4".equals(data.status)) {
				CacheUploadManager.notifyListenersUploaded(data);
			} else {
				CacheUploadManager.notifyListenersChanged(data);
			}
		}
	}

	private LinkedHashMap<String, CacheInfoData> find(String sql, String[] args) {
		LinkedHashMap<String, CacheInfoData> map = new LinkedHashMap<String, CacheInfoData>();
		Cursor c = null;
		try {
			c = db.rawQuery(sql, args);
			while (c.moveToNext()) {
				CacheInfoData data = new CacheInfoData();
				data.appid = c.getString(c.getColumnIndex("appid"));
				data.fncode = c.getString(c.getColumnIndex("fncode"));
				data.itemid = c.getString(c.getColumnIndex("itemid"));
				data.content = c.getString(c.getColumnIndex("content"));
				data.attachment = c.getString(c.getColumnIndex("attachment"));
				data.status = c.getString(c.getColumnIndex("status"));
				data.uploadResult = c.getString(c.getColumnIndex("upload_result"));
				map.put(data.itemid, data);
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
}
