package com.ralreno.oncon.app.im.data;

import com.ralreno.oncon.api.SIXmppAccout;
import com.ralreno.oncon.api.SIXmppConnection;
import com.ralreno.oncon.api.SIXmppGroupChatManager;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

/**
 * The app's IM core: the connection, its group chat manager and the account of the current login
 * (IM user name and IM password). logout ends the session and drops the core; the next getInstance
 * makes a new one.
 */
public class ImCore {

    private static ImCore instance;

    private final SIXmppConnection connection;
    private final SIXmppGroupChatManager groupChatManager;
    private SIXmppAccout accout;

    private ImCore() {
        connection = new SIXmppConnection(MyApplication.getInstance());
        groupChatManager = new SIXmppGroupChatManager(connection);
        setAccoutInfo();
    }

    public static synchronized ImCore getInstance() {
        if (instance == null) {
            instance = new ImCore();
        }
        return instance;
    }

    public static boolean isInstanciated() {
        return instance != null;
    }

    /** Takes the account from the current login. */
    public void setAccoutInfo() {
        AccountData data = AccountData.getInstance();
        accout = new SIXmppAccout(data.getIMUsername(), data.getIMPassword(), "android");
    }

    public SIXmppAccout getAccout() {
        return accout;
    }

    /** Logs the account in (the result arrives through the connection listeners). */
    public void login() {
        connection.login(accout);
    }

    public void logout() {
        synchronized (ImCore.class) {
            connection.logout(true);
            instance = null;
        }
    }

    public SIXmppConnection getConnection() {
        return connection;
    }

    public SIXmppGroupChatManager getGroupChatManager() {
        return groupChatManager;
    }
}
