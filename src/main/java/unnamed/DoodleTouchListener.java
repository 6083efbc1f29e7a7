/*
 * Touch listener that acts only while activity.e is not selected and activity.t.e is positive. On
 * each press or release it reschedules one of two runnables, and it never consumes the event, so
 * other touch handling still runs.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import cn.hzw.doodle.DoodleActivity;

public class DoodleTouchListener implements View.OnTouchListener {

    public final DoodleActivity activity;

    public DoodleTouchListener(DoodleActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!activity.e.isSelected() && activity.t.e > 0) {
            // Masking with ACTION_MASK drops the pointer-index bits, so multi-touch events compare
            // against the plain action codes.
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Both u and v are removed first, so only the runnable posted here stays
                    // pending. That is v after a release or cancel, and u after a press, each with
                    // t.e as the postDelayed delay.
                    activity.f.removeCallbacks(activity.u);
                    activity.f.removeCallbacks(activity.v);
                    activity.f.postDelayed(activity.v,
                            activity.t.e);
                    break;
                case MotionEvent.ACTION_DOWN:
                    activity.f.removeCallbacks(activity.u);
                    activity.f.removeCallbacks(activity.v);
                    activity.f.postDelayed(activity.u,
                            activity.t.e);
                    break;
            }
        }
        return false;
    }
}
