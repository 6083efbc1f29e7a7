/*
 * Runnable that fetches the list view's chat messages in ascending order, using position minus one
 * as the start, and appends them to the view. It then sends message 3011 to the view's handler.
 */
package unnamed;

import com.ralreno.oncon.app.im.ui.common.IMMessageListView;

public class MessageListLoader implements Runnable {

    public final IMMessageListView listView;
    public final int position;

    public MessageListLoader(IMMessageListView listView, int position) {
        this.listView = listView;
        this.position = position;
    }

    @Override
    public void run() {
        listView.appendMessages(ChatManager.getInstance().queryMessages(listView.chatId, position - 1, listView.chatType, "asc"));
        listView.handler.sendEmptyMessage(3011);
    }
}
