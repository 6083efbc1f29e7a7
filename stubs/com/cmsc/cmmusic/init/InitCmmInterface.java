// Stand-in for the China Mobile music SDK setup: the operator service is not available, so no environment exists and init fails with that reason.
package com.cmsc.cmmusic.init;

import android.content.Context;

import com.cmsc.cmmusic.common.data.Result;

import java.util.Hashtable;

public class InitCmmInterface {

    public static boolean initCheck(Context context) {
        return false;
    }

    public static Hashtable<String, String> initCmmEnv(Context context) {
        Result r = Result.notAvailable(new Result());
        Hashtable<String, String> h = new Hashtable<String, String>();
        h.put("code", r.resCode);
        h.put("desc", r.resMsg);
        return h;
    }
}
