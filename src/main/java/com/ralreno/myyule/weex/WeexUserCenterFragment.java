/*
 * Shows the user center tab as a Weex page inside a ViewPager and builds it lazily once the view
 * is inflated and the tab is visible. lazyLoad finds the panels, creates a WeexInstance with this
 * fragment as ViewCallback, shows the content panel and renders without checking the network.
 * Apart from onViewCreated, the callbacks leave the layout as it is. So errors are not retried,
 * network changes are ignored, and success callbacks do nothing. Lifecycle overrides only call
 * super.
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
import com.ralreno.myyule.base.BaseMYLFragment;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;

import unnamed.ApiUrls;
import unnamed.ViewCallback;
import unnamed.WeexInstance;
import unnamed.WeexUserCenterClickListener;
import unnamed.WeexUserCenterNetworkSettingListener;

public class WeexUserCenterFragment extends BaseMYLFragment implements ViewCallback {
    /**
     * Same panel switch as reLoadMainLayout, applied to the given fragment; it does not render
     * again.
     */
    public static void showMainLayout(WeexUserCenterFragment fragment) {
        fragment.userCenterContainer.setVisibility(View.VISIBLE);
        fragment.networkEmptyLayout.setVisibility(View.GONE);
        fragment.networkErrorLayout.setVisibility(View.GONE);
    }

    public Activity activity4;
    public RelativeLayout networkEmptyLayout;
    public RelativeLayout networkErrorLayout;
    /**
     * weex页面的bundle地址
     */
    public String bundleUrl = ApiUrls.USER_CENTER_BUNDLE_URL;
    public WeexInstance weexInstance;
    public HashMap<String, Object> renderParams;
    /**
     * 页面容器
     */
    public FrameLayout userCenterContainer;
    /**
     * Set after the first full setup so lazyLoad never repeats it.
     */
    public boolean loaded = false;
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
        // Runs only on the first call, from onCreateView or setUserVisibleHint, that finds the
        // view created and the tab visible.
        if (!viewCreated || !(visible) || loaded) {
            return;
        }
        //① 查找布局控件
        userCenterContainer = (FrameLayout) rootView.findViewById(R.id.weex_UserCenter_Container);
        networkEmptyLayout = (RelativeLayout) rootView.findViewById(R.id.network_Empty_Layout);
        networkErrorLayout = (RelativeLayout) rootView.findViewById(R.id.network_Error_Layout);
        // The placeholder RenderContainer is later replaced by the rendered view in onViewCreated.
        RenderContainer container = new RenderContainer(getContext());
        userCenterContainer.addView(container);
        //② 创建weexInstance并设置回调
        weexInstance = new WeexInstance(activity4);
        weexInstance.setRenderContainer(container);
        // Makes this fragment the ViewCallback of the instance, whose callbacks are implemented
        // below.
        weexInstance.viewCallback = this;
        weexInstance.autoRefresh=true;
        //③ 渲染参数
        renderParams = new HashMap<>();
        renderParams.put("bundleUrl", bundleUrl);
        //④布局数据填充
        TextView openNetworkSettingView = (TextView) rootView.findViewById(R.id.open_Network_Setting);
        TextView refreshWeexPageView = (TextView) rootView.findViewById(R.id.refresh_Weex_Page);
        openNetworkSettingView.setOnClickListener(new WeexUserCenterNetworkSettingListener(this));
        refreshWeexPageView.setOnClickListener(new WeexUserCenterClickListener(this));
        // There is no network check, so the content panel is shown and rendering starts even
        // offline.
        reLoadMainLayout();
        renderBundle();
        loaded = true;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity4 = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A repeated call only detaches the kept view from its old parent before it is returned
        // again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            //在onCreateView()的方法里加载一个fragment的视图
            rootView = inflater.inflate(R.layout.weex_usercenter_fragment, container, false);
            // Must precede lazyLoad, whose first check needs it.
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
        // Failures change no panel and trigger no retry; the page stays as it was.
        String errInfo = "WeexUserCenterFragment ==== 异常码：" + errcode + "\r\n异常信息：" + msg;
    }

    @Override
    public void onNetworkChanged(int mNetworkState) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefreshSuccess(WeexInstance instance, int width, int height) {
    }

    @Override
    public void onRenderSuccess(WeexInstance instance, int width, int height) {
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
        // Android refuses to add a view that already has a parent, so that parent is emptied
        // first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeAllViews();
        }
        if (userCenterContainer != null) {
            // Clearing also removes the placeholder, leaving only the latest rendered view.
            userCenterContainer.removeAllViews();
            userCenterContainer.addView(view);
        }
    }

    /**
     * viewpager使用：可见时
     */
    public void onVisible() {
        // Repeated visibility calls are cheap because loaded makes lazyLoad return at once.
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
        // No networkError flag exists here; this only sets the panel visibility.
        userCenterContainer.setVisibility(View.VISIBLE);
        networkEmptyLayout.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.GONE);
    }

    /**
     * viewpager使用：是否可见
     *
     * @param isVisibleToUser 是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // visible must be updated before onVisible, because lazyLoad reads it.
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
        // Requires weexInstance from lazyLoad; the render is asynchronous and appends into the
        // container.
        weexInstance.renderByUrl("WeexUserCenterFragment", bundleUrl, renderParams, null, WXRenderStrategy.APPEND_ASYNC);
    }

}
