package unnamed;

import android.content.Context;

/**
 * The SIP call manager (SipCallManager) under the name the network receiver, the incoming call
 * screen and the floating call button use.
 */
public class CallManager extends SipCallManager {

    public CallManager(Context context) {
        super(context);
    }

    /** The running call manager, or null when the SIP core has not been started. */
    public static SipCallManager getInstanceOrNull() {
        return SipCallManager.instance;
    }
}
