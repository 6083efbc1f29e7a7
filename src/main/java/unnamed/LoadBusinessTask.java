package unnamed;

import com.ralreno.oncon.activity.MyBusinessActivity;

/**
 * Loads the first page of the businesses the user follows (get_company_all with is_attention "1").
 */
public class LoadBusinessTask implements Runnable {
    public final MyBusinessActivity activity;

    public LoadBusinessTask(MyBusinessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.pageIndex = 1;
        activity.loadBusinessList("1", "", "", "", "", "", "", "", "1");
    }
}
