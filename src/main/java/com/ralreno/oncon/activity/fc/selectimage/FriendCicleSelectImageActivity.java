/*
 * Lets the user pick photos or videos from the device's albums, take a new picture, or crop one
 * picture, and then returns the choice to the caller. onCreate binds the views, reads the Intent
 * extras into fields, and asks for storage permission. Once permission is granted, message 6 on
 * messageHandler loads the static albums and imageItems lists and builds the grid adapter. Grid
 * taps lead to the camera, the cropper, a direct return or the preview screen, depending on
 * channel. Picks are kept in the shared static SelectedImages, and onActivityResult turns each
 * child result into this activity's own result before finishing.
 */
package com.ralreno.oncon.activity.fc.selectimage;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralreno.camera.CameraIMActivity;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.friendcircle.image.Fc_PicPreviewOrSelectActivity;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import unnamed.AlbumListAdapter;
import unnamed.AlbumPopupWindow;
import unnamed.AppConstants;
import unnamed.BlogItem;
import unnamed.CallCameraReq;
import unnamed.CameraLauncher;
import unnamed.ImageBucket;
import unnamed.ImageItem;
import unnamed.MediaBucketLoader;
import unnamed.PermissionCallback;
import unnamed.PhotoGridAdapter;
import unnamed.PushHelper;
import unnamed.SelectedImages;
import unnamed.StringSetHolder;
import unnamed.BaseStringUtils;

/**
 * 从sdcard中取出多张图片
 */
public class FriendCicleSelectImageActivity extends BaseActivity {

    //最多选择几张
    public int needSelectNum = 9;
    //数据库访问中介
    public MediaBucketLoader imageRepository;
    //所有子目录集合
    public static List<ImageBucket> albums;
    //所有相片(包含目录的)
    public static List<ImageItem> imageItems;
    //相片适配器
    public PhotoGridAdapter gridAdapter;
    //出现发送按钮
    public TextView previewButton;
    /**
     * Grid positions index straight into imageItems, so the grid and that list must hold the same
     * entries in the same order.
     */
    public GridView gridView;
    /**
     * Made visible, with progressBar hidden, when message 6 finishes loading, whether or not any
     * item was found.
     */
    public RelativeLayout gridContainer;
    /**
     * Shows the current album name, which message 7 sets; clicking it opens the album popup.
     */
    public TextView leftDirText;
    /**
     * Shows how many items are selected, through message 1; clicking it previews only the selected
     * items.
     */
    public TextView imageNumText;
    public ProgressBar progressBar;
    //自定义对话框
    public AlbumPopupWindow albumPopup = null;

    /**
     * Built in setValues from the Intent. mediaType 257 makes message 6 load image buckets instead
     * of video buckets. cameraFlag "0" adds a camera tile to the grid. rate "1" makes camera
     * photos be re-encoded, and rate "0" pre-ticks the original-image box.
     */
    public CallCameraReq cameraRequest;

    /**
     * Passed to PhotoGridAdapter. setValues turns it off for the three single-pick channels.
     */
    public boolean showCamera = true;

    /**
     * Empty is the default flow, which ends in FriendCircleNewSendImgTxtActivity. Any other value
     * changes what a tap and a returned result do. It is also kept across instance-state saves.
     */
    public String channel = "";

    /**
     * Used only to format the over-limit toast, and parsed there as a decimal integer. It changes
     * the number shown, not needSelectNum.
     */
    public String showLimitNum = "";

    /**
     * Its state is passed to the preview screen and copied onto items taken with the camera.
     */
    public CheckBox originalImageCheck;

    // 是否可以选择视频
    public boolean canSelectVideo = false;

    /**
     * 监听事件
     */
    public void setListeners() {
        // A tile with camera set opens CameraIMActivity under request 200102, unless
        // SelectedImages already holds needSelectNum items. In that case message 0 shows the limit
        // toast. Every other tile is handled by channel.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // position is valid here because the adapter was built on this same list object,
                // and album switching refills it in place rather than replacing it.
                final ImageItem img = imageItems.get(position);
                if (img != null) {
                    if (img.camera) {
                        if (SelectedImages.selectedItems.size() < needSelectNum) {
                            Intent mIntent = new Intent(FriendCicleSelectImageActivity.this, CameraIMActivity.class);
                            mIntent.putExtra("callCameraReq", cameraRequest);
                            startActivityForResult(mIntent, 200102);
                        } else {
                            messageHandler.obtainMessage(0).sendToTarget();
                        }
                    } else {
                        try {
                            if (imageItems != null) {
                                // The head channel crops 1:1 and the cover channel 5:3.
                                // onloc_info_coll returns the tapped path through
                                // CameraLauncher.photoPath with no preview.
                                if ("mng_self_head".equals(channel)) {
                                    Uri outPutUri = BaseStringUtils.toUri(FriendCicleSelectImageActivity.this,
                                            new File(img.imagePath));
                                    cropImage(outPutUri, 1, 1);

                                } else if ("friend_circle_cover".equals(channel)) {
                                    Uri outPutUri = BaseStringUtils.toUri(FriendCicleSelectImageActivity.this, new File(img.imagePath));
                                    cropImage(outPutUri, 5, 3);
                                } else if ("onloc_info_coll".equals(channel)) {
                                    CameraLauncher.photoPath = img.imagePath;
                                    setResult(RESULT_OK);
                                    FriendCicleSelectImageActivity.this.finish();
                                } else {

                                    // When mixing is off, a tap on an item whose hasFilePath is
                                    // true is refused with a toast if SelectedImages already has a
                                    // recorded video. Nothing is selected and no preview opens.
                                    if (canSelectVideo == false && img.hasFilePath() && SelectedImages.hasRecordedVideo()) {
                                        toastToMessage(R.string.cant_select_image_and_video);
                                        return;
                                    }
                                    // The preview opens at the tapped index of the full current
                                    // album (showAllImageInAlbum true). Its result comes back as
                                    // 1000001: RESULT_OK finishes this screen with OK, and
                                    // RESULT_CANCELED syncs the checkbox and redraws the grid.
                                    Intent intent = new Intent(getApplicationContext(), Fc_PicPreviewOrSelectActivity.class);
                                    intent.putExtra("position", position);
                                    intent.putExtra("need_select", needSelectNum);
                                    intent.putExtra("showAllImageInAlbum", true);
                                    intent.putExtra("canSelectImageAndVideo", canSelectVideo);
                                    // 标记是否是原图
                                    intent.putExtra("original_image", originalImageCheck.isChecked());
                                    if (!BaseStringUtils.isEmpty(channel)) {
                                        intent.putExtra("channel", channel);
                                    }
                                    startActivityForResult(intent, 1000001);
                                }

                            }
                        } catch (Throwable ex) {
                            // Any failure is logged with its message only, and the tap then has no
                            // effect.
                            Log.debug(AppConstants.defaultError, ex.getMessage());
                        }
                    }
                }
            }

        });

    }


    /**
     * ListView的 Item被点击 监听事件
     */
    public AdapterView.OnItemClickListener albumItemClickListener = new AdapterView.OnItemClickListener() {
        // Replaces the grid's contents with the tapped bucket. A null or empty bucket only closes
        // the popup, leaving the grid and the title unchanged.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            try {
                albumPopup.dismiss();
                final List items = albums.get(position).imageList;
                if (items != null && items.size() > 0) {
                    imageItems.clear();
                    // The "all images" bucket is matched by its localized name and left in the
                    // order sortAllItems gave it. Every other bucket is sorted in place, newest
                    // first.
                    if (!getResources().getString(R.string.fc_all_image).equals(albums.get(position).bucketName)) {
                        Collections.sort(items, new Comparator() {
                            @Override
                            public int compare(Object image1, Object image2) {
                                // The arguments are swapped to give a descending order. Null dates
                                // count as "" and so sort last. Dates compare as strings, so
                                // "1700" comes before "1600".
                                String d1 = ((ImageItem) image2).dateAdded == null ? "" : ((ImageItem) image2).dateAdded;
                                String d2 = ((ImageItem) image1).dateAdded == null ? "" : ((ImageItem) image1).dateAdded;
                                return d1.compareTo(d2);
                            }
                        });
                    }
                    // The list is cleared and refilled rather than reassigned, so the adapter
                    // keeps its reference and sees the new items. Message 7 then sets the title
                    // and message 4 redraws the grid.
                    imageItems.addAll(items);
                    messageHandler.obtainMessage(7,
                            albums.get(position).bucketName).sendToTarget();
                    messageHandler.sendEmptyMessage(4);
                }
            } catch (Throwable ex) {
                Log.debug(AppConstants.defaultError, ex.getMessage());
            }
        }
    };

    /**
     * 初始化数据控制器
     */
    public void initController() {
        // A single MediaBucketLoader is shared through its static instance. Its context is set
        // only once, using the application context, so the shared loader does not keep this
        // activity alive.
        if (MediaBucketLoader.instance == null) {
            MediaBucketLoader.instance = new MediaBucketLoader();
        }
        imageRepository = MediaBucketLoader.instance;
        Context applicationContext = getApplicationContext();
        if (imageRepository.context == null) {
            imageRepository.context = applicationContext;
            imageRepository.resolver = applicationContext.getContentResolver();
        }
        // A denial finishes with result code -1004, the same code the back button uses. A grant
        // posts message 6 after 200 ms.
        BaseStringUtils.requestPermission(new PermissionCallback() {
            @Override
            public void onPermissionGranted(String[] permissions) {
                // The message is handled on the main thread only after onCreate returns, so
                // setValues has already filled cameraRequest, needSelectNum and canSelectVideo,
                // all of which message 6 reads.
                messageHandler.sendEmptyMessageDelayed(6, 200L);
            }

            @Override
            public void onDenied(String[] deniedPermissions) {
                setResult(-1004);
                finish();
            }
        }, "android.permission.READ_EXTERNAL_STORAGE");
    }

    /**
     * Must run before setValues, which sets the state of originalImageCheck, previewButton and
     * imageNumText.
     */
    public void initViews() {

        previewButton = (TextView) findViewById(R.id.more_image_choose_preview_button);

        gridContainer = (RelativeLayout) findViewById(R.id.gridviewll);
        progressBar = (ProgressBar) findViewById(R.id.more_image_album_pb);
        gridView = (GridView) findViewById(R.id.gridview);

        imageNumText = (TextView) findViewById(R.id.tv_image_num);

        leftDirText = (TextView) findViewById(R.id.left_dir);

        originalImageCheck = (CheckBox) findViewById(R.id.original_image);

        // With the fake status bar shown, the title bar is given the taller height that includes
        // the status bar.
        if (AppConstants.fakeStatusBarEnabled) {
            findViewById(R.id.fake_status_bar).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.title_root_layout)).getLayoutParams().height =
                    getResources().getDimensionPixelSize(R.dimen.title_bar_height_has_statusbar);
        }
    }

    /**
     * 处理页面消息
     */
    public Handler messageHandler = new Handler() {
        // Runs on the main thread's looper, because it is created during the activity's
        // construction. Messages: 0 is the over-limit toast, 1 updates the counters, 3 follows a
        // camera shot, 4 redraws the grid, 5 returns a blog, 6 loads the albums, and 7 sets the
        // album title.
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // 超出可选数量
                case 0:
                    String limitTips;
                    // For example, show_limit_num "6" makes the toast say 6 even when
                    // needSelectNum is 9. A value that is not a number makes parseInt throw here.
                    if (!BaseStringUtils.isEmpty(showLimitNum)) {
                        limitTips =
                                String.format(getResources().getString(R.string.fc_message_limit_num),
                                        Integer.parseInt(showLimitNum));
                    } else {
                        limitTips =
                                String.format(getResources().getString(R.string.fc_message_limit_num),
                                        needSelectNum);
                    }
                    toastToMessage(limitTips);
                    break;
                // 更新按钮文字
                case 1:
                    // obj is the selected count as a string, and empty counts as 0. With a count
                    // of 3 and a limit of 9, the button text is formatted with 3 and 9 and uses
                    // the enabled color, and the counter uses fc_preview_select with 3. With 0,
                    // both show their plain texts and the button uses the disabled color.
                    String selectNumStr = (String) message.obj;
                    int size;
                    if (imageItems != null) {
                        size = imageItems.size();
                    }
                    int selectNum = 0;
                    if (!BaseStringUtils.isEmpty(selectNumStr)) {
                        selectNum = Integer.parseInt(selectNumStr);
                    }

                    String buttonText;
                    if (selectNum == 0) {
                        buttonText = getResources().getString(R.string.send_img_select_none);
                    } else {
                        buttonText = String.format(getResources().getString(R.string.send_img_select_num), selectNum, needSelectNum);
                    }
                    previewButton.setText(buttonText);

                    if (selectNum == 0) {
                        previewButton.setTextColor(getResources().getColor(R.color.title_center_text_disable_color));
                    } else {
                        previewButton.setTextColor(getResources().getColor(R.color.title_center_text_color));
                    }

                    //更改imageNumText
                    String imageNumTextVal = selectNum == 0 ? getResources().getString(R.string.fc_preview) :
                            String.format(getResources().getString(R.string.fc_preview_select), selectNum);
                    imageNumText.setText(imageNumTextVal);
                    break;
                // 拍照完成
                case 3:
                    // With no channel, the picked photo goes straight on to the composer screen.
                    // Otherwise the caller gets RESULT_OK and reads the selection from
                    // SelectedImages.
                    if (BaseStringUtils.isEmpty(channel)) {
                        Intent sendIntent = new Intent(FriendCicleSelectImageActivity.this,
                                FriendCircleNewSendImgTxtActivity.class);
                        startActivity(sendIntent);
                        FriendCicleSelectImageActivity.this.finish();
                    } else {
                        setResult(RESULT_OK);
                        FriendCicleSelectImageActivity.this.finish();
                    }
                    break;
                // 刷新相片列表
                case 4:
                    if (gridAdapter != null) {
                        gridAdapter.notifyDataSetChanged();
                    }
                    break;
                // 返回动态
                case 5:
                    // The BlogItem goes back under "source_Dynamic" with result code 17. A null
                    // blog finishes the screen without setting a result.
                    Intent intent = new Intent();
                    BlogItem blog = (BlogItem) message.obj;
                    if (blog != null) {
                        intent.putExtra("source_Dynamic", blog);
                        setResult(17, intent);
                    }
                    FriendCicleSelectImageActivity.this.finish();
                    break;
                // 加载相册
                case 6:

                    // The static bucket map is emptied before the buckets are read again.
                    MediaBucketLoader.bucketMap.clear();
                    if (cameraRequest.mediaType == 257)
                        albums = imageRepository.getImageBuckets(true);
                    else
                        albums = imageRepository.getVideoBuckets(true);

                    // imageItems becomes the flat grid list. The "all images" bucket gets its own
                    // list from sortAllItems. Each list gets its own camera tile at index 0 when
                    // cameraFlag is "0".
                    imageItems = imageRepository.getSystemAlbumItems(albums);
                    if (imageItems != null) {
                        if ("0".equals(cameraRequest.cameraFlag)) {
                            ImageItem cameraImage = new ImageItem();
                            cameraImage.camera = true;
                            imageItems.add(0, cameraImage);
                        }
                        List<ImageItem> sortItems = new ArrayList<ImageItem>();
                        sortItems.addAll(imageRepository.sortAllItems(albums));
                        if ("0".equals(cameraRequest.cameraFlag)) {
                            ImageItem cameraImage = new ImageItem();
                            cameraImage.camera = true;
                            sortItems.add(0, cameraImage);
                        }
                        ImageBucket allImage = new ImageBucket();
                        allImage.bucketName = getResources().getString(R.string.fc_all_image);
                        allImage.imageList = sortItems;
                        // Putting "all images" at index 0 makes it the first popup entry.
                        // onClick's reordering places the common albums at indexes 1 to 4, after
                        // it.
                        albums.add(0, allImage);

                        // 初始化数据视图适配器
                        gridAdapter = new PhotoGridAdapter(FriendCicleSelectImageActivity.this,
                                imageItems, needSelectNum, showCamera,
                                canSelectVideo);
                        // The adapter shares the imageItems list itself. Its callback sends each
                        // count change as message 1 and each limit hit as message 0.
                        gridView.setAdapter(gridAdapter);

                        gridAdapter.listener = new Fc_PicPreviewOrSelectActivity.TextCallback() {
                            @Override
                            public void onListen(int count) {
                                messageHandler.obtainMessage(1,
                                        String.valueOf(count)).sendToTarget();
                            }

                            @Override
                            public void onMaxLimt() {
                                messageHandler.obtainMessage(0).sendToTarget();
                            }

                        };
                        progressBar.setVisibility(View.GONE);
                        gridContainer.setVisibility(View.VISIBLE);
                    } else {
                        // 没有选择到图片
                        progressBar.setVisibility(View.GONE);
                        // When there are no items, no adapter is made and the grid is shown empty
                        // after a toast. Later taps on the grid then have nothing to index.
                        gridContainer.setVisibility(View.VISIBLE);
                        toastToMessage(getResources().getString(R.string.no_select_pic));
                    }
                    break;
                // 切换相册
                case 7:
                    // An empty or null name leaves the current title in place.
                    String bucketName = (String) message.obj;
                    if (!BaseStringUtils.isEmpty(bucketName)) {
                        leftDirText.setText(bucketName);
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: views first, then the permission request, whose load is deferred
        // through the handler, then the extras, then the listeners.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fc_activity_image_grid);
        initViews();
        initController();
        setValues();
        setListeners();
    }

    /**
     * Reads every Intent extra. need_select is capped at 9 with no lower bound: 12 becomes 9, 3
     * stays 3, and a missing extra keeps 9.
     */
    public void setValues() {
        channel = getIntent().hasExtra("channel") ? getIntent().getStringExtra("channel") : "";
        canSelectVideo = getIntent().getBooleanExtra("canSelectImageAndVideo", false);
        // When there is no callCameraReq extra, a fresh CallCameraReq is used, so later code can
        // read its fields without null checks.
        if (getIntent().hasExtra("callCameraReq")) {
            cameraRequest = (CallCameraReq) getIntent().getSerializableExtra("callCameraReq");
        } else {
            cameraRequest = new CallCameraReq();
        }
        if (getIntent().hasExtra("rate")) {
            cameraRequest.rate = getIntent().getStringExtra("rate");
        }
        // Only an explicit showVideo of false forces image-only loading. Otherwise mediaType stays
        // as the request set it.
        if (getIntent().getBooleanExtra("showVideo", true) == false) {
            cameraRequest.mediaType = 257;
        }
        if (getIntent().getBooleanExtra("showCamera", true) == true) {
            cameraRequest.cameraFlag = "0";
        } else {
            cameraRequest.cameraFlag = "1";
        }

        if ("0".equals(cameraRequest.rate)) {
            originalImageCheck.setChecked(true);
        }
        // The three single-pick channels hide the camera flag used by the adapter, the send button
        // and the counter.
        if ("mng_self_head".equals(channel) || "friend_circle_cover".equals(channel)
                || "onloc_info_coll".equals(channel)) {
            showCamera = false;
            previewButton.setVisibility(View.GONE);
            imageNumText.setVisibility(View.GONE);
        }

        showLimitNum =
                getIntent().hasExtra("show_limit_num") ? getIntent().getStringExtra(
                        "show_limit_num") : "";
        needSelectNum =
                getIntent().getIntExtra("need_select", needSelectNum);
        needSelectNum = needSelectNum >= 9 ? 9 : needSelectNum;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so it overwrites the channel that setValues read from the Intent
        // with the saved one.
        channel = savedInstanceState.getString("channel");

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("channel", channel);

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the counters and redraws the grid from the shared SelectedImages each time the
        // screen returns, for example after the preview has changed the selection.
        messageHandler.obtainMessage(1,
                String.valueOf(SelectedImages.selectedItems.size())).sendToTarget();
        messageHandler.sendEmptyMessage(4);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
        super.onActivityResult(requestCode, resultCode, mIntent);


        // Only results with RESULT_OK are acted on, apart from a canceled preview (1000001), which
        // syncs the checkbox state.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // For request 1, the photo path is read from the static CameraLauncher.photoPath,
                // not from the Intent.
                String uriString = CameraLauncher.photoPath;
                File file = new File(uriString);
                if (file.exists()) {
                    // With rate "1", the photo is decoded and written back over the same file as a
                    // JPEG at quality 100. Any failure is logged and the normal flow continues
                    // with the file as it is. The stream is closed in finally.
                    if ("1".equals(cameraRequest.rate)) {
                        FileOutputStream fos = null;
                        try {
                            Bitmap bitmap = PushHelper.decodeBitmapFromFile(uriString, false);
                            if (bitmap != null) {
                                File image = new File(uriString);
                                File path = image.getParentFile();
                                if (!path.exists()) {
                                    path.mkdirs();
                                }
                                fos = new FileOutputStream(uriString);

                                byte[] content = PushHelper.compressJpeg(bitmap, 100);

                                if (content != null) {
                                    fos.write(content);
                                    fos.flush();
                                }

                            }
                        } catch (Throwable th) {
                            Log.e(AppConstants.defaultError, th.getMessage(), th);
                        } finally {

                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (Exception ignored) {
                                }

                            }

                        }
                    }

                    // The head channel crops 1:1 and returns at once. The cover channel crops 5:3.
                    // Both skip message 3, because the crop result (69) finishes the screen.
                    if ("mng_self_head".equals(channel)) {
                        Uri outPutUri =
                                BaseStringUtils.toUri(FriendCicleSelectImageActivity.this, new File(uriString));

                        cropImage(outPutUri, 1, 1);


                        return;
                    } else if ("friend_circle_cover".equals(channel)) {
                        Uri outPutUri = BaseStringUtils.toUri(FriendCicleSelectImageActivity.this, new File(uriString));
                        cropImage(outPutUri, 5, 3);
                    } else {

                        if (BaseStringUtils.isEmpty(uriString) == false) {
                            boolean isDuplicate = false;
                            // Paths are compared exactly, so a photo whose path is already
                            // selected is not added a second time.
                            for (ImageItem item : SelectedImages.selectedItems) {
                                if (item.imagePath.equals(uriString) == true) {
                                    isDuplicate = true;
                                    break;
                                }
                            }

                            if (isDuplicate == false) {
                                ImageItem image = new ImageItem();
                                image.fromCamera = true;
                                image.imagePath = uriString;
                                image.originalSelected = this.originalImageCheck.isChecked();

                                // The "im" channel uses the two-argument addItem with true; every
                                // other channel uses the one-argument form.
                                if ("im".equals(channel))
                                    SelectedImages.addItem(image, true);
                                else
                                    SelectedImages.addItem(image);
                            }
                        }


                        Message message = new Message();
                        message.what = 3;
                        message.obj = uriString;
                        messageHandler.sendMessage(message);
                    }

                } else {
                    // If the photo file is missing, a "camera" + "fail" toast is shown and the
                    // screen stays open.
                    toastToMessage(getString(R.string.camera) + getString(R.string.fail));
                    return;
                }

            } else if (requestCode == 1000001) {
                // The preview or composer finished with OK, so this screen passes OK up and
                // closes.
                setResult(RESULT_OK);
                FriendCicleSelectImageActivity.this.finish();
            } else if (requestCode == 69) {
                //剪切
                setResult(RESULT_OK, mIntent);
                FriendCicleSelectImageActivity.this.finish();
            } else if (200102 == requestCode) {
                // CameraIMActivity leaves its captured paths in the static StringSetHolder.values.
                // Only the first path is used, and the set is set to null afterwards on every
                // path, so a stale path is not read later.
                if ("mng_self_head".equals(channel)) {
                    String imgUri = null;
                    Iterator<String> iterator;
                    if (StringSetHolder.values != null && StringSetHolder.values.size() > 0
                            && (iterator = StringSetHolder.values.iterator()).hasNext()) {
                        imgUri = iterator.next();
                    }
                    StringSetHolder.values = null;
                    if (TextUtils.isEmpty(imgUri)) {
                        // With no path, the screen stays open and no crop starts.
                        return;
                    }
                    Uri uri = BaseStringUtils.toUri(FriendCicleSelectImageActivity.this, new File(imgUri));
                    cropImage(uri, 1, 1);
                } else {
                    if (StringSetHolder.values != null && StringSetHolder.values.size() > 0) {
                        Iterator<String> iterator = StringSetHolder.values.iterator();
                        if (iterator.hasNext()) {
                            ImageItem image = new ImageItem();
                            image.fromCamera = true;
                            image.imagePath = iterator.next();
                            image.originalSelected = this.originalImageCheck.isChecked();

                            // For every channel except head, the first captured path becomes a
                            // selected item carrying the current original-image flag. The screen
                            // then finishes with OK, even when no path was found.
                            SelectedImages.addItem(image);
                        }
                    }

                    StringSetHolder.values = null;

                    setResult(RESULT_OK);
                    FriendCicleSelectImageActivity.this.finish();
                }
            }
        } else if (resultCode == RESULT_CANCELED
                && requestCode == 1000001) {
            // The preview reports its original-image choice back. Redrawing makes the grid's
            // checkmarks match SelectedImages after the preview.
            originalImageCheck.setChecked(mIntent.getBooleanExtra("original_image", false));
            if (gridAdapter != null) {
                gridAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.friendcircle_back) {
            // Closing drops the whole shared selection and reports -1004, as the hardware back key
            // does.
            SelectedImages.selectedItems.clear();
            setResult(-1004);
            FriendCicleSelectImageActivity.this.finish();

        } else if (id == R.id.more_image_choose_preview_button) { // 确认选择
            // With no channel, the composer opens and this screen finishes. With a channel, the
            // checkbox state is written onto every selected item before returning OK.
            if (BaseStringUtils.isEmpty(channel)) {
                Intent intent = new Intent(this, FriendCircleNewSendImgTxtActivity.class);
                intent.putExtra("isRecord", SelectedImages.isRecord());
                startActivityForResult(intent, 1000001);
            } else {
                boolean checked = originalImageCheck.isChecked();
                for (ImageItem image : SelectedImages.selectedItems) {
                    image.originalSelected = checked;
                }

                setResult(RESULT_OK);
            }

            FriendCicleSelectImageActivity.this.finish();

        } else if (id == R.id.tv_image_num) {
            // The footer preview shows only the selected items, starting at the first.
            if (SelectedImages.selectedItems != null) {
                Intent intent_footer = new Intent(getApplicationContext(), Fc_PicPreviewOrSelectActivity.class);
                intent_footer.putExtra("position", 0);
                intent_footer.putExtra("need_select", needSelectNum);
                intent_footer.putExtra("showAllImageInAlbum", false);
                intent_footer.putExtra("original_image", originalImageCheck.isChecked());
                if (!BaseStringUtils.isEmpty(channel)) {
                    intent_footer.putExtra("channel", channel);
                }

                startActivityForResult(intent_footer, 1000001);
            }
        } else if (id == R.id.left_dir) {
            if (albums != null) {
                if (albumPopup == null) {
                    albumPopup = new AlbumPopupWindow(
                            FriendCicleSelectImageActivity.this);
                }
                // 将常用相册移到“全部图片”之后
                ImageBucket swapCamera = null, swapDCIM = null, swapScreens = null, swapOnconImages = null;
                boolean isCameraExist = false, isDCIMExist = false, isScreensExist = false, isOnconImagesExist = false;
                // Moves the Camera, DCIM, Screenshots and OnconImages buckets, matched ignoring
                // case, to indexes 1 to 4. A bucket already at its target index stays put. The i--
                // after each remove re-reads the element that shifted into that slot.
                for (int i = 0; i < albums.size(); i++) {

                    if (albums.get(i).bucketName.equalsIgnoreCase("Camera")) {
                        if (i != 1) {
                            swapCamera = albums.get(i);
                            albums.remove(i--);
                            isCameraExist = true;
                        }

                    } else if (albums.get(i).bucketName
                            .equalsIgnoreCase(Environment.DIRECTORY_DCIM)) {
                        if (i != 2) {
                            swapDCIM = albums.get(i);
                            albums.remove(i--);
                            isDCIMExist = true;
                        }

                    } else if (albums.get(i).bucketName
                            .equalsIgnoreCase("Screenshots")) {
                        if (i != 3) {
                            swapScreens = albums.get(i);
                            albums.remove(i--);
                            isScreensExist = true;
                        }

                    } else if (albums.get(i).bucketName
                            .equalsIgnoreCase("OnconImages")) {
                        if (i != 4) {
                            swapOnconImages = albums.get(i);
                            albums.remove(i--);
                            isOnconImagesExist = true;
                        }

                    }
                }

                // For example, [All, A, Camera, B] becomes [All, A, B] in the loop and then [All,
                // Camera, A, B] here. Math.min keeps each insert index in range when the list is
                // shorter.
                if (isCameraExist) {
                    albums.add(Math.min(1, albums.size()), swapCamera);
                }
                if (isDCIMExist) {
                    albums.add(Math.min(2, albums.size()), swapDCIM);
                }
                if (isScreensExist) {
                    albums.add(Math.min(3, albums.size()), swapScreens);
                }
                if (isOnconImagesExist) {
                    albums.add(Math.min(4, albums.size()), swapOnconImages);
                }

                // Reordering happens in place on the static albums, so the popup's positions match
                // albumItemClickListener's albums.get(position).
                albumPopup.albumListView.setOnItemClickListener(albumItemClickListener);
                // The album adapter is made once. After that, its bucket list is replaced when
                // non-empty and then refreshed.
                if (albumPopup.albumAdapter == null) {
                    albumPopup.albumAdapter = new AlbumListAdapter(FriendCicleSelectImageActivity.this, albums);
                    albumPopup.albumListView.setAdapter(albumPopup.albumAdapter);
                } else {
                    if (albums != null && albums.size() > 0) {
                        albumPopup.albumAdapter.buckets = albums;
                    }
                    albumPopup.albumAdapter.notifyDataSetChanged();
                }
                // 弹出相册选择框
                albumPopup.show(findViewById(R.id.gridview_button), 0, 0);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same as the back button: clears the shared selection and finishes with -1004.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SelectedImages.selectedItems.clear();
            setResult(-1004);
            FriendCicleSelectImageActivity.this.finish();
        }
        return false;
    }

    /**
     * Opens uCrop on uri at a w:h aspect ratio with free-style cropping off. The result is a PNG
     * at quality 90, written to the fixed SampleCropImage.png in the temp folder, so each crop
     * overwrites the previous one. The result returns under request 69, which onActivityResult
     * passes straight back to the caller.
     */
    public final void cropImage(@NonNull Uri uri, int w, int h) {
        // the crop writes its picture into the files folder, which nothing may have made yet
        new File(IMDataDB.FILE_TEMP_DIC).mkdirs();
        Uri destinationUri = BaseStringUtils.toUri(this,
                new File(IMDataDB.FILE_TEMP_DIC, "SampleCropImage.png"));
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.yalantis.ucrop.InputUri", uri);
        bundle.putParcelable("com.yalantis.ucrop.OutputUri", destinationUri);
        bundle.putFloat("com.yalantis.ucrop.AspectRatioX", w);
        bundle.putFloat("com.yalantis.ucrop.AspectRatioY", h);
        Bundle options = new Bundle();
        options.putString("com.yalantis.ucrop.CompressionFormatName", Bitmap.CompressFormat.PNG.name());
        options.putInt("com.yalantis.ucrop.CompressionQuality", 90);
        //选择框、裁剪视图
        options.putBoolean("com.yalantis.ucrop.HideBottomControls", false);
        options.putBoolean("com.yalantis.ucrop.FreeStyleCrop", false);
        // The output is held to at most 600 pixels on each side, so a 1:1 crop is at most 600 by
        // 600 and a 5:3 crop at most 600 by 360.
        bundle.putInt("com.yalantis.ucrop.MaxSizeX", 600);
        bundle.putInt("com.yalantis.ucrop.MaxSizeY", 600);
        // The compression options are merged into the same extras bundle, so the cropper receives
        // every setting from one Bundle.
        bundle.putAll(options);
        intent.setClass(this, UCropActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("channel", channel);
        startActivityForResult(intent, 69);
    }
}
