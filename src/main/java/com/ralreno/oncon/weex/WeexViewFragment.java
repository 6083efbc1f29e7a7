/*
 * Renders one Weex bundle URL into a view and keeps that view for the fragment's whole life.
 * onCreate builds the container once, puts a render container in it, creates the WeexInstance with
 * this fragment as its view callback, and starts the first load. Every later load comes from the
 * host activity. Each load shows a spinner until the instance either hands back a rendered view,
 * which replaces everything in the container, or reports an exception, which removes the spinner.
 * The fragment's lifecycle callbacks are passed to the instance, and it is destroyed with the
 * fragment.
 */
package com.ralreno.oncon.weex;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;

import unnamed.ViewCallback;
import unnamed.WeexInstance;

public class WeexViewFragment extends Fragment implements ViewCallback {
    public String mBundleUrl;
    public WeexInstance mWXSDKInstance;
    public FrameLayout mContainer;
    public ProgressBar progressBar;
    public FrameLayout.LayoutParams lp;

    public HashMap<String, Object> options = new HashMap<>();

    /**
     * The URL is kept in the fragment arguments, which the framework restores when it recreates
     * the fragment, and onCreate reads it from there.
     */
    public static WeexViewFragment newInstance(String bundleUrl) {
        WeexViewFragment fragment = new WeexViewFragment();
        Bundle args = new Bundle();
        args.putString("bundleUrl", bundleUrl);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends a "goBack" event with an empty payload to the rendered page.
     */
    public void goBack() {
        HashMap<String, Object> map = new HashMap<>();
        mWXSDKInstance.fireEvent("goBack", map);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container is inflated here, not in onCreateView, so the same view and the same
        // WeexInstance outlive view recreation.
        mContainer = ((FrameLayout) View.inflate(getActivity(), R.layout.fragment_weex_view, null).findViewById(R.id.fragment_weex_container));
        progressBar = new ProgressBar(getActivity());
        lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;

        mBundleUrl = getArguments() != null ? getArguments().getString("bundleUrl") : null;
        RenderContainer renderContainer = new RenderContainer(getContext());
        mContainer.addView(renderContainer);
        mWXSDKInstance = new WeexInstance(getContext());
        mWXSDKInstance.setRenderContainer(renderContainer);
        mWXSDKInstance.viewCallback = this;
        mWXSDKInstance.needRender = true;
        // The bundle URL is also passed to the page through the render options.
        options.put("bundleUrl", mBundleUrl);
        load();
    }

    /**
     * Adds the centered spinner and then starts an async render of mBundleUrl; the result arrives
     * later through onViewCreated or onException.
     */
    public void load() {
        mContainer.addView(progressBar, lp);
        mWXSDKInstance.renderByUrl("WeexViewFragment", mBundleUrl, options, null, WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is reused, and a view can have only one parent, so it is detached from the
        // old one first.
        if (mContainer.getParent() != null) {
            ((ViewGroup) mContainer.getParent()).removeView(mContainer);
        }
        return mContainer;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != mWXSDKInstance) {
            mWXSDKInstance.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mWXSDKInstance) {
            mWXSDKInstance.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != mWXSDKInstance) {
            mWXSDKInstance.onStop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mWXSDKInstance) {
            mWXSDKInstance.onPause();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mWXSDKInstance) {
            mWXSDKInstance.destroy();
        }
    }

    @Override
    public void onViewCreated(WeexInstance instance, View view) {

        // The rendered view is detached from any earlier parent; clearing the container then
        // removes the spinner and the render container before the page view is added.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeAllViews();
        }
        if (null != mContainer) {
            mContainer.removeAllViews();
            mContainer.addView(view);
        }
    }

    @Override
    public void onRenderSuccess(WeexInstance instance, int width, int height) {

    }

    @Override
    public void onRefreshSuccess(WeexInstance instance, int width, int height) {

    }


    @Override
    public void onException(WeexInstance instance, String errCode, String msg) {
        // On failure the spinner is removed and the rest of the container is left unchanged.
        Log.d("TAG", "WeexViewFragment ==== 异常码：" + errCode + "\r\n异常信息：" + msg);
        mContainer.removeView(progressBar);

    }

}
