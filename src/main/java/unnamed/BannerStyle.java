/*
 * Holds the settings for one banner: its container, icon, texts, size, placement, colors, click
 * action and entry animation. The constructor gives defaults: empty title and message, a fixed
 * background color with white text, full width, centered gravity, and a one-second bouncing
 * fade-in that keeps its final state; height stays 0.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;

public class BannerStyle
{
    public ViewGroup container;
    public Drawable icon;
    public String title;
    public String message;
    public int width;
    public int height;
    public int gravity;
    public int backgroundColor;
    public int textColor;
    public View.OnClickListener clickListener;
    public Animation animation;

    public BannerStyle()
    {
        title = "";
        message = "";

        backgroundColor = Color.parseColor("#3498db");
        textColor = Color.parseColor("#FFFFFF");

        animation = new AlphaAnimation(0, 1);
        animation.setDuration(1000);
        // Fill-after keeps the banner fully opaque once the fade ends, instead of going back to
        // transparent.
        animation.setFillAfter(true);
        animation.setInterpolator(new BounceInterpolator());

        width = ViewGroup.LayoutParams.MATCH_PARENT;
        gravity = Gravity.CENTER | Gravity.CENTER_HORIZONTAL;
    }

    public ViewGroup getContainer()
    {
        return container;
    }
}
