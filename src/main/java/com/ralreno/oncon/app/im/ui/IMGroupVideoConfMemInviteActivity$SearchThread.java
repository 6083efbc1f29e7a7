/*
 * Filters the invite screen's rows off the UI thread. It reads the search text, then collects
 * matching owner rows followed by matching member rows, so owners always come first. It posts the
 * result to the UI thread through SearchResultRunnable. An empty query takes every row.
 */
package com.ralreno.oncon.app.im.ui;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class IMGroupVideoConfMemInviteActivity$SearchThread extends Thread {

    public final IMGroupVideoConfMemInviteActivity activity;

    public IMGroupVideoConfMemInviteActivity$SearchThread(IMGroupVideoConfMemInviteActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {

        // The search text is read once when the thread starts. Later typing is only picked up by a
        // new search.
        String text = activity.searchBar.searchEdit.getText().toString();

        ArrayList<String[]> temp = new ArrayList<String[]>();

        try {
            if (TextUtils.isEmpty(text)) {
                temp.addAll(activity.ownerRows);
                temp.addAll(activity.memberRows);
            } else {
                Iterator<String[]> iter = activity.ownerRows.iterator();
                while (iter.hasNext()) {
                    String[] array = iter.next();
                    // Matches are case-sensitive substrings of column 0 (the id) or column 1 (the
                    // display name). For example, "li" matches a row whose display name is "Li li"
                    // through its second word.
                    if (array[0].indexOf(text) > -1
                            || array[1].indexOf(text) > -1) {
                        temp.add(array);
                    }
                }

                iter = activity.memberRows.iterator();
                while (iter.hasNext()) {
                    String[] array = iter.next();
                    if (array[0].indexOf(text) > -1
                            || array[1].indexOf(text) > -1) {
                        temp.add(array);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.runOnUiThread(new IMGroupVideoConfMemInviteActivity$SearchThread$SearchResultRunnable(this, temp));
    }
}
