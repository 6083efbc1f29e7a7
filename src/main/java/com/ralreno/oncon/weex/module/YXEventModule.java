/*
 * Opens a URL string sent from Weex JavaScript. mailto, tel and sms links go to the system through
 * ACTION_VIEW. Any other string is given an http scheme when it has none and is opened with the
 * Weex intent action, limited to this app's package.
 */
package com.ralreno.oncon.weex.module;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXLogUtils;

public class YXEventModule extends WXModule {
	public static final String TAG = "YXEventModule";



	/**
	 * 打开浏览器URL   openURL
	 * mailto时，打开邮件客户端；tel时，打开拨号；sms时，打开短信客户端；
	 * 其他情况按weex页面打开，没有schema时补上http。
	 */
	@JSMethod(uiThread = true)
	public void openURL(String params){
		if (TextUtils.isEmpty(params))
			return;
		if(params.startsWith("mailto:")) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params));
				mWXSDKInstance.context.startActivity(intent);
			} catch (Exception e) {
				com.ralreno.core.util.Log.e(e);
			}
		}else if(params.startsWith("tel:")) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params));
				mWXSDKInstance.context.startActivity(intent);
			}catch (Exception e){
				com.ralreno.core.util.Log.e(e);
			}
		}else if(params.startsWith("sms:")) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params));
				mWXSDKInstance.context.startActivity(intent);
			} catch (Exception e) {
				com.ralreno.core.util.Log.e(e);
			}
		}else{//目测请求的是 http，https

			try {
				if (!TextUtils.isEmpty(params)) {
					Uri uri = Uri.parse(params);
					String scheme = uri.getScheme();
					Uri.Builder uriBuilder = uri.buildUpon();
					if (TextUtils.isEmpty(scheme)) {
						uriBuilder = TextUtils.isEmpty(uri.getAuthority())
								? Uri.parse("http://" + params).buildUpon() : uriBuilder.scheme("http");
					}
					Intent intent = new Intent("com.taobao.android.intent.action.WEEX", uriBuilder.build());
					// setPackage and the YXNavigatorModule.WEEX category keep the intent inside
					// this app. The current instanceId is sent along as an extra.
					intent.setPackage(mWXSDKInstance.context.getPackageName());
					intent.addCategory(YXNavigatorModule.WEEX);
					intent.putExtra("instanceId", mWXSDKInstance.instanceId);
					mWXSDKInstance.context.startActivity(intent);
				}
			} catch (Exception e) {
				WXLogUtils.eTag(TAG, e);

			}


		}
	}


}
