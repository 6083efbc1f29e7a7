package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.ralreno.oncon.application.AppUtil;
import com.ralreno.oncon.application.MyApplication;

/**
 * The logout, exit and broadcast steps of the settings and app-center screens (each done by
 * AppHelper).
 */
public class AppUtils {

    /**
     * Marks the user logged out, stops the services (the SIP service too), sets the IM presence,
     * clears notifications and the worker thread, and ends the IM session with its chats as
     * AppHelper.logoutToLogin does, so the next user sees none of them.
     */
    public static void logoutCleanup() {
        clearLoginData(false);
        BaseStringUtils.reset();
        AppHelper.stopAllServices();
        AppUtil.stopRhtxService();
        AppHelper.updateImPresence(true);
        AppHelper.cancelNotifications();
        AppHelper.stopBackgroundThread();
        // the chats first, while their listeners can still be taken off the connection
        if (ChatManager.isInitialized()) {
            ChatManager.getInstance().onDestroy();
        }
        ServiceManager.disconnect();
        AppConstants.sessionToken = "";
    }

    /**
     * Marks the user logged out; with endSession also ends the server session, releasing the
     * account's chats first (while the connection that feeds them is still there).
     */
    public static void clearLoginData(boolean endSession) {
        SharedPreferences.Editor editor = MyApplication.instance.prefHelper.prefs.edit();
        editor.putBoolean("autoLogin", false);
        editor.commit();
        MyApplication.instance.prefHelper.setLogined(false);
        AppConstants.sessionToken = "";
        if (endSession) {
            if (ChatManager.isInitialized()) {
                ChatManager.getInstance().onDestroy();
            }
            ServiceManager.disconnect();
        }
    }

    public static void clearCaches() {
        BaseStringUtils.clearCaches();
    }

    public static void cleanUpOnExit() {
        AppHelper.closeDatabase();
    }

    public static Intent getLoginIntent(Context context) {
        return AppHelper.newClassIntent(context);
    }

    public static void sendBroadcast(Context context, Intent intent) {
        AppHelper.sendLocalBroadcast(context, intent);
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        AppHelper.registerReceiverSafely(context, receiver, filter);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        AppHelper.unregisterReceiverSafely(context, receiver);
    }
}
