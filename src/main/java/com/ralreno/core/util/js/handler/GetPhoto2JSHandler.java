/*
 * Turns a page request for a photo into a CallCameraReq and requests the permissions that request
 * needs. On a grant it starts GetPhoto2Activity with a listener that forwards the activity's JSON
 * result to the page. Missing params or source, denied permissions and thrown errors each produce
 * a failure reply.
 */
package com.ralreno.core.util.js.handler;

import android.Manifest;

import com.ralreno.core.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CallCameraReq;
import unnamed.PermissionCallback;
import unnamed.BaseStringUtils;

public class GetPhoto2JSHandler extends BaseJSHandler {

	@Override
	public void deal() throws JSONException {
		try {
			JSONObject params = this.req.getJSONObject("params");
			if (params == null) {
				this.returnFailRes("req params not exists");
				return;
			}
			if (!params.has("source")) {
				this.returnFailRes("req params must have " + "source");
				return;
			}
			CallCameraReq callCameraReq = new CallCameraReq();
			callCameraReq.source = params.getString("source");
			// Each optional overlay flag is on only when its value is exactly "1", and rate
			// defaults to "1" when absent.
			callCameraReq.rate = params.has("rate")? params.getString("rate"):"1";
			callCameraReq.showCurrTime = params.has("currTime")&&"1".equals(params.getString("currTime"))?true:false;
			callCameraReq.showPosition = params.has("position")&&"1".equals(params.getString("position"))?true:false;
			callCameraReq.showWatermark = params.has("watermark")&&"1".equals(params.getString("watermark"))?true:false;
			callCameraReq.flag = 257;
			callCameraReq.extraFlag = false;
			ArrayList<String> listPermission= new ArrayList<String>();
			// Source "2" needs CAMERA plus storage, every other source needs storage only, and the
			// position watermark adds fine location.
			if("2".equals(callCameraReq.source)){//调用camera
				listPermission.add(Manifest.permission.CAMERA);
				listPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}else{
				listPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if(callCameraReq.showPosition){//设置水印开启定位
				listPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
			String[] permissions=new String[listPermission.size()];
			listPermission.toArray(permissions);
			BaseStringUtils.requestPermissions(new PermissionCallback() {
				@Override
				public void onPermissionGranted(String[] permissions) {
					GetPhoto2Activity.startActivity(webView.getContext(), callCameraReq, new JSHandlerListener() {
							@Override
							public void dealed(JSONObject result) {
								try {
									// If sending the result fails, a bare status "0" reply is
									// tried instead.
									returnRes(result);
								} catch (Exception e) {
									try {
										returnFailRes();
									} catch (Exception e2) {
										Log.e(e);
									}
								}
							}
					});
				}

				@Override
				public void onDenied(String[] permissions) {
					try {
						returnFailRes("permission denied");
					} catch (JSONException e) {
						Log.e(e);
					}
				}
			},permissions);

		} catch (Throwable e) {
			// Any throwable while building the request, including the JSONException from a missing
			// "params" object, ends in a failure reply that carries the exception message.
			this.returnFailRes(e.getMessage());
		}
	}
}
