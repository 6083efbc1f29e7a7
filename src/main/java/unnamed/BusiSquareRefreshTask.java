/*
 * Reruns the activity's business search with the eight leading string arguments empty and the
 * activity's current searchPage, turned into a string, as the last argument.
 */
package unnamed;

import com.ralreno.oncon.activity.BusiSquareActivity;

public class BusiSquareRefreshTask implements Runnable {

    public final BusiSquareActivity activity;

    public BusiSquareRefreshTask(BusiSquareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.searchBusi("", "", "", "", "", "", "", "", activity.searchPage + "");
    }
}
