package com.ralreno.myyule.module;

import android.app.Activity;

import com.myyule.android.R;
import com.ralreno.core.util.js.MyyuleDealer;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ShareMenuController;
import unnamed.WeexInstance;

/**
 * The music sub-app's functions for web pages (JSApi loads this class by name): each call is
 * made through the Weex modules that serve the same functions to Weex pages, bound to the web
 * page's screen. Map and album answer WebViewActivity's request codes 10090 and 10089.
 */
public class MyyuleJsInterface extends MyyuleDealer {

    private <T extends com.taobao.weex.common.WXModule> T module(T module) {
        module.mWXSDKInstance = new WeexInstance(mContext);
        return module;
    }

    /** The call's "params" object; an empty one when the text has none. */
    private static JSONObject params(String json) {
        try {
            return new JSONObject(json).getJSONObject("params");
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    @Override
    public void playMusic(String musicList) {
        module(new MyyulePlayer()).playMusic(musicList);
    }

    @Override
    public void startMusic() {
        module(new MyyulePlayer()).startMusic();
    }

    @Override
    public void stopMusic() {
        module(new MyyulePlayer()).stopMusic();
    }

    @Override
    public void nextMusic() {
        module(new MyyulePlayer()).nextMusic();
    }

    @Override
    public void lastMusic() {
        module(new MyyulePlayer()).lastMusic();
    }

    @Override
    public void addPlayList(String playList) {
        module(new MyyulePlayer()).addPlayList(playList);
    }

    @Override
    public void openPlayer(String params) {
        module(new MyyulePlayer()).openPlayer(params);
    }

    @Override
    public void playVideo(String videoUrl) {
        module(new MyyulePlayer()).playVideoForUrl(videoUrl);
    }

    @Override
    public void openMap(String json) {
        ((Activity) mContext).startActivityForResult(MyyuleLocation.mapIntent(mContext, params(json).toString()), 10090);
    }

    @Override
    public void openChat(String params) {
        module(new MyyuleSurface()).openChat(params);
    }

    @Override
    public void share(String json) {
        JSONObject params = params(json);
        Activity activity = (Activity) mContext;
        ShareMenuController.instance = null;
        ShareMenuController.getInstance(activity).showLastItem = false;
        ShareMenuController.getInstance(activity).showShareDialog(activity.findViewById(R.id.topLayout), "",
                params.optString("title"), params.optString("desc"), "", "", params.optString("link"),
                params.optString("img_url"), false, 18);
        ShareMenuController.getInstance(activity).showPopup();
    }

    @Override
    public void openPhotoAlbum(String maxNum) {
        ((Activity) mContext).startActivityForResult(MyyulePhotoAlbum.albumIntent(mContext, Integer.parseInt(maxNum)), 10089);
    }

    @Override
    public void toLogin() {
        module(new MyyuleSurface()).toLogin("{\"loginOut\":\"0\"}");
    }

    @Override
    public JSONObject getMyyuleUserInfo() {
        try {
            return new JSONObject(module(new MyyuleAccount()).getUserInfo().toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
