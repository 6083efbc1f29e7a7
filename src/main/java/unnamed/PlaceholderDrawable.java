/*
 * Placeholder drawable for image loading that draws the bundled default_image, scaled to fit a
 * screen-wide box. The constructor loads the image, lets scaleToFit set its bounds, then copies
 * those bounds onto itself; draw only delegates to the wrapped drawable.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

/**
 * 图片加载占位图.
 */
public class PlaceholderDrawable extends BitmapDrawable {
    /**
     * Both limits are read once when the class loads, so MyApplication.instance must already exist
     * by then.
     */
    public static final int minWidth = MyApplication.instance.getResources()
            .getDimensionPixelSize(R.dimen.image_min_w);
    public static final int maxWidth = MyApplication.instance.getResources()
            .getDimensionPixelSize(R.dimen.image_max_w);
    public Drawable drawable;


    public PlaceholderDrawable(Context context) {
        drawable = context.getResources().getDrawable(R.drawable.default_image);
        scaleToFit(drawable, context);
        setBounds(drawable.getBounds());
    }


    /**
     * context must be an Activity, because the screen width comes from its WindowManager; any
     * other context fails the cast.
     */
    public static void scaleToFit(Drawable image, Context context) {
        // The box is width × 3/4 width, e.g. 1080 gives 1080×810.
        int winWidth = ((Activity) context).getWindowManager()
                .getDefaultDisplay().getWidth();
        int winHeight = winWidth * 3 / 4;
        Rect bounds = new Rect(0, 0, winWidth, winHeight);
        final int bWidth = bounds.width();
        final int bHeight = bounds.height();
        final double widthRatio = (double) image.getIntrinsicWidth()
                / bWidth;
        final double heightRatio = (double) image.getIntrinsicHeight()
                / bHeight;

        // The larger ratio decides, so the image fits the box in both directions. For example, a
        // 2160×810 image in a 1080×810 box gives ratios 2 and 1, a factor of 2, and a size of
        // 1080×405.
        double scaleFactor = Math.max(widthRatio, heightRatio);
        // 不放大
        if (scaleFactor < 1) {
            scaleFactor = 1;
        }
        int width = (int) (image.getIntrinsicWidth() / scaleFactor);
        int height = (int) (image.getIntrinsicHeight() / scaleFactor);

        // Width and height are clamped to the range minWidth to maxWidth separately, so a clamp
        // can change the aspect ratio; height is also checked against these width limits.
        if (width < minWidth) {
            width = minWidth;
        }

        if (height < minWidth) {
            height = minWidth;
        }
        if (width > maxWidth) {
            width = maxWidth;
        }

        if (height > maxWidth) {
            height = maxWidth;
        }
        image.setBounds(0, 0, width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }
}
