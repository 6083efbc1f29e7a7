/*
 * Runs target.execute(key) and reports the outcome to the callback as a map whose result is
 * success or failed and whose data is the string undefined.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ResultCallbackTask implements Runnable {
    public final ActionTarget target;
    public final String key;
    public final ActionBridge.ResultCallback callback;

    public ResultCallbackTask(ActionTarget target, String key, ActionBridge.ResultCallback callback) {
        this.target = target;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean result = target.execute(key);
        Map<String, Object> callbackData = new HashMap<>(4);
        callbackData.put("result", result ? "success" : "failed");
        callbackData.put("data", "undefined");
        // The target has already run at this point, so a null callback skips only the report.
        if (callback == null) {
            return;
        }
        callback.onResult(callbackData);
    }
}
