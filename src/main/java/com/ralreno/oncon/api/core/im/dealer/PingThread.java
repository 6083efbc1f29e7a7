/*
 * Keeps the instant-messaging connection alive in the background. Each pass reads the screen,
 * foreground, Wi-Fi, mobile and phone-idle states, picks a branch that reports status, sends a
 * Ping, calls reLogin or only waits, then sleeps, mostly for one minute. At the end of the pass it
 * copies the current states into the isLast* fields, so the next pass can spot transitions. Ping
 * timeouts are judged by comparing startPingTime with the static IQPacketListener.receivePingTime
 * and MsgPacketListener.lastRecvMsgTime. The loop ends when willStop is set, or returns early
 * after a one-minute sleep when a conflict is reported.
 */
package com.ralreno.oncon.api.core.im.dealer;

import android.content.Context;
import android.os.PowerManager;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.api.core.im.data.Constants;
import com.ralreno.oncon.api.core.im.listener.IQPacketListener;
import com.ralreno.oncon.api.core.im.listener.MsgPacketListener;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.api.util.TaskUtil;

import org.jivesoftware.smackx.ping.packet.Ping;

public class PingThread extends Thread {
    /**
     * Zero means no ping has been sent yet. Otherwise it holds the wall-clock millis of the last
     * Ping sent. No shown code sets it back to zero.
     */
    public long startPingTime;
    /**
     * The isLast* fields hold the states seen on the previous pass and start false. Only the
     * transition checks and the unchanged-network test read them.
     */
    public boolean isLastMobileOn = false;
    public boolean isLastWifiOn = false;
    public boolean isLastPhoneIdle = false;
    public boolean isLastScreenOn = false;
    public boolean isLastTopActivity = false;
    /**
     * Volatile, so a setWillStop call from another thread is seen by the loop. It is tested only
     * at the top of each pass, so stopping waits for the current sleep to end.
     */
    public volatile boolean willStop = false;
    public Context mContext;

    public PingThread() {
        // The context is fetched once here and reused on every pass for system services and the
        // package name.
        mContext = OnconIMCore.getInstance().getContext();
    }

    public boolean isWillStop() {
        return willStop;
    }

    public void setWillStop(boolean willStop) {
        this.willStop = willStop;
    }

    @Override
    public void run() {
        // One Ping instance is reused for every send in this thread.
        Ping ping = new Ping();
        while (!willStop) {
            try {
                PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
                boolean isScreenOn = pm.isScreenOn();
                boolean isTopActivity = TaskUtil.isTopActivity(mContext, mContext.getPackageName());
                boolean isMobileOn = ConnectionManager.getInstance().isMobileOn();
                boolean isWifiOn = ConnectionManager.getInstance().isWifiOn();
                boolean isPhoneIdle = ConnectionManager.getInstance().isPhoneIdle();

                // With the screen on and the app in front, the conflict flag is cleared, so the
                // later conflict checks do not end the thread.
                if (isScreenOn && isTopActivity) {
                    ConnectionManager.getInstance().setConflict(false);
                }
                // Wi-Fi off and mobile data not usable while the phone is idle counts as offline.
                // For example, mobile on but isPhoneIdle false reports status 1 and sends no ping.
                if (!isWifiOn && !(isPhoneIdle && isMobileOn)) {
                    Log.debug(Constants.LOG_TAG, "PingThread.2.System.currentTimeMillis():" + System.currentTimeMillis() + ",lastRecvMsgTime:" + MsgPacketListener.lastRecvMsgTime + ",startPingTime:" + startPingTime + ",receivePingTime:" + IQPacketListener.receivePingTime + ",isLastMobileOn:" + isLastMobileOn + ",isMobileOn:" + isMobileOn + ",isLastPhoneIdle:" + isLastPhoneIdle + ",isPhoneIdle:" + isPhoneIdle + ",isLastWifiOn:" + isLastWifiOn + ",isWifiOn:" + isWifiOn);
                    ConnectionManager.getInstance().notifyStatusChanged(1);
                    try {
                        // An interrupt only cuts the wait short. Every sleep in this loop logs and
                        // carries on, and willStop is then rechecked.
                        Thread.sleep(1 * 60 * 1000);
                    } catch (InterruptedException e) {
                        Log.d(Constants.LOG_TAG, "ping wakeup1");
                    }
                } else {
                    Log.debug(Constants.LOG_TAG, "PingThread.System.currentTimeMillis():" + System.currentTimeMillis() + ",lastRecvMsgTime:" + MsgPacketListener.lastRecvMsgTime + ",startPingTime:" + startPingTime + ",receivePingTime:" + IQPacketListener.receivePingTime + ",isLastMobileOn:" + isLastMobileOn + ",isMobileOn:" + isMobileOn + ",isLastPhoneIdle:" + isLastPhoneIdle + ",isPhoneIdle:" + isPhoneIdle + ",isLastWifiOn:" + isLastWifiOn + ",isWifiOn:" + isWifiOn);
                    // Connected: report status 0 and decide whether a ping, a wait or a relogin is
                    // due.
                    if (ConnectionManager.getInstance().isConnected()) {
                        ConnectionManager.getInstance().notifyStatusChanged(0);
                        // The first connected pass always pings and records the send time before
                        // any timeout check can run.
                        if (startPingTime == 0) {
                            ConnectionManager.getInstance().sendPacket(ping);
                            startPingTime = System.currentTimeMillis();
                            Log.debug(Constants.LOG_TAG, "PingThread.startPingTime1:" + startPingTime);
                            try {
                                Thread.sleep(1 * 60 * 1000);
                            } catch (InterruptedException e) {
                                Log.d(Constants.LOG_TAG, "ping wakeup2");
                            }
                        } else if (isLastPhoneIdle == isPhoneIdle && (isLastMobileOn == isMobileOn && isLastWifiOn == isWifiOn)) {
                            // A message received within the last 60 seconds shows the link is
                            // working, so no ping is checked or sent.
                            if (System.currentTimeMillis() - MsgPacketListener.lastRecvMsgTime <= 60 * 1000) {
                                try {
                                    Thread.sleep(1 * 60 * 1000);
                                } catch (InterruptedException e) {
                                    Log.d(Constants.LOG_TAG, "ping wakeup3");
                                }
                            } else if ((System.currentTimeMillis() - startPingTime >= 20 * 1000) && (IQPacketListener.receivePingTime == 0 || IQPacketListener.receivePingTime < startPingTime)) {
                                // On conflict the thread returns after the sleep, so the loop
                                // stops without willStop being set.
                                if (ConnectionManager.getInstance().isConflict()) {
                                    try {
                                        Thread.sleep(1 * 60 * 1000);
                                    } catch (InterruptedException e) {
                                        Log.d(Constants.LOG_TAG, "ping wakeup4");
                                    }
                                    return;
                                } else {
                                    Log.debug(Constants.LOG_TAG, "PingThread.reLogin1");
                                    // After reLogin the wait comes from timeDelay, not the fixed
                                    // minute. Failures in that call are swallowed so the state
                                    // update below still runs.
                                    ConnectionManager.getInstance().reLogin();
                                    try {
                                        Thread.sleep(ConnectionManager.getInstance().timeDelay());
                                    } catch (InterruptedException e) {
                                        Log.d(Constants.LOG_TAG, "ping wakeup5");
                                    } catch (Exception e) {
                                        // any other failure still falls through to the state update
                                    }
                                }
                            } else {
                                // These branches are tried in order, and the first match wins.
                                // This one fires when the screen has just come on while the app is
                                // in front.
                                if (!isLastScreenOn && isScreenOn && isTopActivity) {
                                    ConnectionManager.getInstance().sendPacket(ping);
                                    startPingTime = System.currentTimeMillis();
                                    Log.debug(Constants.LOG_TAG, "PingThread.startPingTime3:" + startPingTime);
                                } else if (!isLastTopActivity && isTopActivity) {
                                    ConnectionManager.getInstance().sendPacket(ping);
                                    startPingTime = System.currentTimeMillis();
                                    Log.debug(Constants.LOG_TAG, "PingThread.startPingTime4:" + startPingTime);
                                } else if (isScreenOn && isTopActivity && System.currentTimeMillis() - startPingTime >= 5 * 60 * 1000) {
                                    ConnectionManager.getInstance().sendPacket(ping);
                                    startPingTime = System.currentTimeMillis();
                                    Log.debug(Constants.LOG_TAG, "PingThread.startPingTime5:" + startPingTime);
                                } else if (isScreenOn && isTopActivity) {
                                    // in the foreground a recent ping is enough
                                } else if (System.currentTimeMillis() - startPingTime >= 5 * 60 * 1000) {
                                    ConnectionManager.getInstance().sendPacket(ping);
                                    startPingTime = System.currentTimeMillis();
                                    Log.debug(Constants.LOG_TAG, "PingThread.startPingTime6:" + startPingTime);
                                }
                                try {
                                    Thread.sleep(1 * 60 * 1000);
                                } catch (InterruptedException e) {
                                    Log.d(Constants.LOG_TAG, "ping wakeup6");
                                }
                            }
                        } else {
                            // The network state changed since the last pass. A relogin is forced
                            // unless a conflict is set, in which case the thread returns.
                            if (ConnectionManager.getInstance().isConflict()) {
                                Log.debug(Constants.LOG_TAG, "PingThread.conflict");
                                try {
                                    Thread.sleep(1 * 60 * 1000);
                                } catch (InterruptedException e) {
                                    Log.d(Constants.LOG_TAG, "ping wakeup11");
                                }
                                return;
                            } else {
                                Log.debug(Constants.LOG_TAG, "PingThread.reLogin3");
                                ConnectionManager.getInstance().reLogin();
                                try {
                                    Thread.sleep(ConnectionManager.getInstance().timeDelay());
                                } catch (InterruptedException e) {
                                    Log.d(Constants.LOG_TAG, "ping wakeup12");
                                } catch (Exception e) {
                                    // any other failure still falls through to the state update
                                }
                            }
                        }
                    } else if (2 == ConnectionManager.getInstance().getConnectionStatus()) {
                        try {
                            Thread.sleep(1 * 60 * 1000);
                        } catch (InterruptedException e) {
                            Log.d(Constants.LOG_TAG, "ping wakeup10");
                        }
                    } else if (ConnectionManager.getInstance().isConflict()) {
                        Log.debug(Constants.LOG_TAG, "PingThread.conflict");
                        try {
                            Thread.sleep(1 * 60 * 1000);
                        } catch (InterruptedException e) {
                            Log.d(Constants.LOG_TAG, "ping wakeup8");
                        }
                        return;
                    } else {
                        // Not connected and not conflicted: relogin, then wait for timeDelay
                        // before the next pass.
                        Log.debug(Constants.LOG_TAG, "PingThread.reLogin2");
                        ConnectionManager.getInstance().reLogin();
                        try {
                            Thread.sleep(ConnectionManager.getInstance().timeDelay());
                        } catch (InterruptedException e) {
                            Log.d(Constants.LOG_TAG, "ping wakeup9");
                        } catch (Exception e) {
                            // any other failure still falls through to the state update
                        }
                    }
                }

                // Runs after every branch that does not return, so the next pass compares against
                // these values.
                isLastMobileOn = isMobileOn;
                isLastWifiOn = isWifiOn;
                isLastScreenOn = isScreenOn;
                isLastTopActivity = isTopActivity;
                isLastPhoneIdle = isPhoneIdle;
            } catch (Exception e) {
                Log.e(Constants.LOG_TAG, e.getMessage(), e);
            }
        }
    }

}
