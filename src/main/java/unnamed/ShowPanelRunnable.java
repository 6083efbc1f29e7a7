/*
 * Shows the action-mode popup for an AppCompatDelegateImpl and makes its view visible, either at
 * once or by fading alpha from 0 to 1. Any ongoing fade is ended first. A new fade is stored in
 * mFadeAnim, and its listener makes the view visible when the fade starts; at the end, it forces
 * full alpha and clears both mFadeAnim and its own listener.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

/**
 * 显示动作模式弹窗，需要时淡入
 */
public class ShowPanelRunnable implements Runnable {
    public final AppCompatDelegateImpl delegate;

    public ShowPanelRunnable(AppCompatDelegateImpl delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run() {
        delegate.mActionModePopup.showAtLocation(delegate.mActionModeView, 55, 0, 0);
        delegate.endOnGoingFadeAnimation();
        if (delegate.shouldAnimateActionModeView()) {
            delegate.mActionModeView.setAlpha(0.0f);
            AppCompatDelegateImpl appCompatDelegateImpl = delegate;
            ViewPropertyAnimatorCompat fadeAnim = ViewCompat.animate(appCompatDelegateImpl.mActionModeView);
            fadeAnim.alpha(1.0f);
            appCompatDelegateImpl.mFadeAnim = fadeAnim;
            delegate.mFadeAnim.setListener(new ViewPropertyAnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(View view) {
                    delegate.mActionModeView.setAlpha(1.0f);
                    delegate.mFadeAnim.setListener((ViewPropertyAnimatorListener) null);
                    delegate.mFadeAnim = null;
                }

                @Override
                public void onAnimationStart(View view) {
                    delegate.mActionModeView.setVisibility(View.VISIBLE);
                }
            });
            // Returning here leaves visibility to onAnimationStart, so the view appears only when
            // the fade begins.
            return;
        }
        // Without animation, the view is made fully opaque and visible immediately.
        delegate.mActionModeView.setAlpha(1.0f);
        delegate.mActionModeView.setVisibility(View.VISIBLE);
    }
}
