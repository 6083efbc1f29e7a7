package com.ralreno.oncon.listener;

import com.ralreno.oncon.data.PublicAccountData;
import com.ralreno.oncon.net.NetInterfaceStatusDataStruct;

/**
 * Hears the public accounts change: the list synced from the server, one account's menu synced,
 * an account subscribed or unsubscribed.
 */
public interface SynPublicAccountListener {
    void synPublicAccount(NetInterfaceStatusDataStruct nsds);

    void synPublicAccountMenu(String onconid);

    void delPublicAccount(String onconid);

    void addPublicAccount(PublicAccountData data);
}
