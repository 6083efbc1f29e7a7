package unnamed;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * Forwards the messages picked in another chat (the intent's "SelectDataMap") to this group, in
 * the order they were sent, off the UI thread; the progress dialog is hidden afterwards.
 */
public class MoreShareSendThread extends Thread {

    public final IMGroupMessageListActivity activity;

    public MoreShareSendThread(IMGroupMessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        @SuppressWarnings("unchecked")
        Map<String, SIXmppMessage> selected = (Map<String, SIXmppMessage>) activity.getIntent().getSerializableExtra("SelectDataMap");
        if (selected != null) {
            ArrayList<SIXmppMessage> list = new ArrayList<SIXmppMessage>(selected.values());
            Collections.sort(list, new Comparator<SIXmppMessage>() {
                @Override
                public int compare(SIXmppMessage a, SIXmppMessage b) {
                    return a.time < b.time ? -1 : a.time == b.time ? 0 : 1;
                }
            });
            for (SIXmppMessage m : list) {
                activity.groupChat.forwardMessage(m.textContent, activity.groupId, m.contentType);
            }
        }
        ContactSelectionHolder.getInstance().clear();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.hideProgressDialog();
            }
        });
    }
}
