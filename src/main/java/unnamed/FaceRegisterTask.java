package unnamed;

import android.graphics.Color;

import com.ralreno.oncon.activity.SelfInfoActivity;

/**
 * Shows the face login as not registered yet (the registration's success broadcast changes it).
 */
public class FaceRegisterTask implements Runnable {

    public final SelfInfoActivity activity;

    public FaceRegisterTask(SelfInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.faceFeatureText.setText("未认证");
                activity.faceFeatureText.setTextColor(Color.GRAY);
                activity.faceFeatureText.setCompoundDrawables(null, null, null, null);
            }
        });
    }
}
