package com.ralreno.oncon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen-off and home-key watch of the gesture lock: each screen-off or home press moves
 * currentState on, so the lock check sees that the app was left.
 */
public class ScreenOrHomeReceiver extends BroadcastReceiver {

    public static int currentState;
    public static int expectedState;
    /** Set: the lock also shows after AppConstants.screenLockTimeout without a check. */
    public static boolean ignoreTimeout;
    /**
     * Cleared while the lock pattern is being set, so leaving the app does not ask for it; set
     * again when the lock settings come back (GestureLockSetActivity.onResume).
     */
    public static boolean lockCheckEnabled = true;
    public static boolean needLock;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        boolean home = Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)
                && "homekey".equals(intent.getStringExtra("reason"));
        if (Intent.ACTION_SCREEN_OFF.equals(action) || home) {
            if (lockCheckEnabled) {
                currentState++;
                needLock = true;
            }
        }
    }
}
