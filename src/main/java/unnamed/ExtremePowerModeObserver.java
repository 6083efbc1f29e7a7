/*
 * Content observer that, on each change notice, reads a boolean from XMPushService.a_6, logs it,
 * and calls one of two overloads of the service's a method depending on that value.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import com.xiaomi.push.service.XMPushService;

public class ExtremePowerModeObserver extends ContentObserver {
    public final XMPushService service;

    /**
     * The handler passed to ContentObserver sets the thread on which onChange runs.
     */
    public ExtremePowerModeObserver(XMPushService service, Handler handler) {
        super(handler);
        this.service = service;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        boolean extremePowerMode = XMPushService.a_6(this.service);
        AppLog.info("ExtremePowerMode:" + extremePowerMode);
        if (extremePowerMode) {
            // When true, a new inner f built with 23 and null goes to service.a; otherwise
            // service.a(true) is called.
            this.service.a(this.service.new f(23, null));
        } else {
            this.service.a(true);
        }
    }
}
