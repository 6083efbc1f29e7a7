package com.ralreno.core.util.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.activity.IMListFragmentActivity;
import com.ralreno.oncon.activity.LockPatternActivity;
import com.ralreno.oncon.activity.SettingActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.CustomWebTitleView;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.oncon.widget.WebViewUI;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.Md5Util;
import unnamed.ApiClient;
import unnamed.AppHelper;
import unnamed.StringUtils2;
import unnamed.JsonObject;
import unnamed.PaymentPopupWindow;
import unnamed.ApiResult;
import unnamed.LocalPrefs;
import unnamed.ServiceManager;
import unnamed.AppConstants;
import unnamed.ChatManager;
import unnamed.StringUtils4;

public class JSApi {

    public WebViewUI mWebView;
    public Context mContext;
    public TitleView mTitleView;
    public UIHandler mHandler;
    public boolean hidesharetitle = false;
    // when true, the hide/show share title requests leave the custom title's right button unchanged
    public boolean rightAlwaysShown = false;
    public CustomWebTitleView mCustomWebTitleView;
    public String mHomePage;
    public String helpUrl;
    public Activity topActivity;

    public class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            JSONObject jsonRes = new JSONObject();
            JSONObject params = new JSONObject();
            JSONObject jsonReq = (JSONObject) msg.obj;
            switch (msg.what) {
                case 1:
                    JSONObject jsonRes_ = (JSONObject) msg.obj;
                    Log.debug(AppConstants.defaultError,
                            "JSApi.deal.res:" + jsonRes_);
                    mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                            + jsonRes_.toString() + ");");
                    break;
                case 2:
                    // setTitle
                    try {

                        JSONObject param = jsonReq.getJSONObject("params");
                        String title = param.getString("title");
                        if (mTitleView != null) {
                            mTitleView.setTitle(title);
                        }

                        if (mCustomWebTitleView != null) {
                            mCustomWebTitleView.setYxTitleCenterTxt(title);
                        }

                        dealRes(jsonRes, params, jsonReq, "1");
                        Log.debug(AppConstants.defaultError,
                                "JSApi.deal.res:" + jsonRes);
                        mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                + jsonRes.toString() + ");");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    // addMenu
                    try {
                        JSONObject param = jsonReq.getJSONObject("params");
                        if (param != null) {
                            JSONArray menus = param.getJSONArray("menus");
                            if (menus.length() == 1) {
                                JSONObject menu = menus.getJSONObject(0);
                                mHomePage = menu.getString("url");
                            }

                        }

                        if (mTitleView != null) {
                            //如果增加了返回主页
                            if (!TextUtils.isEmpty(mHomePage)) {
                                mTitleView.setRightImg(R.drawable.btn_back_home);
                            } else {
                                mTitleView.setRightImg(R.drawable.ic_scan);
                            }
                        }

                        if (mCustomWebTitleView != null) {
                            if (!TextUtils.isEmpty(mHomePage)) {
                                mCustomWebTitleView.setRightViewOfRightLL(R.drawable.btn_back_home);
                            } else {
                                mCustomWebTitleView.setRightViewOfRightLL(R.drawable.ic_scan);
                            }
                        }
                        dealRes(jsonRes, params, jsonReq, "1");
                        Log.debug(AppConstants.defaultError,
                                "JSApi.deal.res:" + jsonRes);
                        mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                + jsonRes.toString() + ");");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    // shareWithPopWindow
                    try {
                        JSONObject param = jsonReq.getJSONObject("params");
                        if (param != null) {
                            shareWithPopWindow(param.getString("title"),
                                    param.getString("desc"),
                                    param.getString("source"),
                                    param.getString("link"),
                                    param.getString("img_url"));
                            dealRes(jsonRes, params, jsonReq, "1");
                        } else {
                            dealRes(jsonRes, params, jsonReq, "0");
                        }
                    } catch (Throwable e) {
                        Log.exception(e);
                        try {
                            dealRes(jsonRes, params, jsonReq, "0");
                        } catch (JSONException e1) {
                            Log.exception(e1);
                        }
                    }
                    Log.debug(AppConstants.defaultError,
                            "JSApi.deal.res:" + jsonRes);
                    mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                            + jsonRes.toString() + ");");
                    break;
                case 5:
                    // showTitle
                    try {
                        JSONObject param = jsonReq.getJSONObject("params");
                        String title = param.getString("Title");
                        if (mTitleView != null) {
                            mTitleView.setVisibility(View.VISIBLE);
                        }
                        if (mCustomWebTitleView != null) {
                            mCustomWebTitleView.setVisibility(View.VISIBLE);
                        }
                        dealRes(jsonRes, params, jsonReq, "1");
                        Log.debug(AppConstants.defaultError,
                                "JSApi.deal.res:" + jsonRes);
                        mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                + jsonRes.toString() + ");");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    // hideTitle
                    try {
                        JSONObject param = jsonReq.getJSONObject("params");
                        String title = param.getString("Title");
                        if (mTitleView != null) {
                            mTitleView.setVisibility(View.GONE);
                        }
                        if (mCustomWebTitleView != null) {
                            mCustomWebTitleView.setVisibility(View.GONE);
                        }
                        dealRes(jsonRes, params, jsonReq, "1");
                        Log.debug(AppConstants.defaultError,
                                "JSApi.deal.res:" + jsonRes);
                        mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                + jsonRes.toString() + ");");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 7:
                    // show_help_url
                    try {

                        JSONObject param = jsonReq.getJSONObject("params");
                        helpUrl = param.getString("help_url");
                        if (!TextUtils.isEmpty(helpUrl)) {
                            if (mTitleView != null) {
                                mTitleView.setRight2Img(R.drawable.helpw);
                            }

                            if (mCustomWebTitleView != null) {
                                mCustomWebTitleView.setCenterViewOfRightLL(R.drawable.helpw);
                            }
                        }
                        dealRes(jsonRes, params, jsonReq, "1");
                        Log.debug(AppConstants.defaultError,
                                "JSApi.deal.res:" + jsonRes);
                        mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                + jsonRes.toString() + ");");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 8:
                    // hide_share_title
                    hidesharetitle = true;
                    if (mTitleView != null) {
                        mTitleView.setRightImgVisible(false);
                    }
                    if (mCustomWebTitleView != null && !rightAlwaysShown) {
                        mCustomWebTitleView.setRightViewOfRightLLVisible(false);
                    }
                    try {
                        dealRes(jsonRes, params, jsonReq, "1");
                        Log.debug(AppConstants.defaultError,
                                "JSApi.deal.res:" + jsonRes);
                        String javascript="javascript:YixinJSBridge._handleMessageFromYixin("
                                + jsonRes.toString() + ");";
                        mWebView.evaluateJavascript(javascript,null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 9:
                    // show_share_title
                    hidesharetitle = false;
                    if (mTitleView != null) {
                        mTitleView.setRightImgVisible(true);
                    }
                    if (mCustomWebTitleView != null && !rightAlwaysShown) {
                        mCustomWebTitleView.setRightViewOfRightLLVisible(true);
                    }
                    try {
                        dealRes(jsonRes, params, jsonReq, "1");
                        Log.debug(AppConstants.defaultError,
                                "JSApi.deal.res:" + jsonRes);
                        mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                + jsonRes.toString() + ");");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 10:
                    Intent intent = AppHelper.newClassIntent(MyApplication.getInstance());
                    if (mContext instanceof WebViewActivity) {
                        intent.putExtra("currUrl", mWebView.lastFinishedUrl);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApplication.getInstance().startActivity(intent);
                    try {
                        dealRes(jsonRes, params, jsonReq, "1");
                        Log.debug(AppConstants.defaultError,
                                "JSApi.deal.res:" + jsonRes);
                        mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                + jsonRes.toString() + ");");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 11:
                    // open the message list
                    intent = new Intent(MyApplication.getInstance(), IMListFragmentActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("needBack", true);
                    MyApplication.getInstance().startActivity(intent);
                    try {
                        dealRes(jsonRes, params, jsonReq, "1");
                        Log.debug(AppConstants.defaultError,
                                "JSApi.deal.res:" + jsonRes);
                        mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                + jsonRes.toString() + ");");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 12:
                    // open the url in a new WebViewActivity
                    try {
                        JSONObject param = jsonReq.getJSONObject("params");
                        if (!param.has("url")
                                || param.isNull("url")
                                || TextUtils.isEmpty(param.getString("url"))) {
                            Toast.makeText(mContext, "url is empty",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Intent webView = new Intent(mContext,
                                    WebViewActivity.class);
                            if(param.has("hideTitle")
                                    && !TextUtils.isEmpty(param.getString("hideTitle"))){
                                webView.putExtra("hideTitle",param.getString("hideTitle"));
                            }
                            webView.putExtra("url", param.getString("url"));
                            mContext.startActivity(webView);
                            mWebView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.clearHistory();
                                }
                            }, 1000);
                        }
                        dealRes(jsonRes, params, jsonReq, "1");
                        Log.debug(AppConstants.defaultError,
                                "JSApi.deal.res:" + jsonRes);
                        mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                + jsonRes.toString() + ");");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 13:
                    // SHOW_SETTING_PAGE
                    Log.debug("SHOW_SETTING_PAGE", "get in");
                    Intent intent13 = new Intent(MyApplication.getInstance(), SettingActivity.class);
                    intent13.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent13.putExtra("needBack", true);
                    MyApplication.getInstance().startActivity(intent13);
                    try {
                        dealRes(jsonRes, params, jsonReq, "1");
                        Log.debug(AppConstants.defaultError,
                                "JSApi.deal.res:" + jsonRes);
                        mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                + jsonRes.toString() + ");");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 14:
                    topActivity = MyApplication.getInstance().appController.getTopActivity();
                    initAndShowDialog();
                    try {
                        dealRes(jsonRes, params, jsonReq, "1");
                        Log.debug(AppConstants.defaultError,
                                "JSApi.deal.res:" + jsonRes);
                        mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                + jsonRes.toString() + ");");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 15:
                    topActivity = MyApplication.getInstance().appController.getTopActivity();
                    initAndShowCustomDialog();
                    try {
                        dealRes(jsonRes, params, jsonReq, "1");
                        Log.debug(AppConstants.defaultError,
                                "JSApi.deal.res:" + jsonRes);
                        mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                + jsonRes.toString() + ");");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 16:
                    // open the lock pattern page, in change mode when a pattern is already stored
                    MyApplication.getInstance();
                    SharedPreferences sps = MyApplication.sInstance.prefHelper.prefs;
                    String phone = LocalPrefs.getBindPhoneKey() + ":LockPattern";
                    String gradle = sps.getString(phone, "");
                    String md5 = Md5Util.digest(gradle);
                    if (TextUtils.isEmpty(md5)) {
                        Intent intent16 = new Intent(MyApplication.getInstance(), LockPatternActivity.class);
                        intent16.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApplication.getInstance().startActivity(intent16);
                        try {
                            dealRes(jsonRes, params, jsonReq, "1");
                            Log.debug(AppConstants.defaultError,
                                    "JSApi.deal.res:" + jsonRes);
                            mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                    + jsonRes.toString() + ");");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Intent intent16 = new Intent(MyApplication.getInstance(), LockPatternActivity.class);
                        intent16.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent16.putExtra("isChange", true);
                        MyApplication.getInstance().startActivity(intent16);
                        try {
                            dealRes(jsonRes, params, jsonReq, "1");
                            Log.debug(AppConstants.defaultError,
                                    "JSApi.deal.res:" + jsonRes);
                            mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                    + jsonRes.toString() + ");");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 17:
                    try {
                        // open the url in WeexViewActivity
                        JSONObject param = jsonReq.getJSONObject("params");
                        if (!param.has("url")
                                || param.isNull("url")
                                || TextUtils.isEmpty(param.getString("url"))) {
                            Toast.makeText(mContext, "url is empty",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            String url = param.getString("url");
                            Intent weexWebView = new Intent(mContext, Class.forName("com.ralreno.oncon.weex.WeexViewActivity"));
                            weexWebView.putExtra("path", url);
                            mContext.startActivity(weexWebView);
                        }
                        dealRes(jsonRes, params, jsonReq, "1");
                        Log.debug(AppConstants.defaultError,
                                "JSApi.deal.res:" + jsonRes);
                        mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                + jsonRes.toString() + ");");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 18:
                    showProgressDialog(R.string.wait, true);
                    break;
                case 19:
                    hideProgressDialog();
                    break;

                case 20:
                    // open the url with an external app
                    try {
                        JSONObject param = jsonReq.getJSONObject("params");
                        if (!param.has("url")
                                || param.isNull("url")
                                || TextUtils.isEmpty(param.getString("url"))) {
                            Toast.makeText(mContext, "url is empty",
                                    Toast.LENGTH_SHORT).show();
                            dealRes(jsonRes, params, jsonReq, "0");
                            Log.debug(AppConstants.defaultError,
                                    "JSApi.deal.res:" + jsonRes);
                            mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                    + jsonRes.toString() + ");");
                        } else {
                            String url = param.getString("url");
                            Intent uri = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            if (isInstall(uri)) {
                                mContext.startActivity(uri);
                                dealRes(jsonRes, params, jsonReq, "1");
                                Log.debug(AppConstants.defaultError,
                                        "JSApi.deal.res:" + jsonRes);
                                mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                        + jsonRes.toString() + ");");
                            } else {
                                try {
                                    mContext.startActivity(uri);
                                    dealRes(jsonRes, params, jsonReq, "1");
                                    Log.debug(AppConstants.defaultError,
                                            "JSApi.deal.res:" + jsonRes);
                                    mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                            + jsonRes.toString() + ");");
                                } catch (Throwable t) {
                                    Toast.makeText(mContext, "没有对应的应用", Toast.LENGTH_SHORT).show();
                                    Log.exception(t);
                                    dealRes(jsonRes, params, jsonReq, "0");
                                    Log.debug(AppConstants.defaultError,
                                            "JSApi.deal.res:" + jsonRes);
                                    mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                            + jsonRes.toString() + ");");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 21:
                    topActivity = MyApplication.getInstance().appController.getTopActivity();
                    initAndShowCustomCqyiqiDialog();
                    try {
                        dealRes(jsonRes, params, jsonReq, "1");
                        Log.debug(AppConstants.defaultError,
                                "JSApi.deal.res:" + jsonRes);
                        mWebView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin("
                                + jsonRes.toString() + ");");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 10001:
                    // log out in the background, then start the intent of AppHelper.newClassIntent
                    try {
                        AppHelper.showProgress(topActivity, R.string.exiting);
                        StringUtils4.reset();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    AppHelper.beginLogout();
                                    SharedPreferences.Editor editor = MyApplication.sInstance.prefHelper.prefs.edit();
                                    editor.putString("sync_personalcontact_lasttime", "0");
                                    editor.commit();
                                    AppHelper.clearUserData(true);
                                    AppHelper.cleanupSession();
                                    AppHelper.releaseResources();
                                    AccountData.getInstance().clearCurrAcc();
                                    AccountData.getInstance().clearLastAcc();
                                    ServiceManager.stopAll();
                                    AppConstants.sessionState = "";
                                    if (ChatManager.hasInstance()) {
                                        ChatManager.getInstance().release();
                                    }
                                    if (topActivity instanceof BaseActivity) {
                                        ((BaseActivity) topActivity).removeWeiboAuthors();
                                    } else if (topActivity instanceof FragmentBaseActivity) {
                                        ((FragmentBaseActivity) topActivity).removeWeiboAuthors();
                                    }
                                    MyApplication.sInstance.prefHelper.setLoginFlag(Boolean.valueOf(false));
                                } catch (Exception e) {
                                    Log.error(AppConstants.defaultError, e.getMessage(), e);
                                } finally {
                                    if (topActivity instanceof BaseActivity) {
                                        ((BaseActivity) topActivity).hideProgressDialog();
                                    } else if (topActivity instanceof FragmentBaseActivity) {
                                        ((FragmentBaseActivity) topActivity).hideProgressDialog();
                                    }
                                    Intent homeIntent = AppHelper.newClassIntent(MyApplication.sInstance);
                                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    MyApplication.sInstance.startActivity(homeIntent);
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                        Log.error(AppConstants.defaultError, e.getMessage(), e);
                    }
                    break;

                case 10002:
                    // clean up in the background, then broadcast the app exit
                    try {
                        if (topActivity instanceof BaseActivity) {
                            ((BaseActivity) topActivity).showProgressDialog(R.string.exiting, false);
                        } else if (topActivity instanceof FragmentBaseActivity) {
                            ((FragmentBaseActivity) topActivity).showProgressDialog(R.string.exiting, false);
                        }
                        StringUtils4.reset();
                        boolean isChecked = msg.arg1 == 1;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    AppHelper.beginLogout();
                                    AppHelper.clearUserData(isChecked);
                                    AppHelper.cleanupSession();
                                    AppHelper.releaseResources();
                                    AppHelper.finishCleanup();
                                    AppConstants.sessionState = "";
                                    AccountData.getInstance().clearCurrAcc();
                                } catch (Exception e) {
                                    Log.error(AppConstants.defaultError, e.getMessage(), e);
                                } finally {
                                    if (topActivity instanceof BaseActivity) {
                                        ((BaseActivity) topActivity).hideProgressDialog();
                                    } else if (topActivity instanceof FragmentBaseActivity) {
                                        ((FragmentBaseActivity) topActivity).hideProgressDialog();
                                    }
                                    Intent exitIntent = StringUtils2.newActionIntent("com.exit.app");
                                    AppHelper.sendAppBroadcast(MyApplication.sInstance, exitIntent);
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                        Log.error(AppConstants.defaultError, e.getMessage(), e);
                    }
                    break;

                case 10003:
                    // log out in the background, then broadcast the app exit
                    try {
                        if (topActivity instanceof BaseActivity) {
                            ((BaseActivity) topActivity).showProgressDialog(R.string.exiting, false);
                        } else if (topActivity instanceof FragmentBaseActivity) {
                            ((FragmentBaseActivity) topActivity).showProgressDialog(R.string.exiting, false);
                        }
                        StringUtils4.reset();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    AppHelper.beginLogout();
                                    SharedPreferences.Editor editor = MyApplication.sInstance.prefHelper.prefs.edit();
                                    editor.putString("sync_personalcontact_lasttime", "0");
                                    editor.commit();
                                    AppHelper.clearUserData(true);
                                    AppHelper.cleanupSession();
                                    AppHelper.releaseResources();
                                    AccountData.getInstance().clearCurrAcc();
                                    AccountData.getInstance().clearLastAcc();
                                    ServiceManager.stopAll();
                                    AppConstants.sessionState = "";
                                    if (ChatManager.hasInstance()) {
                                        ChatManager.getInstance().release();
                                    }
                                    if (topActivity instanceof BaseActivity) {
                                        ((BaseActivity) topActivity).removeWeiboAuthors();
                                    } else if (topActivity instanceof FragmentBaseActivity) {
                                        ((FragmentBaseActivity) topActivity).removeWeiboAuthors();
                                    }
                                    MyApplication.sInstance.prefHelper.setLoginFlag(Boolean.valueOf(false));
                                } catch (Exception e) {
                                    Log.error(AppConstants.defaultError, e.getMessage(), e);
                                } finally {
                                    if (topActivity instanceof BaseActivity) {
                                        ((BaseActivity) topActivity).hideProgressDialog();
                                    } else if (topActivity instanceof FragmentBaseActivity) {
                                        ((FragmentBaseActivity) topActivity).hideProgressDialog();
                                    }
                                    Intent exitIntent = StringUtils2.newActionIntent("com.exit.app");
                                    AppHelper.sendAppBroadcast(MyApplication.sInstance, exitIntent);
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                        Log.error(AppConstants.defaultError, e.getMessage(), e);
                    }
                    break;

                case 10005:
                    try {
                        Activity activity = (Activity) mContext;
                        JSONObject param = jsonReq.getJSONObject("params");

                        String opType;
                        String payAmount;
                        String payInfo;
                        String payeeName;
                        String payeeID;
                        String payType;
                        String appId;
                        String appParam;


                        if (param.has("payAmount")) {
                            payAmount = param.getString("payAmount");
                        } else {
                            payAmount = "";
                        }

                        if (param.has("payInfo")) {
                            payInfo = param.getString("payInfo");
                        } else {
                            payInfo = "";
                        }

                        if (param.has("payeeName")) {
                            payeeName = param.getString("payeeName");
                        } else {
                            payeeName = "";
                        }
                        if (param.has("payeeID")) {
                            payeeID = param.getString("payeeID");
                        } else {
                            payeeID = "";
                        }
                        if (param.has("opType")) {
                            opType = param.getString("opType");
                        } else {
                            opType = "";
                        }
                        if (param.has("payType")) {
                            payType = param.getString("payType");
                        } else {
                            payType = "1";
                        }
                        if (param.has("appId")) {
                            appId = param.getString("appId");
                        } else {
                            appId = "";
                        }
                        if (param.has("appParam")) {
                            appParam = param.getString("appParam");
                        } else {
                            appParam = "";
                        }

                        if ("0".equals(opType)) {
                            mHandler.sendEmptyMessage(18);
                            // query in the background, then show the payment window on the UI thread
                            new Thread() {
                                @Override
                                public void run() {
                                    ApiResult aResult = new ApiClient(mContext).queryPayInfo(opType, payType);
                                    if ("0".equals(aResult.code)) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    mHandler.sendEmptyMessage(19);
                                                    ArrayList payResult = (ArrayList) aResult.getData();
                                                    if (payResult != null && payResult.size() > 0) {
                                                        PaymentPopupWindow payWin = new PaymentPopupWindow(mContext,
                                                                new PaymentPopupWindow.PayCallback() {
                                                            @Override
                                                            public void onFinishPayCallBack(JsonObject json) {
                                                                try {
                                                                    String status = json.getStringValue("status");
                                                                    if (null != json.getObjectValue("resData")) {
                                                                        String payRespInfo = json.getObjectValue("resData").toJSONString();
                                                                        JSONObject payResData = new JSONObject(payRespInfo);
                                                                        dealResBank(jsonRes, params, jsonReq, status, payResData, appId, appParam, null);
                                                                        Message message = Message.obtain();
                                                                        message.what = 1;
                                                                        message.obj = jsonRes;
                                                                        mHandler.sendMessage(message);
                                                                    } else {
                                                                        dealResBank(jsonRes, params, jsonReq, status, null, appId, appParam, null);
                                                                        Message message = Message.obtain();
                                                                        message.what = 1;
                                                                        message.obj = jsonRes;
                                                                        mHandler.sendMessage(message);
                                                                    }
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                        payWin.setPayInfo(payAmount, payInfo, payeeName, payeeID, opType, payType, aResult.getData(), appId, appParam);
                                                        if (!payWin.isShowing()) {
                                                            payWin.showAtLocation(activity.findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                                        }
                                                    } else {
                                                        dealResBank(jsonRes, params, jsonReq, "0", null, appId, appParam, null);
                                                        Message message = Message.obtain();
                                                        message.what = 1;
                                                        message.obj = jsonRes;
                                                        mHandler.sendMessage(message);
                                                    }
                                                } catch (Throwable e) {
                                                }
                                            }
                                        });
                                    } else {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    mHandler.sendEmptyMessage(19);
                                                    dealResBank(jsonRes, params, jsonReq, "0", null, appId, appParam, null);
                                                    Message message = Message.obtain();
                                                    message.what = 1;
                                                    message.obj = jsonRes;
                                                    mHandler.sendMessage(message);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                }
                            }.start();
                        } else {
                            PaymentPopupWindow payWin = new PaymentPopupWindow(mContext,
                                    new PaymentPopupWindow.PayCallback() {

                                        @Override
                                        public void onFinishPayCallBack(JsonObject json) {
                                            String status = null;
                                            try {
                                                status = json.getStringValue("status");
                                                if (null != json.getObjectValue("resData")) {
                                                    String payRespInfo = json.getObjectValue("resData").toJSONString();//获取返回的支付结果
                                                    JSONObject payResData = new JSONObject(payRespInfo);
                                                    dealResBank(jsonRes, params, jsonReq, status, payResData, appId, appParam, null);
                                                    Message message = Message.obtain();
                                                    message.what = 1;
                                                    message.obj = jsonRes;
                                                    mHandler.sendMessage(message);
                                                } else {
                                                    dealResBank(jsonRes, params, jsonReq, status, null, appId, appParam, null);
                                                    Message message = Message.obtain();
                                                    message.what = 1;
                                                    message.obj = jsonRes;
                                                    mHandler.sendMessage(message);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });
                            payWin.setPayInfo(payAmount, payInfo,payeeName, payeeID, opType, payType, null, appId, appParam);
                            if (!payWin.isShowing()) {
                                payWin.showAtLocation(activity.findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            }

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 10006://获取视频截图（只能获取本地视频）
                    try {
                        String source = jsonReq.getJSONObject("params").getString("source");
                        GetVideo.getInstance(mContext, new GetVideo.GetVideoListener() {
                            @Override
                            public void getVideo(final String videoFile) {
                                mHandler.sendEmptyMessage(18);
                                new Thread() {
                                    @Override
                                    public void run() {
                                        if (!TextUtils.equals("", videoFile)) {
                                            JSONArray imgs = null;
                                            imgs = new JSONArray();
                                            JSONObject img1 = getVideoSnap(videoFile, MediaStore.Images.Thumbnails.MINI_KIND);
                                            imgs.put(img1);
                                            JSONObject img2 = getVideoSnap(videoFile, MediaStore.Images.Thumbnails.MICRO_KIND);
                                            imgs.put(img2);
                                            try {
                                                mHandler.sendEmptyMessage(19);
                                                params.put("screenshots", imgs);

                                                dealResBank(jsonRes, params, jsonReq, "1", null, "", "", imgs);
                                                Message message = Message.obtain();
                                                message.what = 1;
                                                message.obj = jsonRes;
                                                mHandler.sendMessage(message);
                                            } catch (Throwable e) {
                                                try {
                                                    mHandler.sendEmptyMessage(19);
                                                    dealRes(jsonRes, params, jsonReq, "0");
                                                    Message message = Message.obtain();
                                                    message.what = 1;
                                                    message.obj = jsonRes;
                                                    mHandler.sendMessage(message);
                                                } catch (JSONException e1) {
                                                    e1.printStackTrace();
                                                }
                                            }

                                        } else {
                                            mHandler.sendEmptyMessage(19);
                                        }
                                        GetVideo.clear();

                                    }
                                }.start();

                            }
                        }).getVideoLocal(source, "getVideoScreenshots");
                    } catch (Throwable e) {
                    }
                    break;
                case 10007:
                    AppHelper.exitApp(MyApplication.getInstance().appController.getTopActivity(), false);
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
