/*
 * Global-layout callback that removes itself first, so it fires only once, then shows the owner's
 * guide once the target view has been laid out.
 */
package unnamed;

import android.view.ViewTreeObserver;

public class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final GuideBase owner;

    public LayoutReadyListener(GuideBase owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        this.owner.targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        this.owner.showGuide();
    }
}
