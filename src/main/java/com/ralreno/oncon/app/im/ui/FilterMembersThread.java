/*
 * Filters the group management screen's owner and member rows by the current search text on a
 * background thread, then posts the matching rows to the UI thread through UpdateListRunnable.
 */
package com.ralreno.oncon.app.im.ui;

import android.text.TextUtils;

import java.util.ArrayList;

public class FilterMembersThread extends Thread {
	public final IMGroupMemMngActivity activity;

	public FilterMembersThread(IMGroupMemMngActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		String query = activity.searchBar.searchEdit.getText().toString();

		ArrayList<String[]> list = new ArrayList<String[]>();
		try {
			// An empty query keeps every row. Otherwise a row matches when its id (index 0) or
			// display name (index 1) contains the query as a case-sensitive substring. Either way,
			// owners stay ahead of members.
			if (TextUtils.isEmpty(query)) {
				list.addAll(activity.ownerItems);
				list.addAll(activity.memberItems);
			} else {
				for (String[] info : activity.ownerItems) {
					if (info[0].indexOf(query) > -1
							|| info[1].indexOf(query) > -1) {
						list.add(info);
					}
				}

				for (String[] info : activity.memberItems) {
					if (info[0].indexOf(query) > -1
							|| info[1].indexOf(query) > -1) {
						list.add(info);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Posted even when filtering threw, so whatever was collected is still shown and
		// UpdateListRunnable still hides the wait dialog.
		activity.runOnUiThread(new UpdateListRunnable(FilterMembersThread.this, list));
	}

}
