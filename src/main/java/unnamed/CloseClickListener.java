package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * The close button of the screenshot screen: closes the screen.
 */
public class CloseClickListener implements View.OnClickListener {

    public final Activity activity;

    public CloseClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
