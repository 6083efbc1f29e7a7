package unnamed;

import android.view.View;

import com.ralreno.oncon.activity.ElectronicSealActivity;

/**
 * The seal screen's "clean" text: wipes what was drawn so the seal can be drawn again.
 */
public class CleanSealClickListener implements View.OnClickListener {

    public final ElectronicSealActivity activity;

    public CleanSealClickListener(ElectronicSealActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.doodleView.clear();
    }
}
