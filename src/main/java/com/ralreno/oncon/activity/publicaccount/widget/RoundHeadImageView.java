/*
 * Shows a circular avatar for a mobile number: setMobile loads it through Glide with a round
 * placeholder and a circle crop, keyed by the number's head stamp from HeadBitmapCache. The
 * placeholder is built from defaultImage when the view is created and rebuilt by setDefaultImage,
 * so that call must come before setMobile to affect the next load. Both builds read resources
 * through MyApplication.instance, which must already be set when a view is constructed.
 */
package com.ralreno.oncon.activity.publicaccount.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

import unnamed.AvatarModel;
import unnamed.FileUtils;
import unnamed.HeadBitmapCache;
import unnamed.RoundDrawable;

public class RoundHeadImageView extends ImageView {
    public String mobile;

    public int defaultImage = R.drawable.head_publicaccount;
    /**
     * Decoded once per view instance; setMobile reuses this same drawable object for every load.
     */
    public RoundDrawable placeholderDrawable = FileUtils.createRoundDrawable(
            MyApplication.instance.getResources(),
            BitmapFactory.decodeResource(MyApplication.instance.getResources(), defaultImage));

    public RoundHeadImageView(Context context) {
        super(context);
    }

    public RoundHeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundHeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getMobile() {
        return mobile;
    }

    public void setDefaultImage(int defaultImage) {
        this.defaultImage = defaultImage;
        placeholderDrawable = FileUtils.createRoundDrawable(
                MyApplication.instance.getResources(),
                BitmapFactory.decodeResource(MyApplication.instance.getResources(), this.defaultImage));
    }

    public void setMobile(String mobile) {
        // Make the placeholder draw as a circle
        RoundDrawable drawable = this.placeholderDrawable;
        // These flags persist on the shared placeholder, so later loads reuse them until
        // setDefaultImage replaces the drawable.
        drawable.circular = true;
        drawable.applyGravity = true;
        drawable.updateCornerRadius();
        drawable.paint.setShader(drawable.shader);
        drawable.invalidateSelf();
        this.mobile = mobile;
        // Used as the Glide signature, so when the stamp for this number changes the cached image
        // is skipped and the avatar is fetched again.
        String headStamp = HeadBitmapCache.getInstance().getHeadStamp(mobile);
        AvatarModel model = new AvatarModel(mobile);
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .placeholder(placeholderDrawable)
                .transform(new CircleCrop())
                .signature(new ObjectKey(headStamp));
        // Requests are bound to the application context, so Glide does not pause or clear them
        // with the hosting activity's lifecycle.
        Glide.with(MyApplication.instance)
                .load(model)
                .apply(options)
                .into(this);
    }
}
