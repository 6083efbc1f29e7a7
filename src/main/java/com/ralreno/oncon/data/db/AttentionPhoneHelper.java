package com.ralreno.oncon.data.db;

import android.content.ContentValues;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.attention.AttentionPhoneBean;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.AppConstants;

/**
 * Phone contacts an account stopped following, kept to offer the follow again (table
 * attention_phone of the user's database).
 */
public class AttentionPhoneHelper {

	public SQLiteDatabase db;

	public AttentionPhoneHelper(String userName) {
		this.db = DatabaseMan.getInstance().getDB(userName);
	}

	/** Replaces the account's row for the contact's mobile with the bean. */
	public synchronized void insertBean(AttentionPhoneBean bean) {
		try {
			deleteBean(bean.account, bean.mobile);
			ContentValues cv = new ContentValues();
			cv.put("account", bean.account);
			cv.put("mobile", bean.mobile);
			cv.put("imregstatus", bean.imRegStatus);
			cv.put("nickname", bean.nickName);
			cv.put("character_index", bean.characterIndex);
			cv.put("enterid", bean.enterId);
			cv.put("groupid", bean.groupId);
			cv.put("empid", bean.empId);
			db.insert("attention_phone", null, cv);
		} catch (Exception e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);
		}
	}

	public void deleteBean(String account, String mobile) {
		try {
			db.delete("attention_phone", "account = ? and mobile = ?", new String[] { account, mobile });
		} catch (Exception e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);
		}
	}
}
