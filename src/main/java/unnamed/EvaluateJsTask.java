/*
 * A Runnable that hands a script to activity.a.loadUrl with a "javascript:" prefix. Any exception
 * thrown by that call is swallowed, so the task never fails outward.
 */
package unnamed;

import com.alipay.sdk.auth.AuthActivity;

public final class EvaluateJsTask implements Runnable {
    public final AuthActivity activity;
    public final String script;

    public EvaluateJsTask(AuthActivity activity, String script) {
        this.activity = activity;
        this.script = script;
    }

    @Override
    public final void run() {
        try {
            activity.a.loadUrl("javascript:" + script);
        } catch (Exception e) {
        }
    }
}
