/*
 * Starts at most one background login thread at a time, and starts a new one only after the
 * previous thread has terminated.
 */
package unnamed;

import com.ralreno.core.util.Log;

public class LoginThreadLauncher {

    public static final Object lock = new Object();
    public static Thread loginThread; // as singleton

    /**
     * Launch a login thread to login, this method should not block anything.
     * It will first wait 3000 ms and then login.
     */
    public static void startLoginThread() {
        try {
            // The state is checked once without the lock and again inside it, so two racing
            // callers start only one thread. Calls made while a thread is sleeping or running do
            // nothing.
            if (null == loginThread || Thread.State.TERMINATED == loginThread.getState()) {
                synchronized (lock) {
                    if (null == loginThread || Thread.State.TERMINATED == loginThread.getState()) {
                        loginThread = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(3000L);
                                } catch (Throwable e) {
                                }
                                // isEnabled is read twice, once for the log and once for the
                                // decision. Any Throwable, including one from login, is logged and
                                // the thread then ends normally.
                                try {
                                    Log.info("RhtxLogin.exec." + AppHelper.isEnabled());
                                    if (AppHelper.isEnabled()) {
                                        AppStateHolder.login();
                                    }
                                } catch (Throwable e) {
                                    Log.error(e);
                                }
                            }
                        };
                        loginThread.start();
                    }
                }
            }
        } catch (Exception e) {
            Log.error(e);
        }
    }
}
