/*
 * Places its bitmap with Gravity.apply using a fixed left-to-right layout direction. Its outline
 * is a rounded rectangle matching the destination rectangle and corner radius.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.Gravity;

public class RoundedBitmapDrawableImpl extends RoundDrawable {
    public RoundedBitmapDrawableImpl(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    @Override
    public void applyGravity(int gravity, int w, int h, Rect bounds, Rect outRect) {
        // 布局方向 0 = 从左到右
        Gravity.apply(gravity, w, h, bounds, outRect, 0);
    }

    @Override
    public void getOutline(Outline outline) {
        // Refreshes bounds first so dstRect matches the current bounds when it becomes the
        // outline.
        updateBounds();
        outline.setRoundRect(dstRect, cornerRadius);
    }
}
