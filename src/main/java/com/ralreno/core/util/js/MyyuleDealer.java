package com.ralreno.core.util.js;

import android.content.Context;

import org.json.JSONObject;

/**
 * 音乐子应用（myyule）的 JS 功能。getInstance 按类名加载实现类（本类的子类）；没有实现类时用本类，各功能不做任何事。
 */
public class MyyuleDealer {

    public static MyyuleDealer instance;
    public Context mContext;

    public static synchronized MyyuleDealer getInstance(String className) {
        if (instance == null) {
            try {
                instance = (MyyuleDealer) Class.forName(className).newInstance();
            } catch (Throwable t) {
                instance = new MyyuleDealer();
            }
        }
        return instance;
    }

    public static void clear() {
        instance = null;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void playMusic(String musicList) {
    }

    public void startMusic() {
    }

    public void stopMusic() {
    }

    public void nextMusic() {
    }

    public void lastMusic() {
    }

    public void addPlayList(String playList) {
    }

    public void openPlayer(String params) {
    }

    public void playVideo(String videoUrl) {
    }

    public void openMap(String json) {
    }

    public void openChat(String params) {
    }

    public void share(String json) {
    }

    public void openPhotoAlbum(String maxNum) {
    }

    public void toLogin() {
    }

    public JSONObject getMyyuleUserInfo() {
        return new JSONObject();
    }
}
