/*
 * Loading header for a pull-to-refresh view. Its image flips half a turn when the pull is released
 * and flips back if pulling resumes, using two 150 ms rotations that are built once in the
 * constructor and reused. The reset and refreshed hooks switch between that image and a progress
 * view. When a drawable loads, it is centred in a square box and turned to a fixed angle chosen
 * from the mode and orientation.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.connections.widget.pulltorefresh.PullToRefreshBase;

@SuppressLint("ViewConstructor")
public class FlipLoadingLayout extends LoadingLayout {

    public final Animation rotateUpAnimation;
    public final Animation rotateDownAnimation;

    public FlipLoadingLayout(Context context, final PullToRefreshBase.f mode, final PullToRefreshBase.l scrollDirection,
                             TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);

        // Pulling from the start rotates counter-clockwise (-180), and any other mode rotates
        // clockwise (180); the down animation runs the same angle back to 0.
        final int rotateAngle = mode == PullToRefreshBase.f.PULL_FROM_START ? -180 : 180;

        // The pivot is the view's own centre (0.5, 0.5 relative to self), so the image turns in
        // place, and fillAfter keeps the final angle once the 150 ms run ends.
        rotateUpAnimation = new RotateAnimation(0, rotateAngle, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setInterpolator(ROTATE_INTERPOLATOR);
        rotateUpAnimation.setDuration(150);
        rotateUpAnimation.setFillAfter(true);

        rotateDownAnimation = new RotateAnimation(rotateAngle, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setInterpolator(ROTATE_INTERPOLATOR);
        rotateDownAnimation.setDuration(150);
        rotateDownAnimation.setFillAfter(true);
    }

    @Override
    public void onLoadedDrawable(Drawable imageDrawable) {
        if (imageDrawable != null) {
            final int dHeight = imageDrawable.getIntrinsicHeight();
            final int dWidth = imageDrawable.getIntrinsicWidth();

            /**
             * Set the correct size (so we can center the image)
             */
            ViewGroup.LayoutParams params = headerImage.getLayoutParams();
            // The image view is made square with side max(height, width). For example, a 40x20
            // drawable gets a 40x40 box, so a 90 or 270 degree turn still fits.
            params.width = params.height = Math.max(dHeight, dWidth);
            headerImage.requestLayout();

            headerImage.setScaleType(ImageView.ScaleType.MATRIX);

            Matrix matrix = new Matrix();
            // Translate first to centre the drawable in the square (offset (0, 10) for 40x20),
            // then rotate about the square's centre (20, 20); postRotate applies after the
            // translation, so the order matters.
            matrix.postTranslate((params.width - dWidth) / 2f, (params.height - dHeight) / 2f);
            matrix.postRotate(getDrawableRotationAngle(), params.width / 2f, params.height / 2f);
            headerImage.setImageMatrix(matrix);
        }
    }

    @Override
    public void onPullProgress(float progress) {
        // NO-OP
    }

    @Override
    public void onPull() {
        // Reverses only when the up-flip is the animation currently attached, so a pull before any
        // release, or repeated onPull calls after the down-flip starts, do nothing.
        if (rotateUpAnimation == headerImage.getAnimation()) {
            headerImage.startAnimation(rotateDownAnimation);
        }
    }

    @Override
    public void onReset() {
        // Clearing the animation also resets the getAnimation check that onPull relies on.
        headerImage.clearAnimation();
        headerImage.setVisibility(View.INVISIBLE);
        headerProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRelease() {
        headerImage.startAnimation(rotateUpAnimation);
    }

    @Override
    public void onRefreshed() {
        headerImage.clearAnimation();
        headerProgress.setVisibility(View.GONE);
        headerImage.setVisibility(View.VISIBLE);
    }

    @Override
    public int getDefaultDrawableResId() {
        return R.drawable.default_ptr_flip_top;
    }

    /**
     * Fixed drawable angle by mode ordinal: ordinal 2 gives 90 when horizontal and 180 otherwise,
     * ordinal 1 gives 270 only when horizontal, and every other case leaves it at 0.
     */
    private float getDrawableRotationAngle() {
        switch (mode.ordinal()) {

            case 2:
                return orientation == PullToRefreshBase.l.HORIZONTAL ? 90f : 180f;

            case 1:
                if (orientation == PullToRefreshBase.l.HORIZONTAL) {
                    return 270f;
                }
                break;
        }

        return 0f;
    }

}
