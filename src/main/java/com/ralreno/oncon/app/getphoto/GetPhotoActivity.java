/*
 * Returns one image path to GetPhoto.returnPhoto, taken from the picker or the camera according to
 * the "source" extra. onCreate starts either FriendCicleSelectImageActivity with request code
 * 200100 or CameraLauncher with request code 1. onActivityResult turns the result into a single
 * path, writing a derived file when needed. showResult delivers that path on a background thread
 * and then finishes the activity. Failed picks still call back, with an empty string.
 */
package com.ralreno.oncon.app.getphoto;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralreno.core.util.js.GetPhoto;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.api.core.im.data.ThumbnailUtils;

import java.io.File;
import java.util.List;

import unnamed.AppConstants;
import unnamed.CameraLauncher;
import unnamed.ImageCache;
import unnamed.ImageItem;
import unnamed.SelectedImages;
import unnamed.StringBuildUtils;
import unnamed.BaseStringUtils;

public class GetPhotoActivity extends BaseActivity{

    /**
     * Defaults to "1". When it is "1", a camera photo is passed through
     * ThumbnailUtils.createImageThumbnail in place; the value is also forwarded to the picker.
     */
    public String rate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_getphoto);

        String from = getIntent().getStringExtra("source");
        rate = getIntent().getStringExtra("rate");

        if (TextUtils.isEmpty(from)) {
            from = "0";// 相册
        }
        if (TextUtils.isEmpty(rate)) {
            rate = "1";
        }


        // "0" and "1" both open the picker for exactly one image, and "1" also hides its camera
        // entry. "2" opens the camera with request code 1, and any other source starts nothing.
        if ("0".equalsIgnoreCase(from)) {
            SelectedImages.items.clear();
            SelectedImages.selected.clear();
            SelectedImages.selectionKey = "";
            Intent intent = new Intent(this, FriendCicleSelectImageActivity.class);
            intent.putExtra("need_select", 1);
            intent.putExtra("show_limit_num", "1");
            intent.putExtra("channel", "jsapi_getphoto");
            intent.putExtra("showVideo", false);
            intent.putExtra("rate", rate);
            startActivityForResult(intent, 200100);
        } else if ("1".equalsIgnoreCase(from)) {
            SelectedImages.items.clear();
            SelectedImages.selected.clear();
            SelectedImages.selectionKey = "";
            Intent intent = new Intent(this, FriendCicleSelectImageActivity.class);
            intent.putExtra("need_select", 1);
            intent.putExtra("show_limit_num", "1");
            intent.putExtra("channel", "jsapi_getphoto");
            intent.putExtra("showCamera", false);
            intent.putExtra("showVideo", false);
            intent.putExtra("rate", rate);
            startActivityForResult(intent, 200100);
        } else if ("2".equalsIgnoreCase(from)) {
            CameraLauncher.openCamera(this, 1);
        }
    }
    /**
     * 显示拍照结果
     */
    public final void showResult(final String filePath){

        //启动异步线程
        showProgressDialog(R.string.dealing_image, false);
        // GetPhoto.returnPhoto runs on a new thread; the nested post then hides the dialog and
        // finishes, so each call ends the activity once the callback returns, whatever the path.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetPhoto.getInstance(GetPhotoActivity.this, null).returnPhoto(filePath);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        finish();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1
                    || requestCode == 1001) {
                // Request codes 1 and 1001 both read the static CameraLauncher.photoPath. The file
                // is processed first and its existence is checked again afterwards.
                String filePath = CameraLauncher.photoPath;

                File f = new File(filePath);
                if (f.exists() && "1".equals(rate)) {
                    ThumbnailUtils.createImageThumbnail(filePath, filePath, 1, false);
                }

                if (!f.exists()) {// 文件没拍出来。
                    // When no file exists, only the toast is shown and showResult is not called.
                    String msg = getString(R.string.camera) + getString(R.string.fail);
                    toastToMessage(msg);
                } else {
                    showResult(filePath);
                }
            } else if (requestCode == 3) {
                if (resultCode == Activity.RESULT_OK) {
                    // Request code 3 carries the path in the "imagepath" extra of the result
                    // intent.
                    String path = data.getStringExtra("imagepath");
                    showResult(path);
                }
            }

            // 获取
            if (200100 == requestCode) {
                List<ImageItem> list = SelectedImages.items;

                if (list != null && list.size() > 0) {

                    // Only the first picked item is used. A null item, an empty path or a missing
                    // file yields "".
                    ImageItem item = list.get(0);
                    if (item != null && !BaseStringUtils.isEmpty(item.imagePath)) {
                        File f = new File(item.imagePath);
                        if (f.exists()) {

                            // An originalSelected item returns its own path; otherwise
                            // createCompress writes a copy named from the current milliseconds,
                            // for example camera_1234567890123.jpg under ROOT_DIR/oncon/photos,
                            // and that new path is returned.
                            if (item.originalSelected)
                                showResult(item.imagePath);
                            else {

                                StringBuilder builder = new StringBuilder();
                                StringBuildUtils.append(builder, "/");
                                String filePath = builder.append(AppConstants.ROOT_DIR).append("/oncon/photos/camera_")
                                        .append(System.currentTimeMillis()).append(".jpg").toString();
                                File outFile = new File(filePath);
                                ThumbnailUtils.createCompress(this, f, outFile);
                                showResult(filePath);
                            }
                        } else {
                            showResult("");
                        }
                    } else {
                        showResult("");
                    }


                    // showResult has only started its thread with the path already captured, so
                    // clearing the shared picker state here does not change what is returned.
                    ImageCache.entries.clear();
                    SelectedImages.selected.clear();
                } else {
                    // An empty picker result still triggers the callback, with "".
                    showResult("");
                    ImageCache.entries.clear();
                    SelectedImages.selected.clear();
                }
            }
        } else if (resultCode == -1004) {
            // -1004 answers the caller with "" and then finishes right away; other non-OK results
            // finish without any callback.
            showResult("");
            finish();
        } else {
            this.finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // SelectedImages.items is not cleared here; the next picker launch in onCreate resets it.
        ImageCache.entries.clear();
        SelectedImages.selected.clear();
    }





}
