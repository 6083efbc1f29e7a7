package com.ralreno.oncon.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;

import java.util.HashMap;

import unnamed.MessageView;

/**
 * A dynamic expression (face) message: the face's picture (first frame, not animated), from the
 * url the body's data carries, with its description for accessibility.
 */
public class GifStaticImageView extends ImageView implements MessageView {

    public GifStaticImageView(Context context) {
        super(context);
    }

    public GifStaticImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setMessage(SIXmppMessage message) {
        HashMap<String, String> map = OnconIMMessage.parseExtMsg(message.textContent);
        setContentDescription(map.get("desc"));
        String url = map.get("url");
        if (TextUtils.isEmpty(url)) {
            url = map.get("data");
        }
        if (!TextUtils.isEmpty(url)) {
            Glide.with(getContext()).asBitmap().load(url).into(this);
        }
    }
}
