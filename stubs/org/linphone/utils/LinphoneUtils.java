// Stand-in for the linphone app's call helpers: call-state tests, paused-call lookup and "back goes home".
package org.linphone.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import org.linphone.core.Call;
import org.linphone.core.Core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class LinphoneUtils {

    // Media is flowing (or being renegotiated) on this call.
    public static boolean isCallRunning(Call call) {
        if (call == null) {
            return false;
        }
        Call.State s = call.getState();
        return s == Call.State.Connected || s == Call.State.StreamsRunning || s == Call.State.Updating
                || s == Call.State.UpdatedByRemote || s == Call.State.Resuming;
    }

    // The call was answered and has not ended yet, paused or not.
    public static boolean isCallEstablished(Call call) {
        if (call == null) {
            return false;
        }
        Call.State s = call.getState();
        return isCallRunning(call) || s == Call.State.Pausing || s == Call.State.Paused || s == Call.State.PausedByRemote;
    }

    public static List<Call> getCallsInState(Core core, Collection<Call.State> states) {
        List<Call> found = new ArrayList<>();
        for (Call call : core.getCalls()) {
            if (states.contains(call.getState())) {
                found.add(call);
            }
        }
        return found;
    }

    public static boolean onKeyBackGoHome(Activity activity, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        activity.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }
}
