package com.ralreno.myyule.net;

/**
 * Result of one call of the music interfaces (the same struct as the messaging client's).
 */
public class NetInterfaceStatusDataStruct extends com.ralreno.oncon.net.NetInterfaceStatusDataStruct {
}
