package unnamed;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.api.core.im.core.OnconIMMessageFromTxt;
import com.ralreno.oncon.api.core.im.data.MessageForTxtFile;

import java.util.List;

/**
 * Writes downloaded chat records into the local chat store, as SyncMsgRunnable does: system
 * messages from "900" are skipped, and messages without a content type are dropped.
 */
public class SaveMessagesRunnable implements Runnable {
    public final List<MessageForTxtFile> messages;

    public SaveMessagesRunnable(List<MessageForTxtFile> messages) {
        this.messages = messages;
    }

    @Override
    public void run() {
        for (MessageForTxtFile msgtf : messages) {
            if (msgtf == null || "900".equals(msgtf.getFrom())) {
                continue;
            }
            SIXmppMessage msg = OnconIMMessageFromTxt.createSIXmppFromTxt(msgtf);
            if (msg != null && msg.getContentType() != null) {
                OnconIMCore.getInstance().syncMsg(msg, SIXmppThreadInfo.Type.P2P, false);
            }
        }
    }
}
