package unnamed;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public final class SessionManager {
    public volatile Map<String, SessionWrapper> sessions = new HashMap();
    public static SessionManager instance;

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

    public synchronized static void ensureInstance() {
        if (instance == null)
            instance = new SessionManager();
    }

}
