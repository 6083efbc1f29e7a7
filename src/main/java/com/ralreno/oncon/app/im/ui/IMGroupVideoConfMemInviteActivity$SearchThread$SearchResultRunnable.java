/*
 * Runs on the UI thread with one SearchThread result. It replaces the contents of the activity's
 * displayedRows with that result. On first use it creates a GroupInviteAdapter over displayedRows
 * and selectedUsers and attaches it to the list; after that it only notifies the adapter. It hides
 * the progress dialog in all cases.
 */
package com.ralreno.oncon.app.im.ui;

import java.util.ArrayList;

import unnamed.GroupInviteAdapter;

public class IMGroupVideoConfMemInviteActivity$SearchThread$SearchResultRunnable implements Runnable {

    public final IMGroupVideoConfMemInviteActivity$SearchThread thread;
    /**
     * Rows produced by SearchThread, in the same String[] form as displayedRows.
     */
    public final ArrayList temp;

    public IMGroupVideoConfMemInviteActivity$SearchThread$SearchResultRunnable(IMGroupVideoConfMemInviteActivity$SearchThread thread,
                                                                               ArrayList temp) {
        super();
        this.thread = thread;
        this.temp = temp;
    }

    @Override
    public void run() {

        try {
            // The list is refilled in place rather than replaced, because displayedRows is the
            // same list object handed to the adapter when it was created.
            thread.activity.displayedRows.clear();
            thread.activity.displayedRows.addAll(temp);

            if (thread.activity.adapter == null) {
                thread.activity.adapter = new GroupInviteAdapter(
                        thread.activity,
                        thread.activity.displayedRows,
                        thread.activity.selectedUsers);
                thread.activity.listView
                        .setAdapter(thread.activity.adapter);
            } else {
                thread.activity.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Placed in finally so the dialog shown by doSearch or startSearchThread closes even
            // when updating the list fails.
            thread.activity.hideProgressDialog();
        }

    }
}
