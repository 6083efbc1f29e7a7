package unnamed;

import com.ralreno.oncon.api.core.im.message.LuckyPackeSendMessage;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;

/**
 * A special lucky packet of the group for the user arrived: the chat's packet bar loads the
 * group's packets again, so it shows the new one. Runs on the main thread.
 */
public class LuckyPacketPopTask implements Runnable {

    public final IMGroupMessageListActivity activity;
    public final LuckyPackeSendMessage message;

    public LuckyPacketPopTask(IMGroupMessageListActivity activity, LuckyPackeSendMessage message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        if (activity.packetPoolPopView != null) {
            activity.packetPoolPopView.loadPackets(ChatTypes.ChatType.GROUP, activity.groupId);
        }
    }
}
