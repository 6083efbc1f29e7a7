package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * A tap on a first-use guide closes it.
 */
public class GuideClickListener implements View.OnClickListener {

    public final Activity activity;

    public GuideClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
