/*
 * Passes each size reported by the draw toolbar straight to the activity's doodle through setSize,
 * with no range check or conversion.
 */
package unnamed;

import com.ralreno.oncon.activity.ElectronicSealActivity;
import com.ralreno.photoedit.view.DrawToolBar;

public class PenSizeListener implements DrawToolBar.OnSizeChangedListener {
    public final ElectronicSealActivity activity;

    public PenSizeListener(ElectronicSealActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSizeChanged(int size) {
        activity.doodle.setSize(size);
    }
}
