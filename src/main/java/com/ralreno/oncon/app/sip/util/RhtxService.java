package com.ralreno.oncon.app.sip.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.app.sip.ui.IncallActivity;
import com.ralreno.oncon.app.sip.ui.IncomingCallActivity;

import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;

import unnamed.AppStateHolder;
import unnamed.SipCallManager;

/**
 * The SIP ("Rhtx") service: while it runs the account is logged in to the SIP core, and the call
 * screens open on the core's call states: the incoming call screen for a call that comes in, the
 * conference room for a conference number ("2*"/"3*" room id), the in-call screen for any other
 * call going out. Stopping it logs out and ends the calls.
 */
public class RhtxService extends Service {

    public CoreListenerStub callListener;

    @Override
    public void onCreate() {
        super.onCreate();
        AppStateHolder.login();
        callListener = new CoreListenerStub() {
            @Override
            public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
                if (state == Call.State.IncomingReceived) {
                    startScreen(new Intent(RhtxService.this, IncomingCallActivity.class));
                } else if (state == Call.State.OutgoingInit) {
                    String number = call.getRemoteAddress().getUsername();
                    if (number.startsWith("2*") || number.startsWith("3*")) {
                        String roomId = number.substring(2);
                        if (roomId.indexOf("*") > 0) {
                            roomId = roomId.substring(0, roomId.indexOf("*"));
                        }
                        Intent intent = new Intent(getString(R.string.action_conf));
                        intent.setPackage(getPackageName());
                        intent.putExtra("ROOMID", roomId);
                        startScreen(intent);
                    } else {
                        Intent intent = new Intent(RhtxService.this, IncallActivity.class);
                        intent.putExtra("VideoEnabled", call.getCurrentParams().videoEnabled());
                        startScreen(intent);
                    }
                }
            }
        };
        SipCallManager.coreListeners.add(callListener);
    }

    public void startScreen(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Log.error("com.ralreno.rhtx", e.getMessage(), e);
        }
    }

    @Override
    public void onDestroy() {
        SipCallManager.coreListeners.remove(callListener);
        if (AppStateHolder.isLoggedIn()) {
            AppStateHolder.sessionManager.close();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
