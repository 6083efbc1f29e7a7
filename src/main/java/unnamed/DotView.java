/*
 * Small circular image view whose background is an oval ShapeDrawable filled with the colour
 * passed to the constructor. setBackgroundColor recolours that oval's paint instead of replacing
 * the background, and does nothing when the background is not a ShapeDrawable. Animation start and
 * end are forwarded to an optional listener together with the view's current animation.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

public class DotView extends ImageView {
    /**
     * 3.5 dp converted to pixels and truncated to int; e.g. density 2.0 gives 7.
     */
    public int dotSize;
    public Animation.AnimationListener animationListener;

    @Override
    public void setBackgroundColor(int color) {
        if (getBackground() instanceof ShapeDrawable) {
            ((ShapeDrawable) getBackground()).getPaint().setColor(color);
        }
    }

    public DotView(Context context, int backgroundColor) {
        super(context);
        final float density = getContext().getResources().getDisplayMetrics().density;
        dotSize = (int)(3.5f * density);
        float radius = 4f;

        OvalShape ovalShape = new OvalShape();
        ShapeDrawable drawable = new ShapeDrawable(ovalShape);
        ViewCompat.a(this, radius * density);
        drawable.getPaint().setColor(backgroundColor);
        setBackground(drawable);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (Build.VERSION.SDK_INT >= 21) {
            return;
        }
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        // The listener is optional; when it is null only the superclass handling runs.
        if (animationListener != null) {
            animationListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (animationListener != null) {
            animationListener.onAnimationEnd(getAnimation());
        }
    }
}
