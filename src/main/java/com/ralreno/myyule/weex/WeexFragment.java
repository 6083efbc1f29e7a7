/*
 * Hosts one Weex page for a skin-configured button and loads it lazily. lazyLoad runs only when
 * the view has been inflated (created) and the fragment is visible (visible), and it runs only
 * once (loaded). It looks up the layouts, creates a WeexInstance that reports back to this
 * fragment as ViewCallback, and in one app package also binds the music service and registers the
 * mini player. It then opens the button's Weex app URL. load stores the bundle URL and renders it;
 * onException re-renders up to three times, and lifecycle callbacks are passed on to the renderer.
 */
package com.ralreno.myyule.weex;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.myyule.android.R;
import com.ralreno.core.util.Log;
import com.ralreno.myyule.service.MusicPlaybackTrack;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.weex.WeexBaseFragment;
import com.ralreno.oncon.weex.WeexConstants;
import com.taobao.weex.common.WXRenderStrategy;

import java.io.File;
import java.util.HashMap;

import unnamed.AppConstants;
import unnamed.ButtonItem;
import unnamed.CloudSyncManager;
import unnamed.MiniPlayerController;
import unnamed.MoreAppManager;
import unnamed.PersonAppManager;
import unnamed.MusicUtils;
import unnamed.OpenNetworkSettingListener;
import unnamed.RecentHistoryStore;
import unnamed.RefreshWeexPageListener;
import unnamed.SkinConfig;
import unnamed.BaseStringUtils;
import unnamed.ViewCallback;
import unnamed.WeexAssetInstaller;
import unnamed.WeexFragmentListener;
import unnamed.WeexInstance;

public class WeexFragment extends WeexBaseFragment implements ViewCallback, ServiceConnection {

    /**
     * Exists only after lazyLoad has run; every lifecycle method checks it for null.
     */
    public WeexInstance renderer;
    public FrameLayout weexContainer;
    public RelativeLayout emptyLayout;
    public RelativeLayout errorLayout;
    public String bundleUrl = "";
    /**
     * Built again on each load; it holds the bundle URL under the "bundleUrl" key for the page.
     */
    public HashMap<String, Object> params;
    public View rootView;
    public boolean loaded = false; // Weex是否已经加载完毕
    public boolean created = false;//是否已经创建好界面
    public boolean visible = false;//是否当前可见
    public MoreAppManager weexLoader;
    /** The same manager as weexLoader, for the Weex bundle installer. */
    public PersonAppManager appManager;

    public String weexUrl;

    public Activity activity;

    /**
     * Counts re-renders after an exception; a successful render or refresh sets it back to 0.
     */
    public int retryCount = 0;
    public MusicUtils.BoundService musicConnection;
    /**
     * The fragment's identity hash written as a decimal string; every render call passes it.
     */
    public String instanceId;
    public View miniMusicLayout;
    public MiniPlayerController cacheManager;
    /**
     * The same hash kept as an int, used as the key for this fragment's mini player view and tab
     * tracking.
     */
    public int instanceKey;

    /**
     * Shows only the Weex container and hides the empty and error layouts. The three layout fields
     * are null until lazyLoad has looked them up.
     */
    public static void showWeexContainer(WeexFragment fragment) {
        fragment.emptyLayout.setVisibility(View.GONE);
        fragment.errorLayout.setVisibility(View.GONE);
        fragment.weexContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Null until lazyLoad reads a "weexapp" button.
     */
    public static String getWeexUrl(WeexFragment fragment) {
        return fragment.weexUrl;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * 设置父布局/及Fragment 可见状态
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the flag back after super has stored it, then records it and either tries to load
        // or does nothing.
        if (getUserVisibleHint()) {
            visible = true;
            onVisible();
        } else {
            visible = false;
            onInvisible();
        }
    }

    /**
     * Fragment 可见
     */
    public void onVisible() {
        // lazyLoad returns at once unless the view exists and nothing has loaded yet, so repeated
        // visibility changes load the page only once.
        lazyLoad();
    }

    /**
     * Fragment 不可见
     */
    public void onInvisible() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Both fields refer to a single manager object.
        weexLoader = appManager = new PersonAppManager(activity);
        instanceId = hashCode() + "";
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the view is built again, the cached root is taken off its old parent so it can be
        // returned and attached again. lazyLoad is not run again on this path.
        if (rootView != null) {//保证只创建一次WeexFragment,必要！
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.weex_myule_fragment, container, false);
            created = true;
            // The arguments must be set before this point. If "inViewPager" is missing it defaults
            // to true, and the fragment then waits for setUserVisibleHint before it is marked
            // visible.
            if (!getArguments().getBoolean("inViewPager", true)) {
                visible = true;
            }
            // Covers a fragment that was already made visible before its view existed.
            lazyLoad();
        }
        return rootView;
    }

    public void lazyLoad() {
        if (!created || !visible) {
            return;
        }

        // loaded is set at the end even after a caught exception, so a failed setup is not tried
        // again.
        if (loaded) {
            return;
        }

        weexContainer = rootView.findViewById(R.id.weex_Container);
        emptyLayout = rootView.findViewById(R.id.network_Empty_Layout);
        errorLayout = rootView.findViewById(R.id.network_Error_Layout);
        TextView openSetting = rootView.findViewById(R.id.open_Network_Setting);
        TextView refresh = rootView.findViewById(R.id.refresh_Weex_Page);
        openSetting.setOnClickListener(new OpenNetworkSettingListener(this));

        refresh.setOnClickListener(new RefreshWeexPageListener(this));

        renderer = new WeexInstance(activity);
        // The callback is attached before any render, so view creation, success and exception
        // events reach this fragment.
        renderer.viewCallback = this;

        // Music binding and the mini player exist only in this package. Elsewhere cacheManager and
        // miniMusicLayout stay null, and load() skips tab tracking for the three tracked page URLs.
        if (MyApplication.instance.getPackageName().equals("com.myyule.android")) {
            // Song lists and collections are synced only when a bound phone number is present.
            String phoneNumber = AccountData.getInstance().getBindphonenumber();
            if (phoneNumber != null && phoneNumber.length() > 0) {

                CloudSyncManager.getInstance().syncSongLists();
                CloudSyncManager.getInstance().syncCollects();
            }

            // The mini player layout is registered under instanceKey; onDestroy removes the same
            // key from viewHolders.
            instanceKey = hashCode();
            miniMusicLayout = rootView.findViewById(R.id.mini_Music_Layout);
            cacheManager = MiniPlayerController.getInstance();
            cacheManager.registerView(instanceKey, miniMusicLayout);

            // The returned handle is kept so onDestroy can unbind it; onServiceConnected runs once
            // the binding completes.
            musicConnection = MusicUtils.bind(getContext(), this);
        }

        try {
            // Any exception thrown in this block is printed and ignored, and the method still
            // marks itself loaded.
            skinParserBean = (SkinConfig) BaseStringUtils.readObject("oncon_skin", MyApplication.instance);

            String title = "";
            if (getArguments() != null) {
                skinParserButtonBean = (ButtonItem) getArguments().get("skinparserbuttonbean");
                if (skinParserButtonBean != null) {
                    String weexType = skinParserButtonBean.type;
                    // Only "weexapp" buttons open a URL, but the title is set for any button
                    // present in the arguments.
                    if ("weexapp".equals(weexType)) {
                        weexUrl = skinParserButtonBean.url;
                        // The URL is also stored in a static field, which each fragment that loads
                        // a weexapp button overwrites.
                        AppConstants.weexAppUrl = weexUrl;
                        if (!TextUtils.isEmpty(weexUrl)) {
                            // 首次使用需先解压内置的weex资源包
                            if (WeexConstants.MYYULE_VER_TYPE == 3
                                    && !MyApplication.instance.prefHelper.preferences.getBoolean("HasUnzipWeexZip", false)) {
                                showProgressDialog(com.ralreno.oncon.R.string.waitUnzip, false);

                                MyApplication application = MyApplication.instance;
                                // One installer instance is created lazily and shared through a
                                // static field.
                                if (WeexAssetInstaller.instance == null) {
                                    WeexAssetInstaller.instance = new WeexAssetInstaller(application);
                                }
                                WeexAssetInstaller installer = WeexAssetInstaller.instance;
                                installer.installAsync("weex",
                                        MyApplication.instance.getPackageName() + File.separator + "app" + File.separator);
                                installer.callback = new WeexFragmentListener(this);
                            } else if (TextUtils.isEmpty(skinParserButtonBean.permission)) {
                                weexLoader.openWeexAppWithPermission(getActivity(), this, weexUrl, "");
                            } else {
                                weexLoader.openWeexAppWithPermission(getActivity(), this, weexUrl, skinParserButtonBean.permission);
                            }
                        }
                    }
                    title = skinParserButtonBean.title;
                    initTitle(skinParserBean, title);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loaded = true;
    }

    /** The Weex app this tab opens (its button's address). */
    public static String getAppId(WeexFragment fragment) {
        return fragment.weexUrl;
    }

    @Override
    public void reload() {
        // Renders the last bundleUrl and params again.
        setWeexRanderByUrl();
    }

    @Override
    public void load(String url) {

        bundleUrl = url;
        Log.debug("当前加载url", url);
        params = new HashMap<>();
        params.put("bundleUrl", bundleUrl);

        // Version types 3 and 4 render even without a network; other types show the error layout
        // when offline.
        if (isNetWorkConnected() || WeexConstants.MYYULE_VER_TYPE == 4 || WeexConstants.MYYULE_VER_TYPE == 3) {
            setWeexRanderByUrl();
        } else {
            setNetworkErrorLayout();
        }

        // cacheManager stays null outside the music package, so tab tracking is skipped there.
        if (cacheManager == null) {
            return;
        }
        // The three page paths are stored in trackIndexes under their tab names, mapped to this
        // fragment's key. Only the music index page also shows the mini player layout.
        if (url.endsWith("weexMyl/index/index.js")) {
            cacheManager.trackIndexes.put("主页", instanceKey);
            Log.debug("mini","存下了主页的code");
        } else if (url.endsWith("weexMyl/index/views/music/musicIndex.js")) {
            cacheManager.trackIndexes.put("发行", instanceKey);
            Log.debug("mini","存下了发行页的code");
            miniMusicLayout.setVisibility(View.VISIBLE);
        } else if (url.endsWith("weexMyl/index/views/myPlace/ownPlace.js")) {
            Log.debug("mini","存下了我的地盘的code");
            cacheManager.trackIndexes.put("我的地盘", instanceKey);
        }
    }

    @Override
    public void goBack() {
        // The back action goes to the page as a "goBack" event with an empty parameter map.
        HashMap<String, Object> params = new HashMap<>();
        renderer.fireEvent("goBack", params);
    }


    public final void setNetworkErrorLayout() {
        // Version types 3 and 4 never switch to the error layout.
        if (WeexConstants.MYYULE_VER_TYPE == 4 || WeexConstants.MYYULE_VER_TYPE == 3) {
            return;
        }
        weexContainer.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    public final void setWeexRanderByUrl() {
        // Always uses this fragment's instanceId and the latest bundleUrl and params; renderer
        // must exist, so this works only after lazyLoad.
        renderer.render(instanceId, bundleUrl, params, null, WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public void onViewCreated(WeexInstance wxsdkInstance, View view) {
        // The view created by the renderer is placed into the container that lazyLoad looked up.
        weexContainer.addView(view);
    }

    @Override
    public void onRenderSuccess(WeexInstance wxsdkInstance, int width, int height) {
        retryCount = 0;
    }

    @Override
    public void onRefreshSuccess(WeexInstance wxsdkInstance, int width, int height) {
        retryCount = 0;
    }

    @Override
    public void onException(WeexInstance wxsdkInstance, String errCode, String msg) {
        Log.d("TAG", "WeexFragment ==== 异常码：" + errCode + "\r\n异常信息：" + msg);
        //弱网情况显示错误界面好还是自动重试？
        if (retryCount < 3) {
            ++retryCount;
            setWeexRanderByUrl();
        } else {
            retryCount = 0;
            if (WeexConstants.MYYULE_VER_TYPE != 4 && WeexConstants.MYYULE_VER_TYPE != 3) {
                weexContainer.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onNetChange(int netType) {
        // Network changes that arrive before lazyLoad has built the views and the renderer are
        // ignored.
        if (emptyLayout == null || errorLayout == null || weexContainer == null || renderer == null) {
            return;
        }
        // A netType of 0 or 1 restores the container and renders again; any other value goes to
        // setNetworkErrorLayout.
        if (netType == 0 || netType == 1) {
            emptyLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            weexContainer.setVisibility(View.VISIBLE);
            setWeexRanderByUrl();
        } else {
            setNetworkErrorLayout();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Before lazyLoad there is no renderer, so lifecycle events are not passed on.
        if (null != renderer) {
            renderer.onActivityResume();
            Log.debug("wwe", "onResume");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != renderer) {
            renderer.onActivityStart();
            Log.debug("wwe", "onStart");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != renderer) {
            renderer.onActivityStop();
            Log.debug("wwe", "onStop");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != renderer) {
            renderer.onActivityPause();
            Log.debug("wwe", "onPause");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != renderer) {
            renderer.onActivityDestroy();
            Log.debug("wwe", "onDestroy");
        }

        // musicConnection is null when the music package check failed. The mini player entry keyed
        // by instanceKey is removed only if it was registered.
        MusicUtils.unbind(musicConnection);
        if (cacheManager != null) cacheManager.viewHolders.remove(instanceKey);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onServiceConnected(ComponentName compname, IBinder obj) {

        // The account is given to the service on every connection, even when the number is null or
        // empty; a RemoteException here is ignored.
        String phoneNumber = AccountData.getInstance().getBindphonenumber();

        if (MusicUtils.service != null)
            try {
                MusicUtils.service.setAccount(phoneNumber);
            } catch (RemoteException ex) {
            }

        // History is recorded only for a bound number. A playing track is always added; a track
        // that is not playing is added only when the service reports playing detail.
        if (!TextUtils.isEmpty(phoneNumber)) {
            MusicPlaybackTrack curr;
            if (!MusicUtils.isPlaying()) {

                boolean hasPlayingDetail = false;
                try {
                    boolean isServiceConnected = MusicUtils.service != null;

                    hasPlayingDetail = isServiceConnected && MusicUtils.service.hasPlayingDetail();
                } catch (RemoteException ignored) {
                }

                if (hasPlayingDetail) {
                    curr = MusicUtils.getCurrentTrack();
                    RecentHistoryStore.getInstance(getContext()).addToHistory(phoneNumber, curr);
                }

            } else {
                curr = MusicUtils.getCurrentTrack();

                RecentHistoryStore.getInstance(getContext()).addToHistory(phoneNumber, curr);
            }

        }

        // Lets the registered mini player show the current track once the service is connected.
        if (cacheManager != null) {
            cacheManager.updateCurrentTrack();
        }
    }

    /**
     * Disconnection needs no handling here.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    /**
     * A dead binding needs no handling here either.
     */
    @Override
    public void onBindingDied(ComponentName name) {

    }
}
