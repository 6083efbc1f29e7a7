// Stand-in for the Weex thread helper: secure() wraps a task so that a throw is logged, not raised.
package com.taobao.weex.common;

import android.util.Log;

public class WXThread {

    public static Runnable secure(final Runnable runnable) {
        if (runnable == null) {
            return null;
        }
        return new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable e) {
                    Log.e("WXThread", "task failed", e);
                }
            }
        };
    }
}
