package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralreno.core.util.Log;

/**
 * Hands the RTMP connection's events to its callback on the main thread: 4 the stream was closed,
 * 5 the connection is down, 12 a failure (the Throwable in obj).
 */
public class RtmpConfig extends Handler {

    public interface Callback {
        default void onRtmpStopped() {
        }

        default void onRtmpDisconnected() {
        }

        default void onRtmpError(Throwable e) {
            Log.e(e);
        }
    }

    public final Callback callback;

    public RtmpConfig(Callback callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (callback == null) {
            return;
        }
        switch (msg.what) {
            case 4:
                callback.onRtmpStopped();
                break;
            case 5:
                callback.onRtmpDisconnected();
                break;
            case 12:
                callback.onRtmpError((Throwable) msg.obj);
                break;
            default:
                break;
        }
    }
}
