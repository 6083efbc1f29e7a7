package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One step of a first-use guide: a mask over the activity with the banner's message beside the
 * target view (above it for Gravity.TOP, else below). A tap on the mask runs the highlight's
 * clickListener. helper is the step now shown; show() waits for the target's layout.
 */
public class GuideBase {

    public Activity activity;
    public BannerStyle banner;
    public HighlightStyle highlight;
    public View targetView;
    public View maskView;
    public GuideTip tip;
    /** Where the banner points, measured when the step is shown. */
    public GuideTip anchor = new GuideTip();
    public View guideView;
    public GuideBase helper;

    public GuideBase(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        showGuide();
    }

    /** Puts the mask and banner of this step on the activity's window. */
    public void showGuide() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int[] xy = new int[2];
        targetView.getLocationOnScreen(xy);
        anchor.position.set(xy[0], xy[1], xy[0] + targetView.getWidth(), xy[1] + targetView.getHeight());
        HighlightStyle style = highlight;
        if (style == null && this instanceof GuideSequence && ((GuideSequence) this).options != null) {
            style = ((GuideSequence) this).options.maskStyle;
        }
        FrameLayout mask = new FrameLayout(activity);
        mask.setBackgroundColor(style != null ? style.color : new HighlightStyle().color);
        if (style != null && style.clickListener != null) {
            mask.setOnClickListener(style.clickListener);
        }
        BannerStyle banner = this.banner;
        if (banner == null && this instanceof GuideSequence && ((GuideSequence) this).options != null) {
            for (GuideSequence step : ((GuideSequence) this).options.sequences) {
                if (step.targetView == targetView) {
                    banner = step.banner;
                    break;
                }
            }
        }
        if (banner != null) {
            TextView text = new TextView(activity);
            text.setText(banner.message);
            text.setTextColor(banner.textColor);
            if (banner.icon != null) {
                text.setBackground(banner.icon);
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(banner.width, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = anchor.position.left;
            mask.addView(text, lp);
            text.getViewTreeObserver().addOnGlobalLayoutListener(new AnchorLayoutListener(this, banner.gravity, 0f, lp));
            guideView = text;
        }
        decor.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        maskView = mask;
        helper = this;
    }

    /** Takes this step's mask off the window. */
    public void hide() {
        if (maskView != null && maskView.getParent() instanceof ViewGroup) {
            ((ViewGroup) maskView.getParent()).removeView(maskView);
        }
    }

    /**
     * Top margin of a banner of the given height beside position: above it for Gravity.TOP,
     * otherwise below; ratio of the height is left as a gap.
     */
    public int computeTopMargin(Rect position, int height, int gravity, float ratio) {
        int gap = (int) (height * ratio);
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
            return Math.max(0, position.top - height - gap);
        }
        return position.bottom + gap;
    }
}
