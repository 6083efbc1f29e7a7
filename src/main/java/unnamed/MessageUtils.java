package unnamed;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Message helpers of the IM screens: the device's IM resource, network state, phone number forms,
 * chat times, audio length, the text shown for a message in lists and notices, and the group
 * management notices ("m1_chatroom_msg" bodies with opt, operator, members, groupname).
 */
public class MessageUtils {

	public static final String CHATROOM_HEADER = "m1_chatroom_msg@@@ralreno-oncon@@@v1.0";

	/** AMR-NB frame sizes in bytes (header byte included) by frame mode; 0 for unused modes. */
	private static final int[] AMR_FRAME_SIZES = {13, 14, 16, 18, 20, 21, 27, 32, 6, 0, 0, 0, 0, 0, 0, 1};

	// ---- IM resource of this device ----

	/** The device kind this client logs in with; login notices name it under "res"/"acceptRes". */
	public static String getDeviceResource() {
		return "android";
	}

	/** The IM resource reported to the servers: device kind and app version, e.g. "android_2.1.0". */
	public static String getAppVersionTag() {
		String version = MyApplication.instance == null ? "" : CommonUtils.getAppVersionName(MyApplication.instance);
		return TextUtils.isEmpty(version) ? getDeviceResource() : getDeviceResource() + "_" + version;
	}

	public static String getResource() {
		return getAppVersionTag();
	}

	public static String getClientTag() {
		return getAppVersionTag();
	}

	// ---- network ----

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm == null ? null : cm.getActiveNetworkInfo();
		} catch (Exception e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);
			return null;
		}
	}

	// ---- phone numbers ----

	/**
	 * Drops a Chinese country code ("+86", "0086" or "86" before an 11-digit mobile), e.g.
	 * "+8613800138000" gives "13800138000". Other numbers come back unchanged, null as "".
	 */
	public static String stripChinaCountryCode(String number) {
		if (number == null) {
			return "";
		}
		String n = number.trim();
		for (String prefix : new String[]{"+86", "0086", "86"}) {
			if (n.startsWith(prefix) && n.length() - prefix.length() == 11) {
				return n.substring(prefix.length());
			}
		}
		return n;
	}

	/** The number as contacts store it: separators removed and the Chinese country code dropped. */
	public static String normalizePhoneNumber(String number) {
		if (number == null) {
			return "";
		}
		return stripChinaCountryCode(number.replaceAll("[\\s\\-()]", ""));
	}

	/** An 11-digit mobile shows its first 3 and last 4 digits, e.g. "138****8000"; others as given. */
	public static String maskPhoneNumber(String number) {
		if (number == null) {
			return "";
		}
		if (number.length() == 11 && TextUtils.isDigitsOnly(number)) {
			return number.substring(0, 3) + "****" + number.substring(7);
		}
		return number;
	}

	/**
	 * The intercom room of a thread: the group id for a group, else both numbers of the one-to-one
	 * chat in ascending order, so that both sides dial the same room.
	 */
	public static String buildThreadId(String number, String numType) {
		if (number == null) {
			return "";
		}
		if (ImChat.ChatType.GROUP.toString().equals(numType)) {
			return number;
		}
		String me = AccountData.getInstance().getBindphonenumber();
		if (TextUtils.isEmpty(me)) {
			return number;
		}
		return me.compareTo(number) < 0 ? me + number : number + me;
	}

	// ---- times ----

	public static String formatFullDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
	}

	public static String formatMessageTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
	}

	/** Thread list: the time for today, the day for this year, else the full date. */
	public static String formatShortChatTime(long time) {
		return format(time, "HH:mm", "MM-dd", "yyyy-MM-dd");
	}

	/** Chat rows: the time for today, day and time for this year, else date and time. */
	public static String formatFullChatTime(long time) {
		return format(time, "HH:mm", "MM-dd HH:mm", "yyyy-MM-dd HH:mm");
	}

	/** Empty when the row shows no time (time 0), else the chat time. */
	public static String getShowTime(long time) {
		return time <= 0 ? "" : formatFullChatTime(time);
	}

	private static String format(long time, String today, String thisYear, String other) {
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		String pattern = other;
		if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			pattern = c.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) ? today : thisYear;
		}
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(c.getTime());
	}

	// ---- files ----

	/** The part after the last '/', without a query, e.g. "http://h/a/b.jpg?x=1" gives "b.jpg". */
	public static String getLastPathSegment(String url) {
		if (url == null) {
			return "";
		}
		String s = url;
		int q = s.indexOf('?');
		if (q >= 0) {
			s = s.substring(0, q);
		}
		return s.substring(s.lastIndexOf('/') + 1);
	}

	/** Icon of a file message by its lowercase extension. */
	public static int getFileIconRes(String type) {
		if (type == null) {
			type = "";
		}
		if (type.matches("doc|docx|xls|xlsx|ppt|pptx|pdf|txt|wps")) {
			return R.drawable.file_icon_doc;
		}
		if (type.matches("jpg|jpeg|png|gif|bmp|webp")) {
			return R.drawable.file_icon_pic;
		}
		if (type.matches("mp3|amr|wav|aac|m4a|mp4|3gp|avi|mov|rmvb|mkv")) {
			return R.drawable.file_icon_media;
		}
		return R.drawable.file_icon_other;
	}

	/**
	 * Length of a recording in whole seconds, rounded up. AMR files are measured by their frames
	 * (20 ms each); other files ask the media framework. 0 when the file cannot be read.
	 */
	public static int getAudioDuration(String path) {
		if (TextUtils.isEmpty(path)) {
			return 0;
		}
		DataInputStream in = null;
		try {
			in = new DataInputStream(new FileInputStream(path));
			byte[] header = new byte[6];
			in.readFully(header);
			if ("#!AMR\n".equals(new String(header, "ISO-8859-1"))) {
				long frames = 0;
				try {
					while (true) {
						int size = AMR_FRAME_SIZES[(in.readUnsignedByte() >> 3) & 0x0F];
						if (size == 0) {
							break;
						}
						in.skipBytes(size - 1);
						frames++;
					}
				} catch (EOFException end) {
					// last frame read
				}
				return (int) ((frames * 20 + 999) / 1000);
			}
		} catch (Exception e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);
			return 0;
		} finally {
			CommonUtils.closeQuietly(in, null);
		}
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return ms == null ? 0 : (int) ((Long.parseLong(ms) + 999) / 1000);
		} catch (Exception e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);
			return 0;
		} finally {
			try {
				retriever.release();
			} catch (Exception ignored) {
			}
		}
	}

	// ---- message state and texts ----

	/**
	 * Takes over a status reported for a message. A message already arrived does not fall back to
	 * sent. Returns whether the status changed.
	 */
	public static boolean updateSendStatus(SIXmppMessage message, SIXmppMessage.SendStatus status) {
		if (status == null || message.status == status) {
			return false;
		}
		if (message.status == SIXmppMessage.SendStatus.STATUS_ARRIVED
				&& status == SIXmppMessage.SendStatus.STATUS_SENT) {
			return false;
		}
		message.status = status;
		return true;
	}

	/** A news body: title, brief, url and image_url of the top item, count, and per extra item i (1..count) brief_i, url_i, image_url_i. */
	public static NewsInfo parseNewsMessage(String body) {
		HashMap<String, String> map = OnconIMMessage.parseExtMsg(body);
		NewsInfo news = new NewsInfo();
		news.title = map.get("title");
		news.brief = map.get("brief");
		news.newsUrl = map.get("url");
		news.imageUrl = map.get("image_url");
		String count = map.get("count");
		news.count = TextUtils.isEmpty(count) ? "0" : count;
		int n = 0;
		try {
			n = Integer.parseInt(news.count);
		} catch (NumberFormatException e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);
		}
		for (int i = 1; i <= n; i++) {
			ExtraNews extra = new ExtraNews();
			extra.extraBrief = map.get("brief_" + i);
			extra.extraUrl = map.get("url_" + i);
			extra.extraImageUrl = map.get("image_url_" + i);
			news.extraNews.add(extra);
		}
		return news;
	}

	/** The text of a message without markup: plain text as it is, other kinds as their label. */
	public static String getPlainPreviewText(SIXmppMessage message) {
		if (message.contentType == SIXmppMessage.ContentType.TYPE_TEXT) {
			return message.textContent == null ? "" : message.textContent;
		}
		return getTypeLabel(message);
	}

	/**
	 * The line a thread shows for its last message. In a group, received messages start with
	 * "sender:".
	 */
	public static String getMessageDisplayText(SIXmppMessage msg, ContactNameManager names, boolean isGroup) {
		Context c = MyApplication.instance;
		String text;
		switch (msg.contentType) {
			case TYPE_TEXT:
				text = msg.textContent == null ? "" : msg.textContent;
				if (MessageParser.CALL_TEXT.equals(text) || MessageParser.MISSED_SIP_TEXT.equals(text)) {
					text = c.getString(R.string.im_label_call);
				}
				break;
			case TYPE_SYSTEM:
				String body = msg.textContent == null ? "" : msg.textContent;
				if (body.startsWith(CHATROOM_HEADER)) {
					return getGroupEventText(msg, names);
				}
				return body.startsWith("m1_extend_msg@@@") ? getGroupNoticeText(msg, names) : body;
			case TYPE_REPEAL:
				String who = msg.sourceType == SIXmppMessage.SourceType.SEND_MESSAGE ? c.getString(R.string.you)
						: isGroup ? names.getDisplayName(msg.from) : c.getString(R.string.the_other_side);
				return who + c.getString(R.string.repeal_a_msg);
			case TYPE_INTERCOM:
				return msg.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE
						? names.getDisplayName(msg.from) + c.getString(R.string.im_intercom_msg)
						: c.getString(R.string.im_intercom_init_msg);
			default:
				text = getTypeLabel(msg);
		}
		if (isGroup && msg.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE) {
			return names.getDisplayName(msg.from) + ":" + text;
		}
		return text;
	}

	private static String getTypeLabel(SIXmppMessage msg) {
		Context c = MyApplication.instance;
		switch (msg.contentType) {
			case TYPE_IMAGE:
			case TYPE_TALK_PIC:
			case TYPE_SNAP_PIC:
				return c.getString(R.string.im_label_image);
			case TYPE_AUDIO:
				return c.getString(R.string.im_label_audio);
			case TYPE_VIDEO:
				return c.getString(R.string.im_label_video);
			case TYPE_FILE:
				return c.getString(R.string.im_label_file);
			case TYPE_LOC:
				return c.getString(R.string.im_label_location);
			case TYPE_NEWS:
			case TYPE_IMAGE_TEXT:
			case TYPE_WEBPAGE:
			case TYPE_WEBPAGE2:
			case TYPE_LINK_MSG:
				return c.getString(R.string.im_label_link);
			case TYPE_MUSIC:
				return c.getString(R.string.im_label_music);
			case TYPE_PUBLICACCOUNT_NAMECARD:
				return c.getString(R.string.im_label_card);
			case TYPE_LUCKY_PACKET_SEND:
			case TYPE_LUCKY_PACKET_RECEIVE:
			case TYPE_LUCKY_PACKET_EXPIRE:
			case TYPE_LUCKY_PACKET_REFUND:
			case TYPE_LUCKY_PACKET_ENTRY_RESULT:
				return c.getString(R.string.im_label_luckypacket);
			case TYPE_SIP_CALL:
				return c.getString(R.string.im_label_call);
			case TYPE_VIDEO_CONF:
			case TYPE_CONFERENCE:
				return c.getString(R.string.im_label_conference);
			default:
				return c.getString(R.string.im_label_message);
		}
	}

	// ---- group management notices ----

	/** A chatroom notice that removes this user from a group. */
	public static boolean isChatroomNotice(SIXmppMessage msg) {
		HashMap<String, String> map = OnconIMMessage.parseExtMsg(msg.textContent);
		if (!"kick".equals(map.get("opt"))) {
			return false;
		}
		String me = AccountData.getInstance().getIMUsername();
		String members = map.get("members");
		if (TextUtils.isEmpty(me) || members == null) {
			return false;
		}
		for (String m : members.split(",")) {
			if (me.equals(m.trim())) {
				return true;
			}
		}
		return false;
	}

	/** The system notice for a removal of this user, e.g. "Tom removed you from the group Team". */
	public static String buildChatroomNotice(SIXmppMessage msg, ContactNameManager names) {
		HashMap<String, String> map = OnconIMMessage.parseExtMsg(msg.textContent);
		String group = TextUtils.isEmpty(map.get("groupname")) ? msg.from : map.get("groupname");
		return MyApplication.instance.getString(R.string.im_group_kicked_me,
				nameOf(map.get("operator"), names), group);
	}

	/** The system notice of a type-15 notice: its content (or text) value. */
	public static String buildGroupNotice(SIXmppMessage msg, ContactNameManager names) {
		return getGroupNoticeText(msg, names);
	}

	public static String getGroupNoticeText(SIXmppMessage msg, ContactNameManager names) {
		HashMap<String, String> map = OnconIMMessage.parseExtMsg(msg.textContent);
		if (!TextUtils.isEmpty(map.get("content"))) {
			return map.get("content");
		}
		return map.get("text") == null ? "" : map.get("text");
	}

	/** The line a group shows for a management notice: create, invite, kick, quit or subject. */
	public static String getGroupEventText(SIXmppMessage msg, ContactNameManager names) {
		HashMap<String, String> map = OnconIMMessage.parseExtMsg(msg.textContent);
		Context c = MyApplication.instance;
		String opt = map.get("opt");
		String operator = nameOf(map.get("operator"), names);
		StringBuilder members = new StringBuilder();
		if (map.get("members") != null) {
			for (String m : map.get("members").split(",")) {
				if (m.trim().length() > 0) {
					members.append(members.length() > 0 ? "," : "").append(nameOf(m.trim(), names));
				}
			}
		}
		if ("create".equals(opt)) {
			return c.getString(R.string.im_group_event_create, operator);
		} else if ("invite".equals(opt)) {
			return c.getString(R.string.im_group_event_invite, operator, members.toString());
		} else if ("kick".equals(opt)) {
			return c.getString(R.string.im_group_event_kick, operator, members.toString());
		} else if ("quit".equals(opt)) {
			return c.getString(R.string.im_group_event_quit, operator);
		} else if ("subject".equals(opt)) {
			return c.getString(R.string.im_group_event_subject, operator,
					map.get("groupname") == null ? "" : map.get("groupname"));
		}
		return getGroupNoticeText(msg, names);
	}

	private static String nameOf(String id, ContactNameManager names) {
		if (TextUtils.isEmpty(id)) {
			return "";
		}
		if (id.equals(AccountData.getInstance().getIMUsername())) {
			return MyApplication.instance.getString(R.string.you);
		}
		return names == null ? id : names.getDisplayName(id);
	}
}
