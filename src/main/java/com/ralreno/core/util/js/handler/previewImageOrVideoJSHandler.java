package com.ralreno.core.util.js.handler;

import android.content.Intent;
import android.net.Uri;

import com.ralreno.oncon.activity.friendcircle.image.Fc_ImageBatchShowActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import unnamed.PhotoItem;

/**
 * 预览图片或者视频: params list [{url, type}] and index (from 0). A video (type "video") at index
 * opens in the phone's player; otherwise the images of the list open in the image viewer.
 */
public class previewImageOrVideoJSHandler extends BaseJSHandler {

    @Override
    public void deal() throws JSONException {
        JSONObject params = req.optJSONObject("params");
        JSONArray list = params == null ? null : params.optJSONArray("list");
        if (list == null || list.length() == 0) {
            returnFailRes("req params must have list");
            return;
        }
        int index = Math.max(0, Math.min(params.optInt("index", 0), list.length() - 1));
        JSONObject current = list.getJSONObject(index);
        if ("video".equalsIgnoreCase(current.optString("type"))) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(current.optString("url")), "video/*");
            webView.getContext().startActivity(intent);
        } else {
            ArrayList<PhotoItem> photoList = new ArrayList<PhotoItem>();
            int position = 0;
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                if ("video".equalsIgnoreCase(item.optString("type"))) {
                    continue;
                }
                if (i == index) {
                    position = photoList.size();
                }
                PhotoItem photo = new PhotoItem();
                photo.path = item.optString("url");
                photoList.add(photo);
            }
            Intent intent = new Intent(webView.getContext(), Fc_ImageBatchShowActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("photo_list", photoList);
            webView.getContext().startActivity(intent);
        }
        JSONObject jo = new JSONObject();
        jo.put("status", "1");
        returnRes(jo);
    }
}
