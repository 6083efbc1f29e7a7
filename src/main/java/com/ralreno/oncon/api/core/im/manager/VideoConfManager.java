package com.ralreno.oncon.api.core.im.manager;

import com.ralreno.oncon.api.SIXmppVideoConfInfo;
import com.ralreno.oncon.api.SIXmppVideoConfListener;

import java.util.ArrayList;

/**
 * The running video conferences, by number, as the conference notices report them; a change is
 * told to the video conference listeners.
 */
public class VideoConfManager {

    public static final ArrayList<SIXmppVideoConfInfo> confs = new ArrayList<SIXmppVideoConfInfo>();

    public static synchronized ArrayList<SIXmppVideoConfInfo> getVideoConfs() {
        return new ArrayList<SIXmppVideoConfInfo>(confs);
    }

    /** Replaces the conference of the same number (or adds it) and tells the listeners. */
    public static void notifyUpdConf(SIXmppVideoConfInfo info) {
        synchronized (VideoConfManager.class) {
            for (int i = 0; i < confs.size(); i++) {
                if (confs.get(i).confno != null && confs.get(i).confno.equals(info.confno)) {
                    confs.remove(i);
                    break;
                }
            }
            confs.add(info);
        }
        for (SIXmppVideoConfListener l : new ArrayList<SIXmppVideoConfListener>(ListenerManager.getInstance()
                .getVideoConfListeners())) {
            l.updConf(info);
        }
    }
}
