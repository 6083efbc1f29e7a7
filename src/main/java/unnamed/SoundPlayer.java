/*
 * Plays a sound a given number of times from either an http URL or a raw resource name. URLs play
 * from a cache file, or are first downloaded by a background DownloadTask. Raw names are resolved
 * by reflection on the app's R$raw class to an android.resource URI. Each path ends in playUri,
 * which replaces any current MediaPlayer and repeats playback on completion until playCount
 * reaches times.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.ralreno.core.util.Log;

import java.io.File;
import java.lang.reflect.Field;

public class SoundPlayer {
    public MediaPlayer mediaPlayer;
    /**
     * Completions counted for the current playback; playFromSource resets it and the completion
     * listener increments it.
     */
    public int playCount = 0;

    public SoundPlayer() {
    }

    /**
     * 播放声音
     * @param source 声音文件src，http链接或者raw资源名
     * @param times 播放次数
     */
    public void playFromSource(Context context, String source, int times) {
        if (TextUtils.isEmpty(source)) {
            return;
        }

        playCount = 0;
        try {
            // The prefix check ignores case, so https and HTTP links also take this path.
            if (source.toLowerCase().startsWith("http")) {
                // http链接
                File file = UrlCacheUtils.getCacheFile(source);
                if (file.exists()) {
                    // 存在
                    playFile(context, file, times);
                } else {
                    // 不存在
                    new Thread(new DownloadTask(this, file, source, context, times)).start();
                }
            } else {
                // raw资源名
                Class<?> eventClass;
                try {
                    eventClass = Class.forName(context.getPackageName() + ".R$raw");
                } catch (Exception exception) {
                    Log.e(AppConstants.defaultError, exception.getMessage(), exception);
                    // Errors here are logged and rethrown; the outer catch logs them again and
                    // nothing plays.
                    throw exception;
                }

                String localSound = source;
                // The name is cut at the first dot, so "beep.mp3" becomes "beep". A name that
                // starts with a dot is kept whole.
                if (localSound.indexOf(".") > 0) {
                    localSound = localSound.substring(0, localSound.indexOf("."));
                }

                String fileUri = "android.resource://" + context.getPackageName() + "/";
                int fileId;
                try {
                    Field field = eventClass.getField(localSound);
                    // The R field is static, so the argument passed to get is ignored; its int
                    // value is read through toString and parseInt.
                    fileId = Integer.parseInt(field.get(field.getName()).toString());
                } catch (SecurityException exception) {
                    Log.e(AppConstants.defaultError, exception.getMessage(), exception);
                    throw exception;
                } catch (NoSuchFieldException exception) {
                    Log.e(AppConstants.defaultError, exception.getMessage(), exception);
                    throw exception;
                } catch (NumberFormatException exception) {
                    Log.e(AppConstants.defaultError, exception.getMessage(), exception);
                    throw exception;
                } catch (IllegalArgumentException exception) {
                    Log.e(AppConstants.defaultError, exception.getMessage(), exception);
                    throw exception;
                } catch (IllegalAccessException exception) {
                    Log.e(AppConstants.defaultError, exception.getMessage(), exception);
                    throw exception;
                }

                Uri uri = Uri.parse(fileUri + fileId);
                // 播放
                playUri(context, uri, times);
            }
        } catch (Throwable t) {
            Log.e(t);
        }
    }

    /**
     * 播放
     */
    public final void playFile(Context context, File file, int times) {
        try {
            Uri uri;
            // From Android 7 the file is shared through FileProvider with authority
            // <package>.provider, which the manifest must declare. Earlier versions use a file
            // URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Android 7
                uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Android 6
                uri = Uri.fromFile(file);
            } else {
                uri = Uri.fromFile(file);
            }
            playUri(context, uri, times);
        } catch (Throwable t) {
            Log.e(t);
        }
    }

    /**
     * 播放uri资源文件
     */
    public final void playUri(final Context context, Uri uri, final int times) {
        try {
            // Any earlier player is stopped and released first, so only one plays at a time.
            release();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    playCount++;
                    // With times 3 the sound restarts after the first and second completions, and
                    // the player is released after the third. Times of 0 or less still play once.
                    if (playCount >= times) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    } else {
                        mediaPlayer.start();
                    }
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    mediaPlayer.start();
                }
            });
            // Preparation is asynchronous, so playUri returns before the sound starts; onPrepared
            // starts it.
            mediaPlayer.prepareAsync();
        } catch (Throwable t) {
            Log.e(t);
        }
    }

    public void release() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            // stop and release run in separate try blocks, so a failing stop still lets release
            // run, and the field is cleared either way.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (Throwable t) {
            Log.e(t);
        }
        try {
            mediaPlayer.release();
        } catch (Throwable t) {
            Log.e(t);
        }
        mediaPlayer = null;
    }
}
