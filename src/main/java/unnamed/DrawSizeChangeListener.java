/*
 * Forwards each size value reported by the drawing toolbar, unchanged, to the activity's doodle
 * controller.
 */
package unnamed;

import com.ralreno.photoedit.activity.PhotoEditActivity;
import com.ralreno.photoedit.view.DrawToolBar;

public class DrawSizeChangeListener implements DrawToolBar.OnSizeChangedListener {

    public final PhotoEditActivity activity;

    public DrawSizeChangeListener(PhotoEditActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onSizeChanged(int size) {
        activity.doodleController.setSize(size);
    }
}
