package com.ralreno.oncon.api;

/**
 * The IM account: user name (the local part of the JID), password and resource. The server host,
 * the XMPP domain and the group-chat domain are process-wide and come from the server settings
 * (AppHelper.applyServerConfig sets host; the IM core takes domain and conferenceDomain from
 * ServerConfig when it logs in).
 */
public class SIXmppAccout {

    public static String host = "";
    public static int port = 5222;
    public static String domain = "";
    public static String conferenceDomain = "";

    public String username;
    public String password;
    public String resource;

    public SIXmppAccout(String username, String password, String resource) {
        this.username = username;
        this.password = password;
        this.resource = resource;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getResource() {
        return resource;
    }
}
