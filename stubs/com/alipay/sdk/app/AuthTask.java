// Stand-in for the Alipay SDK's authorisation task: no Alipay app or server here, so every
// authorisation answers "not done" (resultStatus 6001) and logs what it was handed.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        android.util.Log.i("AuthTask", "authV2 not done: " + authInfo);
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "not done");
        return result;
    }
}
