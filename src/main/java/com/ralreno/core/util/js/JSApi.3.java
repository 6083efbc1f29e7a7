package com.ralreno.core.util.js;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.activity.appcenter.WebAppActivity;
import com.ralreno.oncon.activity.friendcircle.image.Fc_ImageBatchShowActivity;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CacheInfoData;
import com.ralreno.oncon.data.db.CacheDataHelper;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountLoginController;
import unnamed.AppConstants;
import unnamed.AppHelper;
import unnamed.ChatManager;
import unnamed.ChatTypes;
import unnamed.ConfirmDialog;
import unnamed.CryptoUtil;
import unnamed.ErrorReporter;
import unnamed.PhotoItem;
import unnamed.PostLoginTask;
import unnamed.ShareMenuController;

public class JSApi {
    public Context mContext;
    public UIHandler mHandler;
    public String mAppId;

    /**
     * 显示选择退出登陆弹框
     */
    public AlertDialog.Builder choiceExitDialog;
    public String[] quitStr;
    public ConfirmDialog aChangeAccDialog;
    public ConfirmDialog aExitAppDialog;
    public Activity topActivity;

    /**
     * 初始化弹框和显示弹框
     */
    private void initAndShowDialog() {
        if (topActivity != null) {
            quitStr = new String[]{MyApplication.instance.getString(R.string.changeaccount), MyApplication.instance.getString(R.string.exit)};
            aChangeAccDialog = new ConfirmDialog(topActivity);
            aChangeAccDialog.checkBox.setVisibility(View.GONE);
            aChangeAccDialog.messageTextView.setText(com.ralreno.oncon.R.string.dialog_change_account_message);
            aChangeAccDialog.setConfirmButton(R.string.confirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    Message message = new Message();
                    message.what = 10001;
                    mHandler.sendMessage(message);
                }
            });
            aChangeAccDialog.setCancelButton(
                    com.ralreno.oncon.R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

            aExitAppDialog = new ConfirmDialog(topActivity);
            aExitAppDialog.checkBox.setVisibility(View.VISIBLE);
            aExitAppDialog.messageTextView.setText(com.ralreno.oncon.R.string.dialog_message);
            aExitAppDialog.setConfirmButton(R.string.confirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    Message message = new Message();
                    message.what = 10002;
                    message.arg1 = aExitAppDialog.isCheckboxChecked() ? 1 : 0;

                    mHandler.sendMessage(message);
                }
            });
            aExitAppDialog.setCancelButton(com.ralreno.oncon.R.string.cancel,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

            choiceExitDialog = new AlertDialog.Builder(topActivity);
            ErrorReporter.report(MyApplication.instance, 250086, null, null);
            choiceExitDialog.setItems(quitStr, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        ErrorReporter.report(MyApplication.instance, 250087, null, null);
                        if (!aChangeAccDialog.isShowing()) {
                            aChangeAccDialog.show();
                        }
                    } else {
                        ErrorReporter.report(MyApplication.instance, 250088, null, null);
                        if (!aExitAppDialog.isShowing()) {
                            aExitAppDialog.show();
                        }
                    }
                }
            });
            choiceExitDialog.show();
        } else {
            Log.e(AppConstants.defaultError, "请在界面中调用此接口");
        }
    }

    /**
     * 写入应用表单缓存
     */
    private void insAppFormCache(JSONObject params, JSONObject jsonRes) {
        JSONObject p = new JSONObject();
        JSONObject json = new JSONObject();
        String str = "";
        try {

            str = mAppId;
            String fncode = params.has("fncode") ? params.getString("fncode") : "";
            String itemid = params.has("itemid") ? params.getString("itemid") : "";
            String title = params.has("title") ? params.getString("title") : "";
            String content = params.has("content") ? params.getString("content") : "";
            String attachment = params.has("attachment") ? params.getString("attachment") : "";
            CacheDataHelper h = new CacheDataHelper(AccountData.getInstance().getUsername());
            h.addData(str, fncode, itemid, title, content, attachment);
            json.put("status", "1");
            p.put("err_msg", json.toString());
            jsonRes.put("__params", p);
        } catch (JSONException e) {
            Log.e(e);
            try {
                json.put("status", "0");
                p.put("err_msg", json.toString());
                jsonRes.put("__params", p);
            } catch (JSONException e1) {
                Log.e(e1);
            }
        }
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = jsonRes;
        mHandler.sendMessage(msg);
    }

    private void invokeOfflineWebApp(JSONObject params, JSONObject jsonRes) {

        try {
            JSONObject p = new JSONObject();
            JSONObject json = new JSONObject();
            if (params.has("appid") && !TextUtils.isEmpty(params.getString("appid"))) {
                final String appid = params.getString("appid");
                final String path = params.getString("path");
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Intent intent = new Intent(mContext, WebAppActivity.class);
                        intent.putExtra("title", "");
                        intent.putExtra("appid", appid);
                        intent.putExtra("path", path);
                        mContext.startActivity(intent);
                    }
                });

                json.put("status", "1");
            } else {
                json.put("status", "0");
            }
            p.put("err_msg", json.toString());
            jsonRes.put("__params", p);

        } catch (JSONException e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = jsonRes;
        mHandler.sendMessage(msg);
    }

    /**
     * 判断应用程序是否安装
     *
     * @param intent 隐式的意图
     * @return true 已安装, false 未安装
     */
    private boolean isInstall(Intent intent) {
        PackageManager packageManager = MyApplication.instance.getPackageManager();
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo.size() > 0;
    }

    /**
     * 按条目id查询应用表单缓存
     */
    private void qryAppFormCache(JSONObject params, JSONObject jsonRes) {
        CacheDataHelper h = null;
        JSONObject p = new JSONObject();
        JSONObject json = new JSONObject();

        try {
            String fncode = params.getString("fncode");
            JSONArray itemids = params.getJSONArray("itemidlist");
            JSONArray jsonArray = new JSONArray();
            h = new CacheDataHelper(AccountData.getInstance().getUsername());

            HashMap<String, CacheInfoData> datas = h.findAllData(mAppId, fncode);
            for (int i = 0; i < itemids.length(); i++) {
                String itemid = (String) itemids.get(i);
                CacheInfoData info = datas.get(itemid);
                if (info != null) {
                    JSONObject item = new JSONObject();
                    item.put("itemid", info.itemid);
                    item.put("content", info.content);
                    item.put("attachment", info.attachment);
                    item.put("itemstatus", info.status);
                    jsonArray.put(item);
                }
            }
            json.put("status", "1");
            json.put("itemlist", jsonArray);
            p.put("err_msg", json.toString());
            jsonRes.put("__params", p);
        } catch (JSONException e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
            try {
                json.put("status", "0");
                p.put("err_msg", json.toString());
                jsonRes.put("__params", p);
            } catch (JSONException e1) {
                Log.e(AppConstants.defaultError, e1.getMessage(), e1);
            }
        }
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = jsonRes;
        mHandler.sendMessage(msg);
    }

    /**
     * 查询应用表单缓存的条目id列表
     */
    private void qryAppFormCacheIdx(JSONObject params, JSONObject jsonRes) {
        CacheDataHelper h = null;
        JSONObject p = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            String fncode = params.getString("fncode");
            String checkStatus = params.getString("itemstatus");
            h = new CacheDataHelper(AccountData.getInstance().getUsername());
            HashMap<String, CacheInfoData> datas;
            if ("0".equals(checkStatus)) {
                datas = h.findAllData(mAppId, fncode);
            } else {
                datas = h.findAllData(mAppId, fncode, checkStatus);
            }

            Iterator it = datas.keySet().iterator();
            JSONArray jsonArray = new JSONArray();
            while (it.hasNext()) {
                String key = (String) it.next();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                jsonArray.put(key);
            }
            json.put("status", "1");
            json.put("itemlist", jsonArray);
            p.put("err_msg", json.toString());
            jsonRes.put("__params", p);
        } catch (JSONException e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
            try {
                json.put("status", "0");
                p.put("err_msg", json.toString());
                jsonRes.put("__params", p);
            } catch (JSONException e1) {
                Log.e(AppConstants.defaultError, e1.getMessage(), e1);
            }
        }
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = jsonRes;
        mHandler.sendMessage(msg);
    }


    /**
     * 分页查询应用表单缓存
     */
    private void qryAppFormCacheList(JSONObject params, JSONObject jsonRes) {
        CacheDataHelper h = null;
        JSONObject p = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            String fncode = params.getString("fncode");
            String checkStatus = params.getString("itemstatus");
            int position = params.getInt("itemseq") - 1;
            int count = params.getInt("itemnum");
            h = new CacheDataHelper(AccountData.getInstance().getUsername());

            HashMap<String, CacheInfoData> datas;
            if ("0".equals(checkStatus)) {
                datas = h.findAllDataByLimit(mAppId, fncode, position, count);
            } else {
                datas = h.findAllDataByLimit(mAppId, fncode, checkStatus, position, count);
            }
            Iterator it = datas.keySet().iterator();
            JSONArray jsonArray = new JSONArray();
            while (it.hasNext()) {
                String key = (String) it.next();
                CacheInfoData item = datas.get(key);
                if (item == null) {
                    continue;
                }
                JSONObject itemObject = new JSONObject();
                itemObject.put("itemid", item.itemid);
                itemObject.put("content", item.content);
                itemObject.put("attachment", item.attachment);
                itemObject.put("itemstatus", item.status);
                jsonArray.put(itemObject);
            }
            json.put("status", "1");
            json.put("itemnum", jsonArray.length());
            json.put("itemlist", jsonArray);
            p.put("err_msg", json.toString());
            jsonRes.put("__params", p);
        } catch (JSONException e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
            try {
                json.put("status", "0");
                p.put("err_msg", json.toString());
                jsonRes.put("__params", p);
            } catch (JSONException e1) {
                Log.e(AppConstants.defaultError, e1.getMessage(), e1);
            }
        }
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = jsonRes;
        mHandler.sendMessage(msg);
    }

    /**
     * Java层进行md5加密
     *
     * @throws java.security.NoSuchAlgorithmException
     */
    private String makeString(ByteBuffer buffer) throws NoSuchAlgorithmException {
        String toReturn;
        MessageDigest digest;
        byte[] barray;
        digest = MessageDigest.getInstance("MD5");
        digest.update(buffer);
        barray = digest.digest();
        toReturn = Base64.encodeToString(barray, 0);
        return toReturn;
    }

    /**
     * 使用页面传入的账号和密码登录
     */
    private void validateAppCredential(JSONObject params, JSONObject jsonRes) throws JSONException
    {
        JSONObject json = params.getJSONObject("params");
        String phoneNumber = json.getString("account");
        if(phoneNumber.startsWith("0086")){
            phoneNumber = phoneNumber.substring(4);
        }
        String passWord = json.getString("password");
        String selectBarStr = json.has("selectedBar")? json.getString("selectedBar"): "";
        final String selectBar = selectBarStr;
        String openUrlStr = json.has("openUrl")? json.getString("openUrl"): "";
        final String openUrl = openUrlStr;
        final String password= CryptoUtil.encrypt(passWord, AppConstants.cryptoKey);
        final String countryCode = json.getString("countryCode");
        final String useGesture = json.getString("useGesture");
        if("1".equals(useGesture)){

            AppConstants.useGestureLock = false;
            MyApplication.instance.prefHelper.setGestureEnabled(true);
            MyApplication.instance.prefHelper.setGestureMode(0);
        }
        else {

            AppConstants.useGestureLock = true;
            MyApplication.instance.prefHelper.setGestureEnabled(false);
            MyApplication.instance.prefHelper.setGestureMode(0);
        }
        AppHelper.loginWithCredentials((Activity)mContext,phoneNumber, password, countryCode, true, new AccountLoginController.LoginCallback() {
            @Override
            public void onLogined(String returntype, String desc,AccountData data) {
                JSONObject p = new JSONObject();
                JSONObject json = new JSONObject();
                try {

                    if ("0".equals(returntype) || "-1".equals(returntype) ) {
                        json.put("status", "1");
                        json.put("loginStatus", returntype);
                        Activity activity = (Activity)mContext;
                        boolean enableGesture = "1".equals(useGesture);
                        String selectedBarString = selectBar;
                        String openUrlString = openUrl;
                        AppHelper.initAnalytics();
                        new Thread(new PostLoginTask(activity,selectedBarString,openUrlString)).start();
                    }
                    else{

                        json.put("status", "0");
                        json.put("loginStatus", returntype);

                    }
                    p.put("err_msg", json.toString());
                    jsonRes.put("__params",p);
                } catch (JSONException e) {
                    Log.e(AppConstants.defaultError,e.getMessage(),e);
                }
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = jsonRes;
                mHandler.sendMessage(msg);

            }

            @Override
            public void onCheckContactsed(String phoneNo, String pwd, String countryCode, String msg) {

            }
        });
    }

    private void shareWithPopWindow(String type, String name, final String url, String iconUrl, String tip){
        final Activity mBaseActivity = (Activity)mContext;
        ShareMenuController.instance = null;
        ShareMenuController.getInstance(mBaseActivity).showLastItem = false;
        ShareMenuController.getInstance(mBaseActivity).showShareDialog(mBaseActivity.findViewById(R.id.topLayout), "", type, name, url, "", iconUrl, tip, false, 18);
        ShareMenuController.getInstance(mBaseActivity).showPopup();
    }

    private void showProgressDialog(int resId, boolean isCancel) {

        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).showProgressDialog(resId, isCancel);
        } else if (mContext instanceof FragmentBaseActivity) {
            ((FragmentBaseActivity) mContext).showProgressDialog(resId, isCancel);
        }
    }

    private void startChattingPage(JSONObject jsonObject,JSONObject jsonRes) throws JSONException
    {

        JSONObject params = jsonObject.getJSONObject("params");
        JSONObject p = new JSONObject();
        JSONObject json = new JSONObject();
        String type =  params.getString("chattype");
        String talker = params.getString("chatacct");
        ChatTypes ch = ChatManager.getInstance().threads.get(talker);
        int count =0;
        if(ch != null){
            count = ch.unreadCount.get();
        }
        if("2".equals(type)){
            final Intent intent = new Intent(mContext, IMGroupMessageListActivity.class);
            intent.putExtra("unreadMsgCount", count);
            intent.putExtra("data", talker);
            mContext.startActivity(intent);
        }
        else{

            final Intent intent = new Intent(mContext, IMMessageListActivity.class);
            intent.putExtra("unreadMsgCount", count);
            intent.putExtra("data", talker);
            mContext.startActivity(intent);
        }
        json.put("status", "1");
        p.put("err_msg", json.toString());
        jsonRes.put("__params", p);
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = jsonRes;
        mHandler.sendMessage(msg);
    }
    private void viewPicFile(JSONObject jsonObject,JSONObject jsonRes){
        try {
            JSONObject p = new JSONObject();
            JSONObject json = new JSONObject();
            if(jsonObject.has("index") && !TextUtils.isEmpty(jsonObject.getString("index"))
                    && TextUtils.isDigitsOnly(jsonObject.getString("index"))
                    && jsonObject.has("piclist") && jsonObject.getJSONArray("piclist").length() != 0){
                int index = jsonObject.getInt("index") -1;
                JSONArray picArray = jsonObject.getJSONArray("piclist");
                //构造数据
                ArrayList<PhotoItem> photoList = new ArrayList<PhotoItem>();
                for(int i = 0; i < picArray.length(); i++) {
                    JSONObject tmp = picArray.getJSONObject(i);
                    String url = tmp.has("picurl")? tmp.getString("picurl") : "";
                    if(!TextUtils.isEmpty(url)){
                        PhotoItem item = new PhotoItem();
                        item.url = url;
                        photoList.add(item);
                    }
                }
                //没有提取到数据
                if(photoList.size() == 0){
                    json.put("status", "0");
                }else{
                    final Intent intent = new Intent(mContext, Fc_ImageBatchShowActivity.class);
                    intent.putExtra("position", index);
                    intent.putExtra("photo_list", photoList);
                    mContext.startActivity(intent);
                    json.put("status", "1");
                }
            }
            else{

                json.put("status", "0");
            }
            p.put("err_msg", json.toString());
            jsonRes.put("__params", p);
        } catch (JSONException e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = jsonRes;
        mHandler.sendMessage(msg);
    }
}
