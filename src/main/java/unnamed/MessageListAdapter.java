/*
 * Feeds a chat's message list to an Android ListView, turning each SIXmppMessage into one of many
 * row layouts. getItemViewType classifies a message by its content type ordinal, plus four
 * negative codes for marker texts, video conference template texts and two live-stream cases read
 * from the message's ext fields. getView runs the same if-chain twice on that code: first to
 * inflate a layout and fill a holder, then to bind the message and attach the shared long-click
 * and content-click listeners. Selection state lives in selectMode and checkedMessages, which
 * getView reads and each row's checkView writes. The ChatMessageRenderer built in the constructor
 * does the per-layout view lookup and status binding.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppMessage.ContentType;
import com.ralreno.oncon.api.SIXmppThreadInfo.Type;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.app.im.ui.audio.MiniIlbcPlayerView;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.widget.GifStaticImageView;
import com.ralreno.oncon.widget.GroupTaskOtherView;
import com.ralreno.oncon.widget.GroupTaskView;
import com.ralreno.oncon.widget.LocationView;
import com.ralreno.oncon.widget.MessageRecordView;
import com.ralreno.oncon.widget.MsgDeviceView;
import com.ralreno.oncon.widget.MsgFileView;
import com.ralreno.oncon.widget.MsgHtmlTextView;
import com.ralreno.oncon.widget.MsgImageTextView;
import com.ralreno.oncon.widget.MsgImageView;
import com.ralreno.oncon.widget.MsgLinkView;
import com.ralreno.oncon.widget.MsgLiveCommentView;
import com.ralreno.oncon.widget.MsgLiveEndView;
import com.ralreno.oncon.widget.MsgLiveShareView;
import com.ralreno.oncon.widget.MsgLiveStartView;
import com.ralreno.oncon.widget.MsgLuckyPacketNotiView;
import com.ralreno.oncon.widget.MsgLuckyPacketRefundView;
import com.ralreno.oncon.widget.MsgLuckyPacketView;
import com.ralreno.oncon.widget.MsgMusicView;
import com.ralreno.oncon.widget.MsgNewsView;
import com.ralreno.oncon.widget.MsgOfflineWebappView;
import com.ralreno.oncon.widget.MsgPublicAccountNameCardView;
import com.ralreno.oncon.widget.MsgRoundAngleImageView;
import com.ralreno.oncon.widget.MsgSIPCallView;
import com.ralreno.oncon.widget.MsgSIPView;
import com.ralreno.oncon.widget.MsgSendStatusView;
import com.ralreno.oncon.widget.MsgSnapPicView;
import com.ralreno.oncon.widget.MsgTextView;
import com.ralreno.oncon.widget.MsgTipView;
import com.ralreno.oncon.widget.MsgUrgeStatusView;
import com.ralreno.oncon.widget.MsgVideoConfView;
import com.ralreno.oncon.widget.MsgVideoView;
import com.ralreno.oncon.widget.TalkPicView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ImChat.ChatType;

/**
 * Row views are cached through holder objects kept in the view's tag, so each view type must
 * always get the same holder class; a recycled view is cast straight back to it. The adapter is
 * also passed as this to both MessageActionHandler and MessageClickHandler.
 */
public class MessageListAdapter extends BaseAdapter implements MessageActionHandler.AdapterCallback {

    // view types used besides the content type ordinals
    private static final int TYPE_SIP_MARKER = -2;
    /**
     * Null entries return -1 and the two marker texts return TYPE_SIP_MARKER; this code marks text
     * recognized as a video conference template, and it wins over the message's own content type.
     */
    private static final int TYPE_VIDEO_CONF_INVITE = -3;
    /**
     * Used for a TYPE_LIVE_START_AND_END message whose ext field liveState is "0"; any other
     * liveState keeps the ordinal and renders as a live-start row.
     */
    private static final int TYPE_LIVE_END = -4;
    /**
     * Used for a TYPE_LIVE_OP_61 message whose ext field subtype is "1"; other subtypes keep the
     * ordinal and render as a live-share row.
     */
    private static final int TYPE_LIVE_COMMENT = -5;

    /**
     * Holds the ownerId constructor argument; the same value goes to all three listeners and to
     * the renderer as selfNumber.
     */
    public String chatId = "";

    public MiniIlbcPlayerView audioPlayerView;

    public LayoutInflater inflater;

    public View.OnLongClickListener longClickListener;

    public View.OnClickListener clickListener;

    public View.OnClickListener contentClickListener;

    /**
     * The constructor hands this list to all three listeners; getCount and getItem treat null as
     * an empty list.
     */
    public List<SIXmppMessage> messages;

    /**
     * Stays null in group chats, because the constructor sets it, like ownerName, only for other
     * chat types.
     */
    public BlockChecker threadInfo;

    public String ownerName;

    /**
     * getView calls its bind methods twice per row: once for view lookup when a layout is
     * inflated, and once for per-row content.
     */
    public ChatMessageRenderer messageDispatcher;

    /**
     * When true, getView shows each row's checkView with its on or off image; when false the
     * checkView is hidden.
     */
    public boolean selectMode = false;

    /**
     * Keyed by message id, so two messages with the same id share one entry and the last put wins.
     * getView reads it to draw the check image, and the checkView listener adds and removes
     * entries.
     */
    public Map<String, SIXmppMessage> checkedMessages = new HashMap<String, SIXmppMessage>();

    /**
     * Switches selection mode on or off and, when switching on, pre-checks the message at
     * position. Switching off hides the checkboxes but leaves checkedMessages untouched, so
     * entries from an earlier selection remain. position must index messages, else List.get
     * throws.
     */
    public void setItemChecked(boolean checked, int position) {
        this.selectMode = checked;
        if (checked) {
            checkedMessages.put(messages.get(position).id, messages.get(position));
        }
        // Calls the superclass directly; the override below only delegates, so the effect is the
        // same: every row is rebound and shows or hides its checkView.
        super.notifyDataSetChanged();
    }

    /**
     * Preconditions: context must implement MessageActionHandler.ActionHost, because it is cast to
     * that type for the long-click handler. type must not be null, since its ordinal is read.
     */
    public MessageListAdapter(Context context, BlockChecker threadInfo, String ownerId,
            String ownerName, List<SIXmppMessage> messages, ChatType type) {

        inflater = LayoutInflater.from(context);
        chatId = ownerId;

        // Only non-group chats keep ownerName and threadInfo; for groups both fields stay null.
        // Comparing enum ordinals gives the same result as comparing the constants themselves.
        if (type.ordinal() != ChatType.GROUP.ordinal()) {
            this.ownerName = ownerName;
            this.threadInfo = threadInfo;
        }

        this.messages = messages;

        // One long-click handler serves every row. getView sets it on each content view together
        // with the row position under tag_position.
        longClickListener = new MessageActionHandler(
                context, messages, chatId, type, this, (MessageActionHandler.ActionHost) context);
        // The resend listener is scoped to the chat kind: GROUP and BATCH map to their thread
        // types, and every other ChatType falls back to P2P.
        if (type.ordinal() == ChatType.GROUP.ordinal()) {
            clickListener = new ResendMessageClickListener(
                    context, messages, chatId, Type.GROUP);
        } else if (type.ordinal() == ChatType.BATCH.ordinal()) {
            clickListener = new ResendMessageClickListener(
                    context, messages, chatId, Type.BATCH);
        } else {
            clickListener = new ResendMessageClickListener(
                    context, messages, chatId, Type.P2P);
        }

        // Built after the if above, so it receives the fields rather than the constructor
        // arguments. In a group chat it therefore gets null for threadInfo and ownerName.
        contentClickListener = new MessageClickHandler(
                context, messages, this, this.threadInfo, this.ownerName, this.chatId);

        // The renderer shares the resend listener built above. otherNumber takes the ownerName
        // argument directly, so it is set even in group chats, where the field stays null.
        messageDispatcher = new ChatMessageRenderer();
        messageDispatcher.helper = ChatManager.getInstance().getContactDao();
        messageDispatcher.clickListener = clickListener;
        // selfNumber is read again in getView and passed to setOnconId on live comment rows.
        messageDispatcher.selfNumber = ownerId;
        messageDispatcher.otherNumber = ownerName;
        messageDispatcher.isGroupChat = type.ordinal() == ChatType.GROUP.ordinal();
    }

    @Override
    public int getCount() {
        // A null list reads as empty, so ListView asks for no positions at all.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        // Mirrors getCount's null handling; a position out of range still throws from List.get.
        return messages == null ? null : messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so a row's id changes whenever messages are inserted above it.
        return position;
    }

    /**
     * Checks run in a fixed order and the first match wins: null entry, marker text, video
     * conference template, live end, live comment, then the plain content type ordinal. For
     * example, a TYPE_LIVE_START_AND_END message with liveState "0" returns -4, while one with
     * liveState "1" or no liveState returns its ordinal. ListView recycles views only for
     * non-negative types, so rows with any of these negative codes always reach getView with a
     * null convertView.
     */
    @Override
    public int getItemViewType(int position) {
        SIXmppMessage message = messages.get(position);
        if (message == null) {
            return -1;
        }
        // Marker texts are tested first, so a marker string never reaches the checks below.
        // getView's isAlertMessage repeats this same test.
        if (MessageParser.SPECIAL_MARKER_1.equals(message.textContent) ||
                MessageParser.SPECIAL_MARKER_2.equals(message.textContent)) {
            return TYPE_SIP_MARKER;
        }
        // Decided from the text alone, so a message of any content type whose text is a template
        // renders as a video conference invite.
        if (VideoConfInviteProvider.isVideoConfTemplateMsg(message.textContent)) {
            return TYPE_VIDEO_CONF_INVITE;
        }
        // parseExtMsg runs only when the ordinal matches, because && short-circuits. If liveState
        // is missing, get returns null and "0".equals(null) is false, so the message stays a
        // live-start row.
        if (SIXmppMessage.ContentType.TYPE_LIVE_START_AND_END.ordinal() == message.contentType.ordinal()
                && "0".equals(OnconIMMessage.parseExtMsg(message.textContent).get("liveState"))) {
            return TYPE_LIVE_END;
        }
        // Same pattern with the subtype key: a missing subtype yields null, does not match "1",
        // and leaves the message a live-share row.
        if (SIXmppMessage.ContentType.TYPE_LIVE_OP_61.ordinal() == message.contentType.ordinal()
                && "1".equals(OnconIMMessage.parseExtMsg(message.textContent).get("subtype"))) {
            return TYPE_LIVE_COMMENT;
        }
        // Every remaining message uses its ordinal, which runs from zero to one less than the
        // number of ContentType constants.
        return message.contentType.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        // One slot per ContentType constant plus four for the negative codes TYPE_SIP_MARKER
        // through TYPE_LIVE_COMMENT. ListView reads this count when the adapter is set, to size
        // its recycle bins.
        return ContentType.values().length + 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final SIXmppMessage message = messages.get(position);
        // A null entry gets no layout and no binding. Its type is never recycled, so convertView
        // is null; an empty view stands in, as ListView needs a view for every row.
        if (message == null) {
            return convertView != null ? convertView : new View(parent.getContext());
        }

        View view = convertView;
        BaseHolder holder = null;
        // Computed once and used by both the inflate chain and the bind chain below, so both take
        // the same branch and the holder casts match.
        int msgType = getItemViewType(position);

        // getItemViewType tests these markers right after its null check, so this flag is true
        // exactly when msgType is TYPE_SIP_MARKER.
        boolean isAlertMessage = MessageParser.SPECIAL_MARKER_1.equals(message.textContent) || MessageParser.SPECIAL_MARKER_2.equals(message.textContent);
        // A null convertView means a fresh row: inflate the layout for msgType and fill a new
        // holder. Otherwise the else branch reuses the holder in the view's tag, which fits
        // because ListView only passes back a view made for the same type.
        if (view == null) {
            if (!isAlertMessage) {
                if (msgType == TYPE_VIDEO_CONF_INVITE) {
                    holder = new VideoConfHolder();
                    // Inflating with a null root means the layout root's layout_ attributes are
                    // not applied. The view is then tagged with its holder so the reuse path can
                    // cast it back.
                    view = inflater.inflate(R.layout.app_im_message_listitem_videoconfmsg, null);
                    messageDispatcher.bindSendStatusViews(((VideoConfHolder) holder), view);
                    ((VideoConfHolder) holder).videoConfView = (MsgVideoConfView) view
                            .findViewById(R.id.videoconf);
                    view.setTag(holder);
                } else if (ContentType.TYPE_SYSTEM.ordinal() == msgType
                        || ContentType.TYPE_VIDEO_CONF.ordinal() == msgType
                        || ContentType.TYPE_INTERCOM.ordinal() == msgType
                        || ContentType.TYPE_TEAM.ordinal() == msgType
                        || ContentType.TYPE_REPEAL.ordinal() == msgType) {
                    // Five system-style types share one layout and one holder, and the bind chain
                    // below groups the same five types.
                    holder = new SystemHolder();
                    view = inflater.inflate(R.layout.app_im_message_listitem_sysmsg, null);
                    // No setTag follows in this branch, yet the reuse path casts view.getTag() to
                    // BaseHolder. A recycled view of this type therefore needs bindSystemViews to
                    // have stored the holder as the tag.
                    messageDispatcher.bindSystemViews((SystemHolder) holder, view);
                } else if (ContentType.TYPE_SIP_CALL.ordinal() == msgType) {
                    holder = new SipCallHolder();
                    view = inflater.inflate(R.layout.app_im_message_listitem_sipcallmsg, null);
                    // SipCallHolder extends BaseHolder, not MessageHolder, so it is filled by
                    // bindBubbleViews instead of bindSendStatusViews.
                    messageDispatcher.bindBubbleViews(holder, view);
                    ((SipCallHolder) holder).sipCallView = (MsgSIPCallView) view
                            .findViewById(R.id.sipcall);
                    view.setTag(holder);
                } else if (ContentType.TYPE_LOC.ordinal() == msgType) {
                    holder = new LocationHolder();
                    view = inflater.inflate(R.layout.app_im_message_listitem_locmsg, null);
                    messageDispatcher.bindSendStatusViews((LocationHolder) holder, view);
                    ((LocationHolder) holder).locationView = (LocationView) view
                            .findViewById(R.id.location);
                    view.setTag(holder);
                } else if (ContentType.TYPE_IMAGE.ordinal() == msgType) {
                    holder = new ImageHolder();
                    view = inflater.inflate(R.layout.app_im_message_listitem_imgmsg, null);
                    messageDispatcher.bindSendStatusViews((ImageHolder) holder, view);
                    ((ImageHolder) holder).imageView = (MsgImageView) view.findViewById(R.id.image);
                    view.setTag(holder);
                } else if (ContentType.TYPE_DYN_EXP.ordinal() == msgType) {
                    holder = new DynExpHolder();
                    view = inflater.inflate(R.layout.app_im_message_listitem_dynexpmsg, null);
                    messageDispatcher.bindSendStatusViews((DynExpHolder) holder, view);
                    ((DynExpHolder) holder).dynExpView = (GifStaticImageView) view.findViewById(R.id.image);
                    view.setTag(holder);
                } else if (ContentType.TYPE_FILE.ordinal() == msgType) {
                    holder = new FileHolder();
                    view = inflater.inflate(R.layout.app_im_message_listitem_filemsg, null);
                    messageDispatcher.bindSendStatusViews((FileHolder) holder, view);
                    ((FileHolder) holder).fileView = (MsgFileView) view.findViewById(R.id.file);
                    view.setTag(holder);
                } else if (ContentType.TYPE_HTML_TEXT_2.ordinal() == msgType
                        || ContentType.TYPE_HTML_TEXT_GENERAL.ordinal() == msgType
                        || ContentType.TYPE_WEBPAGE.ordinal() == msgType
                        || ContentType.TYPE_WEBPAGE2.ordinal() == msgType
                        || ContentType.TYPE_POPUP.ordinal() == msgType) {
                    holder = new HtmlTextHolder();
                    view = inflater.inflate(R.layout.app_im_message_listitem_htmltextmsg, null);
                    messageDispatcher.bindSendStatusViews((HtmlTextHolder) holder, view);
                    ((HtmlTextHolder) holder).htmlTextView = (MsgHtmlTextView) view
                            .findViewById(R.id.htmltext);
                    view.setTag(holder);
                } else if (ContentType.TYPE_LINK_MSG.ordinal() == msgType) {
                    holder = new LinkHolder();
                    view = inflater.inflate(R.layout.app_im_message_listitem_linkmsg, null);
                    messageDispatcher.bindSendStatusViews((LinkHolder) holder, view);
                    ((LinkHolder) holder).linkView = (MsgLinkView) view.findViewById(R.id.link);
                    view.setTag(holder);
                } else if (ContentType.TYPE_VIDEO.ordinal() == msgType) {
                    holder = new VideoHolder();
                    view = inflater.inflate(R.layout.app_im_message_listitem_videomsg, null);
                    messageDispatcher.bindSendStatusViews((VideoHolder) holder, view);
                    ((VideoHolder) holder).videoView = (MsgVideoView) view.findViewById(R.id.video);
                    view.setTag(holder);
                } else if (ContentType.TYPE_AUDIO.ordinal() == msgType) {
                    // Audio rows also get a translationView, shown or hidden on every bind from
                    // message.textTranslation.
                    holder = new AudioHolder();
                    view = inflater.inflate(R.layout.app_im_message_listitem_audiomsg, null);
                    messageDispatcher.bindSendStatusViews((AudioHolder) holder, view);
                    ((AudioHolder) holder).audioView = (MiniIlbcPlayerView) view
                            .findViewById(R.id.audio);
                    ((AudioHolder) holder).translationView = (MsgTextView) view
                            .findViewById(R.id.textTranslation);
                    view.setTag(holder);
                } else if (ContentType.TYPE_NEWS.ordinal() == msgType) {
                    holder = new NewsHolder();
                    view = inflater.inflate(R.layout.app_im_message_listitem_newsmsg, null);
                    // As in the system branch, no setTag follows, so a recycled news row relies on
                    // bindNewsViews having stored the holder.
                    messageDispatcher.bindNewsViews((NewsHolder) holder, view);
                } else if (ContentType.TYPE_TALK_PIC.ordinal() == msgType) {
                    holder = new TalkPicHolder();
                    view = inflater.inflate(R.layout.app_im_message_listitem_talkpicmsg, null);
                    messageDispatcher.bindSendStatusViews((TalkPicHolder) holder, view);
                    ((TalkPicHolder) holder).talkPicView = (TalkPicView) view
                            .findViewById(R.id.talkpic);
                    view.setTag(holder);
                } else if (ContentType.TYPE_SNAP_PIC.ordinal() == msgType) {
                    holder = new SnapPicHolder();
                    view = inflater.inflate(R.layout.app_im_message_listitem_snappicmsg, null);
                    messageDispatcher.bindSendStatusViews((SnapPicHolder) holder, view);
                    ((SnapPicHolder) holder).snapPicView = (MsgSnapPicView) view
                            .findViewById(R.id.snappic);
                    view.setTag(holder);
                } else if (ContentType.TYPE_MUSIC.ordinal() == msgType) {
                    holder = new MusicHolder();
                    view = inflater.inflate(R.layout.app_im_message_listitem_musicmsg, null);
                    messageDispatcher.bindSendStatusViews((MusicHolder) holder, view);
                    ((MusicHolder) holder).musicView = (MsgMusicView) view.findViewById(R.id.music);
                    view.setTag(holder);
                } else if (ContentType.TYPE_PUBLICACCOUNT_NAMECARD.ordinal() == msgType) {
                    holder = new NameCardHolder();
                    view = inflater.inflate(R.layout.app_im_message_listitem_pancmsg, null);
                    messageDispatcher.bindSendStatusViews((NameCardHolder) holder, view);
                    ((NameCardHolder) holder).nameCardView = (MsgPublicAccountNameCardView) view
                            .findViewById(R.id.panc);
                    view.setTag(holder);
                } else if (ContentType.TYPE_IMAGE_TEXT.ordinal() == msgType) {
                    holder = new ImageTextHolder();
                    view = inflater.inflate(R.layout.app_im_message_listitem_imagetextmsg, null);
                    messageDispatcher.bindSendStatusViews((ImageTextHolder) holder, view);
                    ((ImageTextHolder) holder).imageTextView = (MsgImageTextView) view
                            .findViewById(R.id.imagetext);
                    view.setTag(holder);
                } else if (ContentType.TYPE_INVOKE_OFFLINE_WEBAPP.ordinal() == msgType) {
                    holder = new OfflineWebappHolder();
                    view = inflater.inflate(R.layout.app_im_message_listitem_iowamsg, null);
                    messageDispatcher.bindSendStatusViews((OfflineWebappHolder) holder, view);
                    ((OfflineWebappHolder) holder).offlineWebappView = (MsgOfflineWebappView) view
                            .findViewById(R.id.iowa);
                    view.setTag(holder);
                } else if (ContentType.TYPE_LUCKY_PACKET_SEND.ordinal() == msgType) {
                    holder = new LuckyPacketHolder();
                    view = inflater.inflate(R.layout.app_im_message_listitem_luckypocketmsg, null);
                    messageDispatcher.bindSendStatusViews((LuckyPacketHolder) holder, view);
                    ((LuckyPacketHolder) holder).luckyPacketView = (MsgLuckyPacketView) view
                            .findViewById(R.id.luckypacket);
                    view.setTag(holder);
                } else if (ContentType.TYPE_LUCKY_PACKET_EXPIRE.ordinal() == msgType
                        || ContentType.TYPE_LUCKY_PACKET_RECEIVE.ordinal() == msgType
                        || ContentType.TYPE_LUCKY_PACKET_ENTRY_RESULT.ordinal() == msgType) {
                    // Three lucky packet notice types share one layout and holder; the bind chain
                    // groups them the same way.
                    holder = new LuckyPacketNotiHolder();
                    view = inflater.inflate(R.layout.app_im_message_listitem_luckypocketnoti, null);
                    // No setTag here either; the holder reaches the tag only through
                    // bindLuckyPacketNotiViews, if at all.
                    messageDispatcher.bindLuckyPacketNotiViews((LuckyPacketNotiHolder) holder, view);
                } else if (ContentType.TYPE_LUCKY_PACKET_REFUND.ordinal() == msgType) {
                    holder = new LuckyPacketRefundHolder();
                    view = inflater.inflate(R.layout.app_im_message_listitem_luckypocketrefund, null);
                    // No setTag follows, matching the other branches that bind through a dedicated
                    // bind*Views method.
                    messageDispatcher.bindLuckyPacketRefundViews((LuckyPacketRefundHolder) holder, view);
                } else if (TYPE_LIVE_END == msgType) {
                    // TYPE_LIVE_END comes only from a live start/end message with liveState "0",
                    // so it gets its own layout, separate from the live-start row in the next
                    // branch.
                    holder = new LiveEndHolder();
                    view = inflater.inflate(R.layout.app_im_message_listitem_liveendmsg, null);
                    messageDispatcher.bindLiveEndViews((LiveEndHolder) holder, view);
                } else if (ContentType.TYPE_LIVE_START_AND_END.ordinal() == msgType) {
                    // Reached only by live start/end messages whose liveState is not "0".
                    holder = new LiveStartHolder();
                    view = inflater.inflate(R.layout.app_im_message_listitem_livestartmsg, null);
                    messageDispatcher.bindSendStatusViews((LiveStartHolder) holder, view);
                    ((LiveStartHolder) holder).centerText = (TextView) view
                            .findViewById(R.id.livestart_center);
                    ((LiveStartHolder) holder).liveStartView = (MsgLiveStartView) view
                            .findViewById(R.id.livestart);
                    view.setTag(holder);
                } else if (TYPE_LIVE_COMMENT == msgType) {
                    holder = new LiveCommentHolder();
                    // The live comment and live share layouts both expose their content view under
                    // the liveshare id, each in its own layout file.
                    view = inflater.inflate(R.layout.app_im_message_listitem_livecommentmsg, null);
                    messageDispatcher.bindSendStatusViews((LiveCommentHolder) holder, view);
                    ((LiveCommentHolder) holder).liveCommentView = (MsgLiveCommentView) view
                            .findViewById(R.id.liveshare);
                    view.setTag(holder);
                } else if (ContentType.TYPE_LIVE_OP_61.ordinal() == msgType) {
                    // Reached only by TYPE_LIVE_OP_61 messages whose subtype is not "1".
                    holder = new LiveShareHolder();
                    view = inflater.inflate(R.layout.app_im_message_listitem_livesharemsg, null);
                    messageDispatcher.bindSendStatusViews((LiveShareHolder) holder, view);
                    ((LiveShareHolder) holder).liveShareView = (MsgLiveShareView) view
                            .findViewById(R.id.liveshare);
                    view.setTag(holder);
                } else if (ContentType.TYPE_GROUP_TASK.ordinal() == msgType) {
                    holder = new GroupTaskHolder();
                    view = inflater.inflate(R.layout.app_im_message_listitem_grouptask, null);
                    messageDispatcher.bindSendStatusViews((GroupTaskHolder)holder, view);
                    ((GroupTaskHolder)holder).groupTaskView = (GroupTaskView) view.findViewById(R.id.GroupTask);
                    view.setTag(holder);
                } else if (ContentType.TYPE_GROUP_TASK_OTHER.ordinal() == msgType) {
                    holder = new GroupTaskOtherHolder();
                    view = inflater.inflate(R.layout.app_im_message_listitem_grouptaskother, null);
                    // No setTag here, as in the other branches that go through a dedicated
                    // bind*Views method.
                    messageDispatcher.bindGroupTaskViews((GroupTaskOtherHolder)holder, view);
                } else if (ContentType.TYPE_MESSAGE_RECORD.ordinal() == msgType) {
                    holder = new MessageRecordHolder();
                    view = inflater.inflate(R.layout.app_im_message_listitem_message_record, null);
                    messageDispatcher.bindSendStatusViews((MessageRecordHolder)holder, view);
                    ((MessageRecordHolder)holder).recordView = (MessageRecordView) view.findViewById(R.id.MessageRecord);
                    view.setTag(holder);
                } else {
                    use:
                    {
                        // Every type not matched above, TYPE_TEXT included, falls back to the
                        // plain text layout with its translation line.
                        holder = new TextMessageHolder();
                        view = inflater.inflate(R.layout.app_im_message_listitem_textmsg, null);
                        messageDispatcher.bindSendStatusViews((TextMessageHolder) holder, view);
                        ((TextMessageHolder) holder).textView = (MsgTextView) view.findViewById(R.id.text);
                        ((TextMessageHolder) holder).translationView = (MsgTextView) view.findViewById(R.id.textTranslation);
                    }
                    view.setTag(holder);
                }
            } else {
                // Marker rows have type -2, which ListView never recycles, so this branch inflates
                // a new view each time a marker row is shown. The holder is not tagged here, so it
                // is tied to the view only if bindSipViews does that.
                holder = new SipHolder();
                view = inflater.inflate(R.layout.app_im_message_listitem_sipmsg, null);
                messageDispatcher.bindSipViews((SipHolder) holder, view);
            }
        } else {
            // ListView only passes back a convertView made for the same view type, so this holder
            // matches the branch that msgType selects below.
            holder = (BaseHolder) view.getTag();
        }

        // 这里表示需要对时间进行显示了
        String time = MessageUtils.getShowTime(message.time4show);
        // getShowTime decides whether this row shows a time. An empty result hides the time view
        // and also clears its text, so a recycled row never shows the previous message's time.
        if (BaseStringUtils.isEmpty(time)) {
            holder.timeView.setText("");
            holder.timeView.setVisibility(View.GONE);
        } else {
            holder.timeView.setText(time);
            holder.timeView.setVisibility(View.VISIBLE);
        }
        
        // Final copy so the anonymous click listener below can capture it.
        final BaseHolder holder_f = holder;
        // Only holders whose layout provided a checkView take part in selection; the rest skip
        // both blocks.
        if(holder_f.checkView != null) {
            if (selectMode) {
                holder_f.checkView.setVisibility(View.VISIBLE);
                // messages.get(position) is the same object as message here, so the check image
                // follows the row's message id.
                if(checkedMessages.containsKey(messages.get(position).id)) {
                    holder_f.checkView.setImageResource(R.drawable.btn_check_on_new);
                } else {
                    holder_f.checkView.setImageResource(R.drawable.btn_check_off_new);
                }
            } else {
                holder_f.checkView.setVisibility(View.GONE);
            }
            
        }
        if(holder_f.checkView != null) {
            // A new listener is set on every bind because it captures this row's message; without
            // that, a recycled checkView would keep toggling the message it was first bound to.
            // The click flips the image and the map entry directly, without a data set refresh.
            holder_f.checkView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(checkedMessages.containsKey(message.id)) {
                        holder_f.checkView.setImageResource(R.drawable.btn_check_off_new);
                        checkedMessages.remove(message.id);
                    } else {
                        holder_f.checkView.setImageResource(R.drawable.btn_check_on_new);
                        checkedMessages.put(message.id, message);
                    }
                    
                }});
        }

        // Binding mirrors the inflate chain. For each type, the content view gets its position
        // under tag_position and the two shared listeners, then the renderer binds status and the
        // view receives the message.
        if (!isAlertMessage) {
            if (msgType == TYPE_VIDEO_CONF_INVITE) {
                ((VideoConfHolder)holder).videoConfView.setTag(R.id.tag_position, position);
                ((VideoConfHolder)holder).videoConfView.setOnLongClickListener(longClickListener);
                ((VideoConfHolder)holder).videoConfView.setOnClickListener(contentClickListener);
                // The last bindSendStatusItem argument is true for video conference, location,
                // file, audio, talk pic, snap pic, music, name card, live start and plain text
                // rows, and false for all other rows that call it.
                messageDispatcher.bindSendStatusItem(message, (VideoConfHolder)holder, position, true);
                ((VideoConfHolder)holder).videoConfView.setMessage(message);
            } else if (ContentType.TYPE_SYSTEM.ordinal() == msgType
                    || ContentType.TYPE_VIDEO_CONF.ordinal() == msgType
                    || ContentType.TYPE_INTERCOM.ordinal() == msgType
                    || ContentType.TYPE_TEAM.ordinal() == msgType
                    || ContentType.TYPE_REPEAL.ordinal() == msgType) {
                ((SystemHolder)holder).systemTextView.setTag(R.id.tag_position, position);
                ((SystemHolder)holder).systemTextView.setOnLongClickListener(longClickListener);
                ((SystemHolder)holder).systemTextView.setOnClickListener(contentClickListener);
                // System rows go through bindSystemMessage rather than bindSendStatusItem, since
                // SystemHolder is not a MessageHolder.
                messageDispatcher.bindSystemMessage(message, (SystemHolder)holder);
            } else if (ContentType.TYPE_SIP_CALL.ordinal() == msgType) {
                ((SipCallHolder)holder).sipCallView.setTag(R.id.tag_position, position);
                ((SipCallHolder)holder).sipCallView.setOnLongClickListener(longClickListener);
                ((SipCallHolder)holder).sipCallView.setOnClickListener(contentClickListener);
                // SIP call rows use bindSendOrReceiveBubble, pairing with the bindBubbleViews call
                // made when the row was inflated.
                messageDispatcher.bindSendOrReceiveBubble(
                        message, ((SipCallHolder)holder), true);
                ((SipCallHolder)holder).sipCallView.setMessage(message);
            } else if (ContentType.TYPE_LOC.ordinal() == msgType) {
                ((LocationHolder)holder).locationView.setTag(R.id.tag_position, position);
                ((LocationHolder)holder).locationView.setOnLongClickListener(longClickListener);
                ((LocationHolder)holder).locationView.setOnClickListener(contentClickListener);
                messageDispatcher.bindSendStatusItem(message, (LocationHolder)holder, position, true);
                ((LocationHolder)holder).locationView.setMessage(message);
            } else if (ContentType.TYPE_IMAGE.ordinal() == msgType) {
                ((ImageHolder)holder).imageView.setTag(R.id.tag_position, position);
                ((ImageHolder)holder).imageView.setOnLongClickListener(longClickListener);
                ((ImageHolder)holder).imageView.setOnClickListener(contentClickListener);
                messageDispatcher.bindSendStatusItem(message, (ImageHolder)holder, position, false);
                ((ImageHolder)holder).imageView.setMessage(message);
            } else if (ContentType.TYPE_DYN_EXP.ordinal() == msgType) {
                ((DynExpHolder)holder).dynExpView.setTag(R.id.tag_position, position);
                ((DynExpHolder)holder).dynExpView.setOnLongClickListener(longClickListener);
                ((DynExpHolder)holder).dynExpView.setOnClickListener(contentClickListener);
                messageDispatcher.bindSendStatusItem(message, (DynExpHolder)holder, position, false);
                ((DynExpHolder)holder).dynExpView.setMessage(message);
            } else if (ContentType.TYPE_FILE.ordinal() == msgType) {
                ((FileHolder)holder).fileView.setTag(R.id.tag_position, position);
                ((FileHolder)holder).fileView.setOnLongClickListener(longClickListener);
                ((FileHolder)holder).fileView.setOnClickListener(contentClickListener);
                messageDispatcher.bindSendStatusItem(message, (FileHolder)holder, position, true);
                ((FileHolder)holder).fileView.setMessage(message);
            } else if (ContentType.TYPE_HTML_TEXT_2.ordinal() == msgType
                    || ContentType.TYPE_HTML_TEXT_GENERAL.ordinal() == msgType
                    || ContentType.TYPE_WEBPAGE.ordinal() == msgType
                    || ContentType.TYPE_WEBPAGE2.ordinal() == msgType
                    || ContentType.TYPE_POPUP.ordinal() == msgType) {
                ((HtmlTextHolder)holder).htmlTextView.setTag(R.id.tag_position, position);
                ((HtmlTextHolder)holder).htmlTextView.setOnLongClickListener(longClickListener);
                ((HtmlTextHolder)holder).htmlTextView.setOnClickListener(contentClickListener);
                messageDispatcher.bindSendStatusItem(message, (HtmlTextHolder)holder, position, false);
                ((HtmlTextHolder)holder).htmlTextView.setMessage(message);
            } else if (ContentType.TYPE_LINK_MSG.ordinal() == msgType) {
                ((LinkHolder)holder).linkView.setTag(R.id.tag_position, position);
                ((LinkHolder)holder).linkView.setOnLongClickListener(longClickListener);
                ((LinkHolder)holder).linkView.setOnClickListener(contentClickListener);
                messageDispatcher.bindSendStatusItem(message, (LinkHolder)holder, position, false);
                ((LinkHolder)holder).linkView.setMessage(message);
            } else if (ContentType.TYPE_VIDEO.ordinal() == msgType) {
                ((VideoHolder)holder).videoView.setTag(R.id.tag_position, position);
                ((VideoHolder)holder).videoView.setOnLongClickListener(longClickListener);
                ((VideoHolder)holder).videoView.setOnClickListener(contentClickListener);
                messageDispatcher.bindSendStatusItem(message, (VideoHolder)holder, position, false);
                ((VideoHolder)holder).videoView.setMessage(message);
            } else if (ContentType.TYPE_AUDIO.ordinal() == msgType) {
                ((AudioHolder)holder).audioView.setTag(R.id.tag_position, position);
                ((AudioHolder)holder).audioView.setTag(R.id.tag_holder, holder);
                ((AudioHolder)holder).audioView.setOnLongClickListener(longClickListener);
                ((AudioHolder)holder).audioView.setOnClickListener(contentClickListener);
                // Besides the position, the audio view above also carries its holder under
                // tag_holder, so code holding only the view can reach the holder.
                messageDispatcher.bindSendStatusItem(message, (AudioHolder)holder, position, true);
                ((AudioHolder)holder).audioView.setMessage(message);
                // TextUtils.isEmpty is true for null as well as for an empty string, so a missing
                // translation hides the line. The view is set either way, because it may be
                // recycled from a row that showed a translation; setTextTranslation fills the
                // field.
                if (!TextUtils.isEmpty(message.textTranslation)) {
                    ((AudioHolder)holder).translationView.setText(message.textTranslation);
                    ((AudioHolder)holder).translationView.setVisibility(View.VISIBLE);
                } else {
                    ((AudioHolder)holder).translationView.setVisibility(View.GONE);
                }
            } else if (ContentType.TYPE_NEWS.ordinal() == msgType) {
                ((NewsHolder)holder).newsView.setTag(R.id.tag_position, position);
                ((NewsHolder)holder).newsView.setOnLongClickListener(longClickListener);
                ((NewsHolder)holder).newsView.setOnClickListener(contentClickListener);
                // News rows bind through bindNewsMessage; newsView gets no setMessage call here.
                messageDispatcher.bindNewsMessage(message, (NewsHolder)holder);
            } else if (ContentType.TYPE_TALK_PIC.ordinal() == msgType) {
                ((TalkPicHolder)holder).talkPicView.setTag(R.id.tag_position, position);
                ((TalkPicHolder)holder).talkPicView.setOnLongClickListener(longClickListener);
                ((TalkPicHolder)holder).talkPicView.setOnClickListener(contentClickListener);
                messageDispatcher.bindSendStatusItem(
                        message, (TalkPicHolder) holder, position, true);
                ((TalkPicHolder)holder).talkPicView.setMessage(message);
            } else if (ContentType.TYPE_SNAP_PIC.ordinal() == msgType) {
                ((SnapPicHolder)holder).snapPicView.setTag(R.id.tag_position, position);
                ((SnapPicHolder)holder).snapPicView.setOnLongClickListener(longClickListener);
                ((SnapPicHolder)holder).snapPicView.setOnClickListener(contentClickListener);
                messageDispatcher.bindSendStatusItem(message, (SnapPicHolder)holder, position, true);
                ((SnapPicHolder)holder).snapPicView.setMessage(message);
            } else if (ContentType.TYPE_MUSIC.ordinal() == msgType) {
                ((MusicHolder)holder).musicView.setTag(R.id.tag_position, position);
                ((MusicHolder)holder).musicView.setOnLongClickListener(longClickListener);
                ((MusicHolder)holder).musicView.setOnClickListener(contentClickListener);
                messageDispatcher.bindSendStatusItem(message, (MusicHolder)holder, position, true);
                ((MusicHolder)holder).musicView.setMessage(message);
                // Only the message whose id equals the player's playingId reflects the player
                // state; every other music row shows the play button.
                String currentKey = AudioPlayerManager.getInstance().playingId;
                // A null playingId becomes an empty string so that the equals call below does not
                // throw while nothing is playing.
                if (currentKey == null) {
                    currentKey = "";
                }
                if (currentKey.equals(message.id)) {
                    // player state ordinals 0, 1 and 4 show the stop button, 2 and 3 the play button
                    switch (MusicServiceHolder.getInstance().musicService.state.ordinal()) {
                        case 0:
                        case 1:
                        case 4:
                            ((MusicHolder)holder).musicView.showStopButton();
                            break;
                        case 2:
                        case 3:
                            ((MusicHolder)holder).musicView.showPlayButton();
                            break;
                        default:
                            break;
                    }
                } else {
                    ((MusicHolder)holder).musicView.showPlayButton();
                }
            } else if (ContentType.TYPE_PUBLICACCOUNT_NAMECARD.ordinal() == msgType) {
                ((NameCardHolder)holder).nameCardView.setTag(R.id.tag_position, position);
                ((NameCardHolder)holder).nameCardView.setOnLongClickListener(longClickListener);
                ((NameCardHolder)holder).nameCardView.setOnClickListener(contentClickListener);
                messageDispatcher.bindSendStatusItem(message, (NameCardHolder)holder, position, true);
                ((NameCardHolder)holder).nameCardView.setMessage(message);
            } else if (ContentType.TYPE_IMAGE_TEXT.ordinal() == msgType) {
                ((ImageTextHolder)holder).imageTextView.setTag(R.id.tag_position, position);
                ((ImageTextHolder)holder).imageTextView.setOnLongClickListener(longClickListener);
                ((ImageTextHolder)holder).imageTextView.setOnClickListener(contentClickListener);
                messageDispatcher.bindSendStatusItem(message, (ImageTextHolder)holder, position, false);
                ((ImageTextHolder)holder).imageTextView.setMessage(message);
            } else if (ContentType.TYPE_INVOKE_OFFLINE_WEBAPP.ordinal() == msgType) {
                ((OfflineWebappHolder)holder).offlineWebappView.setTag(R.id.tag_position, position);
                ((OfflineWebappHolder)holder).offlineWebappView.setOnLongClickListener(longClickListener);
                ((OfflineWebappHolder)holder).offlineWebappView.setOnClickListener(contentClickListener);
                messageDispatcher.bindSendStatusItem(message, (OfflineWebappHolder)holder, position, false);
                ((OfflineWebappHolder)holder).offlineWebappView.setMessage(message);
            } else if (ContentType.TYPE_LUCKY_PACKET_SEND.ordinal() == msgType) {
                ((LuckyPacketHolder)holder).luckyPacketView.setTag(R.id.tag_position, position);
                ((LuckyPacketHolder)holder).luckyPacketView.setOnLongClickListener(longClickListener);
                ((LuckyPacketHolder)holder).luckyPacketView.setOnClickListener(contentClickListener);
                messageDispatcher.bindSendStatusItem(message, (LuckyPacketHolder)holder, position, false);
                ((LuckyPacketHolder)holder).luckyPacketView.setMessage(message);
            } else if (ContentType.TYPE_LUCKY_PACKET_EXPIRE.ordinal() == msgType
                    || ContentType.TYPE_LUCKY_PACKET_RECEIVE.ordinal() == msgType
                    || ContentType.TYPE_LUCKY_PACKET_ENTRY_RESULT.ordinal() == msgType) {
                ((LuckyPacketNotiHolder)holder).luckyPacketNotiView.setTag(R.id.tag_position, position);
                ((LuckyPacketNotiHolder)holder).luckyPacketNotiView.setOnLongClickListener(longClickListener);
                ((LuckyPacketNotiHolder)holder).luckyPacketNotiView.setOnClickListener(contentClickListener);
                // Lucky packet notices bind through their own renderer method, matching their
                // inflate branch.
                messageDispatcher.bindLuckyPacketNotiMessage(message, (LuckyPacketNotiHolder)holder);
            } else if (ContentType.TYPE_LUCKY_PACKET_REFUND.ordinal() == msgType) {
                ((LuckyPacketRefundHolder)holder).refundView.setTag(R.id.tag_position, position);
                ((LuckyPacketRefundHolder)holder).refundView.setOnLongClickListener(longClickListener);
                ((LuckyPacketRefundHolder)holder).refundView.setOnClickListener(contentClickListener);
                messageDispatcher.bindLuckyPacketRefundMessage(message, (LuckyPacketRefundHolder)holder);
            } else if (TYPE_LIVE_END == msgType) {
                ((LiveEndHolder)holder).liveEndView.setTag(R.id.tag_position, position);
                ((LiveEndHolder)holder).liveEndView.setOnLongClickListener(longClickListener);
                ((LiveEndHolder)holder).liveEndView.setOnClickListener(contentClickListener);
                messageDispatcher.bindLiveEndMessage(message, (LiveEndHolder)holder);
            } else if (ContentType.TYPE_LIVE_START_AND_END.ordinal() == msgType) {
                ((LiveStartHolder)holder).liveStartView.setTag(R.id.tag_position, position);
                ((LiveStartHolder)holder).liveStartView.setOnLongClickListener(longClickListener);
                ((LiveStartHolder)holder).liveStartView.setOnClickListener(contentClickListener);
                // The center line is built from the ext fields: the live name and the creator's
                // display name from the contact DAO fill the msg_live_start_msg_center string.
                messageDispatcher.bindSendStatusItem(message, (LiveStartHolder)holder, position, true);
                HashMap<String, String> hashMap = OnconIMMessage.parseExtMsg(message.textContent);
                String creatorUsername = hashMap.get("liveCreatorUsername");
                String liveName = hashMap.get("liveName");
                // The next lines cap the center text width at the screen width less two fixed
                // margins; for example, a 1080-pixel screen with margins of 100 and 60 gives a cap
                // of 920.
                String displayName = ChatManager.getInstance().getContactDao().getDisplayName(creatorUsername);
                ((LiveStartHolder)holder).centerText.setText(MyApplication.instance.getResources().getString(R.string.msg_live_start_msg_center, displayName, liveName));
                ((LiveStartHolder)holder).centerText.setMaxWidth(BaseActivity.screenWidth - MessageParser.LIVE_START_MARGIN_1 - MessageParser.LIVE_START_MARGIN_2);
                ((LiveStartHolder)holder).liveStartView.setMessage(message);
            } else if (TYPE_LIVE_COMMENT == msgType) {
                ((LiveCommentHolder)holder).liveCommentView.setTag(R.id.tag_position, position);
                ((LiveCommentHolder)holder).liveCommentView.setOnLongClickListener(longClickListener);
                ((LiveCommentHolder)holder).liveCommentView.setOnClickListener(contentClickListener);
                // Live comment views also get selfNumber, the constructor's ownerId, through
                // setOnconId before setMessage.
                messageDispatcher.bindSendStatusItem(message, (LiveCommentHolder)holder, position, false);
                ((LiveCommentHolder)holder).liveCommentView.setOnconId(messageDispatcher.selfNumber);
                ((LiveCommentHolder)holder).liveCommentView.setMessage(message);
            } else if (ContentType.TYPE_LIVE_OP_61.ordinal() == msgType) {
                ((LiveShareHolder)holder).liveShareView.setTag(R.id.tag_position, position);
                ((LiveShareHolder)holder).liveShareView.setOnLongClickListener(longClickListener);
                ((LiveShareHolder)holder).liveShareView.setOnClickListener(contentClickListener);
                messageDispatcher.bindSendStatusItem(message, (LiveShareHolder)holder, position, false);
                ((LiveShareHolder)holder).liveShareView.setMessage(message);
            } else if (ContentType.TYPE_GROUP_TASK.ordinal() == msgType) {
                ((GroupTaskHolder)holder).groupTaskView.setTag(R.id.tag_position, position);
                ((GroupTaskHolder)holder).groupTaskView.setOnLongClickListener(longClickListener);
                ((GroupTaskHolder)holder).groupTaskView.setOnClickListener(contentClickListener);
                messageDispatcher.bindSendStatusItem(message, (GroupTaskHolder)holder, position, false);
                ((GroupTaskHolder)holder).groupTaskView.setMessage(message);
            } else if (ContentType.TYPE_GROUP_TASK_OTHER.ordinal() == msgType) {
                ((GroupTaskOtherHolder)holder).groupTaskOtherView.setTag(R.id.tag_position, position);
                ((GroupTaskOtherHolder)holder).groupTaskOtherView.setOnLongClickListener(longClickListener);
                ((GroupTaskOtherHolder)holder).groupTaskOtherView.setOnClickListener(contentClickListener);
                // Other-group-task rows bind through bindGroupTaskMessage instead of send status
                // binding, matching their bindGroupTaskViews inflate branch.
                messageDispatcher.bindGroupTaskMessage(message, (GroupTaskOtherHolder)holder);
            } else if (ContentType.TYPE_MESSAGE_RECORD.ordinal() == msgType) {
                ((MessageRecordHolder)holder).recordView.setTag(R.id.tag_position, position);
                ((MessageRecordHolder)holder).recordView.setOnLongClickListener(longClickListener);
                ((MessageRecordHolder)holder).recordView.setOnClickListener(contentClickListener);
                messageDispatcher.bindSendStatusItem(message, (MessageRecordHolder)holder, position, false);
                ((MessageRecordHolder)holder).recordView.setMessage(message);
            } else {
                // Fallback for every type without its own branch. The cast to TextMessageHolder
                // holds because the inflate chain chose the text layout for the same msgType.
                use:
                {

                    ((TextMessageHolder)holder).textView.setTag(R.id.tag_position, position);
                    ((TextMessageHolder)holder).textView.setOnLongClickListener(longClickListener);
                    ((TextMessageHolder)holder).textView.setOnClickListener(contentClickListener);
                    messageDispatcher.bindSendStatusItem(message, (TextMessageHolder)holder, position, true);
                    ((TextMessageHolder)holder).textView.setMessage(message);
                    // Same translation handling as audio rows: hidden for null or empty text, and
                    // reset on every bind so a recycled row loses an old translation.
                    if (!TextUtils.isEmpty(message.textTranslation)) {
                        ((TextMessageHolder)holder).translationView.setText(message.textTranslation);
                        ((TextMessageHolder)holder).translationView.setVisibility(View.VISIBLE);
                    } else {
                        ((TextMessageHolder)holder).translationView.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            ((SipHolder)holder).sipView.setTag(R.id.tag_position, position);
            ((SipHolder)holder).sipView.setOnLongClickListener(longClickListener);
            ((SipHolder)holder).sipView.setOnClickListener(contentClickListener);
            // Marker rows bind through bindSipMessage; their holder came from bindSipViews at
            // inflate time.
            messageDispatcher.bindSipMessage(message, (SipHolder)holder);
        }
        // Returns the recycled view when one was given, else the newly inflated one.
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Only delegates to BaseAdapter, which tells registered observers such as the ListView to
        // rebind their rows.
        super.notifyDataSetChanged();
    }

    /**
     * Reports whether the current selection holds any message outside the allowed set. With an
     * empty checkedMessages the loop does not run and the result is false.
     */
    public boolean hasNonSelectableContent()
    {
        for (SIXmppMessage checkedMessage : checkedMessages.values()) {
            // Template texts count as non-selectable even when their content type, say TYPE_TEXT,
            // is in the allowed list below, because this check comes first.
            if (VideoConfInviteProvider.isVideoConfTemplateMsg(checkedMessage.textContent)) {
                return true;
            }

            ContentType contentType = checkedMessage.contentType;
            // Constants are compared by reference here, which matches the ordinal comparisons used
            // elsewhere. The allowed set is TYPE_AUDIO, TYPE_VIDEO, TYPE_TEXT, TYPE_DYN_EXP,
            // TYPE_MESSAGE_RECORD, TYPE_IMAGE, TYPE_FILE, both HTML text types and both web page
            // types; a selection holding a TYPE_LOC message, for instance, returns true.
            if (!(contentType == ContentType.TYPE_AUDIO || contentType == ContentType.TYPE_VIDEO || contentType == ContentType.TYPE_TEXT
                    || contentType == ContentType.TYPE_DYN_EXP || contentType == ContentType.TYPE_MESSAGE_RECORD || contentType == ContentType.TYPE_IMAGE || contentType == ContentType.TYPE_FILE
                    || contentType == ContentType.TYPE_HTML_TEXT_2 || contentType == ContentType.TYPE_HTML_TEXT_GENERAL
                    || contentType == ContentType.TYPE_WEBPAGE || contentType == ContentType.TYPE_WEBPAGE2))
            {
                // Returns on the first match. HashMap iteration has no fixed order, so which
                // message triggers the return can vary, but the boolean cannot.
                return true;
            }
        }
        return false;
    }

    /**
     * Stores a translation on the message at position and refreshes the list. Only text-fallback
     * and audio rows display textTranslation, so for other types the value is kept but not shown.
     * position must be in range.
     */
    public void setTextTranslation(int position, String textTranslation) {
        messages.get(position).textTranslation = textTranslation;
        super.notifyDataSetChanged();
    }

    /**
     * Fields shared by every row holder. getView uses timeView on every bind, so every layout must
     * supply it, while checkView may stay null.
     */
    public static class BaseHolder {
        public ImageView checkView;
        public TextView timeView;
        public MsgRoundAngleImageView leftAvatar;
        public MsgRoundAngleImageView rightAvatar;
        public LinearLayout leftLayout;
        public LinearLayout rightLayout;
        public LinearLayout centerLayout;
    }

    /**
     * Base for the holders handed to bindSendStatusViews and bindSendStatusItem; adds the send
     * status, resend, progress, urge, status, device and tip views.
     */
    public static class MessageHolder extends BaseHolder
    {
        public MsgSendStatusView sendStatusView;
        public ImageView resendImage;
        public ProgressBar progressBar;
        public MsgUrgeStatusView urgeStatusView;
        public ImageView statusImage;
        public MsgDeviceView deviceView;
        public MsgTipView tipView;
    }

    /**
     * Shared by the five system-style types; extends BaseHolder only.
     */
    public static class SystemHolder extends BaseHolder {
        public TextView systemTextView;
    }

    /**
     * Used by the fallback text layout; translationView is shown or hidden from textTranslation on
     * every bind.
     */
    public static class TextMessageHolder extends MessageHolder {
        public MsgTextView textView;
        public MsgTextView translationView;
    }

    public static class AudioHolder extends MessageHolder {
        public MiniIlbcPlayerView audioView;
        public MsgTextView translationView;
    }

    public static class VideoHolder extends MessageHolder {
        public MsgVideoView videoView;
    }

    public static class LinkHolder extends MessageHolder {
        public MsgLinkView linkView;
    }

    public static class HtmlTextHolder extends MessageHolder {
        public MsgHtmlTextView htmlTextView;
    }

    public static class FileHolder extends MessageHolder {
        public MsgFileView fileView;
    }

    public static class DynExpHolder extends MessageHolder {
        public GifStaticImageView dynExpView;
    }

    public static class ImageHolder extends MessageHolder {
        public MsgImageView imageView;
    }

    public static class LocationHolder extends MessageHolder {
        public LocationView locationView;
    }

    /**
     * Extends BaseHolder rather than MessageHolder, so getView fills it with bindBubbleViews and
     * binds it with bindSendOrReceiveBubble.
     */
    public static class SipCallHolder extends BaseHolder {
        public MsgSIPCallView sipCallView;
    }

    /**
     * Holder for marker-text rows, view type -2.
     */
    public static class SipHolder extends BaseHolder {
        public MsgSIPView sipView;
    }

    /**
     * Extends BaseHolder; filled by bindNewsViews and bound by bindNewsMessage.
     */
    public static class NewsHolder extends BaseHolder {
        public MsgNewsView newsView;
    }

    public static class TalkPicHolder extends MessageHolder {
        public TalkPicView talkPicView;
    }

    public static class SnapPicHolder extends MessageHolder {
        public MsgSnapPicView snapPicView;
    }

    public static class MusicHolder extends MessageHolder {
        public MsgMusicView musicView;
    }

    public static class NameCardHolder extends MessageHolder {
        public MsgPublicAccountNameCardView nameCardView;
    }

    public static class ImageTextHolder extends MessageHolder {
        public MsgImageTextView imageTextView;
    }

    public static class OfflineWebappHolder extends MessageHolder {
        public MsgOfflineWebappView offlineWebappView;
    }

    public static class LuckyPacketHolder extends MessageHolder {
        public MsgLuckyPacketView luckyPacketView;
    }

    /**
     * Shared by the expire, receive and entry-result lucky packet types.
     */
    public static class LuckyPacketNotiHolder extends MessageHolder {
        public MsgLuckyPacketNotiView luckyPacketNotiView;
    }

    public static class LuckyPacketRefundHolder extends MessageHolder {
        public MsgLuckyPacketRefundView refundView;
    }

    /**
     * Row for live start/end messages whose liveState is "0".
     */
    public static class LiveEndHolder extends MessageHolder {
        public MsgLiveEndView liveEndView;
    }

    /**
     * centerText gets its text and max width again on every bind, from the ext fields and the
     * screen width.
     */
    public static class LiveStartHolder extends MessageHolder {
        public MsgLiveStartView liveStartView;
        public TextView centerText;
    }

    public static class LiveCommentHolder extends MessageHolder {
        public MsgLiveCommentView liveCommentView;
    }

    public static class LiveShareHolder extends MessageHolder {
        public MsgLiveShareView liveShareView;
    }

    public static class GroupTaskHolder extends MessageHolder{
        public GroupTaskView groupTaskView;
    }

    /**
     * Extends MessageHolder but is filled by bindGroupTaskViews rather than bindSendStatusViews.
     */
    public static class GroupTaskOtherHolder extends MessageHolder{
        public GroupTaskOtherView groupTaskOtherView;
    }

    public static class MessageRecordHolder extends MessageHolder {
        public MessageRecordView recordView;
    }

    /**
     * Used for any message whose text is a video conference template, whatever its content type.
     */
    public static class VideoConfHolder extends MessageHolder {
        public MsgVideoConfView videoConfView;
    }
}
