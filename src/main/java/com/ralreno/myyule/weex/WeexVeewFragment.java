/*
 * Embeds a Weex page in a fragment: onCreate inflates the root view once, builds a WeexInstance on
 * a RenderContainer for the "bundleUrl" argument, and renders it or shows the error layout.
 * onCreateView returns that same root view, so the instance and rendered page survive view
 * recreation. Render callbacks place the rendered view in the container and retry failures.
 * onNetworkChanged switches layouts and re-renders. Its error paths call hideMiniMusic on the
 * host, so the host must be a WeexVeewActivity.
 */
package com.ralreno.myyule.weex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.myyule.base.BaseMYLFragment;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;

import unnamed.ViewCallback;
import unnamed.WeexInstance;

public class WeexVeewFragment extends BaseMYLFragment implements ViewCallback {
    public View rootView;
    public WeexInstance weexInstance;
    public FrameLayout container;
    public RelativeLayout emptyLayout;
    public RelativeLayout errorLayout;
    //渲染重试次数
    public int retryCount = 0;
    public String bundleUrl;
    public HashMap<String, Object> renderOptions;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root view is inflated here without a parent rather than in onCreateView, so it
        // exists before the first render and is reused afterwards.
        rootView = View.inflate(getActivity(), R.layout.m_fragment_weex_view, null);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.network_Empty_Layout);
        errorLayout = (RelativeLayout) rootView.findViewById(R.id.network_Error_Layout);
        container = (FrameLayout) rootView.findViewById(R.id.m_Fragment_Weex_Container);
        // Without arguments bundleUrl is null, and that null is passed to the render.
        bundleUrl = getArguments()!=null?getArguments().getString("bundleUrl"):null;
        RenderContainer renderContainer = new RenderContainer(getContext());
        container.addView(renderContainer);
        weexInstance = new WeexInstance(getActivity());
        weexInstance.setRenderContainer(renderContainer);
        weexInstance.renderListener = this;
        weexInstance.enabled = true;
        renderOptions = new HashMap<>();
        renderOptions.put("bundleUrl", bundleUrl);
        TextView  openNetworkSetting = (TextView)rootView.findViewById(R.id.open_Network_Setting);
        TextView  refreshWeexPage = (TextView)rootView.findViewById(R.id.refresh_Weex_Page);
        openNetworkSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent setNetwork = new Intent(Settings.ACTION_WIFI_SETTINGS);
                setNetwork.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(setNetwork);
            }
        });
        refreshWeexPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//重新加载
                refreshLayout(WeexVeewFragment.this);
                renderPage();
            }
        });
        //判断网络是否链接，没有网络链接时显示网络错误页面
        if (isNetWorkConnected()){
            reLoadMainLayout();
            renderPage();
        }else {
            setNetworkErrorLayout();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused rootView may still sit in its old parent; it is detached first because a view
        // can have only one parent.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (weexInstance != null) {
            weexInstance.onActivityDestroy();
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }
    /**
     * The rendered view is detached from any parent and becomes the container's only child,
     * replacing the RenderContainer from onCreate.
     */
    @Override
    public void onViewCreated(WeexInstance instance, View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeAllViews();
        }

        if (container != null) {
            container.removeAllViews();
            container.addView(view);
        }
    }
    /**
     * Resets the retry budget so a later failure again gets all five retries.
     */
    @Override
    public void onRenderSuccess(WeexInstance instance, int width, int height) {
        retryCount = 0;
    }
    @Override
    public void onRefreshSuccess(WeexInstance instance, int width, int height) {
        retryCount = 0;
    }
    /**
     * Up to five retries, each restoring the main layout before rendering again. The sixth failure
     * resets the counter and shows the empty layout. Unlike the activity there is no progress bar
     * or networkError flag.
     */
    @Override
    public void onException(WeexInstance instance, String errCode, String msg) {
        String log = "WXSDKInstance ==== 异常码：" + errCode+  "\r\n" + "异常信息：" + msg;
        if (retryCount < 5) {
            retryCount++;
            reLoadMainLayout();
            renderPage();
        }else {
            //5次重试加载，最终还是失败时
            retryCount = 0;
            container.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            //隐藏mini播放器
            ((WeexVeewActivity)getActivity()).hideMiniMusic();
        }
    }
    public static void  refreshLayout(WeexVeewFragment fragment){
        fragment.reLoadMainLayout();
    }
    public final void  reLoadMainLayout(){
        container.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }
    /**
     * Any connected type, 0 or 1, restores the main layout and re-renders even if the page had
     * loaded; other types show the error layout.
     */
    @Override
    public void onNetworkChanged(int netType) {
        if (emptyLayout == null||errorLayout==null||container==null||weexInstance==null) {
            return ;
        }
        if (netType != 0 && netType != 1) {
            setNetworkErrorLayout();
            return;
        }
        reLoadMainLayout();
        renderPage();
    }
    public final void  renderPage(){
        weexInstance.renderByUrl("WeexViewFragment", bundleUrl, renderOptions, null, WXRenderStrategy.APPEND_ASYNC);
    }
    /*
    * 网络无连接时显示错误页面
    * */
    public final void  setNetworkErrorLayout(){
        container.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        //隐藏mini播放器
        ((WeexVeewActivity)getActivity()).hideMiniMusic();
    }
    /**
     * Lifecycle events are passed to the Weex instance so the page sees pause, resume, stop and
     * start.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (weexInstance != null) {
            weexInstance.onActivityPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (weexInstance != null) {
            weexInstance.onActivityResume();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        if (weexInstance != null) {
            weexInstance.onActivityStop();
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        if (weexInstance != null) {
            weexInstance.onActivityStart();
        }
    }
}
