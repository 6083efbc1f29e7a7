package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralreno.core.util.Log;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppConstants;
import unnamed.AttentionBean;

/**
 * 我的关注: the people an account follows, in the user's database (table myattention).
 */
public class AttentionAdHelper {

	public SQLiteDatabase db;

	public AttentionAdHelper(String userName) {
		this.db = DatabaseMan.getInstance().getDB(userName);
	}

	/** Replaces the account's row for the followed person with the bean. */
	public synchronized void insertMyAttention(AttentionBean bean) {
		try {
			delMyAttention(bean.account, bean.attentionAccount);
			ContentValues cv = new ContentValues();
			cv.put("account", bean.account);
			cv.put("attention_account", bean.attentionAccount);
			cv.put("nickname", bean.nickName);
			cv.put("avatar", bean.avatar);
			cv.put("mobile", bean.mobile);
			cv.put("character_index", bean.characterIndex);
			cv.put("isfocused", bean.isFocused);
			cv.put("enterid", bean.enterId);
			cv.put("groupid", bean.groupId);
			cv.put("empid", bean.empId);
			db.insert("myattention", null, cv);
		} catch (Exception e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);
		}
	}

	public void delMyAttention(String account, String attentionAccount) {
		try {
			db.delete("myattention", "account = ? and attention_account = ?", new String[] { account, attentionAccount });
		} catch (Exception e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);
		}
	}

	/** The account's row for the followed person, or null when the account does not follow them. */
	public AttentionBean getAttentionByAccount(String account, String attentionAccount) {
		Cursor c = null;
		try {
			c = db.rawQuery("select account, attention_account, nickname, avatar, mobile, character_index, isfocused, enterid, groupid, empid"
					+ " from myattention where account = ? and attention_account = ?", new String[] { account, attentionAccount });
			if (c.moveToFirst()) {
				AttentionBean bean = new AttentionBean();
				bean.account = c.getString(0);
				bean.attentionAccount = c.getString(1);
				bean.nickName = c.getString(2);
				bean.avatar = c.getString(3);
				bean.mobile = c.getString(4);
				bean.characterIndex = c.getString(5);
				bean.isFocused = c.getString(6);
				bean.enterId = c.getString(7);
				bean.groupId = c.getString(8);
				bean.empId = c.getString(9);
				return bean;
			}
		} catch (Exception e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;
	}
}
