package com.ralreno.oncon.api.core.im.manager;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.SIXmppAccout;
import com.ralreno.oncon.api.SIXmppConnectionListener;
import com.ralreno.oncon.api.core.im.core.IMConfig;
import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.api.core.im.data.Constants;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.dealer.PingThread;
import com.ralreno.oncon.api.core.im.filter.ChatPacketFilter;
import com.ralreno.oncon.api.core.im.filter.From900PacketFilter;
import com.ralreno.oncon.api.core.im.listener.IMLoginListener;
import com.ralreno.oncon.api.core.im.listener.IMLoginoutListener;
import com.ralreno.oncon.api.core.im.listener.IQPacketListener;
import com.ralreno.oncon.api.core.im.listener.ManageThread;
import com.ralreno.oncon.api.core.im.listener.MsgPacketListener;
import com.ralreno.oncon.api.core.im.packet.ActivePacket;
import com.ralreno.oncon.api.core.im.packet.ArrivedPacket;
import com.ralreno.oncon.api.core.im.packet.AtPacket;
import com.ralreno.oncon.api.core.im.packet.DevicePacket;
import com.ralreno.oncon.api.core.im.packet.PushPacket;

import java.net.InetAddress;
import java.util.ArrayList;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.NotFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import unnamed.ServerConfig;

/**
 * The one XMPP link of the app (Smack on TCP): logs the account in, sends stanzas, feeds the
 * received messages to the dispatchers (single chats, group chats, notices of system sender 900,
 * group subjects), keeps the link state (0 connected, 1 not connected, 2 connecting) and the
 * conflict flag (the account logged in elsewhere), and runs the PingThread that relogs in.
 */
public class ConnectionManager {

    private static ConnectionManager instance;

    /** The broadcast of an IM connection error (IMConnErrReceiver). */
    public static final String ACTION_CONN_ERR = "com.myyule.android.action.IM_CONN_ERR";

    public XMPPTCPConnection connection;
    public SIXmppAccout account;
    public int connectionStatus = 1;
    public boolean conflict = false;
    public int failCount = 0;
    public PingThread pingThread;

    public final MsgPacketListener p2pListener = new MsgPacketListener();
    public final MsgPacketListener groupListener = new MsgPacketListener();
    public final MsgPacketListener mngListener = new MsgPacketListener();
    public final MsgPacketListener subjectListener = new MsgPacketListener();
    public final IQPacketListener iqListener = new IQPacketListener();

    public static synchronized ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
            registerProviders();
        }
        return instance;
    }

    /** The extension elements the messages carry (OnconIMMessage reads them). */
    private static void registerProviders() {
        ProviderManager.addExtensionProvider(ActivePacket.ELEMENT, ActivePacket.NAMESPACE, new ActivePacket.Provider());
        ProviderManager.addExtensionProvider(ArrivedPacket.ELEMENT, ArrivedPacket.NAMESPACE, new ArrivedPacket.Provider());
        ProviderManager.addExtensionProvider(AtPacket.ELEMENT, AtPacket.NAMESPACE, new AtPacket.Provider());
        ProviderManager.addExtensionProvider(DevicePacket.ELEMENT, DevicePacket.NAMESPACE, new DevicePacket.Provider());
        ProviderManager.addExtensionProvider(PushPacket.ELEMENT, PushPacket.NAMESPACE, new PushPacket.Provider());
    }

    /** Logs in on a new thread; the listener (may be null) hears the result there. */
    public void login(final SIXmppAccout account, final IMLoginListener listener) {
        this.account = account;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = doLogin();
                if (listener != null) {
                    if (error == null) {
                        listener.onSuccess();
                    } else {
                        listener.onError(conflict ? IMLoginoutListener.ERRORCODE.CONFLICT
                                : IMLoginoutListener.ERRORCODE.LOGIN_FAILED, error);
                    }
                }
            }
        }).start();
    }

    /**
     * Connects and authenticates the current account on the calling thread, then registers the
     * dispatchers, joins the groups, sends the available presence and starts the PingThread.
     * Returns null on success, else why it failed.
     */
    public synchronized String doLogin() {
        if (account == null || TextUtils.isEmpty(account.username)) {
            return "no account";
        }
        if (isConnected()) {
            return null;
        }
        closeConnection();
        notifyStatusChanged(2);
        XMPPTCPConnection conn = null;
        try {
            if (!TextUtils.isEmpty(ServerConfig.imDomain)) {
                SIXmppAccout.domain = ServerConfig.imDomain;
            }
            if (!TextUtils.isEmpty(ServerConfig.conferenceDomain)) {
                SIXmppAccout.conferenceDomain = ServerConfig.conferenceDomain;
            }
            String host = TextUtils.isEmpty(SIXmppAccout.host) ? SIXmppAccout.domain : SIXmppAccout.host;
            XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                    .setXmppDomain(SIXmppAccout.domain)
                    .setHostAddress(InetAddress.getByName(host))
                    .setPort(SIXmppAccout.port)
                    .setUsernameAndPassword(account.username, account.password)
                    .setResource(TextUtils.isEmpty(account.resource) ? "android" : account.resource)
                    .setSecurityMode(IMConfig.USE_SSL ? ConnectionConfiguration.SecurityMode.ifpossible
                            : ConnectionConfiguration.SecurityMode.disabled)
                    .setSendPresence(false)
                    .build();
            conn = new XMPPTCPConnection(config);
            conn.setReplyTimeout(20 * 1000);
            conn.addConnectionListener(new AbstractConnectionListener() {
                @Override
                public void connectionClosedOnError(Exception e) {
                    if (e instanceof XMPPException.StreamErrorException && ((XMPPException.StreamErrorException) e)
                            .getStreamError().getCondition() == StreamError.Condition.conflict) {
                        setConflict(true);
                        sendConflict();
                    }
                    Log.debug(Constants.LOG_TAG, "connection closed: " + e);
                    notifyStatusChanged(1);
                }

                @Override
                public void connectionClosed() {
                    notifyStatusChanged(1);
                }
            });
            addDispatcher(conn, p2pListener, ManageThread.Type.p2p, new ChatPacketFilter());
            addDispatcher(conn, groupListener, ManageThread.Type.group, new AndFilter(MessageTypeFilter.GROUPCHAT,
                    new NotFilter(SUBJECT_ONLY)));
            addDispatcher(conn, mngListener, ManageThread.Type.mng, new From900PacketFilter());
            addDispatcher(conn, subjectListener, ManageThread.Type.groupsubject, new AndFilter(
                    MessageTypeFilter.GROUPCHAT, SUBJECT_ONLY));
            conn.addAsyncStanzaListener(iqListener, ANY);
            conn.connect();
            conn.login();
            connection = conn;
            // the account's own store, before its offline messages and groups come in
            IMDataDB.init(OnconIMCore.getInstance().getContext(), account.username);
            conflict = false;
            failCount = 0;
            // before the presence: invitations to groups made while the user was away come with
            // the offline messages the presence releases
            GroupManager.getInstance().joinAll();
            setImPresence(true);
            notifyStatusChanged(0);
            if (pingThread == null || !pingThread.isAlive()) {
                pingThread = new PingThread();
                pingThread.start();
            }
            return null;
        } catch (Exception e) {
            failCount++;
            Log.e(Constants.LOG_TAG, "login failed: " + e.getMessage(), e);
            // a link that failed before it was stored is disconnected too
            connection = conn;
            closeConnection();
            notifyStatusChanged(1);
            return String.valueOf(e.getMessage());
        }
    }

    /** Every stanza: any of them shows the link is alive (IQPacketListener). */
    private static final StanzaFilter ANY = new StanzaFilter() {
        @Override
        public boolean accept(Stanza stanza) {
            return true;
        }
    };

    /** Group messages without body that set the subject (the group's name). */
    private static final StanzaFilter SUBJECT_ONLY = new StanzaFilter() {
        @Override
        public boolean accept(Stanza stanza) {
            Message m = (Message) stanza;
            return m.getBody() == null && m.getSubject() != null;
        }
    };

    /**
     * Queues each message the filter takes for the dispatcher's ManageThread of that type; the
     * listener's own processStanza stamps the time of the last message.
     */
    private static void addDispatcher(XMPPTCPConnection conn, final MsgPacketListener listener, final ManageThread.Type type,
            StanzaFilter filter) {
        conn.addSyncStanzaListener(new StanzaListener() {
            @Override
            public void processStanza(Stanza stanza) {
                try {
                    listener.processStanza(stanza);
                } catch (Exception e) {
                    Log.e(Constants.LOG_TAG, e.getMessage(), e);
                }
                listener.messages.add((Message) stanza);
                listener.process(1, type);
            }
        }, filter);
    }

    /** Logs in again with the same account (PingThread). */
    public void reLogin() {
        synchronized (this) {
            closeConnection();
        }
        doLogin();
    }

    /** How long to wait after a relogin before checking again: grows with the failures, up to 5 min. */
    public long timeDelay() {
        return Math.min(5 * 60 * 1000L, 10 * 1000L * (failCount + 1));
    }

    /**
     * Ends the session: stops the PingThread and dispatchers and closes the link; clearAccount also
     * forgets the account, so reLogin does nothing.
     */
    public synchronized void logout(boolean clearAccount) {
        if (pingThread != null) {
            pingThread.setWillStop(true);
            pingThread.interrupt();
            pingThread = null;
        }
        p2pListener.stop();
        groupListener.stop();
        mngListener.stop();
        subjectListener.stop();
        GroupManager.getInstance().clear();
        closeConnection();
        if (clearAccount) {
            account = null;
        }
        notifyStatusChanged(1);
    }

    private void closeConnection() {
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception e) {
                Log.e(Constants.LOG_TAG, e.getMessage(), e);
            }
            connection = null;
        }
    }

    /** Sends the stanza when logged in; false otherwise or when sending failed. */
    public boolean sendPacket(Stanza stanza) {
        XMPPTCPConnection conn = connection;
        if (conn == null || !conn.isAuthenticated()) {
            return false;
        }
        try {
            conn.sendStanza(stanza);
            return true;
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, e.getMessage(), e);
            return false;
        }
    }

    /** Available (online) or unavailable presence. */
    public void setImPresence(boolean online) {
        sendPacket(new Presence(online ? Presence.Type.available : Presence.Type.unavailable));
    }

    public XMPPTCPConnection getConnection() {
        return connection;
    }

    public String getUsername() {
        return account == null ? "" : account.username;
    }

    public boolean isConnected() {
        return connection != null && connection.isAuthenticated();
    }

    public int getConnectionStatus() {
        return connectionStatus;
    }

    /** Tells the connection listeners when the state changes. */
    public void notifyStatusChanged(int status) {
        if (status == connectionStatus) {
            return;
        }
        connectionStatus = status;
        ArrayList<SIXmppConnectionListener> listeners = new ArrayList<SIXmppConnectionListener>(ListenerManager
                .getInstance().getmConnectionListeners());
        for (SIXmppConnectionListener l : listeners) {
            if (l != null) {
                l.loginStatusChanged(status);
            }
        }
    }

    public boolean isConflict() {
        return conflict;
    }

    /**
     * Tells the app the account logged in elsewhere (IMConnErrReceiver): its package name and a
     * non-zero errCode, the place of CONFLICT among the login errors.
     */
    public void sendConflict() {
        Context context = OnconIMCore.getInstance().getContext();
        Intent intent = new Intent(ACTION_CONN_ERR);
        intent.setPackage(context.getPackageName());
        intent.putExtra("packagename", context.getPackageName());
        intent.putExtra("errCode", IMLoginoutListener.ERRORCODE.CONFLICT.ordinal());
        context.sendBroadcast(intent);
    }

    public void setConflict(boolean conflict) {
        this.conflict = conflict;
    }

    public boolean isWifiOn() {
        return isNetworkOn(ConnectivityManager.TYPE_WIFI);
    }

    public boolean isMobileOn() {
        return isNetworkOn(ConnectivityManager.TYPE_MOBILE);
    }

    private boolean isNetworkOn(int type) {
        try {
            ConnectivityManager cm = (ConnectivityManager) OnconIMCore.getInstance().getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getNetworkInfo(type);
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /** No call going on; true when the phone state cannot be read. */
    public boolean isPhoneIdle() {
        try {
            TelephonyManager tm = (TelephonyManager) OnconIMCore.getInstance().getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getCallState() == TelephonyManager.CALL_STATE_IDLE;
        } catch (Exception e) {
            return true;
        }
    }
}
