package unnamed;

import android.view.View;

/**
 * The steps of a guide sequence and how they are shown. In OVERLAY_LISTENER mode a step without its
 * own highlight takes maskStyle (the tap that moves on).
 */
public class SequenceOptions {

    public enum Mode {
        OVERLAY, OVERLAY_LISTENER
    }

    public GuideSequence[] sequences = new GuideSequence[0];
    public Mode mode = Mode.OVERLAY_LISTENER;
    public HighlightStyle maskStyle;
    public View defaultMaskView;
    public int currentIndex;
    public GuideSequence guideSequence;

    public static class Builder {
        public GuideSequence[] guides;
        public Mode mode = Mode.OVERLAY_LISTENER;
        public HighlightStyle maskStyle;
        public View defaultMaskView;

        public SequenceOptions build() {
            SequenceOptions options = new SequenceOptions();
            options.sequences = guides == null ? new GuideSequence[0] : guides;
            options.mode = mode;
            options.maskStyle = maskStyle;
            options.defaultMaskView = defaultMaskView;
            return options;
        }
    }
}
