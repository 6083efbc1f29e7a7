/*
 * Single shared manager that starts and stops Wi-Fi monitoring kept on the shared WifiCampHub.
 * start creates the hub's listener and a WifiMonitor with its helper, connectivity manager and
 * "WifiCampStatics" handler thread. In mode 0 it also registers a connectivity receiver, and it
 * finally registers the listener. stop undoes this in reverse and clears the hub. The manager's
 * context must be set before start.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;

public class WifiCampManager {

    public Handler handler;
    public HandlerThread thread;
    public StatsListener statsListener;
    public Context context;

    public boolean started;

    //===========================Code Block: Singleton===================
    public static WifiCampManager instance;
    /**
     * The instance is created lazily on the first call.
     */
    public static WifiCampManager getInstance(){
        if(instance == null){
            instance = new WifiCampManager();
        }
        return instance;
    }
    //===========================Code Block End===========================

    public void postTask(){
        if(handler == null){
            return;
        }
        handler.post(new RefreshTask(this));
    }

    /**
     * Reactivates the hub's monitor only when one exists, that is, after start and before stop.
     */
    public void refresh(){
        WifiMonitor monitor = WifiCampHub.getHub().monitor;
        if(monitor != null){
            monitor.setActive(true);
        }
    }

    public final void start(){
        WifiCampHub hub = WifiCampHub.getHub();
        // This manager's context is copied onto the hub and passed to the monitor, so it must be
        // non-null before start.
        Context appContext = hub.context = this.context;
        hub.listener = new WifiListener(hub, null);
        hub.monitor = new WifiMonitor(appContext);
        WifiMonitor monitor = hub.monitor;
        monitor.wifiHelper = new WifiHelper(monitor.context);
        monitor.connectivityManager = (ConnectivityManager) monitor.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        monitor.statsThread = new HandlerThread("WifiCampStatics");
        monitor.statsThread.start();
        monitor.statsHandler = new StatsHandler(monitor, monitor.statsThread.getLooper());
        // Mode 0 listens for CONNECTIVITY_CHANGE broadcasts. stop makes the same mode check before
        // unregistering, so the mode must not change between the two calls.
        if (monitor.getMode() == 0) {
            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            monitor.context.registerReceiver(monitor.connectivityReceiver, filter);
        }
        hub.monitor.register(hub.listener);
    }

    public final void stop(){
        WifiCampHub hub = WifiCampHub.getHub();
        WifiMonitor monitor = hub.monitor;
        if (monitor != null) {
            if (monitor.getMode() == 0) {
                // Pending messages 1 and 2 are dropped so none of them run after monitoring stops.
                if (monitor.statsHandler.hasMessages(1)) {
                    monitor.statsHandler.removeMessages(1);
                }
                if (monitor.statsHandler.hasMessages(2)) {
                    monitor.statsHandler.removeMessages(2);
                }
                monitor.context.unregisterReceiver(monitor.connectivityReceiver);
            }
            monitor.connectivityManager = null;
            monitor.wifiHelper.release();
            HandlerThread statsThread = monitor.statsThread;
            if (statsThread != null) {
                // quitSafely lets messages that are already due finish before the thread ends.
                statsThread.quitSafely();
                monitor.statsThread = null;
            }
            hub.monitor.destroy();
            hub.monitor = null;
        }
        // The listener is cleared even when no monitor existed, so a second call to stop only
        // resets it again.
        hub.listener = null;
    }
}
