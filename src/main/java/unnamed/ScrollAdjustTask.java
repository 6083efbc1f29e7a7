package unnamed;

import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.ralreno.oncon.activity.SMSInviteActivity;

/**
 * Keeps the recipients' area of the SMS invite at most a third of the screen high.
 */
public class ScrollAdjustTask implements Runnable {

    public final SMSInviteActivity activity;
    public final RelativeLayout.LayoutParams params;
    public final ScrollView view;

    public ScrollAdjustTask(SMSInviteActivity activity, RelativeLayout.LayoutParams params, ScrollView view) {
        this.activity = activity;
        this.params = params;
        this.view = view;
    }

    @Override
    public void run() {
        int max = activity.getResources().getDisplayMetrics().heightPixels / 3;
        if (view.getHeight() > max) {
            params.height = max;
            view.setLayoutParams(params);
        }
    }
}
