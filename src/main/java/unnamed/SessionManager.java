/*
 * Keeps a map of SessionWrapper objects by session ID and decides on each lookup whether the held
 * session continues or is renewed. getSession creates the wrapper and its first Session on demand,
 * renews the session when its wrapper is flagged as flushed, when at least 30 minutes have passed
 * since its timestamp, or when the calendar day has changed, and otherwise only moves the
 * timestamp forward. The setting accessors return the value held by SettingsHolder.
 */
package unnamed;

import android.content.Context;

import com.ralreno.oncon.application.MyApplication;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shared manager obtained through getInstance(), which binds it to MyApplication.instance as its
 * Context.
 */
public final class SessionManager extends BaseManager {
    public volatile Map<String, SessionWrapper> sessions = new HashMap();
    public static SessionManager instance;
    public static final Object lock = new Object();
    public AtomicBoolean started = new AtomicBoolean(false);

    /**
     * Example: a timestamp of 10:00 and a now of 10:20 on the same day differ by 1,200,000 ms,
     * below 1,800,000, so the timestamp moves to 10:20; 10:00 to 10:31 renews; 23:50 to 00:05 is
     * only 900,000 ms but crosses a day, so it renews too.
     */
    public SessionWrapper getSession(String sessionID, long nowTime) {

        if (!sessions.containsKey(sessionID)) {
            SessionWrapper sw = new SessionWrapper();
            sessions.put(sessionID, sw);
        }

        SessionWrapper sw = sessions.get(sessionID);

        SessionWrapper.Session session = sw.session;
        if (session == null) {
            HiLog.info("SessionWrapper", "Session is first flush");
            sw.session = sw.new Session(nowTime);
            return sw;
        }

        // A flushed wrapper forces renewal, and the flag is cleared before renewing so the next
        // lookup uses the time rules again.
        boolean valid = session.wrapper.flushed;
        if (!valid) {
            long time = nowTime - session.timestamp;
            valid = time >= 1800000L;
            if (!valid) {
                long lastTime = session.timestamp;
                Calendar last = Calendar.getInstance();
                last.setTimeInMillis(lastTime);
                Calendar now = Calendar.getInstance();
                now.setTimeInMillis(nowTime);
                // Compares year and day of year in the default time zone that Calendar.getInstance
                // uses.
                valid = (last.get(Calendar.YEAR) != now.get(Calendar.YEAR) || last.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR));
            }
            if (!valid) {
                session.timestamp = nowTime;
                session.valid = valid;
                return sw;
            }
        } else {
            SessionWrapper.setFlushed(session.wrapper, false);
        }
        session.renew(nowTime);
        return sw;
    }

    /**
     * Creates the shared instance only if none exists yet, holding the class monitor while it
     * checks.
     */
    public synchronized static void ensureInstance() {
        if (instance == null)
            instance = new SessionManager(MyApplication.instance);
    }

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
