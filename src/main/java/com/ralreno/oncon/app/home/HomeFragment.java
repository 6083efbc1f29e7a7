/*
 * Builds the home screen: a RecyclerView of ads, services and topics with pull-to-refresh and a
 * popup menu on the title bar. The inflated view is kept in rootView, so later onCreateView calls
 * detach and return it instead of building it again. Two managers are created once with the view,
 * each given a listener holding this fragment, and setLoading asks them for data. Message 1, 2 or
 * 3 on handler redraws the list and stops the refresh spinner. onDestroy clears pending messages
 * and releases both managers.
 */
package com.ralreno.oncon.app.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseFragment;
import com.ralreno.oncon.app.home.model.EpAdM;
import com.ralreno.oncon.app.home.model.EpTopicM;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.module.service.MoreActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.HomeLayoutManager;
import unnamed.HomeScrollListener;
import unnamed.HomeRefreshListener;
import unnamed.HomeFragmentListener;
import unnamed.RightMenuPopup;
import unnamed.ServiceListener;
import unnamed.EpAdsManager;
import unnamed.ServiceDataManager;
import unnamed.BaseStringUtils;
import unnamed.SpaceItemDecoration;

public class HomeFragment extends BaseFragment {

    public Activity activity;
    public View rootView; //buffer the view

    public View fake_status_bar;

    public RecyclerView mRecyclerView;
    public SwipeRefreshLayout mRefreshLayout;

    public HomeAdapter adapter;
    /**
     * These same list objects are passed to HomeAdapter in onCreateView and are never reassigned
     * in this class.
     */
    public ArrayList<EpAdM> ads = new ArrayList<>();
    public ArrayList<PersonAppData> services = new ArrayList<>();
    public ArrayList<EpTopicM> topics = new ArrayList<>();

    public int spanCount = 7;

    public RightMenuPopup rightMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view can still be attached to its old container, and Android rejects adding a
        // child that already has a parent, so it is detached before being returned again.
        if (null != rootView) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            // Binding fills mRecyclerView, mRefreshLayout and fake_status_bar through
            // HomeFragment_ViewBinding, so it must run before those fields are used below.
            ButterKnife.bind(this, rootView);
            mTitleView = rootView.findViewById(R.id.title);
            // activity is set in onCreate, which the fragment lifecycle runs before onCreateView.
            HomeLayoutManager layoutManager = new HomeLayoutManager(this, activity, RecyclerView.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            adapter = new HomeAdapter(activity, ads, services, topics);
            mRecyclerView.setAdapter(adapter);
            SpaceItemDecoration decoration = new SpaceItemDecoration();
            mRecyclerView.addItemDecoration(decoration);

            mRecyclerView.addOnScrollListener(new HomeScrollListener(HomeFragment.this));
            mRefreshLayout.setOnRefreshListener(new HomeRefreshListener(HomeFragment.this));

            rightMenu = new RightMenuPopup(activity);
            // Clicks on the title's right area go to this fragment's onClick override, which shows
            // rightMenu.
            rootView.findViewById(R.id.yxTitle_Right_LL_RLRight).setOnClickListener(this);
            mTitleView.setRightViewOfRightLL(R.drawable.ic_home_title_menu);

            setTitleSkinEnable();

            // The managers are created only on first inflation, so a reused view keeps the same
            // loaders and listeners.
            appLauncher = new ServiceDataManager(activity);
            appLauncher.listener = new ServiceListener(this);

            topicView = new EpAdsManager(activity);
            topicView.listener = new HomeFragmentListener(HomeFragment.this);

            // Starts the first load with refresh set to false.
            setLoading(false);
        }
        return rootView;
    }

    /**
     * Requests ads, then services, then topics, passing the flag to each unchanged. topicView and
     * appLauncher are created in onCreateView, so this must not run before it.
     */
    public void setLoading(boolean refresh) {
        topicView.loadAds(refresh);
        appLauncher.refreshMyServices(refresh);
        topicView.loadTopics(refresh);
    }

    /**
     * Creates handler when the fragment is constructed, so it exists before any loader posts to it
     * and before onDestroy uses it.
     */
    public HomeFragment() {
        // These listeners are created but never attached to a view.
        new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseStringUtils.open(activity);
            }
        };
        new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent search = new Intent(activity, MoreActivity.class);
                startActivity(search);
            }
        };
        handler = new HomeHandler(this);
    }

    public EpAdsManager topicView;
    public ServiceDataManager appLauncher;

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.yxTitle_Right_LL_RLRight) {
            /**
             * 点击右上角+
             */
            if (rightMenu != null) {
                // The x offset comes from dimension dp6, and the y offset is dp7 negated, which
                // moves the popup up from the anchor's bottom edge.
                rightMenu.popupWindow.showAsDropDown(view,
                        rightMenu.context.getResources().getDimensionPixelSize(R.dimen.dp6),
                        rightMenu.context.getResources().getDimensionPixelSize(R.dimen.dp7) * -1);
                rightMenu.popupWindow.setFocusable(true);
                rightMenu.popupWindow.setOutsideTouchable(true);
                rightMenu.popupWindow.update();
                // Passes 0.5F to setBackgroundAlpha while the menu is open.
                rightMenu.setBackgroundAlpha(0.5F);
            }

        }
    }

    /**
     * Keeps only a weak reference, so queued messages don't keep a destroyed fragment reachable.
     */
    public static class HomeHandler extends Handler {

        public WeakReference<HomeFragment> fragmentRef;

        public HomeHandler(HomeFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message m) {
            HomeFragment fragment = fragmentRef.get();
            // Drops messages that arrive after the fragment is collected or detached, when its
            // adapter and views may be unusable.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            switch (m.what) {
                // Codes 1, 2 and 3 share one action, and any other code is ignored.
                case 1:
                case 2:
                case 3: {
                    fragment.adapter.notifyDataSetChanged();
                    fragment.mRefreshLayout.setRefreshing(false);
                    break;
                }
            }
        }
    }

    public HomeHandler handler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message and callback, so none reaches handleMessage
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        // Both managers exist only if onCreateView ran.
        appLauncher.release();
        topicView.unregisterNoti();
    }
}
