/*
 * Base for handlers that answer calls from the JavaScript bridge of a WebViewUI. A caller first
 * stores the web view, the request and the response through init, then calls deal, and each
 * subclass ends by calling one of the returnRes or returnFailRes variants. Every variant wraps its
 * payload under "err_msg" inside a "__params" object on the shared response. The private returnRes
 * then posts that response to the page on the UI thread. The progress-dialog helpers act only when
 * the web view's context is a BaseActivity or FragmentBaseActivity.
 */
package com.ralreno.core.util.js.handler;

import android.app.Activity;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.widget.WebViewUI;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonObject;

public abstract class BaseJSHandler {
	public WebViewUI webView;
	public JSONObject req;
	public JSONObject res;

	/**
	 * Must run before deal or any return method, since those read webView and res.
	 */
	public void init( WebViewUI wv, JSONObject req, JSONObject res) {
		this.webView = wv;
		this.req = req;
		this.res = res;
	}

	public abstract void deal() throws JSONException;

	/**
	 * Sends the payload as a JSON string, so the page has to parse err_msg itself; the New
	 * variants below put the object in directly instead.
	 */
	public void returnRes( JSONObject jo) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("err_msg",  jo.toString());
		this.res.put("__params", params);
		this.returnRes();
	}

	public void returnResNew(JSONObject jo) throws JSONException {
		JSONObject params = new JSONObject();
        params.put("err_msg", jo);
		this.res.put("__params", params);
		this.returnRes();
	}


	public void returnResNew(JsonObject jo) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("err_msg", jo);
		this.res.put("__params", params);
		this.returnRes();
	}



	/**
	 * The failure reply is {"status":"0"} in string form, matching the string form used by
	 * returnRes(JSONObject).
	 */
	public void returnFailRes() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("status",  "0");

		JSONObject params = new JSONObject();
		params.put("err_msg",  jo.toString());
		this.res.put("__params", params);
		this.returnRes();
	}
	public void returnFailResNew() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("status",  "0");

		JSONObject params = new JSONObject();
		params.put("err_msg",  jo);
		this.res.put("__params", params);
		this.returnRes();
	}


	public void returnFailRes(String desc) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("status",  "0");
		jo.put("desc",  desc);

		JSONObject params = new JSONObject();
		params.put("err_msg",  jo.toString());
		this.res.put("__params", params);
		this.returnRes();
	}


	/**
	 * Logs the response, then injects it as a literal JS object into the page's message function.
	 * WebView calls must run on the UI thread, and handlers may answer from callbacks on other
	 * threads. Any error from loadUrl is only logged, and the cast to Activity throws if the web
	 * view's context is not an Activity.
	 */
	private void returnRes() {
		Log.d("JSApi.deal.res:"+res);
		((Activity)webView.getContext()).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try{
					BaseJSHandler.this.webView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin(" + BaseJSHandler.this.res.toString() + ");");
				}catch(Throwable e){
					Log.e(e);
				}
			}
		});
		
		
	}
	
	/**
	 * Does nothing for any other context type; hideProgressDialog below follows the same rule.
	 */
	public void showProgressDialog(){
		if(webView.getContext() instanceof BaseActivity){
			((BaseActivity)webView.getContext()).showProgressDialog(R.string.wait, true);
		}else if(webView.getContext() instanceof FragmentBaseActivity){
			((FragmentBaseActivity)webView.getContext()).showProgressDialog(R.string.wait, true);
		}
	}
	public void hideProgressDialog(){
		if(webView.getContext() instanceof BaseActivity){
			((BaseActivity)webView.getContext()).hideProgressDialog();
		}else if(webView.getContext() instanceof FragmentBaseActivity){
			((FragmentBaseActivity)webView.getContext()).hideProgressDialog();
		}
	}
}
