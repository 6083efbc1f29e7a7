/*
 * Routes navigation requests from Weex JavaScript to native screens. These are: going back,
 * opening an app entry, a chat, the user's QR code, a named plugin activity, a web page, another
 * Weex page and the business-card scanner. Most methods read a JSON request string, build an
 * Intent or DLIntent and start it from the Weex context. They log and swallow errors without
 * replying. Only startScanBusinessCard answers JS, through a listener stored on
 * StartScanBusinessCardActivity before that activity starts.
 */
package com.ralreno.oncon.weex.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ryg.dynamicload.internal.DLIntent;
import com.ralreno.core.util.Log;
import com.ralreno.core.util.js.handler.JSHandlerListener;
import com.ralreno.core.util.js.handler.StartScanBusinessCardActivity;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.weex.WeexUtil;
import com.ralreno.oncon.weex.WeexViewActivity;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.BaseJsonArray;
import unnamed.ChatManager;
import unnamed.ChatTypes;
import unnamed.IntListener;
import unnamed.MoreAppManager;
import unnamed.PluginManager;
import unnamed.BaseStringUtils;

public class YXEvent extends WXModule {

	/*
	 * 
	 * 回退，相当于使用返回键   goBack 
	 */
	@JSMethod(uiThread = true)
	public void goBack(String req){
		WeexUtil.log(req,"req");

		try {
			// Acts on the top activity tracked by appController. The main activity is sent to the
			// background with its task instead of being finished, and any other activity is
			// finished. A null top activity throws and is only logged.
			Activity activity = MyApplication.instance.appController.getTopActivity();
			if (activity instanceof FragmentMainActivity){
				activity.moveTaskToBack(true);
			}else {
				activity.finish();
			}
			
		} catch (Exception e) {
			Log.e(e);
		}
	}
	
	/*      
	 *打开应用  openApp  
	 */
	@JSMethod(uiThread = true)
	public void openApp(String req){
		WeexUtil.log(req,"req");
		Log.debug("devlog", "YXEvent");

		PersonAppData personAppData = new PersonAppData();
		// req is read into PersonAppData. The member record is looked up by the stored enter code
		// and the account's bound phone number.
		personAppData.parseFromJsonString(req);
		MemberHelper memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
		MemberData memberData = memberHelper.findMem(MyApplication.instance.prefHelper.getEnterCode(),
				AccountData.getInstance().getBindphonenumber());
		MoreAppManager moreAppManager = new MoreAppManager(MyApplication.instance.appController.getTopActivity());
		// Casting null to IntListener picks the overload taking an IntListener, so the app opens
		// with no completion callback.
		moreAppManager.openAppWithCallback(personAppData, memberData,false,(IntListener) null);
	}
	
	//打开聊天页面   openChattingView 
	@JSMethod(uiThread = true)
	public void  openChattingView(String req){
		WeexUtil.log(req,"req");


		try {
			JSONObject o = new JSONObject(req);
			String chattype = o.getString("chattype");
			String chatacct = o.getString("chatacct");
			// The unread count comes from the in-memory chat thread for chatacct and is 0 when
			// there is none. chattype "2" opens the group list and any other value the one-to-one
			// list, both with chatacct as "data". A missing field throws and is only logged.
			ChatTypes thread = ChatManager.getInstance().threads.get(chatacct);
			int mCount = 0;
			if (thread != null) {
				mCount = thread.unreadCount.get();
			}
			if ("2".equals(chattype)) {
				Intent intent = new Intent(mWXSDKInstance.context, IMGroupMessageListActivity.class);
				intent.putExtra("unreadMsgCount", mCount);
				intent.putExtra("data", chatacct);
				mWXSDKInstance.context.startActivity(intent);
			} else {
				Intent intent = new Intent(mWXSDKInstance.context, IMMessageListActivity.class);
				intent.putExtra("unreadMsgCount", mCount);
				intent.putExtra("data", chatacct);
				mWXSDKInstance.context.startActivity(intent);
			}
		}
		catch(Exception e){
			Log.e(e);
		}
		
	}
	
	/*
	 * 
	 * 
	 * 打开我的二维码          openMyQRCodeView  
	 */
	@JSMethod(uiThread = true)
	public void openMyQRCodeView(String req){
		WeexUtil.log(req,"req");

		// desc stays null if req is not valid JSON or lacks desc, and the QR screen is still
		// opened with that null extra.
		String desc = null;
		try {
			JSONObject obj = new JSONObject(req);
			desc = obj.getString("desc");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			PluginManager pm = PluginManager.getInstance(mWXSDKInstance.context);
			DLIntent intent = new DLIntent(AppConstants.PACKAGE_NAME,"com.ralreno.oncon.activity.MyQRCodeActivity");
			intent.putExtra("desc", desc);
			pm.startPluginActivity(mWXSDKInstance.context, intent);
		} catch (Exception e) {
			Log.e(e);
		}
	
	}
	
	
	//打开本地class


	@JSMethod(uiThread = true)
	public void openViewFromClass(String req) {
		WeexUtil.log(req,"req");

		try {
			PluginManager pm = PluginManager.getInstance(mWXSDKInstance.context);
			// req is used as is, as the activity class name within AppConstants.PACKAGE_NAME, and
			// is not parsed as JSON.
			DLIntent intent = new DLIntent(AppConstants.PACKAGE_NAME, req);
			pm.startPluginActivity(mWXSDKInstance.context, intent);
		} catch (Exception e) {
			Log.e(e);
		}
	}
	
	/**
	 * 使用webview打开URL  openWebUrl
	 * @param req
	 */

	@JSMethod(uiThread = false)
	public void openWebUrl(String req){
		try {
			Intent intent = new Intent(mWXSDKInstance.context, WebViewActivity.class);
			Bundle mBundle = new Bundle();
			JSONObject o = BaseStringUtils.parseJsonObject(req);
			// A missing hideTitle or url is passed to WebViewActivity as an empty string. The two
			// static AppConstants flags are set to false before the activity starts.
			String hideTitle = o.has("hideTitle")?o.getString("hideTitle"):"";
			String url = o.has("url")?o.getString("url"):"";
			mBundle.putString("hideTitle",hideTitle );
			mBundle.putString("url", url);

			intent.putExtras(mBundle);
			AppConstants.isWebTitleHidden = false;
			AppConstants.isWebShareEnabled = false;
			mWXSDKInstance.context.startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 跳转到新页面 weex
	 * @param req
	 */
	@JSMethod(uiThread = false)
	public void openWeexUrl(String req) {
		Log.d("TAG", "打开跳转到新的weex的链接" + req);
		Log.d("TAG", "调用了这个");
		Intent intent = new Intent(mWXSDKInstance.context, WeexViewActivity.class);
		// req is passed unchanged as the "path" extra, without any parsing.
		intent.putExtra("path", req);
		mWXSDKInstance.context.startActivity(intent);
	}
	
	/**
	 * 扫码名片    startScanBusinessCard 
	 * @param jsCallback
	 */

	@JSMethod(uiThread = false)
	public void startScanBusinessCard(final JSCallback jsCallback){


		//用途，保存 jsCallback，供 StartScanBusinessCardActivity 回调时调用
		StartScanBusinessCardActivity.setJsHandlerListener(new JSHandlerListener() {
			@Override
			public void dealed(JSONObject jsonObj) {
				try {

					// A null result answers a fail reply with an empty message. A result that
					// fails to parse answers a fail reply carrying the exception message, and if
					// that reply also fails, the error is only printed.
					if (jsonObj == null){
						jsCallback.invoke(WeexUtil.genFailRes(""));
					}else {

						jsCallback.invoke(BaseJsonArray.parse(jsonObj.toString()));
					}

				} catch (Exception e) {
					try {
						jsCallback.invoke(WeexUtil.genFailRes(e.getMessage()));
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		});

		StartScanBusinessCardActivity.start(mWXSDKInstance.context);


	}
	

}
