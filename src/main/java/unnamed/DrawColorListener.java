package unnamed;

import com.ralreno.photoedit.activity.PhotoEditActivity;
import com.ralreno.photoedit.view.DrawToolBar;

/**
 * Colour swatches of PhotoEditActivity: the picked colour becomes the current colour (of new
 * text) and the doodle's pen colour.
 */
public class DrawColorListener implements DrawToolBar.ToolListener {

    public final PhotoEditActivity activity;

    public DrawColorListener(PhotoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onColorSelected(int colorIndex) {
        activity.currentColor = activity.colorList[colorIndex];
        if (activity.doodleController != null) {
            activity.doodleController.setColor(new DoodleColor(activity.getResources().getColor(activity.currentColor)));
        }
    }

    @Override
    public void onPenChanged() {
        // The doodle has a single pen.
    }
}
