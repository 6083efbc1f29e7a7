package com.ralreno.oncon.data.db;

import android.content.ContentValues;

import com.ralreno.oncon.data.PublicAccountData;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 公众号目录表 allpublicaccount：按行业分类列出的全部公众号及是否已关注(is_attend)
 */
public class AllPublicAccountHelper {

	public SQLiteDatabase db;

	public AllPublicAccountHelper(String userName) {
		db = DatabaseMan.getInstance().getDB(userName);
	}

	/**
	 * All rows are inserted in one transaction.
	 */
	public void add(ArrayList<PublicAccountData> list) {
		db.beginTransaction();
		try {
			for (PublicAccountData data : list) {
				db.insert("allpublicaccount", null, values(data));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void delAll() {
		db.delete("allpublicaccount", null, null);
	}

	public void delByCategoryId(String categoryId) {
		db.delete("allpublicaccount", "category_id = ?", new String[]{categoryId});
	}

	/**
	 * 某分类下的公众号
	 */
	public ArrayList<PublicAccountData> find(String categoryId) {
		return PublicAccountHelper.read(db, "select * from allpublicaccount where category_id = ?", new String[]{categoryId});
	}

	/**
	 * 按 id 查找，没有时为 null
	 */
	public PublicAccountData findOne(String id) {
		ArrayList<PublicAccountData> list = PublicAccountHelper.read(db, "select * from allpublicaccount where id = ?", new String[]{id});
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * 关注状态：1 已关注，其它非空值未关注，"" 表示表中没有该公众号
	 */
	public String findOneById(String id) {
		PublicAccountData data = findOne(id);
		return data == null || data.is_attend == null ? "" : data.is_attend;
	}

	public void upd(PublicAccountData data) {
		db.update("allpublicaccount", values(data), "id = ?", new String[]{data.id});
	}

	private ContentValues values(PublicAccountData data) {
		ContentValues values = new ContentValues();
		values.put("id", data.id);
		values.put("name", data.name);
		values.put("category_id", data.category_id);
		values.put("description", data.desc);
		values.put("auth_desc", data.auth_desc);
		values.put("is_auth", data.is_auth);
		values.put("is_attend", data.is_attend);
		values.put("upd_time", data.upd_time);
		return values;
	}
}
