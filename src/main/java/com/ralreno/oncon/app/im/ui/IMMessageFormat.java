package com.ralreno.oncon.app.im.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsHttp;
import com.ralreno.oncon.controller.ContactController;

import java.io.File;
import java.util.HashMap;

import unnamed.MessageParser;
import unnamed.MessageUtils;

/**
 * The bodies and bubbles of the older message list (IMMessageCommonListViewAdapter): the call
 * record texts, the fields of extend bodies, the place of a location message, and the view of a
 * message (a picture for images, else its text).
 */
public class IMMessageFormat {

    public static final String SIP_MSG = MessageParser.CALL_TEXT;
    public static final String MISSED_SIP_MSG = MessageParser.MISSED_SIP_TEXT;
    public static final String HAVE_CANNOT_ANALYZE_POST_MSG = "[?]";

    private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;
    /** Width beside a bubble (the two heads and their margins), and the bubble's paddings, in px. */
    public static int msg_otherwidth = (int) (120 * DENSITY);
    public static int msgbg_paddinglong = (int) (18 * DENSITY);
    public static int msgbg_paddingshort = (int) (10 * DENSITY);

    public static HashMap<String, String> parseExtMsg(String body) {
        return OnconIMMessage.parseExtMsg(body);
    }

    /** {address, longitude, latitude} of a location message; null when it is none. */
    public static String[] getLocString(String body) {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        HashMap<String, String> map = parseExtMsg(body);
        return new String[]{map.get("loc"), map.get("long"), map.get("lat")};
    }

    /** The content view of a message's bubble. */
    public static View parseMsgView(Context context, SIXmppMessage msg, int position, ContactController controller,
            boolean isSIP, boolean isMissedSIP, Bitmap rightHead, ImageLoader imageLoader, DisplayImageOptions options) {
        if (msg.contentType == SIXmppMessage.ContentType.TYPE_IMAGE && imageLoader != null) {
            ImageView image = new ImageView(context);
            image.setAdjustViewBounds(true);
            image.setMaxWidth(msg_otherwidth * 2);
            image.setMaxHeight(msg_otherwidth * 2);
            String path = !TextUtils.isEmpty(msg.thumbnailPath) ? msg.thumbnailPath : msg.imagePath;
            String uri = !TextUtils.isEmpty(path) && new File(path).exists() ? "file://" + path
                    : FastdfsHttp.DOWNLOAD_URL + (TextUtils.isEmpty(msg.thumbnailFileId) ? msg.imageFileId : msg.thumbnailFileId);
            imageLoader.displayImage(uri, image, options);
            return image;
        }
        TextView text = new TextView(context);
        if (isSIP) {
            text.setText(R.string.sip_msg_info);
        } else if (isMissedSIP) {
            text.setText(R.string.missed_sip_msg_info);
        } else {
            text.setText(MessageUtils.getPlainPreviewText(msg));
        }
        return text;
    }
}
