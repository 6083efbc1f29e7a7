/*
 * Keeps one process-wide instance that opens the enterprise edit tree screen and later reports
 * {"status":"1"} to its listener. getInstance creates the instance only when none exists, so a
 * later caller's context and listener are ignored until clear() resets it.
 */
package com.ralreno.core.util.js;

import android.content.Context;
import android.content.Intent;

import com.ralreno.oncon.activity.enterprise.EnterpriseEditTreeActivity;

import java.io.Serializable;

import org.json.JSONObject;

public class EditContacts implements Serializable{

	public static final long serialVersionUID = 1L;
	public Context ctx;
	public static EditContacts instance = null;

	public static void clear() {
		instance = null;
	}

	public static EditContacts getInstance(Context ctx,
			EditContactsListener listener) {
		if (instance == null)
			instance = new EditContacts(ctx, listener);
		return instance;
	}

	public interface EditContactsListener {
		void editcontacts(String picResult);
	}

	public EditContactsListener mEditContactsListener;
	public EditContacts(Context ctx, EditContactsListener listener) {
		this.ctx = ctx;
		this.mEditContactsListener = listener;
	}

	public void openEditContacts(String enterNum) {
		Intent intent = new Intent(ctx, EnterpriseEditTreeActivity.class);
		intent.putExtra("dealCode", false);
		// A null enterprise number is passed on as an empty string.
		intent.putExtra("enterNum", enterNum == null ? "" : enterNum);
		ctx.startActivity(intent);
	}

	/**
	 * Sends status "1" only when a listener is set. A JSON failure is swallowed, and then nothing
	 * is sent.
	 */
	public void returnOpenScan(){
		try {
			JSONObject json = new JSONObject();
			json.put("status", "1");
			if (mEditContactsListener != null) {
				mEditContactsListener.editcontacts(json.toString());
			}
		} catch (Exception e) {
		}
	}

}
