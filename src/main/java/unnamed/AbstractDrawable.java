/*
 * Base for animated drawables: subclasses start their animation in start() and handle alpha and
 * color filters. draw(Canvas) passes the stored bounds to drawWithBounds, which does nothing
 * unless a subclass overrides it.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 带动画的可绘制对象基类
 * <p/>
 */
public abstract class AbstractDrawable {
    public long duration;
    public float x, y;
    public Rect bounds;
    public ValueAnimator animator;
    public ValueAnimator.AnimatorUpdateListener updateListener;

    /**
     * 启动动画
     */
    public abstract void start();

    @Deprecated
    /**
     * @deprecated please use {@link #draw(Canvas)}
     */
    public void drawWithBounds(Canvas canvas, Rect newBounds) {
    }

    /**
     * The bounds field is passed as it stands, so it is null until something assigns it.
     */
    public void draw(Canvas canvas) {
        this.drawWithBounds(canvas, this.bounds);
    }

    public abstract void setAlpha(int i);

    public abstract void setColorFilter(ColorFilter colorFilter);

    public void setCallback(Drawable.Callback callback) {
    }

}
