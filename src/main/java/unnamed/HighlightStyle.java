package unnamed;

import android.graphics.Color;
import android.view.View;

/**
 * How a guide step covers the screen: the mask colour, the shape, corner radius and padding of the
 * hole left around the target, and what a tap on the mask does.
 */
public class HighlightStyle {

    public enum Shape {
        RECTANGLE, ROUNDED_RECTANGLE, CIRCLE
    }

    public int color = Color.parseColor("#55000000");
    public Shape shape = Shape.RECTANGLE;
    public int radius;
    public int padding = 10;
    public View.OnClickListener clickListener;
    /** Set for every step in SequenceOptions.Mode.OVERLAY. */
    public GuideOverlay overlay;
}
