/*
 * Hosts one Weex page inside a fragment, with fallback layouts for no network and for repeated
 * render failures. The view is inflated once and kept in rootView. lazyLoad runs init a single
 * time, once the view exists and the fragment is visible; that happens immediately when the
 * fragment is not in a ViewPager, or later through setUserVisibleHint. init binds the views,
 * creates the WeexInstance with this fragment as its ViewCallback, and calls setValue. setValue
 * reads the launch arguments to set url and then either calls load or hands off to MoreAppManager.
 * Render callbacks add the Weex view to the container, and failed renders are retried a limited
 * number of times.
 */
package com.ralreno.oncon.weex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.MemberHelper;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ApiResult;
import unnamed.AppConstants;
import unnamed.AppInstaller;
import unnamed.CommonUtils;
import unnamed.GeneralUtils;
import unnamed.MoreAppManager;
import unnamed.RequestCallbacks;
import unnamed.SkinConfig;
import unnamed.StringBuildUtils;
import unnamed.BaseStringUtils;
import unnamed.ButtonItem;
import unnamed.ViewCallback;
import unnamed.WebViewLauncher;
import unnamed.WeexInstance;

public class WeexFragment extends WeexBaseFragment implements ViewCallback {
    public WeexInstance mWXSDKInstance;
    public FrameLayout mContainer;
    public RelativeLayout mNetworkErrorLayout;
    public RelativeLayout mNetworkEmptyLayout;
    /**
     * Bundle URL used by every render call. It starts empty and is set from the arguments, by
     * load(String), or after placeholder replacement in setValue.
     */
    public String url = "";
    public MoreAppManager appController;
    public Activity activity;
    public View rootView;
    /**
     * Set after init runs; lazyLoad then returns at once, so the views and the Weex instance are
     * built only once per fragment.
     */
    public boolean mHasLoadedOnce = false;
    /**
     * True once rootView has been inflated. lazyLoad needs both this and isVisible to be true.
     */
    public boolean isPrepared = false;
    public boolean isVisible = false;
    /**
     * Render options built in load with a single bundleUrl entry. They stay null until load runs,
     * and the refresh button passes whatever value is held.
     */
    public HashMap<String, Object> options;
    public String appid;
    public String pageName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.debug("emm", "离线进WeexFragmentt");
        
        super.onCreate(savedInstanceState);
        activity = getActivity();
        appController = new MoreAppManager(activity);
        // The fragment's hash code, as text, names its page in each render call.
        pageName = hashCode()+"";

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On later calls the cached view is detached from its old parent so it can be attached
        // again, and the lazy-load path is not repeated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.weex_fragment, container, false);
            isPrepared = true;
            // The argument defaults to true, so the fragment counts as visible at once only when
            // the caller passes inViewPager as false; getArguments must not be null here.
            if (!getArguments().getBoolean("inViewPager", true)) {
                isVisible = true;
            }
            lazyLoad();
        }
        return rootView;
    }

    private void init() {
        mContainer = (FrameLayout) rootView.findViewById(R.id.weex_Container);
        mNetworkEmptyLayout = (RelativeLayout) rootView.findViewById(R.id.network_Empty_Layout);
        mNetworkErrorLayout = (RelativeLayout) rootView.findViewById(R.id.network_Error_Layout);
        TextView openNetWorkTv = (TextView) rootView.findViewById(R.id.open_Network_Setting);// 打开网络设置
        TextView reFreshButton = (TextView) rootView.findViewById(R.id.refresh_Weex_Page);//刷新按钮

        openNetWorkTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the system Wi-Fi settings screen.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
        reFreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the container again, then re-renders with the same url and options.
                reLoadMainLayout();
                mWXSDKInstance.render(pageName, url, options, null, WXRenderStrategy.APPEND_ASYNC);
            }
        });
        mWXSDKInstance = new WeexInstance(activity);
        // The callback is set before setValue, so view, success and exception callbacks from any
        // render that setValue starts reach this fragment.
        mWXSDKInstance.viewCallback = this;
        setValue();
    }

    /**
     * Rebuilds the options from the current url on each call. When MYYULE_VER_TYPE is 3 or 4, the
     * page renders even without a network, and the empty and error layout setters do nothing for
     * those two values.
     */
    private void load() {
        options = new HashMap<String, Object>();
        options.put("bundleUrl", this.url);
        if (isNetWorkConnected() || WeexConstants.MYYULE_VER_TYPE == 4 || WeexConstants.MYYULE_VER_TYPE == 3) {
            setWeexRanderByUrl();
        } else {
            setNetworkErrorLayout();
        }
    }

    private void reLoadMainLayout() {
        mNetworkEmptyLayout.setVisibility(View.GONE);
        mNetworkErrorLayout.setVisibility(View.GONE);
        mContainer.setVisibility(View.VISIBLE);
    }

    private void setEmptyDataLayout() {
        if (WeexConstants.MYYULE_VER_TYPE != 4 && WeexConstants.MYYULE_VER_TYPE != 3) {
            mContainer.setVisibility(View.GONE);
            mNetworkEmptyLayout.setVisibility(View.VISIBLE);
            mNetworkErrorLayout.setVisibility(View.GONE);
        }
    }

    private void setNetworkErrorLayout() {
        if (WeexConstants.MYYULE_VER_TYPE != 4 && WeexConstants.MYYULE_VER_TYPE != 3) {
            mContainer.setVisibility(View.GONE);
            mNetworkEmptyLayout.setVisibility(View.GONE);
            mNetworkErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles two shapes of arguments. One is a ButtonItem under skinparserbuttonbean, whose type
     * selects between opening an app by id (weexapp) and loading a link (weexlink). The other is
     * plain url and appid strings. Any exception on this path is caught and printed, which leaves
     * the page unrendered.
     */
    private void setValue() {
        Log.debug("zyule", "weexfragment 0");
        try {
            skinParserBean = (SkinConfig) BaseStringUtils.readObject("oncon_skin", MyApplication.instance);
            Bundle bundle = getArguments();
            if (bundle != null) {
                skinParserButtonBean = (ButtonItem) bundle.get("skinparserbuttonbean");
                if (skinParserButtonBean != null) {
                    if ("weexapp".equals(skinParserButtonBean.type)) {
                        // The app id is stored in the shared AppConstants state before the app is
                        // opened with permission checks; a missing link becomes an empty string.
                        AppConstants.currentAppId = skinParserButtonBean.appId;

                        if (!TextUtils.isEmpty(AppConstants.currentAppId)) {
                            Log.debug("zyule", " 1");
                            appController.openWeexAppWithPermission(getActivity(), this, AppConstants.currentAppId, TextUtils.isEmpty(skinParserButtonBean.link) ? "" : skinParserButtonBean.link);

                        }
                    } else if ("weexlink".equals(skinParserButtonBean.type)) {
                        url = skinParserButtonBean.link;

                        String str = url;
                        // A link that is not a full web URL goes through
                        // WebViewLauncher.replacePlaceholders. The button's params and the
                        // member's enterid are passed only when a member is found; otherwise empty
                        // strings are used. Every branch assigns the result to url and calls load.
                        if (!Patterns.WEB_URL.matcher(url).matches()) {
                            final String enterCode = MyApplication.instance.prefHelper.getEnterCode();
                            // A null enter code becomes an empty string before the member lookup.
                            String enterCodeOrEmpty = enterCode == null ? "" : enterCode;
                            MemberHelper helper = new MemberHelper(AccountData.getInstance().getUsername());
                            MemberData memData = helper.findMem(enterCodeOrEmpty, AccountData.getInstance().getBindphonenumber());
                            if (memData != null) {
                                String params = skinParserButtonBean.params;
                                if (!TextUtils.isEmpty(params)) {
                                    str = WebViewLauncher.replacePlaceholders(str, params, getActivity(), "", memData.enterid);
                                    url = str;
                                    load();
                                } else {
                                    str = WebViewLauncher.replacePlaceholders(str, "", getActivity(), "", memData.enterid);
                                    url = str;
                                    load();
                                }
                            } else {
                                str = WebViewLauncher.replacePlaceholders(str, "", getActivity(), "", "");
                                url = str;
                                load();
                            }

                        } else {
                            load();
                        }

                    }
                    // The title is applied for any button type, including types other than weexapp
                    // and weexlink, which load nothing.
                    String title = skinParserButtonBean.title;
                    initTitle(skinParserBean, title);

                } else {
                    // Without a button, url and appid come straight from the arguments, and with
                    // no appid nothing is loaded here.
                    url = bundle.getString("url");
                    appid = bundle.getString("appid");
                    if (!TextUtils.isEmpty(appid)) {
                        // If findApp2 has no record for the id, AppInstaller fetches it. On result
                        // code "0", each returned PersonAppData is stamped with the current time
                        // and saved under the user's emp id, and then the app opens. An empty list
                        // or any other code ends without opening anything.
                        if (appController.findApp2(appid) == null) {
                            RequestCallbacks.Config c = new RequestCallbacks.Config() {
                                @Override
                                public void finish(ApiResult result) {
                                    if ("0".equals(result.code)) {
                                        ArrayList<PersonAppData> list = (ArrayList<PersonAppData>) result.getData();
                                        String time = GeneralUtils.getFormattedHourTime("-", ":");
                                        String empId = MyApplication.instance.prefHelper.getEmpId();
                                        if (list.size() == 0) {
                                            return;
                                        }
                                        for (PersonAppData pad : list) {
                                            pad.upd_time = time;
                                            appController.getMyAppHelper().addApp(pad.enter_code, empId, pad);
                                        }

                                        Log.debug("zyule", "2");
                                        appController.openWeexAppWithPermission(getActivity(), WeexFragment.this, appid, url);
                                    }
                                }
                            };
                            AppInstaller appInstaller = new AppInstaller(activity, c);
                            appInstaller.fetch(appid);

                        } else {
                            Log.debug("zyule", "3");
                            appController.openWeexAppWithPermission(getActivity(), this, appid, url);
                        }
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setWeexRanderByUrl() {
        StringBuildUtils.log(StringBuildUtils.format("进这里"), url, "zyule");
        // Renders url with the current options using APPEND_ASYNC. load, reload, the network
        // listener and the exception retry all share this path.
        mWXSDKInstance.render(pageName, url, options, null, WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public void load(String url) {
        this.url = url;
        load();
    }

    @Override
    public void reload() {
        setWeexRanderByUrl();
    }

    @Override
    public void goBack() {//需要返回，这是通过wx的事件回调，有参数
        // Sends a goBack event with an empty parameter map to the rendered page instead of
        // navigating natively.
        HashMap<String, Object> param = new HashMap<String, Object>();
        mWXSDKInstance.fireEvent("goBack", param);//通过事件来判断
    }

    public void lazyLoad() {
        // Both gates must be open: onCreateView sets isPrepared, and setUserVisibleHint or the
        // inViewPager argument sets isVisible. Whichever of these happens last triggers init.
        if (!isPrepared || !isVisible) {
            return;
        }
        if (mHasLoadedOnce) {
            return;
        }
        init();
        mHasLoadedOnce = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back after super stores it. Becoming hidden only clears isVisible; a page
        // that has already loaded is kept.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.debug("", activity);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Counts consecutive render exceptions. It is reset by any successful render or refresh, and
     * after the last retry.
     */
    public int recyclerCount = 0;

    @Override
    public void onNetChange(int code) {
        // Returns early until init has created the views and the instance, so network changes
        // before the first load are ignored.
        if (mNetworkEmptyLayout == null || mNetworkErrorLayout == null || mContainer == null || mWXSDKInstance == null) {
            return;
        }
        // Uses the same codes as isNetConnect. A code of 1 or 0 shows the container and
        // re-renders; any other code shows the error layout unless MYYULE_VER_TYPE is 3 or 4.
        if (code == 1 || code == 0) {
            reLoadMainLayout();
            setWeexRanderByUrl();
        } else {
            setNetworkErrorLayout();
        }
    }

    public void onVisible() {
        lazyLoad();
    }

    public void onInvisible() {
    }

    @Override
    public void onViewCreated(WeexInstance instance, View view) {
        // Adds each root view that the instance creates to the container, without clearing the
        // container first.
        mContainer.addView(view);
    }

    @Override
    public void onRenderSuccess(WeexInstance instance, int width, int height) {
        recyclerCount = 0;
    }

    @Override
    public void onRefreshSuccess(WeexInstance instance, int width, int height) {
        recyclerCount = 0;
    }

    @Override
    public void onException(WeexInstance instance, final String errCode, final String msg) {
        Log.d("TAG", "WeexFragment ==== 异常码：" + errCode + "\r\n异常信息：" + msg);
        // Trace: the first three exceptions raise the counter to 1, 2 and 3, and each one
        // re-renders. A fourth exception finds 3, resets the counter to 0 and shows the empty
        // layout. A page therefore gets at most four render attempts in a row.
        if (recyclerCount < 3) {
            recyclerCount++;
            setWeexRanderByUrl();
        } else {
            recyclerCount = 0;
            setEmptyDataLayout();
        }

    }
}
