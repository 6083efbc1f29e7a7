package unnamed;

import com.ralreno.oncon.api.SIXmppMessage;

/**
 * A view in a chat list that shows one message.
 */
public interface MessageView {

    void setMessage(SIXmppMessage message);
}
