/*
 * Stores collected chat messages as rows of the mycoll table, in a database that DatabaseMan looks
 * up by name, and reads them back. insertMessage flattens an SIXmppMessage and a group flag into
 * one row and stamps it with the current time as the collection time. queryAllMessageOfThread
 * returns every row, most recently collected first, and cursor2Message turns each row into a
 * MyCollData. No CREATE statement appears in this class, so the table has to exist beforehand. The
 * public methods are synchronized on the helper instance, and each one logs any Exception instead
 * of throwing it.
 */
package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.MyCollData;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppConstants;
import unnamed.ChatManager;
import unnamed.GroupChatInfo;
import unnamed.MessageParser;
import unnamed.MessageUtils;

/**
 * 我的收藏
 */

public class MyCollHelper {

	/**
	 * The insert, delete and query methods all use these names, and cursor2Message looks up every
	 * column by the same names, so renaming one changes the schema this class expects.
	 */
	public static final String MESSAGE_TABLE_NAME_STRING = "mycoll";
	public static final String MESSAGE_ONCON_ID_STRING = "onconid";
	public static final String MESSAGE_MSG_FROM_STRING = "msg_from";
	public static final String MESSAGE_FROM_STRING = "who";
	public static final String MESSAGE_MSG_TYPE_STRING = "msg_type";
	public static final String MESSAGE_RECEIVETIME_STRING = "receivetime";
	public static final String MESSAGE_MSG_TEXTTITLE_STRING = "msg_texttitle";
	public static final String MESSAGE_MSG_TEXTDETAIL_STRING = "msg_textdetail";
	public static final String MESSAGE_MSG_IMAGETHUMBNAIL_STRING = "msg_imagethumbnail";
	public static final String MESSAGE_MSG_IMAGE_PATH_STRING = "msg_image_path";
	public static final String MESSAGE_MSG_IMAGE_FILE_STRING = "msg_image_file";
	public static final String MESSAGE_MSG_LOC_LONG_STRING = "msg_loc_long";
	public static final String MESSAGE_MSG_LOC_LAN_STRING = "msg_loc_lan";
	public static final String MESSAGE_MSG_LOCINFO_STRING = "msg_locinfo";
	public static final String MESSAGE_MSG_VOICEDETAIL_PATH_STRING = "msg_voicedetail_path";
	public static final String MESSAGE_MSG_VOICEDETAIL_FILE_STRING = "msg_voicedetail_file";
	public static final String MESSAGE_MSG_VOICETIME_STRING = "msg_voicetime";
	public static final String MESSAGE_MSG_COLLTIME_STRING = "msg_colltime";
	
	/**
	 * Filled only for group chats whose group ChatManager can find.
	 */
	public static final String MESSAGE_GROUPNAME_STRING = "groupname";

	public SQLiteDatabase db;
	public Context mContext;

	/**
	 * Reads MyApplication.instance, so the application object must be set up before a helper is
	 * built.
	 */
	public MyCollHelper(String dbName) {
		this.mContext = MyApplication.instance.getApplicationContext();
		this.db = DatabaseMan.getInstance().getDB(dbName);
	}

	/**
	 * 添加消息
	 * 
	 * @param fromUser
	 *            1.对方ID2.群组ID
	 */
	public synchronized void insertMessage(String fromUser, boolean isGroupChat,
			SIXmppMessage message) {
		try {
			ContentValues values = new ContentValues();
			if (message.id != null) {
				values.put(MESSAGE_ONCON_ID_STRING, message.id);
			}
			// This stores whether the message came from a group chat, not a sender id;
			// cursor2Message reads it back as a string into msg_from.
			values.put(MESSAGE_MSG_FROM_STRING, isGroupChat);
			// For a group, fromUser is the group id; when ChatManager has no such group, the
			// groupname column stays unset.
			if(isGroupChat){
				GroupChatInfo groupChatInfo = ChatManager.getInstance()
						.getGroup(fromUser);
				if (groupChatInfo != null)
					values.put(MESSAGE_GROUPNAME_STRING, groupChatInfo.getGroupName());
			}
			// The content type is stored as its enum ordinal, so reordering the ContentType
			// constants changes the meaning of rows already saved.
			String msgType = message.contentType.ordinal() + "";
			if (msgType != null) {
				values.put(MESSAGE_MSG_TYPE_STRING,
						message.contentType.ordinal());
			}
			String from = message.from;
			if (from != null) {
				values.put(MESSAGE_FROM_STRING, from);
			}
			// The receive time is stored as the text that formatFullDate produces, not as the raw
			// number.
			String time = message.time + "";
			if (time != null) {
				values.put(MESSAGE_RECEIVETIME_STRING,
						MessageUtils.formatFullDate(message.time));
			}
			// The title column takes the sender's nickname, and only for messages that carry text
			// content.
			if (message.textContent != null) {
				values.put(MESSAGE_MSG_TEXTTITLE_STRING,
						message.nickname);
			}
			if (message.textContent != null) {
				values.put(MESSAGE_MSG_TEXTDETAIL_STRING, message.textContent);
			}
			String thumbnailPath = message.thumbnailPath;
			if (thumbnailPath != null) {
				values.put(MESSAGE_MSG_IMAGETHUMBNAIL_STRING, thumbnailPath);
			}
			String imagePath = message.imagePath;
			if (imagePath != null) {
				values.put(MESSAGE_MSG_IMAGE_PATH_STRING, imagePath);
			}
			String imageFileId = message.imageFileId;
			if (imageFileId != null) {
				values.put(MESSAGE_MSG_IMAGE_FILE_STRING, imageFileId);
			}
			// For location messages, parseLocation's index 0 goes to msg_locinfo, index 1 to
			// msg_loc_long and index 2 to msg_loc_lan; an array shorter than three throws, the
			// catch below logs it, and no row is inserted.
			if (SIXmppMessage.ContentType.TYPE_LOC == message.contentType) {
				if (message.textContent != null) {
					String[] locs = MessageParser
							.parseLocation(message.textContent);
					values.put(MESSAGE_MSG_LOC_LONG_STRING, locs[1]);
					values.put(MESSAGE_MSG_LOC_LAN_STRING, locs[2]);
					values.put(MESSAGE_MSG_LOCINFO_STRING, locs[0]);

				}
			}
			String voiceDetailPath = message.audioPath;
			if (voiceDetailPath != null) {
				values.put(MESSAGE_MSG_VOICEDETAIL_PATH_STRING,
						voiceDetailPath);
				// The voice length is measured from the local audio file at collection time and
				// stored next to its path.
				int l = MessageUtils.getAudioDuration(message.audioPath);
				values.put(MESSAGE_MSG_VOICETIME_STRING, l);
			}
			String audioFileId = message.audioFileId;
			if (audioFileId != null) {
				values.put(MESSAGE_MSG_VOICEDETAIL_FILE_STRING, audioFileId);
			}

			// The collection time is wall-clock milliseconds, and queryAllMessageOfThread sorts on
			// it.
			values.put(MESSAGE_MSG_COLLTIME_STRING,
					System.currentTimeMillis());

			db.insert(MESSAGE_TABLE_NAME_STRING, null, values);
		} catch (Exception e) {
			// If anything fails, no row is written and the caller gets no signal beyond the log.
			Log.e(AppConstants.defaultError, e.getMessage(), e);
		}
	}

	/**
	 * Empties the table but keeps it.
	 */
	public synchronized void deleteAllMessage() {
		try {
			String delsql = "DELETE FROM " + MESSAGE_TABLE_NAME_STRING;
			db.execSQL(delsql);
		} catch (Exception e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);
		}
	}

	/**
	 * Removes every row whose onconid equals id; a row saved from a message with a null id has no
	 * onconid, so this can never match it.
	 */
	public synchronized void deleteMessage(String id) {
		try {
			db.delete(MESSAGE_TABLE_NAME_STRING, MESSAGE_ONCON_ID_STRING
					+ "=?", new String[] { id });
		} catch (Exception e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);
		}
	}

	/**
	 * Returns an empty list when nothing is collected and null when the query fails, so callers
	 * must handle both.
	 */
	public synchronized ArrayList<MyCollData> queryAllMessageOfThread() {
		try {
			ArrayList<MyCollData> messageList = new ArrayList<MyCollData>();
			Cursor cursor = db
					.rawQuery(
							"SELECT * FROM "
									+ MESSAGE_TABLE_NAME_STRING
									+ " order by " + MESSAGE_MSG_COLLTIME_STRING + " DESC",
							null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						messageList.add(cursor2Message(cursor));
					} while (cursor.moveToNext());
				}
				cursor.close();
			}

			return messageList;
		} catch (Exception e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);

			return null;
		}
	}

	/*方法转换*/
	private MyCollData cursor2Message(Cursor cursor) {
		// Every column is read with getString, so numeric values come back as text; for example,
		// msg_type holds the ordinal, such as "3".
		MyCollData myCollData = new MyCollData();
		myCollData.id = cursor.getString(cursor.getColumnIndex(MESSAGE_ONCON_ID_STRING));
		myCollData.msg_from = cursor.getString(cursor.getColumnIndex(MESSAGE_MSG_FROM_STRING));
		myCollData.contentType = cursor.getString(cursor.getColumnIndex(MESSAGE_MSG_TYPE_STRING));
		myCollData.from = cursor.getString(cursor.getColumnIndex(MESSAGE_FROM_STRING));
		myCollData.groupName = cursor.getString(cursor.getColumnIndex(MESSAGE_GROUPNAME_STRING));
		myCollData.time = cursor.getString(cursor.getColumnIndex(MESSAGE_RECEIVETIME_STRING));
		myCollData.title = cursor.getString(cursor.getColumnIndex(MESSAGE_MSG_TEXTTITLE_STRING));
		myCollData.textContent = cursor.getString(cursor.getColumnIndex(MESSAGE_MSG_TEXTDETAIL_STRING));
		myCollData.thumbnailPath = cursor.getString(cursor.getColumnIndex(MESSAGE_MSG_IMAGETHUMBNAIL_STRING));
		myCollData.imagePath = cursor.getString(cursor.getColumnIndex(MESSAGE_MSG_IMAGE_PATH_STRING));
		myCollData.imageFileId = cursor.getString(cursor.getColumnIndex(MESSAGE_MSG_IMAGE_FILE_STRING));
		myCollData.locLong = cursor.getString(cursor.getColumnIndex(MESSAGE_MSG_LOC_LONG_STRING));
		myCollData.locLan = cursor.getString(cursor.getColumnIndex(MESSAGE_MSG_LOC_LAN_STRING));
		myCollData.locInfo = cursor.getString(cursor.getColumnIndex(MESSAGE_MSG_LOCINFO_STRING));
		myCollData.voicePath = cursor.getString(cursor.getColumnIndex(MESSAGE_MSG_VOICEDETAIL_PATH_STRING));
		myCollData.voiceFileId = cursor.getString(cursor.getColumnIndex(MESSAGE_MSG_VOICEDETAIL_FILE_STRING));
		myCollData.voiceTime = cursor.getString(cursor.getColumnIndex(MESSAGE_MSG_VOICETIME_STRING));
		myCollData.collTime = cursor.getString(cursor.getColumnIndex(MESSAGE_MSG_COLLTIME_STRING));
		
		return myCollData;
	}
}
