package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.HashMap;

/**
 * Fills the rows of a forwarded chat record (MessageRecordAdapter): each row gets a header of the
 * sender's head, name and time above its content, and the content views show the message.
 */
public class MessageRecordBinder {

    public ContactNameManager contactManager;

    /** Puts the header views on top of the row's own (content) layout. */
    public void bindBaseViews(MessageRecordAdapter.BaseHolder holder, View view) {
        LinearLayout row = (LinearLayout) view;
        holder.contentLayout = row;
        holder.avatarView = new HeadImageView(view.getContext());
        int size = ImageUtils.dpToPx(view.getContext(), 36);
        row.addView(holder.avatarView, 0, new LinearLayout.LayoutParams(size, size));
        holder.nameView = new TextView(view.getContext());
        row.addView(holder.nameView, 1);
        holder.timeView = new TextView(view.getContext());
        row.addView(holder.timeView, 2);
    }

    public void bindContent(SIXmppMessage message, MessageRecordAdapter.TextHolder holder) {
        holder.textView.setMessage(message);
    }

    public void bindContent(SIXmppMessage message, MessageRecordAdapter.VideoHolder holder) {
        holder.videoView.setMessage(message);
    }

    public void bindContent(SIXmppMessage message, MessageRecordAdapter.ImageHolder holder) {
        holder.imageView.setMessage(message);
    }

    public void bindContent(SIXmppMessage message, MessageRecordAdapter.HtmlHolder holder) {
        holder.htmlTextView.setMessage(message);
    }

    public void bindContent(SIXmppMessage message, MessageRecordAdapter.GifHolder holder) {
        holder.gifView.setMessage(message);
    }

    /** A file row: the file-kind icon, its name and size (the file message's name and size). */
    public void bindContent(SIXmppMessage message, MessageRecordAdapter.FileHolder holder) {
        HashMap<String, String> ext = OnconIMMessage.parseExtMsg(message.textContent);
        String name = ext.get("name") == null ? "" : ext.get("name");
        int dot = name.lastIndexOf('.');
        holder.fileTypeView.setImageResource(MessageUtils.getFileIconRes(dot < 0 ? "" : name.substring(dot + 1).toLowerCase()));
        holder.fileNameView.setText(name);
        holder.fileSizeView.setText(ext.get("size") == null ? "" : ext.get("size"));
    }

    /** A record inside the record: its title. */
    public void bindContent(SIXmppMessage message, MessageRecordAdapter.MsgRecordHolder holder) {
        String title = OnconIMMessage.parseExtMsg(message.textContent).get("title");
        holder.whoAndWhoView.setText(title == null ? "" : new String(LenientBase64Decoder.decode(title)));
    }

    /** A voice row of a record shows only its header. */
    public void bindAudio() {
    }
}
