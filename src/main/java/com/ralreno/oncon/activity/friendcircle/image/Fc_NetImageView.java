/*
 * A layout holding a zoomable PhotoView, a progress indicator and a save button. It shows one
 * image backed by a local file path and, optionally, a remote URL. bindImage must run first: it
 * stores both paths and installs the long-press menu and the tap behaviour. loadImage then
 * displays the local file if it already has content. Otherwise it shows a thumbnail from photoInfo
 * and downloads remoteUrl into localPath. The download result reaches ImageHandler as message 1
 * (success) or 2 (failure), which shows the file or an error.
 */
package com.ralreno.oncon.activity.friendcircle.image;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.zxing.Result;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.widget.photoview.PhotoView;

import java.io.File;

import unnamed.ActionPopupMenu;
import unnamed.ApiVersion;
import unnamed.AppConstants;
import unnamed.FileTransfer;
import unnamed.HideSaveTask;
import unnamed.ImageUtils;
import unnamed.PhotoAttacher;
import unnamed.PhotoItem;
import unnamed.QrCodeHelper;
import unnamed.QrResultHandler;
import unnamed.StringBuildUtils;
import unnamed.PinyinUtils;

public class Fc_NetImageView extends AbsoluteLayout {
    public View progressView;
    public View saveButton;
    /**
     * Local file the image is shown from, saved from and decoded for QR codes; set by bindImage.
     */
    public String localPath;
    /**
     * Source downloaded into localPath when that file is missing or empty; null skips the
     * download.
     */
    public String remoteUrl;
    public Handler hideHandler;
    public Runnable hideTask;
    public PhotoView photoView;
    
    public ActionPopupMenu popupMenu;
    public PhotoItem photoInfo;
    public QrCodeHelper qrDecoder;
    /**
     * qrResult and qrFound are set only by the decode menu item.
     */
    public Result qrResult;
    public boolean qrFound;

    public Fc_NetImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public Fc_NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public Fc_NetImageView(Context context) {
        super(context);
        initViews();
    }

    public void release() {
    }

    public final void dismissProgress() {
        try {
            progressView.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    public void bindImage(String localishFilename, String remoteUrl) {
        bindImage(localishFilename, remoteUrl, null);
    }

    /**
     * A null pi keeps any earlier photoInfo instead of clearing it.
     */
    public void bindImage(String localishFilename, String remoteUrl, PhotoItem pi) {
        this.localPath = localishFilename;
        this.remoteUrl = remoteUrl;
        
        if (pi != null) {
            this.photoInfo = pi;
        }
        
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            
            @Override
            public boolean onLongClick(View arg0) {
                showMenu(Fc_NetImageView.this);
                return true;
            }
        });
        
        photoView.setOnPhotoTapListener(new PhotoAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // 保存按钮显示时点击关闭页面,否则显示保存按钮
                if (saveButton.getVisibility() == View.VISIBLE) {
                    ((Activity) getContext()).finish();
                } else {
                    showSaveButton(Fc_NetImageView.this);
                }
            }
        });
    }
    
    /**
     * Builds a fresh two-item menu on each long press. Both items clear popupMenu after acting.
     */
    public final void showPopupMenu() {
        popupMenu = new ActionPopupMenu((Activity)getContext());
        popupMenu.addItem(R.string.save_qrcode, new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Copies the local file into ImageUtils.IMAGE_DIR, the same action as the save
                // button.
                ImageUtils.copyFile((BaseActivity) getContext(), localPath, ImageUtils.IMAGE_DIR);
                popupMenu = null;
            }
        });
        
        popupMenu.addItem(R.string.decode_pic_qrcode, new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                qrResult = qrDecoder.decodeFile(localPath);
                
                if (qrResult != null) {
                    qrFound = true;
                    Toast.makeText(getContext(), "当前图片含有二维码!", Toast.LENGTH_SHORT).show();
                    
                    QrResultHandler parseBack = new QrResultHandler((Activity) getContext());
                    
                    // A decoded code is passed on with AppConstants.qrSource as its origin.
                    parseBack.handleResult(qrResult, true, AppConstants.qrSource, false);
                    
                } else {
                    qrFound = false;
                    Toast.makeText(getContext(), "当前图片不含有二维码!", Toast.LENGTH_SHORT).show();
                }
                
                popupMenu = null;
            }
        });
        
        // The hosting activity's layout must contain R.id.topLayout, because the menu is anchored
        // to it at the bottom centre.
        popupMenu.showAtLocation(((Activity) getContext()).findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    
    public static void showMenu(Fc_NetImageView view) {
        view.showPopupMenu();
    }
    
    public static void saveImage(Fc_NetImageView view) {
        ImageUtils.copyFile((BaseActivity) view.getContext(), view.localPath, ImageUtils.IMAGE_DIR);
    }

    // 显示保存按钮,5秒后自动隐藏
    public static void showSaveButton(Fc_NetImageView view) {
        view.saveButton.setVisibility(View.VISIBLE);
        // hideTask is null before the first call. Afterwards the pending task is removed, so each
        // tap restarts the 5000 ms timer instead of stacking tasks.
        if (view.hideHandler != null && view.hideTask != null) {
            view.hideHandler.removeCallbacks(view.hideTask);
        }
        view.hideHandler.postDelayed(view.hideTask = new HideSaveTask(view), 5000);
    }

    public final void initViews() {
        // Inflation must happen before the findViewById calls below, which look up children of
        // this layout.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_net_image, this);
        photoView = (PhotoView) this.findViewById(R.id.image);
        progressView = this.findViewById(R.id.progress);
        
        qrDecoder = new QrCodeHelper();
        saveButton = this.findViewById(R.id.save);
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage(Fc_NetImageView.this);
            }
        });
        
        // Created with no looper, so it runs on the thread that constructs this view, normally the
        // UI thread.
        hideHandler = new Handler();
    }

    /**
     * Created by the field initializer before initViews runs. Download callbacks post to it, so
     * their UI work happens on the thread it was created on.
     */
    public ImageHandler handler = new ImageHandler();

    public class ImageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                case 1:
                    if (photoView != null) {
                        RequestOptions options = new RequestOptions().fitCenter();

                        // Loads localPath rather than the URL. This message is sent only when that
                        // file exists with content or a download has just succeeded.
                        Glide.with(MyApplication.instance).load(localPath).apply(options).listener(new RequestListener() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstRes) {
                                dismissProgress();
                                ((BaseActivity) getContext()).toastToMessage(R.string.im_imageshow_error);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstRes) {
                                dismissProgress();
                                // The save button is revealed only after the full image is ready.
                                showSaveButton(Fc_NetImageView.this);
                                return false;
                            }
                        }).thumbnail(0.1f).into(photoView);
                    }
                    break;
                case 2:
                    dismissProgress();
                    ((BaseActivity) getContext()).toastToMessage(R.string.im_imageshow_error);
                    break;
                }
                // Any failure here is caught and ignored, so a bad load cannot crash message
                // handling.
                super.handleMessage(msg);
            } catch (Throwable e) {
            }
        }
    }

    public void loadImage() {
        File to_path = new File(localPath);
        File tmp_path = new File(localPath.concat(".tmp"));
        // 本地已有图片时直接显示
        if (to_path.exists()&&to_path.length()>0) {
            handler.sendEmptyMessage(1);
        } else {
            
            if (photoInfo != null) {
                // Both values are built from thumbPath. With thumbPath "t/1.jpg", the local
                // candidate is imageDir + "t/1.jpg" and the server one is fileServerUrl +
                // "t/1.jpg".
                String fullImageUrl = PinyinUtils.isEmpty(photoInfo.thumbPath) ? "" : AppConstants.fileServerUrl+photoInfo.thumbPath;
                String thumbUrl = PinyinUtils.isEmpty(photoInfo.thumbPath) ? "" : ApiVersion.imageDir + photoInfo.thumbPath;
                
                RequestOptions options = new RequestOptions().fitCenter();
                // The local thumbnail is used only when StringBuildUtils.fileExists accepts it;
                // otherwise the server copy is requested.
                if (!PinyinUtils.isEmpty(thumbUrl) && StringBuildUtils.fileExists(thumbUrl)) {
                    Glide.with(MyApplication.instance).load(thumbUrl).apply(options).into(photoView);
                } else {
                    Glide.with(MyApplication.instance).load(fullImageUrl).apply(options).into(photoView);
                }
                
            }
            
            if (remoteUrl != null) {
                File parentDir = to_path.getParentFile();
                // The parent directory is created first so the download can write to localPath.
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                FileTransfer ft = new FileTransfer();

                ft.download(remoteUrl, localPath, new FileTransfer.DownloadListener2() {

                    @Override
                    public void onDownloadFinish(boolean success, String path) {
                        
                        // The callback only posts a message; showing the image or the error
                        // happens in ImageHandler.
                        if (success) {
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    }
                });
            }
        }
    }

}
