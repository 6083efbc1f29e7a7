package unnamed;

import com.ralreno.oncon.api.SIXmppMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One conversation of the message list: a single chat, a group chat or a batch (mass) message,
 * with its messages, unread count, "@me" flag and the intercom state.
 */
public class ChatTypes extends ImChat {

    /** The peer number or group id of the conversation. */
    public final String username;
    public String name;
    public ChatType chatType;
    public final List<SIXmppMessage> messages;

    /** Unread messages; newMsgCount is the same counter. */
    public final AtomicInteger unreadCount = new AtomicInteger();
    public final AtomicInteger newMsgCount = unreadCount;
    /** Set while an unread message mentions the user; atMe is the same flag. */
    public final AtomicBoolean atFlag = new AtomicBoolean();
    public final AtomicBoolean atMe = atFlag;

    public int intercomCount;
    public final ArrayList<String> intercomMembers = new ArrayList<String>();
    public final ArrayList<String> members = new ArrayList<String>();
    public int memberCount;

    public ChatTypes(String username, String name, List<SIXmppMessage> messages, ChatType chatType) {
        this.username = username;
        this.name = name;
        this.messages = messages == null ? new ArrayList<SIXmppMessage>() : messages;
        this.chatType = chatType;
    }

    /**
     * A message the thread holds already (the same id: the load of the latest stored message may
     * meet the same message received meanwhile) is not added again.
     */
    public synchronized void addMessage(SIXmppMessage message) {
        for (SIXmppMessage m : messages) {
            if (m == message || (message.id != null && message.id.length() > 0 && message.id.equals(m.id))) {
                return;
            }
        }
        messages.add(message);
    }

    /** The newest message, or null while there is none. */
    public synchronized SIXmppMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
