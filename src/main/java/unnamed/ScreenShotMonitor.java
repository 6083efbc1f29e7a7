package unnamed;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;

/**
 * 截屏监听: watches the media store while listening and reports each new image whose path names a
 * screenshot to the listener, with its path.
 */
public class ScreenShotMonitor {

    public interface OnScreenShotListener {
        void onScreenShot(String path);
    }

    public static ScreenShotMonitor instance;

    public OnScreenShotListener listener;
    public ContentObserver observer;
    /** Only images added after listening started count. */
    public long startSeconds;
    public String lastPath;

    public static synchronized ScreenShotMonitor getInstance() {
        if (instance == null) {
            instance = new ScreenShotMonitor();
        }
        return instance;
    }

    public void startListening() {
        if (observer != null) {
            return;
        }
        startSeconds = System.currentTimeMillis() / 1000;
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                checkLatest();
            }
        };
        try {
            MyApplication.instance.getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
    }

    public void stopListening() {
        if (observer != null) {
            MyApplication.instance.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    public void checkLatest() {
        Cursor cursor = null;
        try {
            cursor = MyApplication.instance.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED},
                    MediaStore.Images.Media.DATE_ADDED + " >= ?", new String[]{String.valueOf(startSeconds)},
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && path.toLowerCase().contains("screenshot") && !path.equals(lastPath)) {
                    lastPath = path;
                    if (listener != null) {
                        listener.onScreenShot(path);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
