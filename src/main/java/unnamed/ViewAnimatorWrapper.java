/*
 * Chainable wrapper around a view's property animator that holds the view only weakly. Each setter
 * fetches the view again; if it has been collected, the setter does nothing and returns this, so a
 * whole chain on a dead view is silently skipped. setListener and setUpdateListener adapt this
 * code's own callback types to the platform listeners, and passing null to either clears the
 * listener set before.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;

import java.lang.ref.WeakReference;

public final class ViewAnimatorWrapper {

    /**
     * A weak reference lets the view be garbage-collected even while this wrapper is still
     * referenced.
     */
    public WeakReference<View> viewRef;

    public int lastTag;

    public Runnable endAction;

    public Runnable cancelAction;

    public ViewAnimatorWrapper(View view) {
        this.endAction = null;
        this.cancelAction = null;
        this.lastTag = -1;
        this.viewRef = new WeakReference(view);
    }

    public ViewAnimatorWrapper setDuration(long duration) {
        View view = this.viewRef.get();
        if (view != null) {
            // view.animate() returns the same animator for a given view, so settings made by
            // separate calls add up to one animation.
            view.animate().setDuration(duration);
        }

        return this;
    }

    public ViewAnimatorWrapper setTranslationY(float translate) {
        View view = (View) this.viewRef.get();
        if (view != null) {
            // Only the target value is set: the animation runs from the current translationY to
            // this value.
            view.animate().translationY(translate);
        }

        return this;
    }

    public ViewAnimatorWrapper setAlpha(float alpha) {
        View view = (View) this.viewRef.get();
        if (view != null) {
            view.animate().alpha(alpha);
        }

        return this;
    }

    public void cancel() {
        View view = (View) this.viewRef.get();
        if (view != null) {
            view.animate().cancel();
        }

    }

    public ViewAnimatorWrapper setListener(final ViewAttachListener listener) {
        final View view = (View) this.viewRef.get();
        if (view != null) {
            int sdkInt = Build.VERSION.SDK_INT;
            this.bindListener(view, listener);
        }

        return this;
    }

    /**
     * Forwards start, cancel and end to the listener, passing the view captured here rather than
     * the Animator. A null listener removes the one set earlier.
     */
    public final void bindListener(final View view, final ViewAttachListener listener) {
        if (listener != null) {
            view.animate().setListener(new AnimatorListenerAdapter() {
                public void onAnimationStart(Animator animation) {
                    listener.onStart(view);
                }

                public void onAnimationCancel(Animator animation) {
                    listener.onCancel(view);
                }

                public void onAnimationEnd(Animator animation) {
                    listener.onEnd(view);
                }
            });
        } else {
            view.animate().setListener((Animator.AnimatorListener) null);
        }

    }

    /**
     * A null listener installs a null update listener, which clears any earlier one. Otherwise
     * each animation frame calls onAnimationUpdate with the view.
     */
    public ViewAnimatorWrapper setUpdateListener(final AnimationUpdateListener listener) {
        final View view = (View) this.viewRef.get();
        if (view != null) {
            int sdkInt = Build.VERSION.SDK_INT;
            Object updateHandler = null;

            if (listener != null) {
                updateHandler = new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        listener.onAnimationUpdate(view);
                    }
                };
            }

            view.animate().setUpdateListener((ValueAnimator.AnimatorUpdateListener) updateHandler);
        }

        return this;
    }
}
