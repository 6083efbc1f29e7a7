package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralreno.oncon.data.VideoConfData;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 视频会议邀请表 videoconf，按会议室一行
 */
public class VideoConfHelper {

	public SQLiteDatabase db;

	public VideoConfHelper(String userName) {
		db = DatabaseMan.getInstance().getDB(userName);
	}

	/**
	 * 保存会议室的邀请内容，替换该会议室原有的一行
	 */
	public void add(VideoConfData data, String roomId) {
		db.delete("videoconf", "roomid = ?", new String[]{roomId});
		ContentValues values = new ContentValues();
		values.put("roomid", roomId);
		values.put("template", data.roomid);
		values.put("title", data.title);
		values.put("image", data.image);
		values.put("content", data.content);
		db.insert("videoconf", null, values);
	}

	/**
	 * 会议室保存的邀请内容，没有时为null
	 */
	public VideoConfData find(String roomId) {
		VideoConfData data = null;
		Cursor c = db.query("videoconf", new String[]{"template", "title", "image", "content"}, "roomid = ?", new String[]{roomId}, null, null, null);
		if (c.moveToFirst()) {
			data = new VideoConfData();
			data.roomid = c.getString(0);
			data.title = c.getString(1);
			data.image = c.getString(2);
			data.content = c.getString(3);
		}
		c.close();
		return data;
	}
}
