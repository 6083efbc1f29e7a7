/*
 * Click handler that clears the doodleView of the given ElectronicSealActivity, whichever view was
 * clicked.
 */
package unnamed;

import android.view.View;

import com.ralreno.oncon.activity.ElectronicSealActivity;

public class ClearSealClickListener implements View.OnClickListener {

    public final ElectronicSealActivity activity;

    public ClearSealClickListener(ElectronicSealActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.doodleView.clear();
    }
}
