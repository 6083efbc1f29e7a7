/*
 * Drives an APHeaderView's position from an animation: on every frame, the animator's current
 * value is handed to the behavior as the header's top/bottom offset within the coordinator layout.
 */
package unnamed;

import android.animation.ValueAnimator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ralreno.oncon.module.service.widget.APHeaderView;

public class HeaderOffsetUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final APHeaderView.Behavior behavior;
    public final CoordinatorLayout coordinatorLayout;
    public final APHeaderView headerView;

    public HeaderOffsetUpdater(APHeaderView.Behavior behavior, CoordinatorLayout coordinatorLayout, APHeaderView headerView) {
        this.behavior = behavior;
        this.coordinatorLayout = coordinatorLayout;
        this.headerView = headerView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value is cast to Integer, so the animator must produce int values, for
        // example one built with ValueAnimator.ofInt; other value types throw ClassCastException
        // here.
        this.behavior.setHeaderTopBottomOffset(this.coordinatorLayout, this.headerView, ((Integer) animation.getAnimatedValue()).intValue());
    }
}
