/*
 * Binds the four views EditMyAppActivity needs by id into its public fields; ButterKnife.bind in
 * onCreate reaches this constructor with the activity's root view.
 */
package com.ralreno.oncon.module.service;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.ralreno.oncon.R;
import com.ralreno.oncon.module.service.widget.DragGridView.DragRecyclerView;
import com.ralreno.oncon.module.service.widget.SmoothListView.SmoothListView;

import unnamed.ViewFinder;

public class EditMyAppActivity_ViewBinding implements Unbinder {
    @UiThread
    public EditMyAppActivity_ViewBinding(EditMyAppActivity activity, View source) {
        activity.fake_status_bar = ViewFinder.find(source, R.id.fake_status_bar, "field 'fake_status_bar'");
        activity.smoothListView = ViewFinder.find(source, R.id.listView, "field 'smoothListView'", SmoothListView.class);
        activity.realClassView = ViewFinder.find(source, R.id.real_classView, "field 'realClassView'", RecyclerView.class);
        activity.dragView = ViewFinder.find(source, R.id.drag, "field 'dragView'", DragRecyclerView.class);
    }

    /**
     * Nothing is cleared here, so the activity's view fields keep their references after unbind.
     */
    @Override
    public void unbind() {
    }
}
