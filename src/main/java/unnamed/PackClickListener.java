package unnamed;

import android.view.View;

import com.ralreno.oncon.app.conf.ConfActivity;

/**
 * The pack button puts the conference in the background; the call goes on.
 */
public class PackClickListener implements View.OnClickListener {

    public final ConfActivity activity;

    public PackClickListener(ConfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.moveTaskToBack(true);
    }
}
