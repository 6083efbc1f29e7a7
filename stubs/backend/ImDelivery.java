package backend;

import java.net.InetAddress;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.json.JSONObject;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;

/**
 * The IM server's part in a message the pay server has sent (a paid lucky packet's notice): on the
 * local prosody, the sender (logged in with its own resource, beside the app's session) sends the
 * message with its id and body to the receiver (mobile@localhost, type chat) or, for a group
 * (to type "1"), to the group's room (groupid@conference.localhost, type groupchat, as the
 * occupant mobile_resource that the app reads as the sender). Without prosody it sends nothing.
 */
public class ImDelivery {

    private static final String RESOURCE = "payserver";

    /** Sends the message (msgId, sender, receiver, body) as the sender; a failure is printed, not fatal. */
    public static void deliver(Backend backend, JSONObject msg, String toType) {
        JSONObject user = backend.users.get(msg.optString("sender"));
        if (backend.prosodyConfig == null || user == null) {
            return;
        }
        XMPPTCPConnection c = null;
        try {
            c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                    .setXmppDomain(Backend.XMPP_DOMAIN).setHostAddress(InetAddress.getByName("127.0.0.1")).setPort(5222)
                    .setUsernameAndPassword(user.getString("imusername"), user.getString("impassword"))
                    .setResource(RESOURCE).setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
            c.connect().login();
            Message m;
            if ("1".equals(toType)) {
                MultiUserChat room = MultiUserChatManager.getInstanceFor(c).getMultiUserChat(
                        JidCreate.entityBareFrom(msg.getString("receiver") + "@conference." + Backend.XMPP_DOMAIN));
                room.join(Resourcepart.from(user.getString("imusername") + "_" + RESOURCE));
                m = room.createMessage();
            } else {
                m = new Message(JidCreate.entityBareFrom(msg.getString("receiver") + "@" + Backend.XMPP_DOMAIN), Message.Type.chat);
            }
            m.setStanzaId(msg.getString("msgId"));
            m.setBody(msg.getString("body"));
            c.sendStanza(m);
        } catch (Exception e) {
            System.out.println("IM delivery of " + msg.optString("msgId") + " failed: " + e);
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }
}
