package com.ralreno.onloc.receiver;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake while OnLocReceiver handles an alarm or a server notice.
 */
public class AlarmAlertWakeLock {

    private static PowerManager.WakeLock sCpuWakeLock;

    public static synchronized void acquireCpuWakeLock(Context context) {
        if (sCpuWakeLock != null) {
            return;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "onloc:AlarmAlertWakeLock");
        sCpuWakeLock.acquire(60 * 1000L);
    }

    public static synchronized void releaseCpuLock() {
        if (sCpuWakeLock != null) {
            if (sCpuWakeLock.isHeld()) {
                sCpuWakeLock.release();
            }
            sCpuWakeLock = null;
        }
    }
}
