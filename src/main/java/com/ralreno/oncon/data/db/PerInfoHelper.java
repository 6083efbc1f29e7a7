package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.PersonInfoData;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppConstants;

/**
 * 联系人个人信息表 perinfo：标签、头像(小图、大图)及头像时间戳，按手机号一行
 */
public class PerInfoHelper {

	public Context context;
	public SQLiteDatabase db;

	public PerInfoHelper(Context context, String userName) {
		this.context = context;
		db = DatabaseMan.getInstance().getDB(userName);
	}

	public void add(String mobile, String tags, String timestamp) {
		ContentValues values = new ContentValues();
		values.put("mobile", mobile);
		values.put("tags", tags);
		values.put("timestamp", timestamp);
		db.insert("perinfo", null, values);
	}

	/**
	 * The small avatar's time becomes the row's timestamp.
	 */
	public void add(String mobile, String tags, String avatar, String avatarTime, String largeAvatar,
					String largeAvatarTime) {
		ContentValues values = new ContentValues();
		values.put("mobile", mobile);
		values.put("tags", tags);
		values.put("avatar", avatar);
		values.put("large_avatar", largeAvatar);
		values.put("large_avatar_time", largeAvatarTime);
		values.put("timestamp", avatarTime);
		db.insert("perinfo", null, values);
	}

	public void updateAvatar(String mobile, String avatar, String avatarTime, String largeAvatar,
							 String largeAvatarTime) {
		ContentValues values = new ContentValues();
		values.put("avatar", avatar);
		values.put("large_avatar", largeAvatar);
		values.put("large_avatar_time", largeAvatarTime);
		values.put("timestamp", avatarTime);
		db.update("perinfo", values, "mobile = ?", new String[]{mobile});
	}

	public void updateTime(String timestamp, String mobile) {
		ContentValues values = new ContentValues();
		values.put("timestamp", timestamp);
		db.update("perinfo", values, "mobile = ?", new String[]{mobile});
	}

	public void updateTagsFromMobile(String mobile, String tags) {
		ContentValues values = new ContentValues();
		values.put("tags", tags);
		db.update("perinfo", values, "mobile = ?", new String[]{mobile});
	}

	public boolean findPerExist(String mobile) {
		return mobileFindPerson(mobile) != null;
	}

	/**
	 * 该手机号的头像信息，没有记录时为 null
	 */
	public PersonInfoData mobileFindPerson(String mobile) {
		PersonInfoData data = null;
		Cursor c = null;
		try {
			c = db.rawQuery("select * from perinfo where mobile = ?", new String[]{mobile});
			if (c.moveToFirst()) {
				data = new PersonInfoData();
				data.mobile = c.getString(c.getColumnIndex("mobile"));
				data.avatarUrl = c.getString(c.getColumnIndex("avatar"));
				data.largeAvatarUrl = c.getString(c.getColumnIndex("large_avatar"));
				data.timestamp = c.getString(c.getColumnIndex("timestamp"));
			}
		} catch (Exception e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return data;
	}
}
