package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class CardShadowDrawable extends Drawable {

    /**
     * cos 45° is about 0.7071, so corners add about 0.2929 of the radius.
     */
    public static final double COS_45 = Math.cos(Math.toRadians(45));


    /**
     * Calculates the amount of horizontal padding needed to account for the shadows.
     *
     * @param maxShadowSize  The maximum value of shadow with which CardView will draw
     * @param cornerRadius   The corner radius between CardView and its children
     * @param addPaddingForCorners True if extra padding for the corners should be added
     * @return The recommended amount of horizontal padding
     */
    public static float calculateHorizontalPadding(float maxShadowSize, float cornerRadius,
            boolean addPaddingForCorners) {
        // Horizontal padding is 1.5 times the shadow. With shadow 4 and radius 10: 6 + 2.93 =
        // 8.93.
        if (addPaddingForCorners) {
            return (float) (maxShadowSize * 1.5f + (1 - COS_45) * cornerRadius);
        } else {
            return maxShadowSize * 1.5f;
        }
    }

    /**
     * Calculates the amount of vertical padding needed to account for the shadows.
     *
     * @param maxShadowSize  The maximum value of shadow with which CardView will draw
     * @param cornerRadius   The corner radius between CardView and its children
     * @param addPaddingForCorners True if extra padding for the corners should be added
     * @return The recommended amount of vertical padding
     */
    public static float calculateVerticalPadding(float maxShadowSize, float cornerRadius,
            boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            // Vertical padding uses the shadow once. With shadow 4 and radius 10: 4 + 2.93 = 6.93.
            return (float) (maxShadowSize + (1 - COS_45) * cornerRadius);
        } else {
            return maxShadowSize;
        }
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Reported as translucent so content behind it is still drawn.
        return PixelFormat.TRANSLUCENT;
    }

}
