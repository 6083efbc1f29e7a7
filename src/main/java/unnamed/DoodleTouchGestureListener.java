package unnamed;

/**
 * Draws on a DoodleView from the touches its detector reports, in the view's coordinates: a tap
 * or a drag leaves a line in the current pen, colour and size.
 */
public class DoodleTouchGestureListener {

    public interface SelectionListener {
        void onCreateItem(DoodleContainer doodle, float x, float y);

        void onSelectedItem(DoodleContainer doodle, SelectableItem item, boolean selected);
    }

    public final DoodleView doodleView;
    public final SelectionListener selectionListener;
    /** Whether items on the doodle may be scaled by gestures (none are made here). */
    public boolean supportScaleItem = true;

    public DoodleTouchGestureListener(DoodleView doodleView, SelectionListener selectionListener) {
        this.doodleView = doodleView;
        this.selectionListener = selectionListener;
    }

    public void setSupportScaleItem(boolean supportScaleItem) {
        this.supportScaleItem = supportScaleItem;
    }

    public void onStrokeBegin(float x, float y) {
        doodleView.beginStroke(doodleView.toBitmapX(x), doodleView.toBitmapY(y));
    }

    public void onStroke(float x, float y) {
        doodleView.continueStroke(doodleView.toBitmapX(x), doodleView.toBitmapY(y));
    }

    public void onStrokeEnd(float x, float y) {
        doodleView.continueStroke(doodleView.toBitmapX(x), doodleView.toBitmapY(y));
        doodleView.endStroke();
    }
}
