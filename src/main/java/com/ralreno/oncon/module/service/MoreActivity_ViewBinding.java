/*
 * Binds the four views MoreActivity needs by id, including the back button's LinearLayout, into
 * its public fields when ButterKnife.bind runs in onCreate.
 */
package com.ralreno.oncon.module.service;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.ralreno.oncon.R;
import com.ralreno.oncon.module.service.widget.SmoothListView.SmoothListView;

import unnamed.ViewFinder;

public class MoreActivity_ViewBinding implements Unbinder {
    @UiThread
    public MoreActivity_ViewBinding(MoreActivity activity, View source) {
        activity.fake_status_bar = ViewFinder.find(source, R.id.fake_status_bar, "field 'fake_status_bar'");
        activity.smoothListView = ViewFinder.find(source, R.id.listView, "field 'smoothListView'", SmoothListView.class);
        activity.realClassView = ViewFinder.find(source, R.id.real_classView, "field 'realClassView'", RecyclerView.class);
        activity.backView = ViewFinder.find(source, R.id.back, "field 'backView'", LinearLayout.class);
    }

    /**
     * Clears nothing, so the fields keep pointing at the views after unbind.
     */
    @Override
    public void unbind() {
    }
}
