/*
 * Weex module that gives JavaScript the app's package and version data, the signed-in user's
 * mobile number, name, enterprise code, IMEI and UUID, and a contact picker. getUserInfo_Custom1
 * runs a company-list sync on an AsyncTask. It then merges the user fields into the caller's JSON,
 * encrypts the result with AppConstants.encryptKey, and returns it through a WeexIFListener that
 * invokes the JS callback.
 */
package com.ralreno.oncon.weex.module;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.core.util.js.SelectContacts;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.weex.WeexUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import org.json.JSONException;

import unnamed.CompanySync;
import unnamed.BaseJsonArray;
import unnamed.JsonObject;
import unnamed.CryptoUtil;
import unnamed.AppConstants;
import unnamed.BaseStringUtils;

public class YXAccount extends WXModule {

	/**
	 * @return { "appId": "com.xx.xx", --包名 "appName":"xxx"，--app的名称 "appVersion":"123" --app版本号
	 *         "appDevVersion":"1.0.0" }
	 */

	@JSMethod(uiThread = false)
	public JsonObject getAppInfo() {
		// Returned synchronously; every key is always present, falling back to empty strings when
		// there is no context or the package lookup fails.
		JsonObject result = new JsonObject();
		Context ctx = mWXSDKInstance.getContext();
		if (ctx == null) {
			result.map.put("appId", "");
			result.map.put("appName", "");
			result.map.put("appVersion", "");
			result.map.put("appDevVersion", "");
			return result;
		}

		PackageManager packageManager = null;
		try {
			packageManager = ctx.getPackageManager();
			String appId = mWXSDKInstance.getContext().getPackageName();
			PackageInfo packageInfo = packageManager.getPackageInfo(appId, 0);
			// The app name is the label string resource of the app's own package, looked up by
			// resource id.
			int labelRid = packageInfo.applicationInfo.labelRes;
			// APP名称
			String appName = mWXSDKInstance.getContext().getResources()
					.getString(labelRid);
			// APP版本号
			String appVersion = String.valueOf(packageInfo.versionCode);
			// APP具体版本号
			String appDevVersion = packageInfo.versionName;
			result.map.put("appId", appId);
			result.map.put("appName", appName);
			result.map.put("appVersion", appVersion);
			result.map.put("appDevVersion", appDevVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Log.error("TAG", e.toString());
			result.map.put("appId", "");
			result.map.put("appName", "");
			result.map.put("appVersion", "");
			result.map.put("appDevVersion", "");
		}

		return result;
	}




	/**
	 * Normalises null or empty account values to "" so that each of the five keys is always
	 * present in the result.
	 */
	@JSMethod(uiThread = false)
	public void getUserInfo(final JSCallback jsCallback) {
        try{
            JsonObject result = new JsonObject();
            if (TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
                result.map.put("mobile", "");
            }else{
                result.map.put("mobile", AccountData.getInstance().getBindphonenumber());
            }
            if (TextUtils.isEmpty(AccountData.getInstance().getUsername())) {
                result.map.put("userName", "");
            }else{
                result.map.put("userName", AccountData.getInstance().getUsername());
            }
            if (TextUtils.isEmpty(MyApplication.instance.prefHelper.getEnterCodeOrEmpty())) {
                result.map.put("enterId", "");
            }else{
                result.map.put("enterId", MyApplication.instance.prefHelper.getEnterCodeOrEmpty());
            }
            result.map.put("imei", BaseStringUtils.getImei(mWXSDKInstance.getContext()));
            if (TextUtils.isEmpty(AccountData.getInstance().getOnconUuid())) {
                result.map.put("userUUID", "");
            }else{
                String uuid = AccountData.getInstance().getOnconUuid();
                if (null == uuid) {
                    uuid = "";
                }
                result.map.put("userUUID", uuid);
            }
            jsCallback.invoke(result);
        } catch (Throwable e) {
            // On any failure every field except imei is reset to "", and the callback is still
            // invoked.
            JsonObject result = new JsonObject();
            result.map.put("mobile", "");
            result.map.put("userName", "");
            result.map.put("enterId", "");
            result.map.put("imei", BaseStringUtils.getImei(mWXSDKInstance.getContext()));
            result.map.put("userUUID", "");
            jsCallback.invoke(result);
        }
	}

	
	/**
	 * doInBackground stores the caller's JSON string and syncs the company list off the main
	 * thread. onPostExecute, on the main thread, then builds and encrypts the reply; the status
	 * string it receives is not read.
	 */
	public class GetUserInfo_Custom1AsyncTask extends AsyncTask<String, Integer, String> {
    	
        public WeexIFInstance.WeexIFListener mWeexIFListener;
        
        public GetUserInfo_Custom1AsyncTask(WeexIFInstance.WeexIFListener mWeexIFListener) {
        	super();
            this.mWeexIFListener = mWeexIFListener;
        }
     
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask always runs
         * afterwards.
         */
        public String params;
    
        @Override
        public void onPostExecute(String status) {
        	JsonObject jo = null;
        	try {
        		// Unparseable or null params fall back to an empty object, so the user fields are
        		// still sent.
        		jo = BaseJsonArray.parseObject(params);
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        	if (jo == null) {
        		jo = new JsonObject();
        	}
        	// These keys overwrite any values of the same name that the caller supplied.
        	jo.map.put("mobile", AccountData.getInstance().getBindphonenumber());
        	jo.map.put("userId", AccountData.getInstance().getOnconUuid());
        	jo.map.put("custId", MyApplication.instance.prefHelper.getEnterCodeOrEmpty());
        	
        	WeexUtil.log(jo.toJSONString(), "YXAccount.getUserInfo_Custom1.req2");
        	JsonObject result = new JsonObject();
        	// The whole merged JSON is encrypted into one string, and the reply carries only
        	// resStr and token.
        	String resStr = CryptoUtil.encrypt(jo.toJSONString(), AppConstants.encryptKey);
            result.map.put("resStr", resStr);
            result.map.put("token", "YOUR_TOKEN");
            if(this.mWeexIFListener!=null){
            	try {
            		this.mWeexIFListener.deal(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        }
     
        /**   
         * 这里的Intege参数对应AsyncTask中的第二个参数   
         * 在doInBackground方法当中，，每次调用publishProgress方法都会触发onProgressUpdate执行   
         * onProgressUpdate是在UI线程中执行   
         */
        @Override
        public void onProgressUpdate(Integer... values) {
     
        	
        }
     
        @Override
        public String doInBackground(String... ps) {
        
        	// Requires at least one argument; getUserInfo_Custom1 always passes exactly one.
        	this.params = ps[0];
        	
        	CompanySync.syncCompanyList(true);
        	// The enterprise code read after the sync becomes the status argument of
        	// onPostExecute.
        	return MyApplication.instance.prefHelper.getEnterCodeOrEmpty();
        }

    }
	
	@JSMethod(uiThread = false)
	public void getUserInfo_Custom1(String params, final JSCallback jsCallback) {
		try {
			WeexUtil.log(params, "YXAccount.getUserInfo_Custom1.req");
			// The listener sends the encrypted reply to JavaScript once onPostExecute has run;
			// failures before the task starts get an empty object.
			new GetUserInfo_Custom1AsyncTask(new WeexIFInstance.WeexIFListener() {
				
				@Override
				public void deal(JsonObject res) {
					WeexUtil.log(res.toJSONString(), "YXAccount.getUserInfo_Custom1.res");
					jsCallback.invoke(res);
					WeexIFInstance.clear();
				}
			}).execute(params);			
		}catch (Throwable e) {
			jsCallback.invoke(new JsonObject());
        }
	}
	
	/**
	 * Unlike getUserInfo, returns the stored value as is, with no fallback to "".
	 */
	@JSMethod(uiThread = false)
    public String getUserMobile() {

        return AccountData.getInstance().getBindphonenumber();
    }


	@JSMethod(uiThread = false)
	public String getUserName() {
		return AccountData.getInstance().getUsername();
	}
	
	/**
	 * Runs on the UI thread and invokes the callback with the "data" array only when the picker
	 * returns a non-empty result that parses and contains "data"; otherwise the callback is never
	 * called.
	 */
	@JSMethod(uiThread = true)
	public void showSelectContactsView(final JSCallback jsCallback) {
		try {
			SelectContacts.getInstance(mWXSDKInstance.getContext(),
					new SelectContacts.SelectContactsListener() {

						@Override
						public void selectContacts(String result) {
							try {
								if (!TextUtils.isEmpty(result)) {
									JsonObject jo = BaseJsonArray.parseObject(result);
									if (null != jo) {
										if (jo.map.containsKey("data")) {
											jsCallback.invoke(jo.getJsonArray("data"));
										}
									}
								}
							} catch (Exception e) {
								Log.exception(AppConstants.defaultError,
										e.getMessage(), e);
							}
							// Resets the contact picker's shared instance after each result,
							// including after a parse failure.
							SelectContacts.clear();
						}
					}).selectContacts();
		} catch (Throwable e) {
		}
	}
	

}
