/*
 * Template fragment for the music screens. onAttach stores the host as context and activity.
 * onCreateView inflates getLayoutResId() without attaching it, then calls initViews and
 * onViewReady. onActivityCreated then calls bindEvents and loadData. Subclasses fill in these five
 * hooks and get this fixed order.
 */
package com.ralreno.myyule.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseMusicFragment extends Fragment {

    public Activity activity;
    public Context context;
    public View rootView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindEvents();
        // Runs after bindEvents, so listeners are in place before the data arrives.
        loadData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves adding the view to the container to the fragment
        // framework.
        rootView = inflater.inflate(getLayoutResId(), container, false);
        if (rootView != null) {
            initViews();
            // Called after initViews, so subclasses can use views set up there.
            onViewReady(rootView, savedInstanceState);
            return rootView;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both references are cleared on detach; hooks that run afterwards see null.
        if (activity != null) {
            activity = null;
        }
        if (context != null) {
            context = null;
        }
    }


    public abstract void onViewReady(View view, Bundle savedInstanceState);

    public abstract int getLayoutResId();

    public abstract void loadData();

    public abstract void bindEvents();

    public abstract void initViews();
}
