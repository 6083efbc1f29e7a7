/*
 * Acts as a headless bridge for media requests. onCreate reads the "method" extra and launches the
 * album picker, the camera or the file picker. onActivityResult then routes each result by request
 * code, either to WeexMediaBridge.instance (describeFiles or describeMedia) or to ImageListTask or
 * SingleImageTask on a worker thread, and finishes the activity. Selections come back through
 * shared static holders (SelectedImages, StringSetHolder, CameraLauncher.photoPath), so those are
 * cleared or reset around each request.
 */
package com.ralreno.core.network.upfile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralreno.camera.CameraIMActivity;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.ImageFilterActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.api.core.im.data.ThumbnailUtils;
import com.ralreno.oncon.app.im.ui.FileSelectActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import unnamed.CameraLauncher;
import unnamed.DialogDismissTask;
import unnamed.ImageCache;
import unnamed.ImageItem;
import unnamed.ImageListTask;
import unnamed.SelectedImages;
import unnamed.SingleImageTask;
import unnamed.StringSetHolder;
import unnamed.WeexMediaBridge;

public class WeexIFActivity extends BaseActivity {

    public String mediaType;
    /**
     * Only the value "1" makes a camera result get a thumbnail generated over the photo file in
     * place.
     */
    public String thumbnailFlag;
    /**
     * Each path is wrapped in an ImageItem, and a null list is passed to describeFiles as null
     * rather than as an empty list. If there is no bridge instance, nothing is reported, but the
     * progress dialog is still dismissed on the UI thread, so this may be called from a worker
     * thread.
     */
    public final void processImages(final List<String> images) {
        showProgressDialog(R.string.dealing_image, false);
        WeexMediaBridge mb = WeexMediaBridge.instance;
        if (null != mb) {
            List<ImageItem> items = null;
            if (images != null) {
                items = new ArrayList<ImageItem>();
                for (String path : images) {
                    ImageItem item = new ImageItem();
                    item.imagePath = path;
                    items.add(item);
                }
            }
            mb.describeFiles(items);
        }
        runOnUiThread(new DialogDismissTask(WeexIFActivity.this));
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("wt", requestCode+"         "+resultCode+"          "+data);
        if (resultCode == Activity.RESULT_OK) {
            String imagePath = null;
            // Camera results read the photo path from the static CameraLauncher.photoPath. If the
            // file is missing, the method toasts and returns without finishing.
            if(requestCode == 1 || requestCode == 1001) {
                imagePath = CameraLauncher.photoPath;
                File imgFile = new File(imagePath);
                if(imgFile.exists()) {
                    if ("1".equals(thumbnailFlag)) {//是否生成缩略图
                        // The source and target paths are the same, so the thumbnail replaces the
                        // captured photo file.
                        ThumbnailUtils.createImageThumbnail(imagePath, imagePath, 1, false);
                    }
                } else {
                    toastToMessage(getString(R.string.camera) + getString(R.string.fail));
                    return;
                }
            }
            // Only codes 1 and 1001 set imagePath, so a code-2 result opens ImageFilterActivity
            // with a null "image_path". Codes 3 and 1001 fall through with no action and leave the
            // activity open.
            if(requestCode == 1 || requestCode == 2) {
                Intent intent = new Intent(WeexIFActivity.this, ImageFilterActivity.class);
                intent.putExtra("image_path", imagePath);
                startActivityForResult(intent, 3);
            } else if(requestCode == 3) {
            } else if(requestCode == 1001) {
            } else if(200100 == requestCode) {
                // The paths are copied into a new list before SelectedImages.paths is cleared.
                // ImageListTask reads its list on another thread, so handing it the shared list
                // would let the clear below empty its input.
                List<String> set = SelectedImages.paths;
                if (null != set && set.size() > 0) {
                    List<String> list = new ArrayList<String>();
                    list.addAll(set);
                    showProgressDialog(R.string.dealing_image, false);
                    new Thread(new ImageListTask(WeexIFActivity.this, list)).start();
                    //释放
                    ImageCache.cache.clear();
                    SelectedImages.paths.clear();
                } else {
                    processImages(null);
                    finish();
                }
            } else if(10007 == requestCode) {
                // Only the first path in the set is reported, because the loop breaks after one
                // call. An empty or null set reports "". The holder is then nulled so that a later
                // request cannot see stale values.
                Set<String> set = StringSetHolder.values;
                if (null != set && set.size() > 0) {
                    for (String path : set) {
                        showCameraViewResult(path);
                        break;
                    }
                } else {
                    showCameraViewResult("");
                }
                StringSetHolder.values = null;
            } else if (10008 == requestCode) {
                // The path comes from the result intent's "path" extra, so data must be non-null
                // for this code.
                String path = data.getStringExtra("path");
                showProgressDialog(R.string.dealing_image, false);
                new Thread(new SingleImageTask(WeexIFActivity.this, path)).start();
            }
        } else {
            // On cancel or failure, each request still gets an empty or null answer before the
            // activity finishes. For 10007, showCameraViewResult also calls finish later from its
            // worker.
            if (10007 == requestCode) {
                showCameraViewResult("");
            } else if (200100 == requestCode) {
                processImages(null);
            } else if (10008 == requestCode) {
                showProgressDialog(R.string.dealing_image, false);
                new Thread(new SingleImageTask(WeexIFActivity.this, "")).start();
            }
            finish();
            return;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_getphoto);
        // The method name is matched case-insensitively. Any other value just leaves the
        // app_getphoto layout showing.
        String method = getIntent().getStringExtra("method");
        if ("showAlbumView".equalsIgnoreCase(method)) {
            showAlbumView();
        } else if ("showCameraView".equalsIgnoreCase(method)) {
            showCameraView();
        } else if ("showSelectFileView".equalsIgnoreCase(method)) {
            showSelectFileView();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    public void showAlbumView() {
        // Up to 9 images can be picked when the caller gives no "maxNum".
        int maxNum = getIntent().getIntExtra("maxNum", 9);
        String isSupportVideo = getIntent().getStringExtra("isSupportVideo");

        // The shared selection state is reset before launch, so the picker starts empty and the
        // 200100 result holds only this request's picks.
        SelectedImages.images.clear();
        SelectedImages.paths.clear();
        SelectedImages.albumTag = "";

        Intent imageintent = new Intent(WeexIFActivity.this, FriendCicleSelectImageActivity.class);
        imageintent.putExtra("need_select", maxNum);
        imageintent.putExtra("channel", "jsapi_getphotofile");
        // default not show camera
        imageintent.putExtra("showCamera", false);
        // show videos unless isSupportVideo is "no"
        imageintent.putExtra("showVideo", !"no".equalsIgnoreCase(isSupportVideo));
        startActivityForResult(imageintent, 200100);
    }
    public void showCameraView() {
        Intent intent = new Intent(WeexIFActivity.this, CameraIMActivity.class);
        intent.putExtra("willUpload", false);
        mediaType = getIntent().getStringExtra("type");
        // A "type" of image maps to 257 and video to 258. Any other value, null included, maps to
        // 259.
        intent.putExtra("type", "image".equalsIgnoreCase(mediaType) ? 257
                : "video".equalsIgnoreCase(mediaType) ? 258
                : 259);
        intent.putExtra("NeedDoodling", "yes".equalsIgnoreCase(getIntent().getStringExtra("doodling")));
        intent.putExtra("NeedWatermark", "yes".equalsIgnoreCase(getIntent().getStringExtra("Watermark")));
        startActivityForResult(intent, 10007);
    }

    /**
     * The media description runs on a new thread. Hiding the dialog and finish() then run on the
     * UI thread, and any Throwable from hideProgressDialog is swallowed so that finish() still
     * runs.
     */
    public final void showCameraViewResult(final String path) {
        showProgressDialog(R.string.dealing_image, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final WeexMediaBridge mb = WeexMediaBridge.instance;
                if (null != mb) {
                    mb.describeMedia(path);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            hideProgressDialog();
                        } catch(Throwable t) {
                        }
                        finish();
                    }
                });
            }
        }).start();
    }
    public void showSelectFileView() {
        Intent intent = new Intent(WeexIFActivity.this, FileSelectActivity.class);
        // The picked file comes back through the 10008 branch of onActivityResult as the "path"
        // extra.
        startActivityForResult(intent, 10008);
    }
}
