/*
 * Sends Smack's XMPP debug output to the app's own Log, putting "SMACK:" in front of every message
 * so these lines stand apart from other log output.
 */
package com.ralreno.oncon.api.util;

import com.ralreno.core.util.Log;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.debugger.AbstractDebugger;

public class IMDebugger extends AbstractDebugger
{

    public IMDebugger(XMPPConnection connection) {
        super(connection);
    }

    @Override
    public void log(String logMessage) {
        Log.log("SMACK:"+logMessage);
    }

    @Override
    public void log(String logMessage, Throwable throwable) {
        Log.log("SMACK:"+logMessage, throwable);
    }
}
