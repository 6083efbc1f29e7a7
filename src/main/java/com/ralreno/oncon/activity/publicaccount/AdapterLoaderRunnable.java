package com.ralreno.oncon.activity.publicaccount;

/**
 * Off the UI thread, hands the building of a page's adapter (AdapterBindRunnable) to the UI
 * thread.
 */
public class AdapterLoaderRunnable implements Runnable {
    public final MyPublicAccountListActivity activity;
    public final int position;
    public final PublicAccountGridView gridView;

    public AdapterLoaderRunnable(MyPublicAccountListActivity activity, int position, PublicAccountGridView gridView) {
        this.activity = activity;
        this.position = position;
        this.gridView = gridView;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new AdapterBindRunnable(this));
    }
}
