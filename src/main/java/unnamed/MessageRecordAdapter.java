/*
 * Supplies the rows of a list of chat message records. getItemViewType turns each message into a
 * row type: a content-type ordinal, or a negative code for special texts. getView inflates the
 * matching layout and holder when it has no recycled view, and otherwise takes the holder back
 * from the recycled view's tag. For every row, bindHeader then fills the sender name, time and
 * avatar, and MessageRecordBinder fills the content for most types. One ChatMessageClickListener,
 * built over the same message list, handles clicks on the content area of most row types.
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
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.widget.GifStaticImageView;
import com.ralreno.oncon.widget.HeadImageView;
import com.ralreno.oncon.widget.MsgHtmlTextView;
import com.ralreno.oncon.widget.MsgImageView;
import com.ralreno.oncon.widget.MsgTextView;
import com.ralreno.oncon.widget.MsgVideoView;

import java.util.List;

public class MessageRecordAdapter extends BaseAdapter {
	/**
	 * The same list instance is passed to the click listener, so both work on one set of messages.
	 */
	public List<SIXmppMessage> msgs;
	public LayoutInflater inflater;
	public MessageRecordBinder holderBinder;
	/**
	 * The contact store is shared with the binder, so names are looked up the same way in the
	 * header and in the content.
	 */
	public ContactNameManager settings;
	public View.OnClickListener clickListener;

	public MessageRecordAdapter(List<SIXmppMessage> msgs, Context context, String nickName, String avatar) {
		this.msgs = msgs;
		holderBinder = new MessageRecordBinder();
		settings = ChatManager.getInstance().getContactDao();
		holderBinder.contactManager = settings;
		inflater = LayoutInflater.from(context);
		// This single listener instance is set on the content area of each row type that reacts to
		// clicks.
		clickListener = new ChatMessageClickListener(msgs,
				context, nickName, avatar);
	}

	/**
	 * The avatar is hidden when a message has the same sender as the row above it. For senders A,
	 * A, B the avatars are shown, invisible, then shown. INVISIBLE rather than GONE keeps the
	 * avatar's space, so the content stays aligned.
	 */
	public final void bindHeader(BaseHolder baseHolder, SIXmppMessage sIXmppMessage,
			SIXmppMessage sIXmppMessage2, int i) {
		// The position tag is rewritten on every bind because recycled views move between
		// positions.
		baseHolder.contentLayout.setTag(R.id.tag_position, i);
		baseHolder.nameView.setText(this.settings.getDisplayName(sIXmppMessage.from));
		baseHolder.timeView.setText(MessageUtils.formatFullChatTime(sIXmppMessage.time));

		if (sIXmppMessage2 == null) {
			baseHolder.avatarView.setVisibility(View.VISIBLE);
			baseHolder.avatarView.setMobile(sIXmppMessage.from);
		} else if (TextUtils.equals(sIXmppMessage.from,
				sIXmppMessage2.from)) {
			baseHolder.avatarView.setVisibility(View.INVISIBLE);
		} else {
			baseHolder.avatarView.setVisibility(View.VISIBLE);
			baseHolder.avatarView.setMobile(sIXmppMessage.from);
		}
	}

	@Override
	public int getCount() {
		// A null list is shown as empty.
		if (msgs == null) {
			return 0;
		}
		return msgs.size();
	}

	@Override
	public Object getItem(int position) {
		if (msgs == null) {
			return null;
		}
		return msgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so it changes when rows are inserted or removed above it.
		return (long) position;
	}

	@Override
	public int getItemViewType(int position) {
		SIXmppMessage sms = msgs.get(position);

		// A null message maps to -1. getView then returns the recycled view unchanged.
		if (sms == null) {
			return -1;
		}
		// Either marker text gives code -2 whatever the content type, so these rows use the
		// fallback layout.
		boolean isCallText = MessageParser.SPECIAL_MARKER_1.equals(sms.textContent);
		boolean isMissedSipText = MessageParser.SPECIAL_MARKER_2.equals(sms.textContent);

		if (isCallText || isMissedSipText) {
			return -2;
		} else {
			if (VideoConfInviteProvider.isVideoConfTemplateMsg(sms.textContent)) {
				return -3;// 视频会议消息
			}
			// Live-stream messages get their own codes only when their extension text has
			// liveState "0" (code -4) or subtype "1" (code -5).
			if (SIXmppMessage.ContentType.TYPE_LIVE_START_AND_END.ordinal() == sms.contentType.ordinal()
					&& "0".equals(OnconIMMessage.parseExtMsg(sms.textContent).get("liveState"))) {
				return -4;
			}
			if (SIXmppMessage.ContentType.TYPE_LIVE_OP_61.ordinal() == sms.contentType.ordinal()
					&& "1".equals(OnconIMMessage.parseExtMsg(sms.textContent).get("subtype"))) {
				return -5;
			}

			// All other messages use their content type's ordinal as the row type.
			return sms.contentType.ordinal();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		BaseHolder holder = null;
		SIXmppMessage sIXmppMessage = this.msgs.get(position);
		// The type is computed before the null check; getItemViewType returns -1 for a null
		// message, so this call is fine.
		int itemViewType = getItemViewType(position);
		if (sIXmppMessage == null) {
			return convertView;
		}
		// Codes -1, -2, -4, -5 and any content type not listed below fall through to the text_wz
		// layout.
		if (convertView == null) {
			if (SIXmppMessage.ContentType.TYPE_TEXT.ordinal() == itemViewType) {
				TextHolder textHolder = new TextHolder();
				View view2 = this.inflater.inflate(R.layout.im_message_record_item_txt, null);
				this.holderBinder.bindBaseViews(textHolder, view2);
				textHolder.textView = (MsgTextView) view2
						.findViewById(R.id.txt);
				view2.setTag(textHolder);
				view = view2;
				holder = textHolder;
			} else if (SIXmppMessage.ContentType.TYPE_AUDIO.ordinal() == itemViewType) {
				AudioHolder audioHolder = new AudioHolder();
				View view3 = this.inflater.inflate(R.layout.im_message_record_item_audio, null);
				this.holderBinder.bindBaseViews(audioHolder, view3);
				view3.setTag(audioHolder);
				view = view3;
				holder = audioHolder;
			} else if (SIXmppMessage.ContentType.TYPE_VIDEO.ordinal() == itemViewType) {
				VideoHolder videoHolder = new VideoHolder();
				View view4 = this.inflater.inflate(R.layout.im_message_record_item_video, null);
				this.holderBinder.bindBaseViews(videoHolder, view4);
				videoHolder.videoView = (MsgVideoView) view4
						.findViewById(R.id.videomsg);
				videoHolder.videoTimeView = (TextView) view4
						.findViewById(R.id.video_time);
				view4.setTag(videoHolder);
				view = view4;
				holder = videoHolder;
			} else if (SIXmppMessage.ContentType.TYPE_MESSAGE_RECORD
					.ordinal() == itemViewType) {
				MsgRecordHolder msgRecordHolder = new MsgRecordHolder();
				View view5 = this.inflater.inflate(R.layout.im_message_record_item_msgrecord, null);
				this.holderBinder.bindBaseViews(msgRecordHolder, view5);
				msgRecordHolder.whoAndWhoView = (TextView) view5.findViewById(R.id.who_and_who);
				msgRecordHolder.firstMsgView = (TextView) view5.findViewById(R.id.msg1);
				msgRecordHolder.secondMsgView = (TextView) view5.findViewById(R.id.msg2);
				view5.setTag(msgRecordHolder);
				view = view5;
				holder = msgRecordHolder;
			} else if (SIXmppMessage.ContentType.TYPE_IMAGE.ordinal() == itemViewType) {
				ImageHolder imageHolder = new ImageHolder();
				View view6 = this.inflater.inflate(R.layout.im_message_record_item_img, null);
				this.holderBinder.bindBaseViews(imageHolder, view6);
				imageHolder.imageView = (MsgImageView) view6
						.findViewById(R.id.img);
				view6.setTag(imageHolder);
				view = view6;
				holder = imageHolder;
			} else if (SIXmppMessage.ContentType.TYPE_HTML_TEXT_2
					.ordinal() == itemViewType
					|| SIXmppMessage.ContentType.TYPE_HTML_TEXT_GENERAL
							.ordinal() == itemViewType
					|| SIXmppMessage.ContentType.TYPE_WEBPAGE.ordinal() == itemViewType
					|| SIXmppMessage.ContentType.TYPE_WEBPAGE2.ordinal() == itemViewType
					|| SIXmppMessage.ContentType.TYPE_POPUP.ordinal() == itemViewType) {
				HtmlHolder htmlHolder = new HtmlHolder();
				View view7 = this.inflater.inflate(R.layout.im_message_record_item_posts, null);
				this.holderBinder.bindBaseViews(htmlHolder, view7);
				htmlHolder.htmlTextView = (MsgHtmlTextView) view7
						.findViewById(R.id.htmltext);
				view7.setTag(htmlHolder);
				view = view7;
				holder = htmlHolder;
			} else if (SIXmppMessage.ContentType.TYPE_FILE.ordinal() == itemViewType) {
				FileHolder fileHolder = new FileHolder();
				View view8 = this.inflater.inflate(R.layout.im_message_record_item_file, null);
				this.holderBinder.bindBaseViews(fileHolder, view8);
				fileHolder.fileTypeView = (ImageView) view8
						.findViewById(R.id.fileTypeImg);
				fileHolder.fileNameView = (TextView) view8
						.findViewById(R.id.fileName);
				fileHolder.fileSizeView = (TextView) view8.findViewById(R.id.fileSize);
				view8.setTag(fileHolder);
				view = view8;
				holder = fileHolder;
			} else if (itemViewType == -3) {
				VideoConfHolder videoConfHolder = new VideoConfHolder();
				View view9 = this.inflater.inflate(R.layout.im_message_record_item_video_conf, null);
				this.holderBinder.bindBaseViews(videoConfHolder, view9);
				view9.setTag(videoConfHolder);
				view = view9;
				holder = videoConfHolder;
			} else if (SIXmppMessage.ContentType.TYPE_DYN_EXP.ordinal() == itemViewType) {
				GifHolder gifHolder = new GifHolder();
				View view10 = this.inflater.inflate(R.layout.im_message_record_item_video_gifimg, null);
				this.holderBinder.bindBaseViews(gifHolder, view10);
				gifHolder.gifView = (GifStaticImageView) view10
						.findViewById(R.id.gifimg);
				view10.setTag(gifHolder);
				view = view10;
				holder = gifHolder;
			} else {
				TextWzHolder textWzHolder = new TextWzHolder();
				View view11 = this.inflater.inflate(R.layout.im_message_record_item_txt_wz, null);
				this.holderBinder.bindBaseViews(textWzHolder, view11);
				view11.setTag(textWzHolder);
				view = view11;
				holder = textWzHolder;
			}
		} else {
			view = convertView;

			// Reuse relies on ListView passing back a view of the same row type, so the holder
			// casts below match this position.
			holder = (BaseHolder) convertView.getTag();
		}
		// The first row has no previous message, so its avatar is always shown.
		if (position == 0) {
			bindHeader(holder, sIXmppMessage, null, position);
		} else {
			bindHeader(holder, sIXmppMessage, this.msgs.get(position - 1), position);
		}

		// Audio rows get the click listener, but bindAudio is given no message. Video-conference
		// rows and fallback rows get only the header.
		if (SIXmppMessage.ContentType.TYPE_TEXT.ordinal() == itemViewType) {
			TextHolder textHolder2 = (TextHolder) holder;

			textHolder2.contentLayout.setOnClickListener(clickListener);
			this.holderBinder.bindContent(sIXmppMessage, textHolder2);
		} else if (SIXmppMessage.ContentType.TYPE_AUDIO.ordinal() == itemViewType) {
			((AudioHolder) holder).contentLayout.setOnClickListener(clickListener);
			this.holderBinder.bindAudio();
		} else if (itemViewType == -3) {
			VideoConfHolder videoConfHolder2 = (VideoConfHolder) holder;
		} else if (SIXmppMessage.ContentType.TYPE_VIDEO.ordinal() == itemViewType) {
			VideoHolder videoHolder2 = (VideoHolder) holder;

			videoHolder2.contentLayout.setOnClickListener(this.clickListener);
			this.holderBinder.bindContent(sIXmppMessage, videoHolder2);
		} else if (SIXmppMessage.ContentType.TYPE_MESSAGE_RECORD.ordinal() == itemViewType) {
			MsgRecordHolder msgRecordHolder2 = (MsgRecordHolder) holder;
			msgRecordHolder2.contentLayout.setOnClickListener(this.clickListener);
			this.holderBinder.bindContent(sIXmppMessage, msgRecordHolder2);
		} else if (SIXmppMessage.ContentType.TYPE_IMAGE.ordinal() == itemViewType) {
			ImageHolder imageHolder2 = (ImageHolder) holder;
			imageHolder2.contentLayout.setOnClickListener(this.clickListener);
			this.holderBinder.bindContent(sIXmppMessage, imageHolder2);
		} else if (SIXmppMessage.ContentType.TYPE_HTML_TEXT_2.ordinal() == itemViewType
				|| SIXmppMessage.ContentType.TYPE_HTML_TEXT_GENERAL.ordinal() == itemViewType
				|| SIXmppMessage.ContentType.TYPE_WEBPAGE.ordinal() == itemViewType
				|| SIXmppMessage.ContentType.TYPE_WEBPAGE2.ordinal() == itemViewType
				|| SIXmppMessage.ContentType.TYPE_POPUP.ordinal() == itemViewType) {
			HtmlHolder htmlHolder2 = (HtmlHolder) holder;
			htmlHolder2.contentLayout.setOnClickListener(this.clickListener);
			this.holderBinder.bindContent(sIXmppMessage, htmlHolder2);
		} else if (SIXmppMessage.ContentType.TYPE_FILE.ordinal() == itemViewType) {
			FileHolder fileHolder2 = (FileHolder) holder;
			fileHolder2.contentLayout.setOnClickListener(this.clickListener);
			this.holderBinder.bindContent(sIXmppMessage, fileHolder2);
		} else if (SIXmppMessage.ContentType.TYPE_DYN_EXP.ordinal() == itemViewType) {
			GifHolder gifHolder2 = (GifHolder) holder;
			gifHolder2.contentLayout.setOnClickListener(this.clickListener);
			this.holderBinder.bindContent(sIXmppMessage, gifHolder2);
		} else {
			TextWzHolder textWzHolder2 = (TextWzHolder) holder;
		}
		return view;
	}

	@Override
	public int getViewTypeCount() {
		// One row type per content type plus four more.
		return SIXmppMessage.ContentType.values().length + 4;
	}

	public static class FileHolder extends BaseHolder {
		public ImageView fileTypeView;
		public TextView fileNameView;
		public TextView fileSizeView;
	}

	public static class GifHolder extends BaseHolder {
		public GifStaticImageView gifView;
	}

	public static class HtmlHolder extends BaseHolder {
		public MsgHtmlTextView htmlTextView;
	}

	public static class ImageHolder extends BaseHolder {
		public MsgImageView imageView;
	}

	public static class VideoConfHolder extends BaseHolder {
	}

	public static class VideoHolder extends BaseHolder {
		public MsgVideoView videoView;
		public TextView videoTimeView;
	}

	public static class AudioHolder extends BaseHolder {
	}

	public static class TextWzHolder extends BaseHolder {
	}

	public static class MsgRecordHolder extends BaseHolder {
		public TextView whoAndWhoView;
		public TextView firstMsgView;
		public TextView secondMsgView;
	}

	public static class TextHolder extends BaseHolder {
		public MsgTextView textView;
	}

	public static class BaseHolder {
		public LinearLayout contentLayout;
		public HeadImageView avatarView;
		public TextView nameView;
		public TextView timeView;
	}
}
