/*
 * An ImageView that loads circular avatars through Glide. It can show a single contact by mobile,
 * a group built from its members, or an artist from their avatar URLs. Each loader records the key
 * that getMobile returns. setMobile and setGroupImage build a Glide signature from head stamps in
 * HeadBitmapCache, so a changed stamp makes Glide load the image again instead of reusing the
 * cached copy. Every load uses a centre fit, a circle crop and the application context.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

import java.util.ArrayList;

import unnamed.AvatarModel;
import unnamed.HeadBitmapCache;
import unnamed.HeadImageGroupModel;

public class HeadImageView extends ImageView {
    public String mobile;
    /**
     * The placeholder for single heads, used by setMobile and setArtistHead.
     */
    public int defaultImgResId = R.drawable.qmen;
    /**
     * When false, setMobile loads with no placeholder drawable.
     */
    public boolean placeholderEnabled = true;
    /** Whether the head shows the contact's online status; the conference tiles turn it off. */
    public boolean showStatus = true;
    /**
     * The placeholder used only by setGroupImage.
     */
    public int groupPlaceholderResId = R.drawable.groupren;//头像
    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setGroupImage(final String groupName, ArrayList<String> members) {
        this.mobile = groupName;
        HeadImageGroupModel headImageGroupModel = new HeadImageGroupModel(groupName, members);
        // The signature is "member|stamp|" repeated per member. For example, members a and b with
        // stamps s1 and s2 give "a|s1|b|s2|". A null or empty list gives an empty signature.
        StringBuilder signature = new StringBuilder();
        if (members != null && members.size() > 0) {
            int index = 0;
            for (String member : members) {
                signature.append(member);
                signature.append("|");
                signature.append( HeadBitmapCache.getInstance().getHeadStamp(member));
                signature.append("|");
                index++;
                // Only the first five members count towards the signature.
                if (index == 5) {
                    break;
                }
            }
        }
        RequestOptions options = new
                RequestOptions()
                .fitCenter()
                .placeholder(groupPlaceholderResId)
                .transform(new CircleCrop())
                .signature(new ObjectKey(signature.toString()));
        Glide.with(MyApplication.instance).load(headImageGroupModel).apply(options).into(this);
    }

    public String getMobile() {
        return mobile;
    }

    public void setDefaultImgResId(int defaultImgResId) {
        this.defaultImgResId = defaultImgResId;
    }

    /** An artist's head: their middle (else small, else large) avatar picture, else their mobile's head. */
    public void setArtistHead(com.ralreno.myyule.data.AttentionAndFansListData artist) {
        String url = android.text.TextUtils.isEmpty(artist.middleAvatar) ? artist.smallAvatar : artist.middleAvatar;
        if (android.text.TextUtils.isEmpty(url)) {
            url = artist.largeAvatar;
        }
        if (android.text.TextUtils.isEmpty(url)) {
            setMobile(artist.mobile);
            return;
        }
        // mobile is set here only once a URL is found. The fallback path sets it inside setMobile.
        this.mobile = artist.mobile;
        // No signature is set here, so the cached image is reused for as long as the URL stays the
        // same.
        Glide.with(MyApplication.instance).load(url).apply(new RequestOptions().fitCenter()
                .placeholder(defaultImgResId).transform(new CircleCrop())).into(this);
    }

    public void setMobile(final String mobile) {
        this.mobile = mobile;
        // The signature changes whenever the stamp for this mobile changes, which forces a fresh
        // load.
        String signature = HeadBitmapCache.getInstance().getHeadStamp(mobile);
        AvatarModel avatarModel = new AvatarModel(mobile);
        if (placeholderEnabled) {
            RequestOptions options = new
                    RequestOptions()
                    .fitCenter()
                    .placeholder(defaultImgResId)
                    .transform(new CircleCrop())
                    .signature(new ObjectKey(signature));
            Glide.with(MyApplication.instance).load(avatarModel).apply(options).into(this);
        } else {
            RequestOptions options = new
                    RequestOptions()
                    .fitCenter()
                    .placeholder((android.graphics.drawable.Drawable) null)
                    .transform(new CircleCrop())
                    .signature(new ObjectKey(signature));
            Glide.with(MyApplication.instance).load(avatarModel).apply(options).into(this);
        }
    }
}
