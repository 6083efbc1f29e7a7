// Stand-in for the Alipay SDK's payment task: no Alipay app or server here, so every payment
// answers "not done" (resultStatus 6001, unpaid) and logs what it was handed.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        android.util.Log.i("PayTask", "payV2 not done: " + orderInfo);
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "not done");
        return result;
    }
}
