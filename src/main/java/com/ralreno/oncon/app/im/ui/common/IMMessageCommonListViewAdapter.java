/*
 * Binds a list of chat messages to list-view rows, one row per message, reusing recycled rows
 * through a view holder. The constructor fixes the thread type and builds long-click, resend and
 * click listeners over the same message list. It also reads the bubble paddings and configures
 * image loading. For each row, getView sets the timestamp and picks a left, right or centred
 * layout from the message's source and content type. It then gets the content view from
 * IMMessageFormat, styles its background and appends a device or send-status view. The user's own
 * avatar bitmap is loaded at construction and again on each notifyDataSetChanged, and is shared by
 * outgoing rows.
 */
package com.ralreno.oncon.app.im.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.myyule.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralreno.core.util.ImageThumbUtil;
import com.ralreno.core.util.StringUtils;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppMessage.ContentType;
import com.ralreno.oncon.api.SIXmppMessage.SourceType;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.app.im.data.IMThreadData.Type;
import com.ralreno.oncon.app.im.ui.IMMessageFormat;
import com.ralreno.oncon.app.im.ui.MsgOnClickListener;
import com.ralreno.oncon.app.im.ui.audio.MiniIlbcPlayerView;
import com.ralreno.oncon.app.im.util.IMUtil;
import com.ralreno.oncon.app.sip.ui.SIPController;
import unnamed.AccountLoginController;
import com.ralreno.oncon.controller.ContactController;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.MsgDeviceView;
import com.ralreno.oncon.widget.MsgMusicView;
import com.ralreno.oncon.widget.MsgRoundAngleImageView;
import com.ralreno.oncon.widget.MsgSendStatusView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import unnamed.AudioPlayerManager;
import unnamed.ChatTypes;
import unnamed.MessageActionHandler;
import unnamed.MusicServiceHolder;
import unnamed.ResendMessageClickListener;

public class IMMessageCommonListViewAdapter extends BaseAdapter {

    /**
     * Holds the onconid argument: incoming avatars in non-group threads bind to it, and group
     * send-status views receive it.
     */
    private String mOnconId = "";
    private LayoutInflater mInflater;
    /**
     * The same list instance goes to every listener built in the constructor, so changes to it are
     * seen by them as well as by this adapter.
     */
    private ArrayList<SIXmppMessage> mDatas;
    private Type threadType;
    private ContactController mContactController;
    private Context mContext;

    /**
     * Pixel paddings read once from dimension resources; the short and long horizontal values are
     * swapped between incoming and outgoing rows so the bubble padding is mirrored.
     */
    private int paddingTop;
    private int paddingBottom;
    private int paddingShort;
    private int paddingLong;
    
    /**
     * Shared by every row; they find the row's message through the R.id.tag_position tag that
     * getView sets on each view.
     */
    View.OnLongClickListener mOnLongClickListener;
    View.OnClickListener resendOnClickListener;
    View.OnClickListener mOnClickListener;
    private SIPController mSIPController;
    /**
     * Set only outside group threads; in group threads it stays null.
     */
    private String mNickName;

    /**
     * Audio player views keyed by audio path, filled in getView and handed to MsgOnClickListener;
     * a WeakHashMap entry can disappear once its key string is no longer referenced elsewhere.
     */
    private Map<String, MiniIlbcPlayerView> audioMap = Collections.synchronizedMap(new WeakHashMap<String, MiniIlbcPlayerView>());
    public static String audioPath = "";

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public IMMessageCommonListViewAdapter(Context context, SIPController mSIPController,
                                          String onconid, String threadName,
                                          ArrayList<SIXmppMessage> datas, Type threadType) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mOnconId = onconid;
        this.threadType = threadType;
        // Field initializers run before the constructor body wherever they are declared, so the
        // null initializer of rightHeadBitmap cannot overwrite what this call loads.
        readHeadpic();

        // Group threads leave the nickname and SIP controller null, and MsgOnClickListener
        // receives them that way.
        if (threadType != Type.GROUP) {
            mNickName = threadName;
            this.mSIPController = mSIPController;
        }

        this.mDatas = datas;
        mContactController = new ContactController(mContext);

        // valueOf needs a ChatType constant with exactly the same name as threadType or it throws
        // IllegalArgumentException, and context must implement ActionHost or the cast fails; the
        // method reference lets the handler refresh this list.
        mOnLongClickListener = new MessageActionHandler(context, datas, mOnconId, ChatTypes.ChatType.valueOf(threadType.name()),
                this::notifyDataSetChanged, (MessageActionHandler.ActionHost) context);

        // Any thread type other than GROUP or BATCH is treated as P2P for resending.
        if (threadType == Type.GROUP)
                resendOnClickListener = new ResendMessageClickListener(context, datas, mOnconId, SIXmppThreadInfo.Type.GROUP);
        else if (threadType == Type.BATCH)
                resendOnClickListener = new ResendMessageClickListener(context, datas, mOnconId, SIXmppThreadInfo.Type.BATCH);
        else resendOnClickListener = new ResendMessageClickListener(context, datas, mOnconId, SIXmppThreadInfo.Type.P2P);

        // Receives the map object held at this moment.
        mOnClickListener = new MsgOnClickListener(context, datas, audioMap, this.mSIPController, mNickName, mOnconId);

        paddingTop = context.getResources().getDimensionPixelSize(R.dimen.app_im_msgbg_padding_top);
        paddingBottom = context.getResources().getDimensionPixelSize(R.dimen.app_im_msgbg_padding_bottom);
        paddingShort = context.getResources().getDimensionPixelSize(R.dimen.app_im_msgbg_padding_short);
        paddingLong = context.getResources().getDimensionPixelSize(R.dimen.app_im_msgbg_padding_long);

        // The crack drawable is shown while loading, for an empty URI and on failure; RGB_565
        // stores 2 bytes per pixel instead of 4 for ARGB_8888.
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_image_crack)
                .showImageForEmptyUri(R.drawable.default_image_crack)
                .showImageOnFail(R.drawable.default_image_crack)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public Map<String, MiniIlbcPlayerView> getAudioMap() {
        return audioMap;
    }

    /**
     * Replacing the map does not change the one MsgOnClickListener already holds, so views stored
     * after this call are not visible to it.
     */
    public void setAudioMap(Map<String, MiniIlbcPlayerView> audioMap) {
        this.audioMap = audioMap;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when messages are inserted or removed.
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        String leftName = "";
        // No null check here; the list view calls getView only for positions below getCount, which
        // is 0 when the list is null.
        SIXmppMessage msg = mDatas.get(position);

        // A new row is inflated and its child views cached once; recycled rows reuse the cached
        // holder.
        if(convertView == null) {
            holder=new ViewHolder();
            convertView=mInflater.inflate(R.layout.app_im_message_listitem, null);
            holder.messageBg = (LinearLayout) convertView.findViewById(R.id.im_message_listitem_Layout_messagebg);
            holder.message = (LinearLayout) convertView.findViewById(R.id.im_message_listitem_msg);
            holder.errorStatus = (ImageView) convertView.findViewById(R.id.im_message_listitem_status);
            holder.loadingStatus = (ProgressBar) convertView.findViewById(R.id.im_message_listitem_loadingstatus);
            holder.leftHeadImage = (MsgRoundAngleImageView) convertView.findViewById(R.id.im_message_listitem_lefthead);
            holder.rightHeadImage = (MsgRoundAngleImageView) convertView.findViewById(R.id.im_message_listitem_righthead);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.im_message_listitem_TextView_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String time = IMUtil.getStringByTime(msg.getTime());
        // The time label is hidden whenever IMUtil returns a value that StringUtils.isNull
        // rejects.
        if(StringUtils.isNull(time)) {
            holder.timeTextView.setVisibility(View.GONE);
        } else {
            holder.timeTextView.setText(time);
            holder.timeTextView.setVisibility(View.VISIBLE);
        }

        // Recycled rows keep the visibility of the previous message, so both status indicators are
        // cleared and only re-shown for outgoing draft or error messages.
        holder.errorStatus.setVisibility(View.GONE);
        holder.loadingStatus.setVisibility(View.GONE);

        // SIP notices are recognised only by exact equality of the text with the IMMessageFormat
        // marker strings.
        boolean isSIP = IMMessageFormat.SIP_MSG.equals(msg.getTextContent());
        boolean isMissedSIP = IMMessageFormat.MISSED_SIP_MSG.equals(msg.getTextContent());

        // Ordinary chat messages get an avatar on their side; SIP notices, intercom, system and
        // news messages are centred without avatars.
        if(!isSIP && !isMissedSIP &&
                msg.getContentType() != ContentType.TYPE_INTERCOM &&
                msg.getContentType() != ContentType.TYPE_SYSTEM &&
                msg.getContentType() != ContentType.TYPE_NEWS) {
            if(msg.getSourceType() == SourceType.RECEIVE_MESSAGE) {
                // In group threads the sender's name is looked up by the sender's mobile number;
                // otherwise the avatar binds to the thread's id and nickname.
                if(threadType == Type.GROUP) {
                    leftName = mContactController.findNameByMobile(msg.getFrom());
                }
                holder.leftHeadImage.setVisibility(View.VISIBLE);
                holder.rightHeadImage.setVisibility(View.GONE);
                holder.leftHeadImage.setMobile(msg.getFrom());
                if (threadType == Type.GROUP) {
                    holder.leftHeadImage.bind(msg.getFrom(), leftName);
                } else {
                    holder.leftHeadImage.bind(mOnconId, mNickName);
                }
                holder.messageBg.setGravity(Gravity.LEFT);

                // for shape
                holder.messageBg.setPadding(paddingShort, paddingTop, paddingLong, paddingBottom);
            } else if(msg.getSourceType() == SourceType.SEND_MESSAGE) {
                holder.leftHeadImage.setVisibility(View.GONE);
                holder.rightHeadImage.setVisibility(View.VISIBLE);
                holder.rightHeadImage.setMobile(AccountData.getInstance().getBindphonenumber());
                holder.rightHeadImage.bind(AccountData.getInstance().getBindphonenumber(),
                        mContactController.findNameByMobile(AccountData.getInstance().getBindphonenumber()));

                // Falls back to the qmen drawable when readHeadpic found no file or could not load
                // one.
                if(rightHeadBitmap == null) {
                    holder.rightHeadImage.setImageResource(R.drawable.qmen);
                } else {
                    holder.rightHeadImage.setImageBitmap(rightHeadBitmap);
                }
                holder.messageBg.setGravity(Gravity.RIGHT);

                // for message send status
                switch(msg.getStatus()) {
                    case STATUS_DRAFT:
                        holder.loadingStatus.setVisibility(View.VISIBLE);
                        break;
                    case STATUS_ERROR:
                        holder.errorStatus.setVisibility(View.VISIBLE);
                        holder.errorStatus.setTag(R.id.tag_position, position);
                        holder.errorStatus.setOnClickListener(resendOnClickListener);
                        break;
                    case STATUS_READED:
                    case STATUS_SENT:
                    default:
                        break;
                }

                // for shape
                holder.messageBg.setPadding(paddingLong, paddingTop, paddingShort, paddingBottom);
            }
        } else {
            holder.leftHeadImage.setVisibility(View.GONE);
            holder.rightHeadImage.setVisibility(View.GONE);
            holder.messageBg.setGravity(Gravity.CENTER);
            // for shape
            holder.messageBg.setPadding(0, paddingTop, 0, paddingBottom);
        }
        // Drops the content view and the device or status view left from the message this recycled
        // row showed before.
        holder.message.removeAllViews();

        View v = null;
        // Group threads always pass false for both SIP flags, so parseMsgView does not treat group
        // messages as SIP notices.
        if (threadType == Type.GROUP) {
            v = IMMessageFormat.parseMsgView(mContext, msg, position, mContactController, false, false, rightHeadBitmap, imageLoader, options);
        } else {
            v = IMMessageFormat.parseMsgView(mContext, msg, position, mContactController, isSIP, isMissedSIP, rightHeadBitmap, imageLoader, options);
        }

        // Only plain chat content gets the incoming or outgoing bubble drawable; centred types and
        // image-text, HTML and link messages get a transparent background.
        if (!isSIP && !isMissedSIP &&
                msg.getContentType() != ContentType.TYPE_INTERCOM &&
                msg.getContentType() != ContentType.TYPE_SYSTEM &&
                msg.getContentType() != ContentType.TYPE_NEWS &&
                msg.getContentType() != ContentType.TYPE_IMAGE_TEXT &&
                msg.getContentType() != ContentType.TYPE_HTML_TEXT_2&&
                msg.getContentType() != ContentType.TYPE_HTML_TEXT_GENERAL&&
                msg.getContentType() != ContentType.TYPE_LINK_MSG) {
            if(msg.getSourceType() == SourceType.RECEIVE_MESSAGE) {
                v.setBackgroundResource(R.drawable.bg_msg_incoming);
            } else if(msg.getSourceType() == SourceType.SEND_MESSAGE) {
                v.setBackgroundResource(R.drawable.bg_msg_outgoing);
            }
        } else {
            v.setBackgroundColor(Color.TRANSPARENT);
        }
        // 显示音乐Player
        if (msg.getContentType() == ContentType.TYPE_MUSIC) {
            // A null playing id becomes "" so equals can be called. For example, if the playing id
            // is "a" and this message's id is "b", the play button shows. If both are "a" and the
            // service is PLAYING, the stop button shows. States not listed leave the button as the
            // view was built. The cast assumes parseMsgView returns a MsgMusicView for music
            // messages.
            String mid = AudioPlayerManager.getInstance().playingId;
            if (mid == null) {
                mid = "";
            }
            if (!mid.equals(msg.getId()))
                ((MsgMusicView) v).showPlayButton();
            else {
                switch (MusicServiceHolder.getInstance().musicService.state) {
                    case PREPARING:
                    case PLAYING:
                    case BUFFERING:
                        ((MsgMusicView) v).showStopButton();
                        break;
                    case STOPED:
                    case ERROR:
                        ((MsgMusicView) v).showPlayButton();
                        break;
                }
            }
        }

        // Drawables loaded from the same resource share state, so full opacity is restored here;
        // the dynamic-expression branch below calls mutate first so that clearing its alpha does
        // not make other bubbles transparent.
        v.getBackground().setAlpha(255);
        // The position tag is what the long-click and click listeners read to find the message.
        v.setTag(R.id.tag_position, position);
        v.setOnLongClickListener(mOnLongClickListener);
        v.setOnClickListener(mOnClickListener);

        holder.message.addView(v);

        // Audio rows are registered by audio path so click handling can reach the player view; a
        // second row with the same path replaces the earlier entry. The cast assumes parseMsgView
        // returns a MiniIlbcPlayerView for audio.
        if (msg.getContentType() == ContentType.TYPE_AUDIO) {
            audioMap.put(msg.getAudioPath(), (MiniIlbcPlayerView) v);
        } else if (msg.getContentType() == ContentType.TYPE_DYN_EXP) {
            //动态表情背景设为透明
            v.getBackground().mutate().setAlpha(0);
        }

        // for send status
        if(!isSIP && !isMissedSIP &&
                msg.getContentType() != ContentType.TYPE_INTERCOM &&
                msg.getContentType() != ContentType.TYPE_SYSTEM &&
                msg.getContentType() != ContentType.TYPE_NEWS) {
            // Incoming group rows always get a device view carrying the sender name; non-group
            // rows add one only when it reports a device type.
            if(msg.getSourceType() == SourceType.RECEIVE_MESSAGE) {
                if(threadType == Type.GROUP) {
                    MsgDeviceView deviceView = new MsgDeviceView(mContext);
                    deviceView.setFromName(leftName);
                    deviceView.setMessage(msg);
                    holder.message.addView(deviceView);
                } else {
                    MsgDeviceView deviceView = new MsgDeviceView(mContext);
                    deviceView.setMessage(msg);
                    if(deviceView.hasDeviceType) {
                        holder.message.addView(deviceView);
                    }
                }
            } else if(msg.getSourceType() == SourceType.SEND_MESSAGE) {
                // The group id is passed only in group threads, "" otherwise, and the view is
                // added only when it reports a status to show.
                MsgSendStatusView sendStatusView = new MsgSendStatusView(mContext);
                sendStatusView.setMessage(msg,
                        threadType == Type.GROUP ? mOnconId : "");
                if(sendStatusView.statusShown) {
                    holder.message.addView(sendStatusView);
                }
            }
        }

        return convertView;
    }

    /**
     * The user's avatar, shared by outgoing rows and passed to parseMsgView; it stays null until
     * readHeadpic loads a file.
     */
    Bitmap rightHeadBitmap = null;
    
    /**
     * Cached child views of one row, stored as the row view's tag.
     */
    static class ViewHolder {
        LinearLayout messageBg;
        LinearLayout message;
        ImageView errorStatus;
        ProgressBar loadingStatus;
        MsgRoundAngleImageView leftHeadImage;
        MsgRoundAngleImageView rightHeadImage;
        TextView timeTextView;
    }

    /**
     * Loads the .png head picture for the logged-in username; if the file is missing or loading
     * throws, rightHeadBitmap keeps its previous value.
     */
    private void readHeadpic() {
        final File rightHeadpic = AccountLoginController.getHeadPicFile(
                AccountData.getInstance().getUsername(), ".png");
        if (rightHeadpic.exists()) {
            try {
                rightHeadBitmap = ImageThumbUtil.getInstance().loadImageFromFile(rightHeadpic.getAbsolutePath());
            } catch (Exception e) {

            }
        }
    }
    
    @Override
    public void notifyDataSetChanged() {
        readHeadpic();
        super.notifyDataSetChanged();
    }
    
}
