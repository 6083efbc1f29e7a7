/*
 * Runs on the UI thread after FilterMembersThread. It refills the activity's displayedItems with
 * the filtered rows, then creates and binds the adapter on first use or only notifies it
 * afterwards. Next it passes the adapter's section keys to the side index bar. The finally block
 * hides the wait dialog even when binding throws.
 */
package com.ralreno.oncon.app.im.ui;

import java.util.ArrayList;

import unnamed.GroupMemberMngAdapter;

public class UpdateListRunnable implements Runnable {
	public final FilterMembersThread filterThread;
	public final ArrayList items;

	public UpdateListRunnable(FilterMembersThread filterMembersThread, ArrayList arrayList) {
		filterThread = filterMembersThread;
		items = arrayList;
	}

	@Override
	public void run() {
		try {
			filterThread.activity.displayedItems.clear();
			filterThread.activity.displayedItems.addAll(items);

			if (filterThread.activity.adapter == null) {
				filterThread.activity.adapter = new GroupMemberMngAdapter(filterThread.activity,
						filterThread.activity.displayedItems, filterThread.activity.group);
				// onSectionSelected scrolls through adapter.listView, so it is set before the
				// adapter is used.
				filterThread.activity.adapter.listView = filterThread.activity.listView;
				filterThread.activity.listView.setAdapter(filterThread.activity.adapter);
			} else {
				filterThread.activity.adapter.notifyDataSetChanged();
			}
			filterThread.activity.sideIndexBar.setSections(filterThread.activity.adapter.sectionKeys);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			filterThread.activity.hideProgressDialog();
		}
	}
}
