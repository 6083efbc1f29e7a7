/*
 * Stand-in for the live-broadcast module (its player, its streaming and its live server), which
 * this build does not have: AccountLiveManager creates it by this class name. No live can be
 * joined or played here, so joining answers "failed" and opening a live or its playback shows
 * nothing; the chat's live rows and their taps run without it.
 */
package com.ralreno.oncon.app.live;

import android.content.Context;

import com.ralreno.core.util.Log;

import unnamed.AccountCallback;
import unnamed.ILiveController;
import unnamed.LiveInfo;
import unnamed.LiveJoinCallback;

public class LiveController implements ILiveController {

    public LiveController(Context context) {
    }

    @Override
    public void requestAccount(String account, AccountCallback callback) {
    }

    @Override
    public void openLive(String liveId) {
        Log.d("live " + liveId + ": no live player in this build");
    }

    @Override
    public void openPlayback(String liveId) {
        Log.d("playback of live " + liveId + ": no live player in this build");
    }

    @Override
    public void joinLive(LiveInfo liveInfo, LiveJoinCallback callback) {
        callback.onResult(false);
    }
}
