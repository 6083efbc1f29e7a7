/*
 * Weex module that forwards album, camera and file-picker requests from JavaScript to
 * WeexIFInstance and opens an image or video viewer. Each picker call parses its JSON parameters,
 * obtains the shared WeexIFInstance with a listener that invokes the JS callback and then clears
 * the instance, and starts the picker. Parse or launch errors are answered immediately with status
 * "0".
 */
package com.ralreno.oncon.weex.module;

import android.content.Intent;

import com.ralreno.oncon.activity.ImageVideoShowActivity;
import com.ralreno.oncon.weex.WeexUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;

import unnamed.BaseJsonArray;
import unnamed.JsonArray;
import unnamed.PropertyException;
import unnamed.JsonObject;
import unnamed.JsonValueUtil;

public class YXAlbum extends WXModule {

	
	/**
	 * Builds a result whose status is "0" (failure); genSuccessRes below uses "1".
	 */
	private JsonObject genFailRes(){
		JsonObject res = new JsonObject();
		try {
			res.map.put("status", "0");
		} catch (PropertyException e) {
			e.printStackTrace();
		}
		return res;
	}
	
	private JsonObject genSuccessRes(){
		JsonObject res = new JsonObject();
		try {
			res.map.put("status", "1");
		} catch (PropertyException e) {
			e.printStackTrace();
		}
		return res;
	}

	@JSMethod(uiThread = false)
	public void showAlbumView(String params, final JSCallback jsCallback) {

		try {
			WeexUtil.log(params, "showAlbumView:req");
			JsonObject jo = BaseJsonArray.parseObject(params);

			// A missing key leaves "", which WeexIFInstance.showAlbumView turns into the default
			// maxNum of 9.
			String maxNum = "";
			if (jo.map.containsKey("maxNum")) {
				maxNum = jo.getString("maxNum");
			}
			String isSupportVideo = "";
			if (jo.map.containsKey("isSupportVideo")) {
				isSupportVideo = jo.getString("isSupportVideo");
			}
			// The result reaches the listener of whoever created the shared instance, so clear()
			// inside deal() is needed for the next request to register its own callback.
			WeexIFInstance.getInstance(mWXSDKInstance.getContext(), new WeexIFInstance.WeexIFListener() {

				@Override
				public void deal(JsonObject res) {
					WeexUtil.log(res.toJSONString(), "showAlbumView:res");
					jsCallback.invoke(res);
					WeexIFInstance.clear();
				}

			}).showAlbumView(maxNum, isSupportVideo);
		} catch (Exception e) {
			jsCallback.invoke(genFailRes());
		}
	}
	
	
	@JSMethod(uiThread = false)
	public void showCameraView(String params, final JSCallback jsCallback) {

		try {
			JsonObject jo = BaseJsonArray.parseObject(params);

			String type = "";
			if (jo.map.containsKey("type")) {
				type = jo.getString("type");
			}
			String videoMaxTime = "";
			// Like type, videoMaxTime stays a string and is passed on unparsed.
			if (jo.map.containsKey("videoMaxTime")) {
				videoMaxTime = jo.getString("videoMaxTime");
			}
			WeexIFInstance.getInstance(mWXSDKInstance.getContext(), new WeexIFInstance.WeexIFListener() {

				@Override
				public void deal(JsonObject res) {
					jsCallback.invoke(res);
					WeexIFInstance.clear();
				}

			}).showCameraView(type, videoMaxTime);
		} catch (Exception e) {
			jsCallback.invoke(genFailRes());
		}
	}

	

	/**
	 * The picker takes no options, and the result arrives later through deal().
	 */
	@JSMethod(uiThread = false)
	public void showSelectFileView(String params, final JSCallback jsCallback) {
		try {
			WeexIFInstance.getInstance(mWXSDKInstance.getContext(), new WeexIFInstance.WeexIFListener() {

				@Override
				public void deal(JsonObject res) {
					jsCallback.invoke(res);
					WeexIFInstance.clear();
				}

			}).showSelectFileView();
		} catch (Exception e) {
			jsCallback.invoke(genFailRes());
		}

	}
	
	@JSMethod(uiThread = false)
	public void viewIPicFile(final String params, final JSCallback callback) {
		 try{
			 WeexUtil.log(params, "viewIPicFile:req");
			 JsonObject jo = BaseJsonArray.parseObject(params);
			 
			 // the requested index is 1-based
			 int pos = 0;
			 if (jo.map.containsKey("index")) {
				 // Converts the 1-based index to a position, e.g. "index": 3 gives 2; without the
				 // key the viewer opens at 0.
				 pos = JsonValueUtil.castToInt(jo.map.get("index")).intValue() - 1;
			 }
			 JsonArray picList = jo.getJsonArray("list");
			 
			 ArrayList<String[]> imgLst = new ArrayList<String[]>();
			 for (int i = 0; i < picList.size(); i++) {
				 JsonObject imgInfo = picList.getJsonObject(i);
				 // Each list entry becomes a two-element array of [url, type] for
				 // ImageVideoShowActivity.
				 imgLst.add(new String[]{imgInfo.getString("url"), imgInfo.getString("type")});
			 }
			 
			 Intent intent = new Intent(mWXSDKInstance.getContext(), ImageVideoShowActivity.class);
			 intent.putExtra("index", pos);
			 intent.putExtra("list",imgLst);
			 mWXSDKInstance.getContext().startActivity(intent);
			 
			 // Success is reported as soon as the viewer is started, not when the user closes it.
			 callback.invoke(genSuccessRes());
		 } catch (Exception e) {
			 callback.invoke(genFailRes());
		 }
	}


}
