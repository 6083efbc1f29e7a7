package unnamed;

import java.util.HashMap;

/**
 * Per-conversation state kept while the app runs: unsent drafts, and a tip to show when a chat
 * opens (pendingMessages, tips and messages are the same map), both keyed by the chat id.
 */
public class ChatCacheManager {

    public static ChatCacheManager instance;

    public final HashMap<String, String> drafts = new HashMap<String, String>();
    public final HashMap<String, String> pendingMessages = new HashMap<String, String>();
    public final HashMap<String, String> tips = pendingMessages;
    public final HashMap<String, String> messages = pendingMessages;

    public static synchronized ChatCacheManager getInstance() {
        if (instance == null) {
            instance = new ChatCacheManager();
        }
        return instance;
    }

    /** The saved draft of the chat, or "". */
    public String getDraft(String chatId) {
        String draft = drafts.get(chatId);
        return draft == null ? "" : draft;
    }
}
