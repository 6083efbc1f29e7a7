/*
 * Timer task that, when it fires, sends a new message with what set to 2 to the camera activity's
 * handler, so the reaction runs on that handler's thread.
 */
package unnamed;

import android.os.Message;

import com.ralreno.oncon.app.scanidcard.CameraActivity;

import java.util.TimerTask;

public class CameraTimeoutTask extends TimerTask {
    public final CameraActivity activity;

    public CameraTimeoutTask(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = 2;
        activity.handler.sendMessage(msg);
    }
}
