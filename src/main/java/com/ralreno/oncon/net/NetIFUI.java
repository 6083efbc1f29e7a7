package com.ralreno.oncon.net;

/**
 * Callback type of the background interface calls (NetInterfaceWithUI_New, NetIFUI_PublicAccount).
 */
public class NetIFUI {

    /** finish() runs on the worker thread once per request; status is never null. */
    public interface NetInterfaceListener {
        public void finish(NetInterfaceStatusDataStruct status);
    }
}
