/*
 * Handles gesture-lock entry and credential login for Weex pages. showGestureLockView looks up the
 * stored lock pattern, keyed by the bound phone plus ":LockPattern". With no pattern it answers
 * status "1"; otherwise it opens the lock screen, answers "0", and navigates on.
 * validateAppCredential parses the request, encrypts the password, and applies the gesture
 * preference before logging in. It then answers through the callback: "1" on success, "0" with the
 * result code on a rejected login, and "0" when the request cannot be parsed.
 */
package com.ralreno.oncon.weex.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.LockPatternActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import org.json.JSONObject;

import unnamed.AccountLoginController;
import unnamed.AppConstants;
import unnamed.AppHelper;
import unnamed.CryptoUtil;
import unnamed.JsonObject;
import unnamed.LocalPrefs;
import unnamed.Md5Util;

public class YXLogIn extends WXModule {
    /**
     * Defaults to the application instance, and validateAppCredential casts it to MyApplication,
     * so it must keep that type.
     */
    public Context mContext=MyApplication.instance;
    @JSMethod(uiThread = true)
    public void showGestureLockView(final JSCallback jsCallback){
        try{
            String gestureKey = MyApplication.instance.prefHelper.prefs.getString(LocalPrefs.getBindPhoneKey() + ":LockPattern", "");
            // When the MD5 encoding of the stored pattern is empty, no lock screen is shown and
            // status "1" is returned.
            if (TextUtils.isEmpty(Md5Util.encode(gestureKey))) {
                jsCallback.invoke( setResult("1",""));
            }else {
                Intent i = new Intent(mContext, LockPatternActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                // application context, not from an Activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("activity", "com.ralreno.oncon.activity.FragmentMainActivity");
                mContext.startActivity(i);
                // Status "0" is sent before navigateTo runs. If Class.forName then throws, the
                // Throwable is swallowed and JavaScript has already been answered.
                jsCallback.invoke(setResult("0",""));
                MyApplication.instance.appController.navigateTo(Class.forName("com.ralreno.jxceo.activity.WeexLoginActivity"));
            }
        }catch(Throwable e){}
    }

    @JSMethod(uiThread = true)
    public void validateAppCredential(final String param, final JSCallback jsCallback){
        try {
            JSONObject reqParams = new JSONObject(param);
            final String account=reqParams.getString("account");
            // A leading "0086" is stripped, so "00861234" becomes "1234"; other accounts pass
            // through unchanged.
            String username = account.startsWith("0086") ? account.substring(4) : account;
            String password = CryptoUtil.encrypt(reqParams.getString("password"), AppConstants.PASSWORD_KEY);
            String countryCode=reqParams.getString("countryCode");
            // account, password, countryCode and useGesture are required; a missing one throws
            // JSONException and the reply is status "0". notesid is optional.
            final String useGesture=reqParams.getString("useGesture");
            final String notesid=reqParams.has("notesid")?reqParams.getString("notesid"):"";
            // Only "1" enables the gesture lock; any other value disables it, and the lock type is
            // set to 0 either way.
            if("1".equals(useGesture)) {
                AppConstants.gestureDisabled = false;
                MyApplication.instance.prefHelper.setHandLockModel(true);
                MyApplication.instance.prefHelper.setHandLockType(0);
            }else{
                AppConstants.gestureDisabled = true;
                MyApplication.instance.prefHelper.setHandLockModel(false);
                MyApplication.instance.prefHelper.setHandLockType(0);
            }
            // The current activity hosts both the login call and the follow-up login task.
            final Activity mContext=((MyApplication)this.mContext).appController.getCurrentActivity();
            AppHelper.loginWithCredentials(mContext,username, password, countryCode, true, new AccountLoginController.LoginCallback() {
                @Override
                public void onLogined(String accoutnResult, String resultMsg, AccountData mAccountData) {
                    try {
                        // only "0" and "-1" are treated as a successful login
                        if(!"0".equals(accoutnResult) && !"-1".equals(accoutnResult)) {
                            // A rejected login returns status "0" with the login code in
                            // loginStatus.
                            jsCallback.invoke(setResult("0",accoutnResult));
                            return;
                        }
                        if (!TextUtils.isEmpty(notesid)) {
                            LocalPrefs localPrefs = MyApplication.instance.prefHelper;
                            SharedPreferences.Editor editPrefs = localPrefs.prefs.edit();
                            editPrefs.putString("jxWorkName", notesid);
                            // commit writes the work name synchronously before the login task
                            // starts.
                            editPrefs.commit();
                        }

                        if ("1".equals(useGesture)) {
                            AppHelper.runLoginTask(mContext, "", "");
                        } else {
                            AppHelper.runLoginTask(mContext, "", "");
                        }
                        jsCallback.invoke(setResult("1",""));
                    } catch (Exception e) {
                        // An exception here is only logged, so in that case the callback is never
                        // invoked.
                        Log.error(AppConstants.defaultError, e.getMessage(), e);
                    }
                }

                // Contact-check results are ignored by this module.
                @Override
                public void onCheckContactsed(String accoutnResult, String total, String success, String resultMsg) {

                }
            });
        }catch(Throwable e){
            jsCallback.invoke(setResult("0",""));
        }
    }

    /**
     * Every reply carries both keys; loginStatus is "" except on a rejected login.
     */
    private JsonObject setResult(String status,String loginStatus){
        JsonObject jsonObject=new JsonObject();
        jsonObject.map.put("status",status);
        jsonObject.map.put("loginStatus",loginStatus);
        return jsonObject;
    }
}
