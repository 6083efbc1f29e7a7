/*
 * Builds an animator that slides a view from a start translation to an end translation and uses a
 * tag on the transition view to carry a position between runs. createPositionAnimator reads any
 * stored position to adjust the start, sets the view's starting translation and attaches a
 * PositionListener. On cancel, the listener writes the view's current position into the tag. On
 * pause and end, it puts back the translation the view had before the animation, and resume
 * restores the paused values.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.os.Build;
import android.view.View;

import androidx.transition.R;

public class PositionAnimator {

    public static class PositionListener extends AnimatorListenerAdapter {
        public final View view;
        public final View transitionView;
        public final float endTranslationX;
        public final float endTranslationY;
        /**
         * offsetX and offsetY convert the view's translation into the position recorded on cancel.
         * For example, finalX 100, original translation 0 and start 30 give a constructor argument
         * of 130 and an offset of 130 - 30 = 100.
         */
        public final int offsetX;
        public final int offsetY;
        /**
         * Holds the array taken from the tag at construction, so a cancel reuses it instead of
         * allocating.
         */
        public int[] transitionPosition;
        public float pausedTranslationX;
        public float pausedTranslationY;

        public PositionListener(View view, View transitionView, int finalX, int finalY, float endX, float endY) {
            this.view = view;
            this.transitionView = transitionView;
            this.offsetX = finalX - Math.round(this.view.getTranslationX());
            this.offsetY = finalY - Math.round(this.view.getTranslationY());
            this.endTranslationX = endX;
            this.endTranslationY = endY;
            // The stored position is taken and cleared, so it is used only once; it is written
            // back only if this animation is canceled.
            this.transitionPosition = (int[]) this.transitionView.getTag(R.id_2.transition_position);
            if (this.transitionPosition != null) {
                this.transitionView.setTag(R.id_2.transition_position, null);
            }
        }

        @Override
        public void onAnimationPause(Animator animation) {
            // While paused, the view shows its original translation, and the in-progress values
            // are saved for onAnimationResume.
            this.pausedTranslationX = this.view.getTranslationX();
            this.pausedTranslationY = this.view.getTranslationY();
            this.view.setTranslationX(this.endTranslationX);
            this.view.setTranslationY(this.endTranslationY);
        }

        @Override
        public void onAnimationResume(Animator animation) {
            this.view.setTranslationX(this.pausedTranslationX);
            this.view.setTranslationY(this.pausedTranslationY);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            if (this.transitionPosition == null) {
                this.transitionPosition = new int[2];
            }
            // Continuing the example, a cancel at translation 10 records 100 + 10 = 110.
            this.transitionPosition[0] = Math.round(((float) this.offsetX) + this.view.getTranslationX());
            this.transitionPosition[1] = Math.round(((float) this.offsetY) + this.view.getTranslationY());
            this.transitionView.setTag(R.id_2.transition_position, this.transitionPosition);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            this.view.setTranslationX(this.endTranslationX);
            this.view.setTranslationY(this.endTranslationY);
        }
    }


    public static Animator createPositionAnimator(View view, TransitionValues transitionValues, int finalX, int finalY, float startX, float startY, float endX, float endY, TimeInterpolator interpolator) {
        float terminalX = view.getTranslationX();
        float terminalY = view.getTranslationY();
        // A position left by a canceled earlier run moves the start so the view continues from
        // there. For example, stored 110 with finalX 100 and original translation 0 gives startX
        // 10.
        int[] transitionPosition = (int[]) transitionValues.view.getTag(R.id_2.transition_position);
        if (transitionPosition != null) {
            startX = (((float) (transitionPosition[0] - finalX)) + terminalX);
            startY = (((float) (transitionPosition[1] - finalY)) + terminalY);
        }
        // startScrollX and endScrollX hold the x and y targets shifted by start minus original
        // translation; the listener subtracts the start translation again to get its offsets.
        int startScrollX = finalX + Math.round(startX - terminalX);
        int endScrollX = finalY + Math.round(startY - terminalY);
        view.setTranslationX(startX);
        view.setTranslationY(startY);
        // When start equals end, null is returned, but the view is still left at the start
        // translation set just above.
        if (startX == endX && startY == endY) {
            return null;
        }
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.TRANSLATION_X, new float[]{startX, endX}), PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, new float[]{startY, endY})});
        // The listener's end values are terminalX and terminalY, the translation on entry, not
        // endX and endY; pause and end restore those.
        PositionListener positionListener = new PositionListener(view, transitionValues.view, startScrollX, endScrollX, terminalX, terminalY);
        anim.addListener(positionListener);
        int currentapiVersion = Build.VERSION.SDK_INT;
        // The same listener also receives pause and resume events.
        anim.addPauseListener(positionListener);
        anim.setInterpolator(interpolator);
        return anim;

    }
}
