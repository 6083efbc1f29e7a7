package com.ralreno.oncon.data.db;

import android.content.ContentValues;

import com.ralreno.oncon.data.CategoryData;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 公众号目录的分类标签表 publicaccount_indicator
 */
public class PublicAccountIndicatorHelper {

	public SQLiteDatabase db;

	public PublicAccountIndicatorHelper(String userName) {
		db = DatabaseMan.getInstance().getDB(userName);
	}

	public void delAll() {
		db.delete("publicaccount_indicator", null, null);
	}

	public void add(ArrayList<CategoryData> list) {
		for (CategoryData data : list) {
			ContentValues values = new ContentValues();
			values.put("category_id", data.id);
			values.put("category_name", data.name);
			values.put("upd_time", data.updTime);
			db.insert("publicaccount_indicator", null, values);
		}
	}

	/**
	 * 分类，按加入顺序
	 */
	public ArrayList<CategoryData> findAll() {
		ArrayList<CategoryData> list = new ArrayList<CategoryData>();
		Cursor c = db.rawQuery("select category_id, category_name, upd_time from publicaccount_indicator order by _id", null);
		try {
			while (c.moveToNext()) {
				CategoryData data = new CategoryData();
				data.id = c.getString(0);
				data.name = c.getString(1);
				data.updTime = c.getString(2);
				list.add(data);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
