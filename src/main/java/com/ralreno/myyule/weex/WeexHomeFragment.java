/*
 * Shows the home tab as a Weex page inside a ViewPager and adds a mini music player. Setup is
 * deferred until the view is inflated and the tab is visible. lazyLoad finds the panels, creates a
 * WeexInstance whose ViewCallback is this fragment, and either renders the bundle or shows the
 * offline panel. errorCount, networkError and the three panels (content, empty, error) are shared
 * by onException, onNetworkChanged, reLoadMainLayout and setNetworkErrorLayout. Lifecycle
 * callbacks forward start, pause, resume and stop to the instance and bind or rebind the music
 * service. onDestroy then destroys the instance, unbinds, and drops this fragment's mini player
 * entry by hostId.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.myyule.android.R;
import com.ralreno.myyule.base.BaseMYLFragment;
import com.ralreno.myyule.service.MusicPlaybackTrack;
import com.ralreno.oncon.data.AccountData;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiUrls;
import unnamed.CloudSyncManager;
import unnamed.IMusicService;
import unnamed.MiniPlayerController;
import unnamed.MusicUtils;
import unnamed.RecentHistoryStore;
import unnamed.ViewCallback;
import unnamed.WeexHomeClickListener;
import unnamed.WeexHomeNetworkSettingListener;
import unnamed.WeexInstance;

public class WeexHomeFragment extends BaseMYLFragment implements ViewCallback, ServiceConnection {
    /**
     * Only switches the panels back to the content state and clears networkError; it does not
     * render again, which is renderBundle's job.
     */
    public static void reloadFragment(WeexHomeFragment fragment) {
        fragment.reLoadMainLayout();
    }

    /**
     * Captured in onCreate and handed to the WeexInstance in lazyLoad, so it is null before
     * onCreate runs.
     */
    public Activity activity2;
    public RelativeLayout networkEmptyLayout;
    public RelativeLayout networkErrorLayout;
    /**
     * weex页面的bundle地址
     */
    public String bundleUrl = ApiUrls.HOME_BUNDLE_URL;
    /**
     * Null until lazyLoad has run, which is why each lifecycle forwarder checks it; renderBundle
     * and onException use it unchecked.
     */
    public WeexInstance weexInstance;
    public HashMap<String, Object> renderParams;
    /**
     * Ranges 0 to 3: each failure up to the third increments it, and the fourth failure or any
     * success callback resets it to 0.
     */
    public int errorCount = 0;//加载信息报错次数
    /**
     * 唯一id
     */
    public int hostId;
    /**
     * 最小播放器视图
     */
    public View miniMusicLayout;
    /**
     * Shared controller from getInstance(); null until lazyLoad, so onDestroy and
     * onServiceConnected test it first.
     */
    public MiniPlayerController musicManager;
    /**
     * 主布局
     */
    public LinearLayout weexHomeLayout;
    /**
     * 页面容器
     */
    public FrameLayout weexContainer;
    /**
     * 是否处于网络异常状态
     */
    public boolean networkError = false;
    /**
     * Set at the end of lazyLoad and never cleared here, so the whole setup runs at most once per
     * fragment instance.
     */
    public boolean loaded = false;
    /**
     * Kept across view recreation so the views looked up in lazyLoad stay the ones on screen.
     */
    public View rootView;
    /**
     * viewpager使用：该fragment是否可见
     */
    public boolean visible;
    /**
     * viewpager使用：view是否已经创建过
     */
    public boolean viewCreated = false;
    /**
     * Handle returned by MusicUtils.bind; onResume replaces it and onDestroy passes it to
     * MusicUtils.unbind.
     */
    public MusicUtils.BoundService serviceBinding;

    /**
     * 懒加载：在fragment 可见的时候才执行 renderPage。 针对从 View Pager 中添加的 Fragment 场景。
     */
    public void lazyLoad() {
        // onCreateView and setUserVisibleHint both call here and either may come first, so setup
        // runs on whichever call finds the view created and the tab visible; loaded blocks every
        // later call.
        if (!viewCreated || !(visible) || loaded) {
            return;
        }
        String account = AccountData.getInstance().getBindphonenumber();
        // Cloud sync of song lists and collections starts only for a non-null, non-empty bound
        // phone number.
        if (account != null && account.length() > 0) {
            CloudSyncManager.getInstance().syncSongLists();
            CloudSyncManager.getInstance().syncCollects();
        }
        //生成hostId
        hostId = this.hashCode();
        //迷你音频播放器的UI引用
        miniMusicLayout = rootView.findViewById(R.id.mini_Music_Layout);
        //获取musicMgr，注册hostId，UI引用
        musicManager = MiniPlayerController.getInstance();
        // The view is registered under hostId; onDestroy removes the same key from viewHolders.
        musicManager.registerView(hostId, miniMusicLayout);
        //绑定服务  onServiceConnected
        serviceBinding = MusicUtils.bind(getContext(), this);
        //① 查找布局控件
        weexHomeLayout = (LinearLayout) rootView.findViewById(R.id.weex_Home_Layout);
        weexContainer = (FrameLayout) rootView.findViewById(R.id.weex_Home_Container);
        networkEmptyLayout = (RelativeLayout) rootView.findViewById(R.id.network_Empty_Layout);
        networkErrorLayout = (RelativeLayout) rootView.findViewById(R.id.network_Error_Layout);
        // A fresh RenderContainer is placed in the FrameLayout and given to the instance;
        // onViewCreated later clears weexContainer and adds the rendered view in its place.
        RenderContainer container = new RenderContainer(getContext());
        weexContainer.addView(container);
        //② 创建weexInstance并设置回调
        weexInstance = new WeexInstance(activity2);
        weexInstance.setRenderContainer(container);
        // Makes this fragment the ViewCallback of the instance, whose callbacks are implemented
        // below.
        weexInstance.viewCallback = this;
        weexInstance.autoRefresh=true;
        //③ 渲染参数
        renderParams = new HashMap<>();
        // The bundle URL goes both to renderByUrl and into the render parameters under the key
        // bundleUrl.
        renderParams.put("bundleUrl", bundleUrl);
        TextView openNetworkSettingView = (TextView) rootView.findViewById(R.id.open_Network_Setting);
        TextView refreshWeexPageView = (TextView) rootView.findViewById(R.id.refresh_Weex_Page);
        openNetworkSettingView.setOnClickListener(new WeexHomeNetworkSettingListener(this));
        refreshWeexPageView.setOnClickListener(new WeexHomeClickListener(this));
        //④布局数据填充
        if (isNetWorkConnected()) {
            // With a connection the content panel is shown before the asynchronous render starts.
            // Offline, nothing is rendered and networkError is left true, so a later usable state
            // in onNetworkChanged renders the bundle.
            reLoadMainLayout();
            renderBundle();
        } else {
            setNetworkErrorLayout();
        }
        loaded = true;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity2 = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // On a repeated call the kept rootView is detached from its old parent so it can be
        // attached again, and lazyLoad is not called from here.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            //在onCreateView()的方法里加载一个fragment的视图
            rootView = inflater.inflate(R.layout.weex_home_fragment, container, false);
            // Must be set before lazyLoad, whose first check returns early otherwise.
            viewCreated = true;
            //懒加载
            lazyLoad();
        }
        return rootView;
    }

    /**
     * 当Fragment销毁时
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The Weex instance is destroyed, the music service is unbound, then this host's entry is
        // removed from the shared controller's viewHolders so it no longer holds these views.
        if (weexInstance != null) {
            weexInstance.destroy();
        }
        if(serviceBinding!=null){
            MusicUtils.unbind(serviceBinding);
        }
        if(musicManager!=null){
            Map<Integer, MiniPlayerController.MiniPlayerViews> registeredViews = musicManager.viewHolders;
            if (registeredViews != null) {
                registeredViews.remove(hostId);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onException(WeexInstance instance, String errcode, String msg) {
        String errInfo = "WeexHomeFragment ==== 异常码：" + errcode + "\r\n异常信息：" + msg;
        // Retries up to three times. Errors one to three raise errorCount to 1, 2 and 3 and
        // re-render each time. The fourth sees 3, resets the count to 0, sets networkError and
        // shows the empty panel, so a later usable state in onNetworkChanged renders again.
        if (errorCount < 3) {
            errorCount++;
            reLoadMainLayout();
            renderBundle();
        } else {
            errorCount = 0;
            networkError = true;
            weexHomeLayout.setVisibility(View.GONE);
            networkEmptyLayout.setVisibility(View.VISIBLE);
            networkErrorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNetworkChanged(int mNetworkState) {
        // Events that arrive before lazyLoad has found the views and created the instance are
        // ignored.
        if (null != networkEmptyLayout && null != networkErrorLayout && null != weexContainer && null != weexInstance) {
            // 0、1 为可用网络，其余视为断网
            if (mNetworkState != 0 && mNetworkState != 1) {
                setNetworkErrorLayout();
            } else if (networkError) {
                reLoadMainLayout();
                renderBundle();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (weexInstance != null) {
            weexInstance.pause();
        }
    }

    @Override
    public void onRefreshSuccess(WeexInstance instance, int width, int height) {
        // A success restores the full budget of three retries for later errors.
        errorCount = 0;
    }

    @Override
    public void onRenderSuccess(WeexInstance instance, int width, int height) {
        errorCount = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (weexInstance != null) {
            weexInstance.resume();
        }
        //服务未连接时重新绑定
        if(MusicUtils.service==null){
            if(serviceBinding!=null){
                MusicUtils.unbind(serviceBinding);
            }
            serviceBinding = MusicUtils.bind(getContext(), this);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The account is given to the service even when null or empty; history is written only for
        // a non-empty account.
        String account = AccountData.getInstance().getBindphonenumber();
        IMusicService musicService = MusicUtils.service;
        if (musicService != null) {
            try {
                //设置账户
                musicService.setAccount(account);
            } catch (RemoteException e) {
            }
        }
        if (!TextUtils.isEmpty(account)) {
            MusicPlaybackTrack track = null;
            //记录播放历史
            if (!MusicUtils.isPlaying()) {
                IMusicService playingService = MusicUtils.service;
                boolean isPlaying = false;
                if (playingService != null) {
                    try {
                        isPlaying = playingService.isPlaying();
                    } catch (RemoteException e) { //这里可能产生RemoteException
                        isPlaying = false;
                    }
                }
                if (isPlaying) {
                    track = MusicUtils.getCurrentTrack();
                    RecentHistoryStore.getInstance(getContext()).addToHistory(account, track);
                }
            } else {
                track = MusicUtils.getCurrentTrack();
                RecentHistoryStore.getInstance(getContext()).addToHistory(account, track);
            }
        }
        // Null before lazyLoad; once set, the mini player is told to show the current track.
        if (musicManager != null) {
            musicManager.updateCurrentTrack();
        }
    }

    /**
     * Fragment于其依附的Activity生命周期 一致
     */
    @Override
    public void onStart() {
        super.onStart();
        if (weexInstance != null) {
            weexInstance.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (weexInstance != null) {
            weexInstance.stop();
        }
    }

    @Override
    public void onViewCreated(WeexInstance instance, View view) {
        // Android refuses to add a view that already has a parent, so the old parent is emptied
        // first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeAllViews();
        }
        if (weexContainer != null) {
            // Clearing also removes the placeholder RenderContainer, leaving only the latest
            // rendered view.
            weexContainer.removeAllViews();
            weexContainer.addView(view);
        }
    }

    /**
     * viewpager使用：可见时
     */
    public void onVisible() {
        // Runs on every visible transition; after the first full setup the loaded flag makes
        // lazyLoad return at once.
        lazyLoad();
    }

    /**
     * viewpager使用：不可见时
     */
    public void onInvisible() {
    }

    /**
     * 网络状态正常
     */
    public final void reLoadMainLayout() {
        // Clearing networkError stops onNetworkChanged from re-rendering again while content is
        // shown.
        networkError = false;
        weexHomeLayout.setVisibility(View.VISIBLE);
        networkEmptyLayout.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.GONE);
    }

    /**
     * 断网模式
     */
    public final void setNetworkErrorLayout() {
        // Unlike the give-up path in onException, which shows the empty panel, this shows the
        // error panel; both set networkError so a usable state re-renders.
        networkError = true;
        weexHomeLayout.setVisibility(View.GONE);
        networkEmptyLayout.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.VISIBLE);
    }


    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * viewpager使用：是否可见
     *
     * @param isVisibleToUser 是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // visible is the flag lazyLoad tests, so it must be set before onVisible calls it.
        if (getUserVisibleHint()) {
            visible = true;
            onVisible();
        } else {
            visible = false;
            onInvisible();
        }
    }

    /**
     * 渲染bundle
     */
    public final void renderBundle() {
        // Asynchronous render with APPEND_ASYNC; weexInstance must already exist, so this may only
        // run after lazyLoad.
        weexInstance.renderByUrl("WeexHomeFragment", bundleUrl, renderParams, null, WXRenderStrategy.APPEND_ASYNC);
    }

}
