/*
 * Touch listener that asks MapLocationController to hide its popup when the finger lifts, and
 * returns true for every event, so it consumes the whole gesture.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public class ActionUpTouchListener implements View.OnTouchListener { @Override public boolean onTouch(View v, MotionEvent event) { int action = event.getActionMasked(); if (action == MotionEvent.ACTION_UP) { this.callback.hidePopup(); } return true; } public final MapLocationController callback;

        public ActionUpTouchListener(MapLocationController mapLocationController) {
            this.callback = mapLocationController;
        }
}
