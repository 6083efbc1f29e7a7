package unnamed;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImChat.ChatType;

/**
 * The long press on a message of a chat (the view's tag_position is its row): copy a text, delete
 * the message, select several (the screen's selection mode), or recall an own message sent in the
 * last two minutes.
 */
public class MessageActionHandler implements View.OnLongClickListener {

    public static final long RECALL_TIME = 2 * 60 * 1000;

    /** The chat screen: shows the selection mode from the given row (either name). */
    public interface ActionHost {
        default void enterSelectionMode(int position) {
            showSelectMode(position);
        }

        default void showSelectMode(int position) {
            enterSelectionMode(position);
        }
    }

    /** The list adapter: refreshes the rows. */
    public interface AdapterCallback {
        void notifyDataSetChanged();
    }

    public final Context activity;
    public final List<SIXmppMessage> messages;
    public final String sessionId;
    public final ChatType type;
    public final AdapterCallback adapter;
    public final ActionHost host;

    public MessageActionHandler(Context context, List<SIXmppMessage> messages, String sessionId, ChatType type,
            AdapterCallback adapter, ActionHost host) {
        this.activity = context;
        this.messages = messages;
        this.sessionId = sessionId;
        this.type = type;
        this.adapter = adapter;
        this.host = host;
    }

    @Override
    public boolean onLongClick(View v) {
        Object tag = v.getTag(R.id.tag_position);
        if (!(tag instanceof Integer) || (Integer) tag >= messages.size()) {
            return false;
        }
        final int position = (Integer) tag;
        final SIXmppMessage message = messages.get(position);
        final List<Integer> actions = new ArrayList<Integer>();
        List<String> labels = new ArrayList<String>();
        if (message.contentType == SIXmppMessage.ContentType.TYPE_TEXT) {
            actions.add(R.string.im_copy);
            labels.add(activity.getString(R.string.im_copy));
        }
        actions.add(R.string.delete);
        labels.add(activity.getString(R.string.delete));
        actions.add(R.string.more);
        labels.add(activity.getString(R.string.more));
        if (message.sourceType == SIXmppMessage.SourceType.SEND_MESSAGE
                && message.status != SIXmppMessage.SendStatus.STATUS_ERROR
                && message.contentType != SIXmppMessage.ContentType.TYPE_REPEAL
                && System.currentTimeMillis() - message.time < RECALL_TIME) {
            actions.add(R.string.repeal_a_msg);
            labels.add(activity.getString(R.string.repeal_a_msg));
        }
        new AlertDialog.Builder(activity).setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                act(actions.get(which), position, message);
            }
        }).show();
        return true;
    }

    private void act(int action, int position, SIXmppMessage message) {
        if (action == R.string.im_copy) {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("message", message.textContent));
        } else if (action == R.string.delete) {
            messages.remove(message);
            adapter.notifyDataSetChanged();
            ((BaseActivity) activity).showProgressDialog(R.string.wait, false);
            new DeleteMessageThread(this, message).start();
        } else if (action == R.string.more) {
            host.enterSelectionMode(position);
        } else if (action == R.string.repeal_a_msg) {
            ChatManager.getInstance().repealMessage(sessionId, message.id, type == ChatType.GROUP);
        }
    }
}
