package unnamed;

import com.ralreno.oncon.activity.publicaccount.PublicAccountSearchActivity;

/**
 * The search page starts with no results, so its load-more row is taken away (message 2).
 */
public class SearchInitRunnable implements Runnable {
    public final PublicAccountSearchActivity activity;

    public SearchInitRunnable(PublicAccountSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(2);
    }
}
