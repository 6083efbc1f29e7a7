package unnamed;

/**
 * The shared mask of a guide sequence in SequenceOptions.Mode.OVERLAY: its steps take the mask
 * look and tap handling of the sequence's options.
 */
public class GuideOverlay {

    public final SequenceOptions options;

    public GuideOverlay(SequenceOptions options) {
        this.options = options;
    }
}
