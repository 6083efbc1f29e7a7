/*
 * Full-screen viewer for one image, with save and QR-code actions. setImageSource stores the local
 * path and URL and wires the long-press menu and the tap handler; it must run before loadImage,
 * which reads filePath. loadImage reuses a live bitmap, decodes an existing file, or downloads the
 * URL to filePath first. It reports through ImageHandler: message 1 decodes and shows the file,
 * message 2 shows an error. The save button hides itself after five seconds. The long-press menu
 * runs QrDecodeTask in the background and adds a decode item when a code is found. The context is
 * cast to ImageBatchShowActivity, BaseActivity and Activity, so the view only works inside such an
 * activity.
 */
package com.ralreno.oncon.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.core.util.fastdfs.Fastdfs;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsFactory;
import com.ralreno.oncon.app.im.ui.ImageBatchShowActivity;
import com.ralreno.oncon.widget.photoview.PhotoView;

import java.io.File;

import unnamed.AppConstants;
import unnamed.ActionPopupMenu;
import unnamed.ImageUtils;
import unnamed.PhotoAttacher;
import unnamed.QrCodeHelper;
import unnamed.QrResultClickListener;

public class NetImageView extends RelativeLayout {

    public PhotoView photoView;
    public View progressView;
    public View saveButton;
    public Handler hideHandler;
    public Runnable hideRunnable;
    public Bitmap bitmap = null;
    public String filePath;
    public String imageUrl;
    public boolean loadedFlag;
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that builds
     * the view, and download callbacks are handled there.
     */
    public ImageHandler messageHandler = new ImageHandler();
    public com.google.zxing.Result qrResult;
    public ActionPopupMenu qrDialog;
    public QrCodeHelper qrDecoder;

    public NetImageView(Context context) {
        super(context);
        initView();
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NetImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_net_image, this);
        photoView = (PhotoView) findViewById(R.id.image);
        progressView = findViewById(R.id.progress);
        qrDecoder = new QrCodeHelper();
        saveButton = findViewById(R.id.save);
        //点击保存图片
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage(NetImageView.this);
            }
        });
        hideHandler = new Handler();
    }

    public void setImageSource(String filePath, String imageUrl) {
        this.filePath = filePath;
        this.imageUrl = imageUrl;
        // Returning true consumes the long press, so no other long-click handling runs.
        photoView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSaveDialog();
                return true;
            }
        });
        photoView.setOnPhotoTapListener(new PhotoAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // Tapping closes the viewer while the save button is shown, otherwise shows it
                boolean visibile = saveButton.getVisibility() == VISIBLE;
                if (visibile) {
                    ((Activity) getContext()).finish();
                } else {
                    showSaveButton();
                }
            }
        });
    }

    /**
     * Recycles only a live bitmap and leaves the field set; loadImage then sees isRecycled and
     * decodes again.
     */
    public void releaseBitmap() {
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
        } catch (Exception e) {
        }
    }

    public final void hideProgress() {
        try {
            progressView.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
    }

    /**
     * Cancels any pending hide before scheduling a new one, so every tap restarts the five-second
     * timer instead of letting an older timer hide the button early.
     */
    public final void showSaveButton() {
        saveButton.setVisibility(View.VISIBLE);
        if (hideHandler != null && hideRunnable != null) {
            hideHandler.removeCallbacks(hideRunnable);
        }
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                saveButton.setVisibility(GONE);
            }
        };
        hideHandler.postDelayed(hideRunnable, 5000);
    }

    public final void showSaveDialog() {
        // The cast throws unless the view sits inside an ImageBatchShowActivity.
        qrDialog = new ActionPopupMenu((ImageBatchShowActivity) getContext());
        qrDialog.addItem(R.string.save_qrcode, new OnClickListener() {

            @Override
            public void onClick(View v) {
                saveImage(NetImageView.this);
                // Clearing the field stops a later QR result from adding an item to a menu that
                // has already been used.
                qrDialog = null;
            }
        });
        // Decoding starts as the menu opens; onPostExecute adds its item to the already visible
        // menu if qrDialog is still set.
        QrDecodeTask task = new QrDecodeTask();
        task.execute();
        qrDialog.showAtLocation(((ImageBatchShowActivity) getContext()).findViewById(R.id.topLayout),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void loadImage() {
        // A live bitmap means the image is already shown, so only the save button is refreshed.
        if (bitmap != null && !bitmap.isRecycled()) {
            showSaveButton();
            return;
        }
        // filePath must not be null here, or the File constructor throws.
        File file = new File(filePath);
        // A zero-length file counts as missing and is downloaded again.
        if (file.exists() && file.length() > 0) {
            messageHandler.sendEmptyMessage(1);
        } else if (imageUrl != null) {
            // Parent directories are created so the download can write to filePath. If the file is
            // missing and imageUrl is null, nothing happens and the progress view stays visible.
            File path = file.getParentFile();
            if (!path.exists()) {
                path.mkdirs();
            }
            FastdfsFactory.create(getContext(), FastdfsFactory.NetworkType.HTTP).download(imageUrl, filePath, new Fastdfs.OnDownloadFinishLisener() {
                @Override
                public void onDownloadFinish(boolean result) {
                    if (result) {
                        messageHandler.sendEmptyMessage(1);
                    } else {
                        messageHandler.sendEmptyMessage(2);
                    }
                }
            });
        }
    }

    // Saves the shown image file into the image directory
    public static void saveImage(NetImageView view) {
        // Copies the file at filePath into ImageUtils.IMAGE_DIR.
        ImageUtils.copyFile((ImageBatchShowActivity) view.getContext(), view.filePath, ImageUtils.IMAGE_DIR);
    }

    public class ImageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (photoView == null) {
                        return;
                    }
                    // The previous bitmap is freed before the next decode.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        System.gc();
                    }
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // A two-pass decode: first only the bounds, then a sample size from
                        // computeInSampleSize with -1 and 4194304, then the scaled pixels.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(filePath, options);
                        options.inSampleSize = ImageUtils.computeInSampleSize(options, -1, 4194304);
                        options.inJustDecodeBounds = false;
                        bitmap = BitmapFactory.decodeFile(filePath, options);
                    } catch (Throwable e) {
                        bitmap = null;
                        Log.e(AppConstants.defaultError, e.getMessage(), e);
                        ((BaseActivity) getContext()).toastToMessage(R.string.im_imageshow_error);
                    }
                    // Runs even after a failed decode, so the button and the cleared image still
                    // show and the progress view is hidden.
                    showSaveButton();
                    photoView.setImageBitmap(bitmap);
                    hideProgress();
                    photoView.invalidate();

                    break;
                // A failed download shows only a toast; the progress view stays visible.
                case 2:
                    ((BaseActivity) getContext()).toastToMessage(R.string.im_imageshow_error);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    public class QrDecodeTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        public Boolean doInBackground(String... arg0) {
            try {
                // Runs off the main thread and writes the shared qrResult field. If decodeFile
                // throws, qrResult keeps whatever an earlier run stored.
                qrResult = qrDecoder.decodeFile(filePath);
            } catch (Exception e) {
                Log.printStackTrace(e);
            }
            return qrResult != null;
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(Boolean result) {
            // Runs on the main thread. The item is added only if a code was found and the menu
            // reference has not been cleared by a save.
            if (result) {
                ActionPopupMenu action = qrDialog;
                if (action != null) {
                    action.addItem(R.string.decode_pic_qrcode, new QrResultClickListener(NetImageView.this));
                }
            }
        }
    }
}
