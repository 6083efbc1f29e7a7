package unnamed;

import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AnchorLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	public final GuideBase owner;
	public final FrameLayout.LayoutParams layoutParams;
	public final int gravity;
	public final float ratio;

	public AnchorLayoutListener(GuideBase owner, int gravity,
			float ratio,
			FrameLayout.LayoutParams layoutParams) {
		this.owner = owner;
		this.gravity = gravity;
		this.ratio = ratio;
		this.layoutParams = layoutParams;
	}

	/**
	 * Removes itself first so the margin is set once, after layout gives guideView a real height.
	 * The left margin keeps the view's current x, and the top comes from computeTopMargin. The
	 * params are set again so that a new layout moves the banner there.
	 */
	public void onGlobalLayout() {
		int sdkVersion = Build.VERSION.SDK_INT;
		this.owner.guideView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		int height = this.owner.guideView.getHeight();
		int top = this.owner.computeTopMargin(this.owner.anchor.position, height, this.gravity, this.ratio);

		this.layoutParams.setMargins((int)this.owner.guideView.getX(), top, 0, 0);
		this.owner.guideView.setLayoutParams(this.layoutParams);
	}
}
