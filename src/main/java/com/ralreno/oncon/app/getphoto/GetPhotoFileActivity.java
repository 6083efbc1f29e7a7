/*
 * Returns one image path to GetPhotoFile.returnPhoto, taken from the picker or the camera
 * according to the "source" extra. onCreate starts either FriendCicleSelectImageActivity with
 * channel "jsapi_getphotofile" and request code 200100, or CameraLauncher with request code 1.
 * onActivityResult reduces the result to a single path and, for a non-original pick, writes a new
 * file through ThumbnailUtils.createImageThumbnail. showResult delivers the path on a background
 * thread and finishes the activity, sending "" when nothing usable came back.
 */
package com.ralreno.oncon.app.getphoto;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralreno.core.util.js.GetPhotoFile;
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

public class GetPhotoFileActivity extends BaseActivity {
    /**
     * When it is "1", a camera photo is passed through createImageThumbnail in place before being
     * returned; the value is also forwarded to the picker.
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
            rate = "1";// 取压缩图 1
        }

        // "0" and "1" both open the picker for one image, and "1" also hides the camera entry. "2"
        // opens the camera with request code 1, and any other value launches nothing.
        if ("0".equalsIgnoreCase(from)) {
            SelectedImages.items.clear();
            SelectedImages.selected.clear();
            SelectedImages.selectionKey = "";
            Intent intent = new Intent(this, FriendCicleSelectImageActivity.class);
            intent.putExtra("need_select", 1);
            intent.putExtra("show_limit_num", "1");
            intent.putExtra("channel", "jsapi_getphotofile");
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
            intent.putExtra("channel", "jsapi_getphotofile");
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
    public final void showResult(final String filePath) {
        // The dialog is shown on the UI thread, GetPhotoFile.returnPhoto runs on a new thread, and
        // the nested post hides the dialog and finishes, so every call ends the activity after the
        // callback.
        showProgressDialog(R.string.dealing_image, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetPhotoFile.getInstance(GetPhotoFileActivity.this, null).returnPhoto(filePath);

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
                // Request codes 1 and 1001 both read the static CameraLauncher.photoPath.
                // Existence is checked again after the in-place processing, and a missing file
                // leads only to the toast below, with no showResult.
                String filePath = CameraLauncher.photoPath;
                File f = new File(filePath);
                if (f.exists() && "1".equals(rate)) {
                    ThumbnailUtils.createImageThumbnail(filePath, filePath, 1, false);
                }

                if (!f.exists()) {// 文件没拍出来。
                    String msg = getString(R.string.camera) + getString(R.string.fail);
                    toastToMessage(msg);
                } else {
                    showResult(filePath);
                }
            } else if (requestCode == 3) {
                if (resultCode == Activity.RESULT_OK) {
                    // Request code 3 takes its path from the "imagepath" extra of the result
                    // intent.
                    String path = data.getStringExtra("imagepath");
                    showResult(path);
                }
            }

            if (200100 == requestCode) {
                List<ImageItem> list = SelectedImages.items;
                if (list != null && list.size() > 0) {
                    // Only the first picked item is used; a null item, an empty path or a missing
                    // file yields "".
                    ImageItem item = list.get(0);
                    if (item != null && !BaseStringUtils.isEmpty(item.imagePath)) {
                        File f = new File(item.imagePath);
                        if (f.exists()) {
                            // originalSelected keeps the picked path. Otherwise a new name is
                            // built from the current milliseconds, for example
                            // camera_1234567890123.jpg under ROOT_DIR/oncon/photos.
                            // createImageThumbnail is then given that new name and the picked
                            // path, and the new name is returned.
                            if (item.originalSelected)
                                showResult(item.imagePath);
                            else {
                                StringBuilder builder = new StringBuilder();
                                StringBuildUtils.append(builder, "/");
                                String filePath = builder.append(AppConstants.ROOT_DIR).append("/oncon/photos/camera_")
                                        .append(System.currentTimeMillis()).append(".jpg").toString();
                                ThumbnailUtils.createImageThumbnail(filePath, item.imagePath, 1, false);
                                showResult(filePath);
                            }
                        } else {
                            showResult("");
                        }
                    } else {
                        showResult("");
                    }

                    // The path was already handed to showResult's thread, so clearing the shared
                    // picker state here does not alter the result.
                    ImageCache.entries.clear();
                    SelectedImages.selected.clear();
                } else {
                    // An empty picker list still calls back, with "".
                    showResult("");
                    ImageCache.entries.clear();
                    SelectedImages.selected.clear();
                }
            }
        } else if (resultCode == -1004) {
            // -1004 answers with "" and finishes immediately; other non-OK results finish with no
            // callback.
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
        // Clears only ImageCache.entries and SelectedImages.selected; SelectedImages.items waits
        // for the next onCreate.
        ImageCache.entries.clear();
        SelectedImages.selected.clear();
    }


}
