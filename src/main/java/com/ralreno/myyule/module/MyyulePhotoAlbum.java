/*
 * Lets a Weex script pick images from the album and receive the selection. showAlbumViewByMaxNum
 * stores a callback in the static WeexVeewActivity.photoCallback and starts the picker for a
 * result with request code 10092. Before the picker opens, albumIntent resets the shared
 * SelectedImages state and caps the count.
 */
package com.ralreno.myyule.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralreno.myyule.weex.WeexVeewActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import unnamed.JsonObject;
import unnamed.PhotoCallback;
import unnamed.SelectedImages;

public class MyyulePhotoAlbum extends WXModule {

    /**
     * 图片选择
     *
     * @param maxNum   最大选择数量
     * @param callback 回调接口
     */
    @JSMethod(uiThread = true)
    public void showAlbumViewByMaxNum(int maxNum, final JSCallback callback) {
        //注册返回值回调接口
        PhotoCallback photoCallback = new PhotoCallback() {
            @Override
            public void onMessage(JsonObject msg) {
                if (callback != null) {
                    callback.invoke(msg.toString());
                }
            }
        };
        // One static slot holds the callback, so a newer call replaces an older one that is still
        // waiting.
        WeexVeewActivity.photoCallback = photoCallback;
        ((Activity) mWXSDKInstance.mContext).startActivityForResult(albumIntent(mWXSDKInstance.mContext, maxNum), 10092);
    }

    /** The album screen choosing up to maxNum pictures (at most 9), with the selection cleared. */
    public static Intent albumIntent(Context context, int maxNum) {
        //初始化相册图片列表
        SelectedImages.selectedList.clear();
        // Clearing the static lists and key first keeps the picker from starting with an earlier
        // selection.
        SelectedImages.imageList.clear();
        SelectedImages.currentKey = "";

        //打开图片选择
        Intent intent = new Intent(context, FriendCicleSelectImageActivity.class);// 去选择图片
        //图片可选择数量最大9张
        if (maxNum > 9) maxNum = 9;
        // Example: 12 becomes 9 and 3 stays 3; values of 9 or less, including 0 or negatives, pass
        // through unchanged.
        intent.putExtra("need_select", maxNum);
        intent.putExtra("show_limit_num", maxNum + "");
        intent.putExtra("channel", "btn_im_image");
        intent.putExtra("showCamera", false);
        intent.putExtra("showVideo", false);
        return intent;
    }

}
