/*
 * Press-and-hold handler. While a finger is down, the view shows as pressed and the activity's c
 * gets setShowOriginal(true). A release or cancel turns both back off.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import cn.hzw.doodle.DoodleActivity;

public class ShowOriginalTouchListener implements View.OnTouchListener{
    public final DoodleActivity activity;

    public ShowOriginalTouchListener(DoodleActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Masking removes the pointer-index bits. Pointer-down and pointer-up actions match no
        // case and change nothing, though they are still consumed.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                view.setPressed(true);
                activity.c.setShowOriginal(true);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setPressed(false);
                activity.c.setShowOriginal(false);
                break;
        }
        return true; // 处理了事件
    }
}
