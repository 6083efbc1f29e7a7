package unnamed;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.app.im.ui.IMMessageRecordActivity;

import java.util.ArrayList;

/**
 * Loads the messages of a forwarded chat record, oldest first, from the history where the record
 * keeps them under its bizId, then shows them in the record screen's list on the main thread.
 */
public class MessageRecordLoadThread extends Thread {

    public final IMMessageRecordActivity activity;
    public final String bizId;

    public MessageRecordLoadThread(IMMessageRecordActivity activity, String bizId) {
        this.activity = activity;
        this.bizId = bizId;
    }

    @Override
    public void run() {
        final ArrayList<SIXmppMessage> messages = bizId == null ? new ArrayList<SIXmppMessage>()
                : ChatManager.getInstance().queryMessages(bizId, 0, ChatTypes.ChatType.P2P, "asc");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.list = messages;
                activity.listView.setAdapter(new MessageRecordAdapter(messages, activity, activity.nickName, activity.onconId));
            }
        });
    }
}
