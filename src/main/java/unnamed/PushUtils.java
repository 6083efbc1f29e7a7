package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioManager;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.List;

/**
 * Facts the push statistics report: the transport error code of a failure (see StatsType), how
 * an app is running, and whether a call is going on.
 */
public class PushUtils {

    /** How an app is running; value is the base of ErrorMapper.computeStatusFlags. */
    public enum AppStatus {
        NOT_RUNNING(0), FOREGROUND(1), BACKGROUND(2);

        public final int value;

        AppStatus(int value) {
            this.value = value;
        }
    }

    /**
     * 105 read timeout, 109 connection reset, 110 broken pipe, 199 any other socket or I/O error,
     * 0 for anything else.
     */
    public static int getErrorCode(Throwable error) {
        if (error instanceof SocketTimeoutException) {
            return 105;
        }
        String message = String.valueOf(error.getMessage()).toLowerCase();
        if (error instanceof SocketException && message.contains("reset")) {
            return 109;
        }
        if (error instanceof SocketException && message.contains("broken pipe")) {
            return 110;
        }
        if (error instanceof IOException) {
            return 199;
        }
        return 0;
    }

    public static AppStatus getStatus(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null && packageName != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (packageName.equals(info.processName)) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            ? AppStatus.FOREGROUND : AppStatus.BACKGROUND;
                }
            }
        }
        return AppStatus.NOT_RUNNING;
    }

    public static boolean isCallingState(Context context, PushMessage message) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am != null && (am.getMode() == AudioManager.MODE_IN_CALL
                || am.getMode() == AudioManager.MODE_IN_COMMUNICATION);
    }
}
