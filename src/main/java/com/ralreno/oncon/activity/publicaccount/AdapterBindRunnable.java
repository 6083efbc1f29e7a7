/*
 * Builds the grid adapter for one page from the loader's activity, account list, page index and
 * item size, records it in the activity's adapter list, attaches it to that page's grid and hides
 * the progress dialog.
 */
package com.ralreno.oncon.activity.publicaccount;

import unnamed.PublicAccountGridAdapter;

public class AdapterBindRunnable implements Runnable {
    public final AdapterLoaderRunnable loader;

    public AdapterBindRunnable(AdapterLoaderRunnable loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        PublicAccountGridAdapter adapter = new PublicAccountGridAdapter(loader.activity,
                loader.activity.accountList, loader.position, loader.gridView.itemWidth,
                loader.gridView.itemHeight);
        loader.activity.adapters.add(adapter);
        loader.gridView.setAdapter(adapter);
        loader.activity.hideProgressDialog();
    }
}
