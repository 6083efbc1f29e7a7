/*
 * Lets a caller pick several images and hands their file paths to GetMultiplePhotos. onCreate
 * resets the static picker state and opens FriendCicleSelectImageActivity with request code
 * 200100. The picker fills SelectedImages.items, which onActivityResult copies and turns into
 * paths on a worker thread. returnPhotos then delivers the list on a second thread and finishes
 * the activity.
 */
package com.ralreno.oncon.app.getphoto;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralreno.core.util.js.GetMultiplePhotos;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.api.core.im.data.ThumbnailUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import unnamed.ImageCache;
import unnamed.ImageItem;
import unnamed.SelectedImages;
import unnamed.StringBuildUtils;
import unnamed.BaseStringUtils;

public class GetMultiplePhotosActivity extends BaseActivity {
    /**
     * Defaults to "1" and is only forwarded to the picker here.
     */
    public String rate;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_multiple_photos);

        // maxNum must be a decimal integer string, because it is later parsed with
        // Integer.valueOf, which throws NumberFormatException otherwise; null or "" becomes "9".
        String maxNum = getIntent().getStringExtra("maxNum");
        rate = getIntent().getStringExtra("rate");

        if(TextUtils.isEmpty(maxNum)) {
            maxNum = "9";
        }
        if (TextUtils.isEmpty(rate)) {
            rate = "1";
        }

        // Drops what an earlier pick left in the shared static state, so onActivityResult reads
        // only items from this launch.
        SelectedImages.items.clear();
        SelectedImages.selected.clear();
        SelectedImages.selectionKey = "";
        Intent intent = new Intent(this, FriendCicleSelectImageActivity.class);
        // The limit is sent twice, as an int and as a string, and the camera and video entries are
        // hidden.
        intent.putExtra("need_select", Integer.valueOf(maxNum));
        intent.putExtra("show_limit_num", maxNum);
        intent.putExtra("channel", "jsapi_getphoto");
        intent.putExtra("showCamera", false);
        intent.putExtra("showVideo", false);
        intent.putExtra("rate", rate);
        startActivityForResult(intent, 200100);
    }

    /**
     * Runs GetMultiplePhotos.returnPhoto off the UI thread, then hides the dialog and finishes on
     * the UI thread. Every call therefore ends the activity, including for an empty list.
     */
    public final void returnPhotos(final List<String> photos){
        showProgressDialog(R.string.dealing_image, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetMultiplePhotos.getInstance(GetMultiplePhotosActivity.this, null).returnPhoto(photos);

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
            // 获取
            if (200100 == requestCode) {
                List<ImageItem> list = SelectedImages.items;
                final List<String> photoPaths = new ArrayList<String>();
                if (list != null && list.size() > 0) {
                    // Copies the shared list so the worker iterates its own snapshot.
                    final List<ImageItem> items = new ArrayList<ImageItem>(list);
                    showProgressDialog(R.string.dealing_image, false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                    // Null items, empty paths and missing files are skipped silently, so the
                    // result may hold fewer paths than were picked. originalSelected items keep
                    // their own path; the others get a copy written by
                    // ThumbnailUtils.createCompress.
                    for (ImageItem item : items) {
                        if (item != null && !BaseStringUtils.isEmpty(item.imagePath)) {
                            File f = new File(item.imagePath);
                            if (f.exists()) {
                                if (item.originalSelected)
                                    photoPaths.add(item.imagePath);
                                else {
                                    StringBuilder builder = new StringBuilder();
                                    StringBuildUtils.append(builder, "/");
                                    // The name is made from the current milliseconds; for example,
                                    // 1234567890123 gives a path ending in
                                    // /oncon/photos/camera_1234567890123.jpg under ROOT_DIR.
                                    String filePath = builder.append(AppConstants.ROOT_DIR).append("/oncon/photos/camera_")
                                            .append(System.currentTimeMillis()).append(".jpg").toString();
                                    File outFile = new File(filePath);
                                    ThumbnailUtils.createCompress(GetMultiplePhotosActivity.this, f, outFile);
                                    photoPaths.add(filePath);
                                }

                            }
                        }

                    }
                    // photoPaths is filled only on the worker, before this post, so the UI thread
                    // reads the finished list.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            returnPhotos(photoPaths);
                        }
                    });
                        }
                    }).start();

                    // The worker thread holds photoPaths, not SelectedImages, so clearing the shared
                    // state here does not change what it returns.
                    ImageCache.entries.clear();
                    SelectedImages.selected.clear();
                } else {
                    // When nothing was picked, the empty list is returned at once without a worker
                    // thread.
                    returnPhotos(photoPaths);
                    ImageCache.entries.clear();
                    SelectedImages.selected.clear();
                }


            }
        } else if (resultCode == -1004) {
            // Result code -1004 still answers the caller with an empty list; other non-OK results
            // finish with no callback.
            List<String> photoPaths = new ArrayList<String>();
            returnPhotos(photoPaths);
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
        // SelectedImages.items is not cleared here; the next onCreate resets it.
        ImageCache.entries.clear();
        SelectedImages.selected.clear();
    }


}
