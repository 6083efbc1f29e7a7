package unnamed;

import android.content.Context;

import com.ralreno.oncon.api.SIXmppAccout;
import com.ralreno.oncon.api.SIXmppConnection;
import com.ralreno.oncon.api.SIXmppGroupChat;
import com.ralreno.oncon.api.SIXmppGroupChatManager;
import com.ralreno.oncon.api.SIXmppGroupManagerListener;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

/**
 * The process's IM core: the XMPP connection (also reached as imService, messageService,
 * provider, imManager and baseService), the account it logs in with and the group chat manager.
 * getInstance (also getCore and getConnection) creates it; disconnect (also stopAll, clear and
 * reset) logs out and drops it, and the next getInstance starts a new one. The group calls made on
 * the core itself go to the group chat manager.
 */
public class ServiceManager {

    public static ServiceManager instance;

    public final Context context;
    public SIXmppAccout account;

    public SIXmppConnection connection;
    public SIXmppConnection imService;
    public SIXmppConnection messageService;
    public SIXmppConnection provider;
    public SIXmppConnection imManager;
    public SIXmppConnection baseService;

    public SIXmppGroupChatManager groupChatManager;

    /** IMListFragment's LatestMsgListener while the conversation list is shown, else null. */
    public Object latestMsgListener;

    public ServiceManager(Context context) {
        this.context = context;
        connection = new SIXmppConnection(context);
        imService = connection;
        messageService = connection;
        provider = connection;
        imManager = connection;
        baseService = connection;
        groupChatManager = new SIXmppGroupChatManager(connection);
        prepare();
    }

    public static synchronized ServiceManager getInstance() {
        if (instance == null) {
            instance = new ServiceManager(MyApplication.instance);
        }
        return instance;
    }

    public static ServiceManager getCore() {
        return getInstance();
    }

    public static ServiceManager getConnection() {
        return getInstance();
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static boolean isRunning() {
        return instance != null;
    }

    public static void initialize() {
        getInstance();
    }

    /**
     * Logs the connection out and drops the core. Nothing happens when there is none.
     */
    public static synchronized void disconnect() {
        if (instance != null) {
            instance.connection.logout(true);
            instance = null;
        }
    }

    public static void stopAll() {
        disconnect();
    }

    public static void clear() {
        disconnect();
    }

    public static void reset() {
        disconnect();
    }

    /**
     * Takes the account to log in with from the current login: IM user name and password.
     */
    public void prepare() {
        AccountData data = AccountData.getInstance();
        account = new SIXmppAccout(data.getIMUsername(), data.getIMPassword(), "android");
    }

    public void setImPresence(boolean online) {
        connection.setImPresence(online);
    }

    public SIXmppGroupChatManager getGroupChatManager() {
        return groupChatManager;
    }

    public SIXmppGroupChatManager getGroupManager() {
        return groupChatManager;
    }

    public SIXmppGroupChatManager getGroupService() {
        return groupChatManager;
    }

    public SIXmppGroupChatManager getClient() {
        return groupChatManager;
    }

    public SIXmppGroupChatManager getChatClient() {
        return groupChatManager;
    }

    /** One-to-one chats are made by the connection. */
    public SIXmppConnection getChatManager() {
        return connection;
    }

    public SIXmppConnection getP2PChatManager() {
        return connection;
    }

    public SIXmppConnection getChatService() {
        return connection;
    }

    public SIXmppGroupChat createChat(String groupId) {
        return groupChatManager.createChat(groupId);
    }

    public void addGroupManagerListener(SIXmppGroupManagerListener listener) {
        groupChatManager.addGroupManagerListener(listener);
    }

    public void removeGroupManagerListener(SIXmppGroupManagerListener listener) {
        groupChatManager.removeGroupManagerListener(listener);
    }

    public void chatroom_members_query(String groupId) {
        groupChatManager.chatroom_members_query(groupId);
    }
}
