package com.ralreno.oncon.app.sip.util;

import unnamed.SipCallManager;

/**
 * The SIP call manager (SipCallManager) under the name the conversation list uses, e.g. for
 * getLc() and its current call.
 */
public class RhtxManager extends SipCallManager {

    public RhtxManager(android.content.Context context) {
        super(context);
    }
}
