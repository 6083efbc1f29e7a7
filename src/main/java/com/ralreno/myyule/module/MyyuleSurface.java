/*
 * Gives Weex pages native navigation and session actions: opening the app center, a one-to-one or
 * group chat, and the login screen. toLogin can run a full logout before opening the login screen.
 * Each action starts an activity from mWXSDKInstance.mContext and answers with setSuccessResult or
 * setFailResult. During logout, removeWeiboAuthors revokes share-platform authorization, and
 * authListener reports the outcome with a progress dialog and toasts.
 */
package com.ralreno.myyule.module;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.myyule.android.R;
import com.ralreno.myyule.activity.UI_LoginActivity;
import com.ralreno.myyule.application.MyyuleApplication;
import com.ralreno.myyule.weex.WeexVeewActivity;
import com.ralreno.oncon.activity.AppCenterNewFragmentActivity;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.AppHelper;
import unnamed.ChatManager;
import unnamed.CryptoUtil;
import unnamed.JsonObject;
import unnamed.ServiceManager;
import unnamed.StringBuildUtils;
import unnamed.BaseStringUtils;

public class MyyuleSurface extends WXModule {

    /**
     * The application context, assigned at construction. It is declared before authListener, so it
     * is already set when that listener builds its ProgressDialog.
     */
    public Context mContext = MyyuleApplication.instance;

    @JSMethod(uiThread = false)
    public JsonObject openAppCenter()
    {
        Intent intent = new Intent(mWXSDKInstance.mContext, AppCenterNewFragmentActivity.class);
        // The reply is always success once the activity has been started.
        intent.putExtra("needBack", true);
        mWXSDKInstance.mContext.startActivity(intent);
        return setSuccessResult();
    }

    @JSMethod(uiThread = false)
    public JsonObject openChat(String params)
    {
        String type ="";
        String jid="";
        try {
            // chattype picks the screen. "1" opens IMMessageListActivity with chatacct encrypted
            // by CryptoUtil under AppConstants.accountKey. "2" opens IMGroupMessageListActivity
            // and "3" opens IMMessageListActivity, both with chatacct as given. Any other type
            // opens nothing but still replies success; only bad JSON or a missing key gives the
            // fail result.
            JSONObject jsonObject = new JSONObject(params);
            type = jsonObject.getString("chattype");
            jid = jsonObject.getString("chatacct");
            if(type.equals("1"))
            {
                Intent intent = new Intent(mWXSDKInstance.mContext,IMMessageListActivity.class);
                intent.putExtra("data", CryptoUtil.encrypt(jid,AppConstants.accountKey));
                mWXSDKInstance.mContext.startActivity(intent);
            }else if(type.equals("2"))
            {
                Intent intent = new Intent(mWXSDKInstance.mContext,IMGroupMessageListActivity.class);
                intent.putExtra("data",jid);
                mWXSDKInstance.mContext.startActivity(intent);
            }else if(type.equals("3"))
            {
                Intent intent = new Intent(mWXSDKInstance.mContext,IMMessageListActivity.class);
                intent.putExtra("data", jid);
                mWXSDKInstance.mContext.startActivity(intent);
            }else{
                String j ="类型错误:"+jsonObject.getString("chattype");
            }
            return setSuccessResult();
        } catch (JSONException e) {
            return  setFailResult();
        }

    }

    /*
     * 回登陆接口
     */
    @JSMethod(uiThread = false)
    public JsonObject toLogin(String params)
    {
        try {
            JSONObject jsonParam = new JSONObject(params);
            // Only loginOut "1" logs out. Any other value, such as "0", just opens the login
            // screen and keeps the session.
            String localZone = jsonParam.getString("loginOut");
            if(localZone.equals("1"))
            {
                Context context= mWXSDKInstance.mContext;
                boolean result = BaseStringUtils.deleteDir(context.getCacheDir());
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // When external storage is mounted, its result replaces the internal one, so
                    // only the last deletion decides whether failure is reported after logout.
                    result =BaseStringUtils.deleteDir(context.getExternalCacheDir());
                }

                {
                    // Services, presence, notifications, the service manager, the token and the
                    // chat manager are torn down before the account data is cleared and the login
                    // screen opens. ChatManager is destroyed only if it was initialized.
                    AppHelper.stopAllServices();
                    AppHelper.updateImPresence(true);
                    AppHelper.cancelNotifications();
                    ServiceManager.reset();
                    AppConstants.loginToken = "";
                    if(ChatManager.isInitialized())
                        ChatManager.getInstance().onDestroy();
                    removeWeiboAuthors();

                    MyApplication.instance.prefHelper.setLogined(false);
                    // Both clears run under the lock on MyyuleSurface.class, so two logouts
                    // through this class cannot interleave them.
                    synchronized (MyyuleSurface.class) {
                        AccountData.getInstance().clearCurrAcc();
                        AccountData.getInstance().clearLastAcc();
                    }

                    Intent intentLogn = new Intent(mWXSDKInstance.mContext, UI_LoginActivity.class);
                    // The NeedClear extra marks this launch as the logout path. The other branch
                    // sends WeexVeewActivity or no FromWhere at all.
                    intentLogn.putExtra("FromWhere", "NeedClear");
                    mWXSDKInstance.mContext.startActivity(intentLogn);
                }
                // A failed cache deletion gives the fail result, even though the logout and the
                // login screen launch have already happened.
                if (!result) {
                    return setFailResult();
                }
            }else{
                Intent intentLogn = new Intent(mWXSDKInstance.mContext, UI_LoginActivity.class);
                // FromWhere is set only when the page runs in WeexVeewActivity. A
                // FragmentMainActivity context, like any other context, gets no extra.
                if(mWXSDKInstance.mContext instanceof WeexVeewActivity){
                    intentLogn.putExtra("FromWhere", "WeexVeewActivity");
                }else if(mWXSDKInstance.mContext instanceof FragmentMainActivity){
                }
                mWXSDKInstance.mContext.startActivity(intentLogn);
            }
            return setSuccessResult();
        }catch (JSONException e)
        {
            e.printStackTrace();
            return setFailResult();
        }
    }

    /**
     * 取消授权
     */
    private void removeWeiboAuthors()
    {
        // Checks SINA and then TENCENT; for each one still authorized, deleteOauth runs with
        // authListener. The context must be an Activity for these casts.
        if(UMShareAPI.get(mWXSDKInstance.mContext).isAuthorize((Activity) mWXSDKInstance.mContext, SHARE_MEDIA.SINA))
        {
            UMShareAPI.get(mWXSDKInstance.mContext).deleteOauth((Activity) mWXSDKInstance.mContext, SHARE_MEDIA.SINA, authListener);

        }
        if(UMShareAPI.get(mWXSDKInstance.mContext).isAuthorize((Activity) mWXSDKInstance.mContext, SHARE_MEDIA.TENCENT))
        {
            UMShareAPI.get(mWXSDKInstance.mContext).deleteOauth((Activity) mWXSDKInstance.mContext, SHARE_MEDIA.TENCENT, authListener);
        }


    }

    /**
     * The fail reply is status "0" with model "off", and the success reply is status "1" with
     * model "on". These are the same keys that setNotice in MyyuleSet returns.
     */
    private JsonObject setFailResult()
    {
        JsonObject jServerInfo = new JsonObject();
        jServerInfo.map.put("status", "0");
        jServerInfo.map.put("model", "off");
        return jServerInfo;
    }
    private JsonObject setSuccessResult()
    {
        JsonObject jServerInfo = new JsonObject();
        jServerInfo.map.put("status", "1");
        jServerInfo.map.put("model", "on");
        return jServerInfo;
    }
    /**
     * 授权回调
     */
    public UMAuthListener authListener = new UMAuthListener() {
        // One dialog is shared by every callback of this listener. It is shown on start and closed
        // on complete, error or cancel.
        public ProgressDialog progressDialog = new ProgressDialog(mContext);
        @Override
        public void onStart(SHARE_MEDIA platform) {
            SocializeUtils.safeShowDialog(progressDialog);
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action,Map<String, String> data) {
            SocializeUtils.safeCloseDialog(progressDialog);
            Toast.makeText(mWXSDKInstance.mContext, R.string.success,Toast.LENGTH_LONG).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // The error toast appends the throwable's message to a fixed prefix.
            SocializeUtils.safeCloseDialog(progressDialog);
            Toast.makeText(mWXSDKInstance.mContext,
                    StringBuildUtils.newBuilder("2131756335:").append(t.getMessage()).toString(),
                    Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            SocializeUtils.safeCloseDialog(progressDialog);
            // Cancel closes the same dialog and shows the cancel string instead of the success
            // string.
            Toast.makeText(mWXSDKInstance.mContext, R.string.cancel,
                    Toast.LENGTH_LONG).show();

        }
    };
}
