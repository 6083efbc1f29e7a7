package unnamed;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.AccountData;

/**
 * The app's SIP ("Rhtx") login: login() starts the SIP core for the current account and keeps the
 * session in sessionManager (null while logged out); close() ends its calls and stops the core.
 * The core registers the account (its primary contact) and reports the registration state.
 */
public class AppStateHolder {

    public static Session sessionManager;

    public static final AppStateHolder instance = new AppStateHolder();

    /** The record of the current call: how it ended (unanswered until it connects). */
    public final CallRecord callRecord = new CallRecord();

    public static class CallRecord {
        public CallErrorTypes.Reason reason = CallErrorTypes.Reason.NORMAL;
    }

    public static boolean isLoggedIn() {
        return sessionManager != null;
    }

    public static synchronized void login() {
        if (sessionManager != null) {
            return;
        }
        String account = AccountData.getInstance().getUsername();
        sessionManager = new Session(SipCallManager.getInstance());
        sessionManager.manager.core.setPrimaryContact("sip:" + account + "@" + ServerConfig.sipDomain);
        Log.info("SIP login of " + account + " at " + ServerConfig.sipDomain + ": " + sessionManager.manager.registrationState);
    }

    public static class Session {
        public final SipCallManager manager;

        public Session(SipCallManager manager) {
            this.manager = manager;
        }

        public void close() {
            manager.stop();
            synchronized (AppStateHolder.class) {
                if (sessionManager == this) {
                    sessionManager = null;
                }
            }
        }
    }
}
