/*
 * Starts a display activity that is found by class name at run time. It passes an account, a type
 * and three URLs as string extras, with any null replaced by an empty string. A single static
 * instance holds the context and the listener. returnopenCwtDisplay later sends {"status":"1"} to
 * that listener.
 */
package com.ralreno.core.util.js;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import org.json.JSONObject;

public class OpenCwtDisplay implements Serializable {

	public static final long serialVersionUID = 1L;
	public Context ctx;

	public OpenCwtDisplayListener mOpenCwtDisplayListener;

	public static OpenCwtDisplay instance;

	public static void clear(){
		instance =null;
	}


	/**
	 * Returns the existing instance if there is one and ignores both arguments. Call clear() first
	 * to change the context or the listener.
	 */
	public static OpenCwtDisplay getInstance(Context ctx,
			OpenCwtDisplayListener mOpenCwtDisplayListener) {

		if (instance == null) {
			instance = new OpenCwtDisplay(ctx, mOpenCwtDisplayListener);
		}

		return instance;

	}

	public OpenCwtDisplay(Context ctx,
			OpenCwtDisplayListener mOpenCwtDisplayListener) {
		this.ctx = ctx;
		this.mOpenCwtDisplayListener = mOpenCwtDisplayListener;

	}

	public void openCwtDisplay(String account,String type,String vehicleSelectionUrl,String monitoringOptionUrl,String monitorHomeUrl) {
		// The class is resolved by name at run time, so there is no compile-time reference to it
		// here. A failed lookup prints the stack trace and returns without starting anything.
		Class cls = null;
		try {
			cls =Class.forName("com.ralreno.cwtvideo.CwtDisplayActivity");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return;
		}
		Intent intent = new Intent(ctx, cls);

		// All five extras are always present when the activity starts, because null becomes "".
		intent.putExtra("account", account == null ? "" : account);
		intent.putExtra("type",type == null ? "" : type);
		intent.putExtra("vehicleSelectionUrl",vehicleSelectionUrl == null ? "" : vehicleSelectionUrl);
		intent.putExtra("monitoringOptionUrl", monitoringOptionUrl == null ? "" : monitoringOptionUrl);
		intent.putExtra("monitorHomeUrl", monitorHomeUrl == null ? "" : monitorHomeUrl);
		ctx.startActivity(intent);
	}
	//返回js
	public void returnopenCwtDisplay() {
		// Any exception while building or delivering the reply is swallowed, so the listener may
		// receive nothing. A null listener also means no reply.
		try {
			JSONObject data = new JSONObject();
			data.put("status", "1");
			if(null != mOpenCwtDisplayListener){
				mOpenCwtDisplayListener.openCwtDisplay(data.toString());
			}
		} catch (Exception e) {

		}
	}
	//返回h5通知
	public interface OpenCwtDisplayListener {
		public void openCwtDisplay(String data);
	}

}
