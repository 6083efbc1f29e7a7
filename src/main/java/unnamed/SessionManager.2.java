package unnamed;

import android.content.Context;

import com.ralreno.oncon.application.MyApplication;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shared manager obtained through getInstance(), which binds it to MyApplication.instance as its
 * Context.
 */
public class SessionManager extends BaseManager {

    public static SessionManager instance;
    public static final Object lock = new Object();
    public AtomicBoolean started = new AtomicBoolean(false);

    public SessionManager(Context context) {
        super(context);
    }

    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (instance == null) {
                    instance = new SessionManager(MyApplication.instance);
                }
            }
        }
        return instance;
    }

    @Override
    public void onInit() {
    }

    @Override
    public void onStop() {
    }

    public String getSettingValue(boolean forceBackground) {
        return SettingsHolder.get().value;
    }

    public String fetchValue() {
        // Requests a sync with no forced update, no notification and no callback, then returns
        // whatever SettingsHolder holds at that moment.
        requestSync(false, false, null);
        return SettingsHolder.get().value;
    }

    public void requestSync(boolean forceUpdate, boolean notify, SyncCallback callback) {
    }

    public interface SyncCallback {
    }
}
