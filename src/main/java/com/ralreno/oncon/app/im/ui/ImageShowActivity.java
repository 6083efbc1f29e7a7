/*
 * Shows one picture full screen, from a local file or downloaded by file id, and lets the user
 * save or share that file. onCreate reads the screen size and extras; a non-empty file at filePath
 * is decoded at once, otherwise the file is downloaded to filePath and the download callback posts
 * 1 (done) or 2 (failed) to DownloadHandler, which decodes it on the main thread. Both decode
 * paths read the bounds first and then decode with an inSampleSize, after which showImage fits and
 * centers the bitmap on screen. The activity owns `bitmap`: it is recycled before being replaced
 * and again in onDestroy.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.util.fastdfs.Fastdfs;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsFactory;
import com.ralreno.oncon.widget.photoview.PhotoView;

import java.io.File;

import unnamed.AppConstants;
import unnamed.ImageUtils;
import unnamed.BaseStringUtils;

public class ImageShowActivity extends BaseActivity implements View.OnClickListener {

    public ViewGroup progressLayout;
    public PhotoView photoView;
    public Button backButton, saveButton, shareButton;
    /**
     * filePath is the extra "filepath", or the temp folder plus fileId when that extra is null or
     * empty, so it is non-null once onCreate has run.
     */
    public String fileId, filePath;

    /**
     * Recycled before each new decode and in onDestroy.
     */
    public Bitmap bitmap = null;
    /**
     * Screen size in pixels, read in onCreate and used by showImage to fit the bitmap.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * Created when the activity is constructed, so its messages are handled on the main thread
     * even though the download callback may run elsewhere.
     */
    public DownloadHandler handler = new DownloadHandler();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.imageshow_back:
                finish();
                break;
            case R.id.imageshow_save:
                // Copies the file into the app image folder; nothing happens when there is no
                // path.
                if (filePath != null) {
                    ImageUtils.copyFile(ImageShowActivity.this, filePath,
                            ImageUtils.IMAGE_DIR);
                }

                break;
            case R.id.imageshow_share:

                final File file = new File(filePath);

                // Sharing needs the file on disk; a missing file only shows a toast.
                if (file.exists()) {// 判断文件是否存在
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);

                        intent.setType("image/*");// 设置分享内容的类型
                        intent.putExtra(Intent.EXTRA_SUBJECT,
                                getString(R.string.im_imageshow_share_pic));// 邮件的标题
                        intent.putExtra(Intent.EXTRA_TITLE,
                                getString(R.string.im_imageshow_share));

                        // The stream is the Uri built for the file by BaseStringUtils.
                        intent.putExtra(Intent.EXTRA_STREAM, BaseStringUtils.getFileUri(this,file));
                        intent.setType("image/*");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The chooser uses the activity title; any failure is logged and reported
                        // as not supported.
                        startActivity(Intent.createChooser(intent,
                                getTitle()));
                    } catch (Exception e) {
                        Log.e(AppConstants.defaultError, e.getMessage(), e);
                        toastToMessage(R.string.im_imageshow_not_surpport);
                    }
                } else {
                    toastToMessage(R.string.im_imageshow_pic_not_exist);
                }

                break;

        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Screen size is read before the layout so showImage can use it after either decode path.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 强制为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Bundle bundle = getIntent().getExtras();
        fileId = bundle.getString("fileid");
        filePath = bundle.getString("filepath");

        setContentView(R.layout.imageshow);

        progressLayout = (ViewGroup) findViewById(R.id.imageshow__progressbar_layout);
        photoView = (PhotoView) findViewById(R.id.imageshow_image);

        backButton = (Button) findViewById(R.id.imageshow_back);
        saveButton = (Button) findViewById(R.id.imageshow_save);
        shareButton = (Button) findViewById(R.id.imageshow_share);

        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // Without a path, the image is looked for in the temp folder under its file id.
        if (filePath == null || filePath.equals("")) {
            filePath = SIXmppMessage.FILE_TEMP_DIC + fileId;

        }
        File file = new File(filePath);
        // A zero-length file counts as absent, so it is downloaded again instead of decoded.
        if (file.exists() && file.length() > 0) {// 判断文件是否存在
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
            // Two-pass decode: the first pass reads only width and height, computeInSampleSize
            // turns them with -1 and 1024 * 1920 (1,966,080) into a sample size, and the second
            // pass decodes at that size. With inSampleSize 2 the decoder keeps one pixel in two
            // per side, a quarter of the pixels.
            int scale = 1;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            scale = ImageUtils.computeInSampleSize(options, -1, 1024 * 1920);
            options.inSampleSize = scale;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(filePath, options);
            photoView.setImageBitmap(bitmap);
            showImage();
        } else {

            // With no file id there is nothing to download and the progress layout stays visible.
            if (fileId != null) {
                // Creates the parent folders so the download can write to filePath.
                if (!file.getParentFile().exists())
                    file.getParentFile().mkdirs();

                // 从服务器中下载这张图片
                FastdfsFactory.create(this, FastdfsFactory.NetworkType.HTTP).download(fileId, filePath,
                        new Fastdfs.OnDownloadFinishLisener() {

                            @Override
                            public void onDownloadFinish(boolean result) {
                                // true posts 1 to decode and show the file, false posts 2 to show
                                // an error toast.
                                if (result)
                                    handler.sendEmptyMessage(1);
                                else
                                    handler.sendEmptyMessage(2);

                            }
                        });
            }

        }

    }

    @Override
    public void onDestroy() {
        // Releases the bitmap's pixel memory when the screen closes.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
            System.gc();
        }
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with no other step.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class DownloadHandler extends Handler {

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // Case 1 repeats the local-file decode on the downloaded file and then redraws
                    // the view.
                    if (ImageShowActivity.this.photoView != null) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                            System.gc();
                        }

                        // Like the local-file path, the downloaded file is decoded with
                        // inSampleSize.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(filePath, options);
                        options.inSampleSize = ImageUtils.computeInSampleSize(options, -1, 1024 * 1920);
                        options.inJustDecodeBounds = false;
                        bitmap = BitmapFactory.decodeFile(filePath, options);

                        photoView.setImageBitmap(bitmap);
                        showImage();
                        photoView.invalidate();
                    }
                    break;
                case 2:
                    toastToMessage(R.string.im_imageshow_error);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Fits the bitmap into the screen at its natural size when it fits, otherwise divides both
     * sides by the larger of width/screenWidth and height/screenHeight, then centers it. Example:
     * on a 1080x1920 screen a 500x400 bitmap is placed at (290, 760); a 2160x1920 bitmap gets
     * scaleX 2 and scaleY 1, so scale 2, size 1080x960, position (0, 480).
     */
    public final void showImage() {
        try {

            photoView.setVisibility(View.VISIBLE);

            int imgWidth;
            int imgHeight;

            int dWidth = bitmap.getWidth();
            int dHeight = bitmap.getHeight();
            float scale = 1.0f;
            int iPos_x = 0;
            int iPos_y = 0;

            if (dWidth <= screenWidth && dHeight <= screenHeight) {
                imgWidth = dWidth;
                imgHeight = dHeight;

                iPos_x = (screenWidth - dWidth) / 2;
                iPos_y = (screenHeight - dHeight) / 2;
            } else {
                float scaleX = (float) dWidth / (float) screenWidth;
                float scaleY = (float) dHeight / (float) screenHeight;

                // The larger ratio makes both sides fit inside the screen.
                scale = scaleX < scaleY ? scaleY : scaleX;

                // Keeps a non-positive ratio from being used as a divisor.
                if (scale <= 0)
                    scale = 1.0f;

                imgWidth = (int) (dWidth / scale);
                imgHeight = (int) (dHeight / scale);

                iPos_x = (screenWidth - imgWidth) / 2;
                iPos_y = (screenHeight - imgHeight) / 2;
            }

            // AbsoluteLayout params give size and top-left position inside the parent.
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                    imgWidth, imgHeight, iPos_x, iPos_y);
            photoView.setLayoutParams(params);

            // The progress layout is hidden after layout succeeds. On an exception, such as a
            // null bitmap, it is hidden and an error message is shown.
            progressLayout.setVisibility(View.GONE);

        } catch (Exception e) {

            Log.e(AppConstants.defaultError, e.getMessage(), e);
            progressLayout.setVisibility(View.GONE);
            toastToMessage(R.string.im_imageshow_error);
        }

    }
}
