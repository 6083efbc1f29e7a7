package com.ralreno.oncon.app.im.ui.news;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;

import unnamed.FileDownloader;

/**
 * Shows pictures that are kept as local files: one saved before is shown from its file, any other
 * (or every one when reload is set) is first downloaded to that file on a thread of its own. The
 * view is set on the main thread; a failed download leaves it as it was.
 */
public class AsyncImageLoader {

    public static AsyncImageLoader instance;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized AsyncImageLoader getInstance() {
        if (instance == null) {
            instance = new AsyncImageLoader();
        }
        return instance;
    }

    public void loadDrawableToSave(final String fileName, final String localPath, final String remoteUrl,
            final ImageView view, final boolean reload) {
        if (!reload && new File(localPath).exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(localPath);
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(localPath);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                FileDownloader downloader = new FileDownloader();
                downloader.filePath = localPath;
                downloader.url = remoteUrl;
                if (!downloader.download()) {
                    return;
                }
                final Bitmap bitmap = BitmapFactory.decodeFile(localPath);
                if (bitmap != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }).start();
    }
}
