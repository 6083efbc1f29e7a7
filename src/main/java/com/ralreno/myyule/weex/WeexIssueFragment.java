/*
 * Shows the issue tab as a Weex page inside a ViewPager and renders it lazily on the first call
 * that finds the view inflated and the tab visible. lazyLoad finds the panels, creates a
 * WeexInstance with this fragment as ViewCallback, and then renders or shows the offline panel.
 * errorCount and networkError drive the same three-retry and reconnect logic as the home tab.
 * Lifecycle callbacks here only call super and are not forwarded to the instance.
 */
package com.ralreno.myyule.weex;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.myyule.android.R;
import com.ralreno.core.util.Log;
import com.ralreno.myyule.base.BaseMYLFragment;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;

import unnamed.ApiUrls;
import unnamed.ViewCallback;
import unnamed.WeexInstance;
import unnamed.WeexIssueClickListener;
import unnamed.WeexIssueNetworkSettingListener;

public class WeexIssueFragment extends BaseMYLFragment implements ViewCallback {
    /**
     * Resets the panels to the content state and clears networkError without rendering again.
     */
    public static void reloadFragment(WeexIssueFragment fragment) {
        fragment.reLoadMainLayout();
    }

    public Activity activity3;
    public RelativeLayout networkEmptyLayout;
    public RelativeLayout networkErrorLayout;
    /**
     * weex页面的bundle地址
     */
    public String bundleUrl = ApiUrls.ISSUE_BUNDLE_URL;
    public WeexInstance weexInstance;
    public HashMap<String, Object> renderParams;
    /**
     * Ranges 0 to 3; a success callback or the fourth consecutive failure resets it to 0.
     */
    public int errorCount = 0;//加载信息报错次数
    /**
     * 页面容器
     */
    public FrameLayout issueContainer;
    /**
     * 是否处于网络异常状态
     */
    public boolean networkError = false;
    /**
     * Set at the end of lazyLoad in both the online and offline branches, so setup never repeats.
     */
    public boolean loaded = false;
    /**
     * Reused by onCreateView so the views found in lazyLoad stay the ones shown.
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
     * 懒加载：在fragment 可见的时候才执行 renderPage。 针对从 View Pager 中添加的 Fragment 场景。
     */
    public void lazyLoad() {
        // Either onCreateView or setUserVisibleHint can be the call that passes all three checks;
        // the other one returns early.
        if (!viewCreated || !(visible) || loaded) {
            return;
        }
        //① 查找布局控件
        issueContainer = (FrameLayout) rootView.findViewById(R.id.weex_Issue_Container);
        networkEmptyLayout = (RelativeLayout) rootView.findViewById(R.id.network_Empty_Layout);
        networkErrorLayout = (RelativeLayout) rootView.findViewById(R.id.network_Error_Layout);
        // The placeholder RenderContainer is replaced by the rendered view in onViewCreated.
        RenderContainer container = new RenderContainer(getContext());
        issueContainer.addView(container);
        //② 创建weexInstance并设置回调
        weexInstance = new WeexInstance(activity3);
        weexInstance.setRenderContainer(container);
        // Makes this fragment the ViewCallback of the instance, whose callbacks are implemented
        // below.
        weexInstance.viewCallback = this;
        weexInstance.autoRefresh=true;
        //③ 渲染参数
        renderParams = new HashMap<>();
        renderParams.put("bundleUrl", bundleUrl);
        TextView openNetworkSettingView = (TextView) rootView.findViewById(R.id.open_Network_Setting);
        TextView refreshWeexPageView = (TextView) rootView.findViewById(R.id.refresh_Weex_Page);
        openNetworkSettingView.setOnClickListener(new WeexIssueNetworkSettingListener(this));
        refreshWeexPageView.setOnClickListener(new WeexIssueClickListener(this));
        //④布局数据填充
        if (isNetWorkConnected()) {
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
        activity3 = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A repeated call only detaches the kept view from its old parent; lazyLoad runs only
        // after the first inflate.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            //在onCreateView()的方法里加载一个fragment的视图
            rootView = inflater.inflate(R.layout.weex_issue_fragment, container, false);
            // Must precede lazyLoad, which returns early while it is false.
            viewCreated = true;
            //懒加载
            lazyLoad();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onException(WeexInstance instance, String errcode, String msg) {
        String errInfo = "WeexIssueFragment ==== 异常码：" + errcode + "\r\n异常信息：" + msg;
        // Errors one to three re-render with errorCount 1, 2, 3; the fourth resets it to 0, sets
        // networkError and hides issueContainer behind the empty panel.
        if (errorCount < 3) {
            errorCount++;
            reLoadMainLayout();
            renderBundle();
        } else {
            errorCount = 0;
            networkError = true;
            issueContainer.setVisibility(View.GONE);
            networkEmptyLayout.setVisibility(View.VISIBLE);
            networkErrorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNetworkChanged(int mNetworkState) {
        // Ignored until lazyLoad has found the views and created the instance.
        if (null != networkEmptyLayout && null != networkErrorLayout && null != issueContainer && null != weexInstance) {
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
    }

    @Override
    public void onRefreshSuccess(WeexInstance instance, int width, int height) {
        // Any success restores the three-retry budget.
        errorCount = 0;
    }

    @Override
    public void onRenderSuccess(WeexInstance instance, int width, int height) {
        errorCount = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(WeexInstance instance, View view) {
        // A view that still has a parent cannot be added, so that parent is emptied first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeAllViews();
        }
        // Clearing also drops the placeholder, leaving only the latest rendered view.
        if (issueContainer != null) {
            issueContainer.removeAllViews();
            issueContainer.addView(view);
        }
    }

    /**
     * viewpager使用：可见时
     */
    public void onVisible() {
        // Called on every visible transition; loaded makes repeats return at once.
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
        // Here the Weex container itself is the content panel that is shown or hidden.
        networkError = false;
        issueContainer.setVisibility(View.VISIBLE);
        networkEmptyLayout.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.GONE);
    }

    /**
     * 断网模式
     */
    public final void setNetworkErrorLayout() {
        // Sets networkError so the next usable state in onNetworkChanged renders again.
        networkError = true;
        issueContainer.setVisibility(View.GONE);
        networkEmptyLayout.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.VISIBLE);
    }


    /**
     * viewpager使用：是否可见
     *
     * @param isVisibleToUser 是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // visible must be set before onVisible, because lazyLoad checks it.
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
        // Needs weexInstance from lazyLoad; results come back through the ViewCallback methods.
        weexInstance.renderByUrl("WeexIssueFragment", bundleUrl, renderParams, null, WXRenderStrategy.APPEND_ASYNC);
        // Writes the bundle URL to the log after each render request.
        Log.log("emmmmmm-------" + bundleUrl);
    }

}
