/*
 * Fills the view holders of a chat message list, with one pair of methods per item kind. Each
 * bind...Views method looks up an item's child views by id once and stores them in the holder. The
 * matching bind method later fills those views from a message, so the lookup must run first. The
 * send-status pair builds on the bubble pair: both its lookup and its binding start with the
 * common bubble step. Binding reads the shared fields, which must already hold the current
 * conversation's values.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.GroupTaskOtherView;
import com.ralreno.oncon.widget.MsgDeviceView;
import com.ralreno.oncon.widget.MsgLiveEndView;
import com.ralreno.oncon.widget.MsgLuckyPacketNotiView;
import com.ralreno.oncon.widget.MsgLuckyPacketRefundView;
import com.ralreno.oncon.widget.MsgNewsView;
import com.ralreno.oncon.widget.MsgRoundAngleImageView;
import com.ralreno.oncon.widget.MsgSIPView;
import com.ralreno.oncon.widget.MsgSendStatusView;
import com.ralreno.oncon.widget.MsgTipView;
import com.ralreno.oncon.widget.MsgUrgeStatusView;

/**
 * Handles binding SIXmppMessage data to UI views for the MessageListAdapter.
 */
public class ChatMessageRenderer {

    // --- Shared state ---
    public ContactNameManager helper;
    /**
     * Set on the error status icon of failed sent messages, which carries its row position under
     * the tag_position key.
     */
    public View.OnClickListener clickListener;
    /**
     * Switches avatars, sender names, device views and the urge and tip extras between group and
     * one-to-one display.
     */
    public boolean isGroupChat;
    /**
     * In one-to-one chats this is passed as the second argument when binding the left avatar, and
     * also to the urge status view.
     */
    public String otherNumber;
    /**
     * Used as the left avatar's first argument in one-to-one chats and as the name hint and
     * send-status value in group chats. It must be non-empty for the urge and tip views to be
     * bound.
     */
    public String selfNumber;

    /**
     * Bind a SIXmppMessage to a message item view in the adapter.
     */
    public void bindSendOrReceiveBubble(SIXmppMessage message, MessageListAdapter.BaseHolder holder, boolean isSend) {
        // Sent messages sit on the right with the right avatar, bound to the account's bound phone
        // number and its display name; all other messages sit on the left.
        if (message.sourceType == SIXmppMessage.SourceType.SEND_MESSAGE) {
            holder.leftLayout.setGravity(Gravity.RIGHT);
            holder.rightLayout.setGravity(Gravity.RIGHT);
            // The background is only replaced when isSend is true; otherwise the layout keeps
            // whatever background it already had.
            if (isSend) {
                holder.centerLayout.setBackgroundResource(R.drawable.bg_msg_outgoing);
            }
            holder.leftAvatar.setVisibility(View.GONE);
            holder.rightAvatar.setVisibility(View.VISIBLE);
            String bindPhone = AccountData.getInstance()
                    .getBindphonenumber();
            String selfName = helper.getDisplayName(
                    AccountData.getInstance().getBindphonenumber());
            holder.rightAvatar.bind(bindPhone, selfName);
        } else {
            holder.leftLayout.setGravity(Gravity.LEFT);
            holder.rightLayout.setGravity(Gravity.LEFT);
            if (isSend) {
                holder.centerLayout.setBackgroundResource(R.drawable.bg_msg_incoming);
            }
            holder.leftAvatar.setVisibility(View.VISIBLE);
            if (isGroupChat) {
                // In group chats the left avatar shows the sender and accepts long clicks; in
                // one-to-one chats it is bound from selfNumber and otherNumber instead.
                holder.leftAvatar.longClickEnabled = true;
                String otherPhone = selfNumber;
                String displayName = helper.resolveNameWithHint(
                        message.from, otherPhone);
                holder.leftAvatar.bind(message.from, displayName);
            } else {
                holder.leftAvatar.bind(selfNumber, otherNumber);
            }
            holder.rightAvatar.setVisibility(View.GONE);
        }
    }

    /**
     * Bind up all common views in an item.
     */
    public void bindBubbleViews(MessageListAdapter.BaseHolder holder, View item) {
        holder.timeView = (TextView) item.findViewById(R.id.time);
        holder.leftAvatar = (MsgRoundAngleImageView) item.findViewById(R.id.lefthead);
        holder.rightAvatar = (MsgRoundAngleImageView) item.findViewById(R.id.righthead);
        holder.leftLayout = (LinearLayout) item.findViewById(R.id.msgbg);
        holder.rightLayout = (LinearLayout) item.findViewById(R.id.msg);
        holder.centerLayout = (LinearLayout) item.findViewById(R.id.innermsg);
        holder.checkView = (ImageView) item.findViewById(R.id.chooser);
    }

    /**
     * Bind a message item that shows its send status.
     */
    public void bindSendStatusItem(SIXmppMessage message,
                                          MessageListAdapter.MessageHolder holder,
                                          int position, boolean isSend) {
        // The status views are hidden first, so each bind starts from the same state and only the
        // views that apply are shown again below.
        bindSendOrReceiveBubble(message, holder, isSend);
        holder.sendStatusView.setVisibility(View.GONE);
        holder.statusImage.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        // These two views are null-checked because findViewById returns null when the item layout
        // lacks their ids; the other status views have no such check and must exist.
        if (holder.urgeStatusView != null) holder.urgeStatusView.setVisibility(View.GONE);
        if (holder.tipView != null) holder.tipView.setVisibility(View.GONE);
        holder.deviceView.setVisibility(View.GONE);

        if (message.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE) {
            // Group chats always show the device view with the sender's display name, while
            // one-to-one chats show it only when the message carries a device type.
            if (isGroupChat) {
                holder.deviceView.setFromName(helper.getDisplayName(message.from));
                holder.deviceView.setMessage(message);
                holder.deviceView.setVisibility(View.VISIBLE);
            } else {
                holder.deviceView.setMessage(message);
                // hasDeviceType is read after setMessage, so the value reflects this message.
                if (holder.deviceView.hasDeviceType) {
                    holder.deviceView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // status ordinal 3 shows the error icon, ordinal 1 the progress bar
            switch (message.status.ordinal()) {
                case 3:
                    holder.statusImage.setVisibility(View.VISIBLE);
                    // Attaches the row position under tag_position before the shared click
                    // listener is set on the icon.
                    holder.statusImage.setTag(R.id.tag_position, position);
                    holder.statusImage.setOnClickListener(clickListener);
                    break;
                // Any other status ordinal leaves both the icon and the progress bar hidden from
                // the reset above.
                case 1:
                    holder.progressBar.setVisibility(View.VISIBLE);
                    break;
            }

            // Group chats pass selfNumber to the send status view, and one-to-one chats pass an
            // empty string.
            String sendFrom = isGroupChat ? selfNumber : "";
            holder.sendStatusView.setPosition(position);
            holder.sendStatusView.setMessage(message, sendFrom);
            // statusShown is read only after setMessage, so it reflects this message.
            if (holder.sendStatusView.statusShown) {
                holder.sendStatusView.setVisibility(View.VISIBLE);
            }

            // Urge and tip views are bound only in one-to-one chats with a non-empty selfNumber;
            // otherwise they stay hidden from the reset above.
            if (!isGroupChat && !BaseStringUtils.isEmpty(selfNumber)) {
                if (holder.urgeStatusView != null) {
                    holder.urgeStatusView.setPosition(position);
                    holder.urgeStatusView.setMessage(message, otherNumber);
                }
                if (holder.tipView != null) {
                    holder.tipView.setPosition(position);
                    holder.tipView.setMessage(message);
                }
            }
        }

        if (holder.resendImage != null) {
            // Putting the constant first also handles a null clicked field, which hides the icon.
            if (message.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE && "1".equals(message.clicked)) {
                holder.resendImage.setVisibility(View.VISIBLE);
            } else {
                holder.resendImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Bind views for message items that show a send status.
     */
    public void bindSendStatusViews(MessageListAdapter.MessageHolder holder, View item) {
        // The bubble views are looked up first so that the shared bubble binding finds them.
        // Unlike the single-view lookups below, this method does not store the holder as the
        // item's tag.
        bindBubbleViews(holder, item);
        holder.statusImage = (ImageView) item.findViewById(R.id.errorstatus);
        holder.progressBar = (ProgressBar) item.findViewById(R.id.loadingstatus);
        holder.deviceView = (MsgDeviceView) item.findViewById(R.id.device);
        holder.sendStatusView = (MsgSendStatusView) item.findViewById(R.id.sendstatus);
        holder.urgeStatusView = (MsgUrgeStatusView) item.findViewById(R.id.urgestatus);
        holder.tipView = (MsgTipView) item.findViewById(R.id.msgtip);
        holder.resendImage = (ImageView) item.findViewById(R.id.clicked);
    }

    /**
     * Bind a SIP message.
     */
    public void bindSipMessage(SIXmppMessage message, MessageListAdapter.SipHolder holder) {
        // Like the news, group task, refund and live-end binders, this only hands the message to
        // the holder's single custom view.
        holder.sipView.setMessage(message);
    }

    /**
     * Bind views for SIP message items.
     */
    public void bindSipViews(MessageListAdapter.SipHolder holder, View item) {
        // Single-view items keep only a time view and one custom view, and store the holder as the
        // item's tag.
        holder.timeView = (TextView) item.findViewById(R.id.time);
        holder.sipView = (MsgSIPView) item.findViewById(R.id.sip);
        item.setTag(holder);
    }

    /**
     * Bind a system message.
     */
    public void bindSystemMessage(SIXmppMessage message, MessageListAdapter.SystemHolder holder) {
        // Null text becomes empty so the prefix checks below cannot throw.
        String content = message.textContent != null ? message.textContent : "";

        // The content type is checked before any text prefix, so intercom, team and repeal
        // messages never reach the prefix branches. A team message whose text matches neither
        // subtype keeps its raw text.
        if (message.contentType == SIXmppMessage.ContentType.TYPE_INTERCOM) {
            if (message.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE) {
                // Received intercom messages start with the sender's display name, and sent ones
                // show a fixed string.
                content = helper.getDisplayName(message.from) + MyApplication.instance.getString(R.string.im_intercom_msg);
            } else {
                content = MyApplication.instance.getString(R.string.im_intercom_init_msg);
            }
        } else if (message.contentType == SIXmppMessage.ContentType.TYPE_TEAM) {
            if (content.startsWith("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=32|||subtype=1")) {
                content = helper.getDisplayName(message.from) + MyApplication.instance.getString(R.string.create_team);
            } else if (content.startsWith("m1_extend_msg@@@sitech-oncon@@@v1.0|||type=32|||subtype=2")) {
                content = helper.getDisplayName(message.from) + MyApplication.instance.getString(R.string.close_team);
            }
        } else if (message.contentType == SIXmppMessage.ContentType.TYPE_REPEAL) {
            String repealText = MyApplication.instance.getString(R.string.repeal_a_msg);
            StringBuilder sb = new StringBuilder();
            // Example: a repeal received in a group chat reads as the sender's display name
            // followed by the repeal text; in a one-to-one chat the other-side string replaces the
            // name.
            if (message.sourceType == SIXmppMessage.SourceType.SEND_MESSAGE) {
                sb.append(MyApplication.instance.getString(R.string.you));
            } else {
                if (isGroupChat) {
                    sb.append(helper.getDisplayName(message.from));
                } else {
                    sb.append(MyApplication.instance.getString(R.string.the_other_side));
                }
            }
            sb.append(repealText);
            content = sb.toString();
        } else if (content.startsWith("m1_chatroom_msg@@@ralreno-oncon@@@v1.0")) {
            content = MessageUtils.getGroupEventText(message, helper);
        } else if (content.startsWith("m1_extend_msg@@@sitech-oncon@@@v1.0")) {
            content = MessageUtils.getGroupNoticeText(message, helper);
        }
        holder.systemTextView.setText(content);
    }

    /**
     * Bind views for system message items.
     */
    public void bindSystemViews(MessageListAdapter.SystemHolder holder, View item) {
        // The system item's time view uses its own id, not the R.id.time used by the other
        // layouts.
        holder.timeView = (TextView) item.findViewById(R.id.im_message_listitem_TextView_time);
        holder.systemTextView = (TextView) item.findViewById(R.id.message_system);
        // Caps the text width at the screen width minus the parser's horizontal margin; with a
        // 1080-pixel screen and a margin of 200, the text wraps at 880 pixels.
        holder.systemTextView.setMaxWidth(BaseActivity.screenWidth - MessageParser.horizontalMargin);
        item.setTag(holder);
    }

    /**
     * Bind views for news message items.
     */
    public void bindNewsViews(MessageListAdapter.NewsHolder holder, View item) {
        holder.timeView = (TextView) item.findViewById(R.id.time);
        holder.newsView = (MsgNewsView) item.findViewById(R.id.news);
        item.setTag(holder);
    }

    /**
     * Bind a news message.
     */
    public void bindNewsMessage(SIXmppMessage message, MessageListAdapter.NewsHolder holder) {
        holder.newsView.setMessage(message);
    }

    /**
     * Bind a group task message.
     */
    public void bindGroupTaskMessage(SIXmppMessage message, MessageListAdapter.GroupTaskOtherHolder holder) {
        holder.groupTaskOtherView.setMessage(message);
    }

    /**
     * Bind views for group task message items.
     */
    public void bindGroupTaskViews(MessageListAdapter.GroupTaskOtherHolder holder, View item) {
        holder.timeView = (TextView) item.findViewById(R.id.time);
        holder.groupTaskOtherView = (GroupTaskOtherView) item.findViewById(R.id.GroupTaskTip);
        item.setTag(holder);
    }

    /**
     * Bind a lucky packet notification.
     */
    public void bindLuckyPacketNotiMessage(SIXmppMessage message, MessageListAdapter.LuckyPacketNotiHolder holder) {
        MsgLuckyPacketNotiView notiView = holder.luckyPacketNotiView;
        // isGroup is assigned before setMessage, so it already holds the current chat type when
        // setMessage runs.
        notiView.isGroup = isGroupChat;
        notiView.setMessage(message);
    }

    /**
     * Bind views for lucky packet notification items.
     */
    public void bindLuckyPacketNotiViews(MessageListAdapter.LuckyPacketNotiHolder holder, View item) {
        holder.timeView = (TextView) item.findViewById(R.id.time);
        holder.luckyPacketNotiView = (MsgLuckyPacketNotiView) item.findViewById(R.id.luckypacketnoti);
        item.setTag(holder);
    }

    /**
     * Bind a lucky packet refund notification.
     */
    public void bindLuckyPacketRefundMessage(SIXmppMessage message, MessageListAdapter.LuckyPacketRefundHolder holder) {
        holder.refundView.setMessage(message);
    }

    /**
     * Bind views for lucky packet refund items.
     */
    public void bindLuckyPacketRefundViews(MessageListAdapter.LuckyPacketRefundHolder holder, View item) {
        holder.timeView = (TextView) item.findViewById(R.id.time);
        holder.refundView = (MsgLuckyPacketRefundView) item.findViewById(R.id.luckypacketrefund);
        item.setTag(holder);
    }

    /**
     * Bind a live end notification.
     */
    public void bindLiveEndMessage(SIXmppMessage message, MessageListAdapter.LiveEndHolder holder) {
        holder.liveEndView.setMessage(message);
    }

    /**
     * Bind views for live end notification items.
     */
    public void bindLiveEndViews(MessageListAdapter.LiveEndHolder holder, View item) {
        holder.timeView = (TextView) item.findViewById(R.id.time);
        holder.liveEndView = (MsgLiveEndView) item.findViewById(R.id.liveend);
        item.setTag(holder);
    }
}
