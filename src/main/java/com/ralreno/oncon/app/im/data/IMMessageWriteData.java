package com.ralreno.oncon.app.im.data;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.data.IMDataDB;

/**
 * Writes messages the screens change themselves (content, status) back to the history.
 */
public class IMMessageWriteData {

    private static IMMessageWriteData instance;

    public static synchronized IMMessageWriteData getInstance() {
        if (instance == null) {
            instance = new IMMessageWriteData();
        }
        return instance;
    }

    public void updateMessage(String onconid, SIXmppMessage message) {
        IMDataDB.getInstance().updateMessage(onconid, message);
    }
}
