/*
 * Runs a sequence of guide steps over an activity. attachOptions links the options back to this
 * object, gives every step an overlay in OVERLAY mode, checks that each step has a target view,
 * and shows the first step. Each showNext call hides the current helper, removes the guide view
 * from the decor view, loads the step at options.currentIndex and advances the index. Steps
 * therefore appear in array order, and calls past the end do nothing.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

public class GuideSequence extends GuideBase {
  public SequenceOptions options;

  public GuideSequence(Activity activity) {
    super(activity);
  }

  public GuideSequence attachOptions(SequenceOptions options) {
    this.options = options;
    this.options.guideSequence = this;
    if (this.options.mode == SequenceOptions.Mode.OVERLAY) {
      for (GuideSequence guideSequence : this.options.sequences) {
        guideSequence.highlight.overlay = new GuideOverlay(options);
      }
    }
    // checked if mandatory property missing
    for (GuideSequence guideSequence : options.sequences) {
      // A step without a target view fails here, before anything is shown, with a
      // NullPointerException that points to the playLater method.
      if (guideSequence.targetView == null) {
        throw new NullPointerException(
            "Please specify the view using 'playLater' method");
      }
    }
    // run it
    showNext();
    return this;
  }

  public GuideSequence showNext() {
    if (helper != null) {
      helper.hide();
      if (guideView != null) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.removeView(guideView);
      }
    }
    if (options.currentIndex < options.sequences.length) {
      maskView = options.sequences[options.currentIndex].maskView != null
          ? options.sequences[options.currentIndex].maskView : options.defaultMaskView;

      if (options.sequences[options.currentIndex].tip != null) {
        GuideTip tip = options.sequences[options.currentIndex].tip;
      }

      highlight = options.sequences[options.currentIndex].highlight;
      targetView = options.sequences[options.currentIndex].targetView;

      // If the target has not been laid out yet, showing is deferred to a global layout listener.
      if (ViewCompat.isLaidOut(targetView)) {
        show();
      } else {
        targetView.getViewTreeObserver()
            .addOnGlobalLayoutListener(new LayoutReadyListener(this));
      }
      // The index advances at once even when showing is deferred, so the next call moves on to the
      // following step.
      options.currentIndex++;
    }
    return this;
  }
}
