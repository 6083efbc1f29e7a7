/*
 * Handles a JS request to switch tabs. It reads an index and a refresh flag from params, calls
 * every listener registered under LISTENER_SWITCH_TAB, and writes a status string into
 * rst.__params.err_msg.
 */
package com.ralreno.core.util.js;

import android.app.Activity;

import com.ralreno.oncon.application.MyApplication;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.IndexedToggleListener;

public class SelectAppBar {

	public Activity mActivity;

	public SelectAppBar(Activity mActivity) {
		this.mActivity = mActivity;
	}

	

	public void deal(final JSONObject data, final JSONObject rst)
			throws JSONException {
		JSONObject params = new JSONObject();
		try {
			JSONObject pp = data.getJSONObject("params");
			// A missing index stays -1 and is still passed to the listeners.
			int index = -1;

			if (!pp.has("index")) {
				index = -1;
			} else {
				index = pp.getInt("index");
			}
			int refresh = 0;
			if (pp.has("refresh")) {
				refresh = pp.getInt("refresh");
			}
			boolean flush = false;
			// Only refresh 1 sets flush. A value of 0 or 2, or a missing key, leaves it false.
			if (1 == refresh) {
				flush = true;
			}
			ArrayList<IndexedToggleListener> lists = new ArrayList<IndexedToggleListener>();
			lists.addAll(MyApplication.instance.getListeners("LISTENER_SWITCH_TAB"));
			for (IndexedToggleListener il : lists) {
				// Each listener runs in its own try, so one that throws does not stop the rest,
				// and the status stays "1".
				try {
					il.onItemToggled(index, flush);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			params.put("err_msg", "{\"status\":\"1\"}");
		} catch (Exception e) {
			// A missing params object, or an index or refresh that is not an integer, lands here
			// before any listener runs.
			params.put("err_msg", "{\"status\":\"0\"}");
			e.printStackTrace();
		}
		rst.put("__params", params);
	}
	
}
