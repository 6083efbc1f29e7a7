package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.application.MyApplication;

import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Message text parsing: faces written as "[face id]" (drawable named by the face_name of the id) or
 * as "[group1/...$file]" (a downloaded face picture in ApiVersion.facePath) become images; rich
 * text is HTML; extend bodies ("header|||key=value|||...") become maps; location, music and call
 * bodies give their values. Also holds the recording folder and the bubble widths.
 */
public class MessageParser {

	/** One face code in square brackets. */
	public static final Pattern pattern = Pattern.compile("\\[[^\\[\\]]+\\]");
	/** Text that needs HTML rendering: an image, link or styling tag (line breaks alone do not). */
	public static final Pattern RICH_TEXT_PATTERN = Pattern.compile(
			"<(img|a|font|b|i|u|p|span|strong)[\\s>/]", Pattern.CASE_INSENSITIVE);

	/** Text messages that record a call; the view of a call row and "call again" use them. */
	public static final String CALL_TEXT = "m1_sip_msg@@@ralreno-oncon@@@v1.0|||type=call";
	public static final String MISSED_SIP_TEXT = "m1_sip_msg@@@ralreno-oncon@@@v1.0|||type=missed";
	public static final String CALL_TEXT_ALT = MISSED_SIP_TEXT;
	public static final String SPECIAL_MARKER_1 = CALL_TEXT;
	public static final String SPECIAL_MARKER_2 = MISSED_SIP_TEXT;

	/** Folder of voice recordings. */
	public static final String audioDir = StringBuildUtils.appendRootPath(new StringBuilder()).append(File.separator)
			.append(AppConstants.defaultError).append(File.separator).append("audio").append(File.separator).toString();
	public static final String recordDirPrefix = audioDir;

	/** Widths around a chat bubble, in pixels. */
	public static final int avatarWidth = dp(48);
	public static final int msgHeadWidth = avatarWidth;
	public static final int msgLeftMargin = dp(16);
	public static final int msgRightMargin = dp(16);
	public static final int msgMarginWidth = msgLeftMargin + msgRightMargin;
	public static final int msgPaddingWidth = dp(24);
	public static final int LIVE_START_MARGIN_1 = dp(32);
	public static final int LIVE_START_MARGIN_2 = dp(32);
	public static final int horizontalMargin = dp(64);

	private static int dp(int v) {
		return (int) (v * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	// ---- faces ----

	/** Text with its faces at 20 dp. */
	public static CharSequence parse(Context context, String text) {
		return faces(context, text == null ? "" : text, dp(20));
	}

	/** Text with its faces at the given size in dp. */
	public static CharSequence parse(String text, int sizeDp) {
		return faces(MyApplication.instance, text == null ? "" : text, dp(sizeDp));
	}

	/** Plain message text: HTML line breaks back to new lines, faces at the given size, web links. */
	public static CharSequence parseText(String text, int sizeDp) {
		SpannableStringBuilder sb = faces(MyApplication.instance,
				text == null ? "" : text.replace("<br/>", "\n"), dp(sizeDp));
		Linkify.addLinks(sb, Linkify.WEB_URLS);
		return sb;
	}

	/**
	 * Text with faces sized to the view's line (smaller when small is set); with links set, web
	 * addresses become links.
	 */
	public static CharSequence parseWithGif(Context context, String text, TextView view, boolean small, boolean links) {
		SpannableStringBuilder sb = faces(context, text == null ? "" : text, faceSize(view, small));
		if (links) {
			Linkify.addLinks(sb, Linkify.WEB_URLS);
		}
		return sb;
	}

	public static CharSequence buildSpannable(Context context, String text, TextView view, boolean small, boolean links) {
		return parseWithGif(context, text, view, small, links);
	}

	/** HTML text (images of file ids open the viewer) with its faces. */
	public static CharSequence parseRichText(Context context, String text, TextView view, boolean small, boolean links) {
		Spanned html = Html.fromHtml(text == null ? "" : text, null, new ImageTagHandler(context));
		SpannableStringBuilder sb = faces(context, html, faceSize(view, small));
		if (links) {
			Linkify.addLinks(sb, Linkify.WEB_URLS);
		}
		return sb;
	}

	private static int faceSize(TextView view, boolean small) {
		int line = view == null ? dp(20) : view.getLineHeight();
		return small ? line * 3 / 4 : line;
	}

	private static SpannableStringBuilder faces(Context context, CharSequence text, int size) {
		SpannableStringBuilder sb = new SpannableStringBuilder(text);
		if (context == null) {
			return sb;
		}
		Matcher m = pattern.matcher(text);
		while (m.find()) {
			String code = m.group().substring(1, m.group().length() - 1);
			Drawable d = faceDrawable(context, code);
			if (d != null) {
				d.setBounds(0, 0, size, size);
				sb.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return sb;
	}

	private static Drawable faceDrawable(Context context, String code) {
		try {
			if (CommonUtils.isGroupFileName(code)) {
				File f = new File(ApiVersion.facePath + code.substring(code.indexOf('$') + 1));
				Bitmap bm = f.exists() ? BitmapFactory.decodeFile(f.getAbsolutePath()) : null;
				return bm == null ? null : new BitmapDrawable(context.getResources(), bm);
			}
			String name = MyApplication.getFaceNames().get(code);
			if (TextUtils.isEmpty(name)) {
				return null;
			}
			int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
			return id == 0 ? null : context.getResources().getDrawable(id);
		} catch (Exception e) {
			Log.e(AppConstants.defaultError, e.getMessage(), e);
			return null;
		}
	}

	// ---- message bodies ----

	/** The values of an extend body ("header|||key=value|||..."). */
	public static HashMap<String, String> parse(String body) {
		return OnconIMMessage.parseExtMsg(body);
	}

	public static HashMap<String, String> parseToMap(String body) {
		return OnconIMMessage.parseExtMsg(body);
	}

	public static HashMap<String, String> parseKeyValues(String body) {
		return OnconIMMessage.parseExtMsg(body);
	}

	public static HashMap<String, String> parseTextContent(String body) {
		return OnconIMMessage.parseExtMsg(body);
	}

	/** A location body as {address, longitude, latitude} (loc, long, lat). */
	public static String[] parseLocation(String body) {
		HashMap<String, String> map = OnconIMMessage.parseExtMsg(body);
		return new String[]{map.get("loc"), map.get("long"), map.get("lat")};
	}

	/**
	 * A music body as {cover file name, song name, singer, song path, song id, cover path}
	 * (keys pic, name, singer, url, id, picurl).
	 */
	public static String[] parseMusicInfo(String body) {
		HashMap<String, String> map = OnconIMMessage.parseExtMsg(body);
		String[] keys = {"pic", "name", "singer", "url", "id", "picurl"};
		String[] info = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			info[i] = map.get(keys[i]) == null ? "" : map.get(keys[i]);
		}
		return info;
	}

	/** The text a text message shows. */
	public static CharSequence getShowText(SIXmppMessage msg) {
		return msg.textContent == null ? "" : msg.textContent;
	}

	/** A line of a conference's log: receive time and the notice's content. */
	public static String parse(SIXmppMessage msg) {
		HashMap<String, String> map = OnconIMMessage.parseExtMsg(msg.textContent);
		String content = map.get("content");
		if (TextUtils.isEmpty(content)) {
			content = map.get("text") == null ? "" : map.get("text");
		}
		return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(msg.time)) + " " + content;
	}

	// ---- call records ({"opType", "callType", "startStreamTimeInMil", "endCallTimeInMil"}) ----

	/** A call that got a media stream shows the call icon, any other the missed-call icon. */
	public static int getCallIconRes(SIXmppMessage message) {
		return callSeconds(message) >= 0 ? R.drawable.ic_im_sip : R.drawable.ic_im_missed_sip;
	}

	/** "Call duration 01:05" for a call that got a media stream, else the missed-call text. */
	public static String getCallDescription(SIXmppMessage message) {
		Context c = MyApplication.instance;
		long s = callSeconds(message);
		if (s < 0) {
			return c.getString(R.string.missed_sip_msg_info);
		}
		return c.getString(R.string.im_call_duration, String.format(Locale.US, "%02d:%02d", s / 60, s % 60));
	}

	private static long callSeconds(SIXmppMessage message) {
		try {
			JSONObject json = new JSONObject(message.textContent);
			long start = json.optLong("startStreamTimeInMil", 0);
			long end = json.optLong("endCallTimeInMil", 0);
			return start > 0 && end >= start ? (end - start) / 1000 : -1;
		} catch (Exception e) {
			return -1;
		}
	}
}
