// Stand-in for the China Mobile ring-back tone manager: the operator server is not available, so nothing is bought, set or deleted and each call answers "not available".
package com.cmsc.cmmusic.common;

import android.content.Context;
import android.util.Log;

import com.cmsc.cmmusic.common.data.CrbtListRsp;
import com.cmsc.cmmusic.common.data.CrbtPrelistenRsp;
import com.cmsc.cmmusic.common.data.Result;

public class RingbackManagerInterface {

    public static final String TAG = "RingbackManager";

    public static CrbtListRsp getCrbtBox(Context context) {
        return Result.notAvailable(new CrbtListRsp());
    }

    public static CrbtPrelistenRsp getCrbtPrelisten(Context context, String musicId) {
        return Result.notAvailable(new CrbtPrelistenRsp());
    }

    public static Result setDefaultCrbt(Context context, String toneId) {
        Log.d(TAG, "setDefaultCrbt not done: " + toneId);
        return Result.notAvailable(new Result());
    }

    public static void deletePersonRing(Context context, String toneId, CMMusicCallback<Result> callback) {
        Log.d(TAG, "deletePersonRing not done: " + toneId);
        callback.operationResult(Result.notAvailable(new Result()));
    }

    public static void buyRingbackByNet(Context context, String musicId, boolean bizInfo, CMMusicCallback<Result> callback) {
        Log.d(TAG, "buyRingbackByNet not done: " + musicId);
        callback.operationResult(Result.notAvailable(new Result()));
    }
}
