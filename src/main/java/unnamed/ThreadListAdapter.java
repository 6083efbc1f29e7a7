package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;

import org.linphone.core.Call;

/**
 * Renders the chat thread list for one-to-one, group and batch threads.
 */
public class ThreadListAdapter extends BaseAdapter {

    public LayoutInflater inflater;

    public Context context;

    public ArrayList<ChatTypes> threadList;

    public ContactNameManager dataSource;


    public ThreadListAdapter(Context context, ArrayList<ChatTypes> threadList) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        dataSource = ChatManager.getInstance().getContactDao();

        this.threadList = threadList;

        // The unread badge uses a square dp15 box for counts up to 99 and a wider dp18 by dp15 box
        // for "99+". Both are pinned to the top-right corner.
        int wh = context.getResources().getDimensionPixelSize(R.dimen.dp15);
        int w = context.getResources().getDimensionPixelSize(R.dimen.dp18);
        topParams = new RelativeLayout.LayoutParams(w, wh);
        noticeParams = new RelativeLayout.LayoutParams(wh, wh);
        topParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.im_list_item_margin_top_noti);
        topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        noticeParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.im_list_item_margin_top_noti);
        noticeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        noticeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        schoolIcon = context.getResources().getDrawable(R.drawable.school_type);
        orgIcon = context.getResources().getDrawable(R.drawable.organization_circle);
        businessIcon = context.getResources().getDrawable(R.drawable.business_circle);
        communityIcon = context.getResources().getDrawable(R.drawable.community_type);

        schoolSquare = isSquare(schoolIcon);
        orgSquare = isSquare(orgIcon);
        businessSquare = isSquare(businessIcon);
        communitySquare = isSquare(communityIcon);
    }

    /**
     * Static, so it is computed once when the class loads, and screenWidth must already be known
     * by then. For example, a 1080 px screen with dp10 = 30 and dp50 = 150 gives 1080 - 60 - 60 -
     * 150 - 150 = 660.
     */
    public static int maxNameWidth = FragmentBaseActivity.screenWidth
            - MyApplication.instance.getResources().getDimensionPixelSize(R.dimen.dp10) * 2
            - MyApplication.instance.getResources().getDimensionPixelSize(R.dimen.dp10) * 2

            - MyApplication.instance.getResources().getDimensionPixelSize(R.dimen.dp50)

            - MyApplication.instance.getResources().getDimensionPixelSize(R.dimen.dp50);

    public boolean schoolSquare = false;
    public boolean orgSquare = false;
    public boolean businessSquare = false;
    public boolean communitySquare = false;

    public RelativeLayout.LayoutParams topParams;
    public RelativeLayout.LayoutParams noticeParams;


    public Drawable schoolIcon;
    public Drawable orgIcon;
    public Drawable businessIcon;
    public Drawable communityIcon;

    public final boolean isSquare(Drawable d) {
        boolean square = false;
        if (d != null) {
            // Each icon must be a BitmapDrawable, or this cast fails. A null icon counts as not
            // square.
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            int h = b.getHeight();
            int w = b.getWidth();

            square = (h == w);
        }
        return square;
    }

    /**
     * A null icon leaves the name view's current compound drawable unchanged.
     */
    public final void applyCompoundIcon(ViewHolder holder, Drawable d, boolean isSquare) {
        if (d != null) {
            if (!isSquare) {
                int h = context.getResources().getDimensionPixelSize(R.dimen.dp15);
                int w = context.getResources().getDimensionPixelSize(R.dimen.dp28);
                // setCompoundDrawables draws with the drawable's own bounds, so bounds must be set
                // first. Non-square icons get dp28 by dp15; square ones get dp13p5 on both sides.
                d.setBounds(0, 0, w, h);
                holder.nameView.setCompoundDrawables(null, null, d, null);
            } else {
                int h = context.getResources().getDimensionPixelSize(R.dimen.dp13p5);
                int w = h;
                d.setBounds(0, 0, w, h);
                holder.nameView.setCompoundDrawables(null, null, d, null);
            }
        }
    }

    @Override
    public int getCount() {
        return threadList == null ? 0 : threadList.size();
    }

    @Override
    public Object getItem(int position) {
        return threadList == null ? null : threadList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Rows are recycled, so every per-row view state below has to be set again on each call.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.app_im_thread_listitem, null);
            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.im_thread_listitem_root_LL);
            holder.sendStatusView = (ImageView) convertView.findViewById(R.id.im_thread_listitem_sendstatus);
            holder.msgView = (TextView) convertView.findViewById(R.id.im_thread_listitem_msg);
            holder.nameView = (TextView) convertView.findViewById(R.id.im_thread_listitem_name);
            holder.nameView.setMaxWidth(maxNameWidth);
            holder.timeView = (TextView) convertView.findViewById(R.id.im_thread_listitem_time);
            holder.headView = (HeadImageView) convertView.findViewById(R.id.im_thread_listitem_head);
            holder.headNotiView = (TextView) convertView.findViewById(R.id.im_thread_listitem_head_noti);

            holder.intercomView = (ImageView) convertView.findViewById(R.id.im_thread_listitem_intercom);
            holder.videoConfView = (ImageView) convertView.findViewById(R.id.im_thread_listitem_videoconf);

            holder.atTipView = (TextView) convertView.findViewById(R.id.at_tip);
            convertView.findViewById(R.id.divider);
            holder.livingView = convertView.findViewById(R.id.im_thread_listitem_living);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        ChatTypes root = threadList.get(position);
        if (root != null) {
            String id = root.username;
            String title = root.name;
            // When the thread has no name, its id is shown.
            if (TextUtils.isEmpty(title)) {
                title = id;
            }

            int unreadCount = root.unreadCount.get();

            boolean topChat = ChatManager.getInstance().isTop(root);
            if (topChat) {
                holder.rootLayout.setBackgroundResource(R.drawable.im_thread_list_item_topchat_bg);
            } else {
                holder.rootLayout.setBackgroundResource(R.drawable.msg_item_bg);
            }

            // These start hidden on each bind, and only the group branch can show the
            // video-conference one.
            holder.videoConfView.setVisibility(View.GONE);
            holder.livingView.setVisibility(View.GONE);

            if (root.chatType == ChatTypes.ChatType.P2P) {
                holder.nameView.setCompoundDrawables(null, null, null, null);
                // A one-to-one thread named only by its id shows the contact's display name
                // instead.
                if (TextUtils.isEmpty(root.name)) {
                    title = dataSource.getDisplayName(id);
                } else if (id.equals(root.name)) {
                    title = dataSource.getDisplayName(id);
                }

                holder.headView.setMobile(id);

            } else if (root.chatType == ChatTypes.ChatType.GROUP) {
                IMGroupInfo groupInfo = ChatManager.getInstance().getGroup(id);
                // An unknown group falls back to the generic group-chat label and the default
                // group head image.
                title = groupInfo != null ? groupInfo.getDisplayName() : context.getString(R.string.groupchat);

                if (groupInfo != null) {
                    holder.headView.setGroupImage(id, groupInfo.getAllMembers());
                } else {
                    holder.headView.setImageResource(R.drawable.groupren);
                }

                if (ChatManager.getInstance().findVideoConf(id) != null) {
                    holder.videoConfView.setVisibility(View.VISIBLE);
                }

                // The badge depends on both the group's room type and the app package. In that
                // package, room types 1 and 2 share the school icon.
                if (groupInfo != null && SIXmppGroupInfo.roomType_1.equals(groupInfo.roomtype)) {
                    if (AppConstants.PACKAGE_NAME.equals("com.myyule.android")) {
                        applyCompoundIcon(holder, schoolIcon, schoolSquare);
                    } else {
                        applyCompoundIcon(holder, orgIcon, orgSquare);
                    }
                } else if (groupInfo != null && SIXmppGroupInfo.roomType_2.equals(groupInfo.roomtype)) {
                    if (AppConstants.PACKAGE_NAME.equals("com.myyule.android")) {
                        applyCompoundIcon(holder, schoolIcon, schoolSquare);
                    } else {
                        applyCompoundIcon(holder, businessIcon, businessSquare);
                    }
                } else if (groupInfo != null && SIXmppGroupInfo.roomType_3.equals(groupInfo.roomtype)) {
                    if (AppConstants.PACKAGE_NAME.equals("com.myyule.android")) {
                        applyCompoundIcon(holder, communityIcon, communitySquare);//community_type
                    } else {
                        holder.nameView.setCompoundDrawables(null, null, null, null);
                    }
                } else {
                    holder.nameView.setCompoundDrawables(null, null, null, null);
                }

            } else if (root.chatType == ChatTypes.ChatType.BATCH) {
                // For batch threads the id is a comma-separated member list. Only the first four
                // members become head images, but every member's name goes into the title.
                holder.nameView.setCompoundDrawables(null, null, null, null);
                String contactNamesWithMobiles = "";
                String[] members = id.split(",");

                StringBuffer buffer = new StringBuffer();
                if (members != null && members.length > 0) {
                    ArrayList<String> heads = new ArrayList<>();
                    for (int i = 0; i < members.length && i < 4; i++) {
                        heads.add(members[i]);
                    }

                    holder.headView.setGroupImage(id, heads);

                    int j = 0;
                    for (String member : members) {
                        if (j > 0) {
                            buffer.append(",");
                        }

                        String name = dataSource.getDisplayName(member);
                        buffer.append(name);

                        j++;
                    }
                    contactNamesWithMobiles = buffer.toString();
                }

                // If the joined names come out empty, the group-send label is used.
                title = TextUtils.isEmpty(contactNamesWithMobiles) ? context.getString(R.string.group_send) : contactNamesWithMobiles;
            }

            if (unreadCount > 0) {
                holder.headNotiView.setVisibility(View.VISIBLE);
                // Counts from 1 to 99 are shown exactly; anything higher shows "99+" in the wider
                // box.
                if (unreadCount <= 99) {
                    holder.headNotiView.setText("" + unreadCount);
                    holder.headNotiView.setLayoutParams(noticeParams);
                } else {
                    holder.headNotiView.setText("99+");
                    holder.headNotiView.setLayoutParams(topParams);
                }
            } else {
                holder.headNotiView.setVisibility(View.GONE);
            }

            if (root.atMe.get()) {
                holder.atTipView.setVisibility(View.VISIBLE);
            } else {
                holder.atTipView.setVisibility(View.GONE);
            }

            holder.nameView.setText(title);
            SIXmppMessage msg = root.getLastMessage();
            if (msg != null) {
                // Plain text that is not a video-conference invite is rendered with spans, except
                // emoji-only text, which takes the common display-text path.
                if (msg.contentType.equals(SIXmppMessage.ContentType.TYPE_TEXT) && !VideoConfInviteProvider.isVideoConfTemplateMsg(msg.textContent)) {
                    if (BaseStringUtils.isEmojiOnly(msg.textContent)) {
                        holder.msgView.setText(MessageUtils.getMessageDisplayText(msg, dataSource,
                                root.chatType == ChatTypes.ChatType.GROUP));
                    } else {
                        // Only received group messages get a "sender:" prefix.
                        String fromName = "";
                        if (root.chatType == ChatTypes.ChatType.GROUP
                                && msg.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE
                                && msg.contentType != SIXmppMessage.ContentType.TYPE_SYSTEM
                                && msg.contentType != SIXmppMessage.ContentType
                                .TYPE_INTERCOM
                                && msg.contentType != SIXmppMessage.ContentType.TYPE_VIDEO_CONF
                                && !VideoConfInviteProvider.isVideoConfTemplateMsg(msg.textContent)) {
                            fromName = dataSource.getDisplayName(msg.from) + ":";
                        }
                        String text = StringBuildUtils.wrapBuilder(fromName).append(msg.textContent).toString();
                        CharSequence body = MessageParser.buildSpannable(context, text, holder.msgView, true, false);
                        holder.msgView.setText(body);
                    }
                } else {
                    holder.msgView.setText(MessageUtils.getMessageDisplayText(msg, dataSource,
                            root.chatType == ChatTypes.ChatType.GROUP));
                }

                holder.timeView.setText(MessageUtils.formatShortChatTime(msg.time));
                // Only outgoing messages show a status icon: draft shows the sending icon and
                // error shows the failed icon.
                if (SIXmppMessage.SourceType.SEND_MESSAGE.ordinal() == msg.sourceType.ordinal()) {
                    if (SIXmppMessage.SendStatus.STATUS_DRAFT.ordinal() == msg.status.ordinal()) {
                        holder.sendStatusView.setVisibility(View.VISIBLE);
                        holder.sendStatusView.setImageResource(R.drawable.ic_msg_state_sending);
                    } else if (SIXmppMessage.SendStatus.STATUS_ERROR.ordinal() == msg.status.ordinal()) {
                        holder.sendStatusView.setVisibility(View.VISIBLE);
                        holder.sendStatusView.setImageResource(R.drawable.ic_msg_state_failed);
                    } else {
                        holder.sendStatusView.setVisibility(View.GONE);
                    }
                } else {
                    holder.sendStatusView.setVisibility(View.GONE);
                }

            } else {
                holder.msgView.setText("");
                holder.timeView.setText("");
            }

            // The incoming-intercom icon is shown only when a current SIP call exists whose remote
            // username starts with "1*" and contains this thread's id. The remote username is the
            // caller for incoming calls and the callee otherwise. Any exception while reading the
            // call falls back to the other icon.
            if (root.intercomCount > 0) {
                holder.intercomView.setVisibility(View.VISIBLE);
                String from = "";
                try {
                    if (SipCallManager.getInstance().getCurrentCall() != null) {
                        if (Call.Dir.Incoming.toString().equals(SipCallManager.getInstance()
                                .getCurrentCall().getCallLog().getDir().toString())) {
                            from = SipCallManager.getInstance().getCurrentCall().getCallLog().getFromAddress().getUsername();
                        } else {
                            from = SipCallManager.getInstance().getCurrentCall().getCallLog().getToAddress().getUsername();
                        }
                    }
                    if (from.startsWith("1*") && from.indexOf(root.username) >= 0) {
                        holder.intercomView.setImageResource(R.drawable.ic_im_intercom_in);

                    } else {
                        holder.intercomView.setImageResource(R.drawable.ic_im_intercom_nin);
                    }
                } catch (Exception e) {
                    holder.intercomView.setImageResource(R.drawable.ic_im_intercom_nin);
                }
            } else {
                holder.intercomView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Caches a row's child views on the row's tag, so recycled rows skip findViewById.
     */
    public static class ViewHolder {

        public TextView msgView;
        public LinearLayout rootLayout;

        public HeadImageView headView;

        public TextView headNotiView;

        public TextView nameView;

        public TextView timeView;

        public ImageView sendStatusView;

        public ImageView intercomView;

        public ImageView videoConfView;

        public TextView atTipView;

        public View livingView;

    }

}
