package com.ralreno.oncon.api;

/**
 * Hears the state of the IM link: 0 connected, 1 not connected, 2 connecting.
 */
public interface SIXmppConnectionListener {
    void loginStatusChanged(int status);
}
