package unnamed;

import com.ralreno.oncon.activity.publicaccount.PublicAccountListActivity;
import com.ralreno.oncon.data.CategoryData;

import java.util.ArrayList;

/**
 * Off the UI thread, shows the public account directory from the local tables (categories, then
 * the first category's accounts) and fetches it from the server instead when there are no
 * categories yet or they are more than a day old.
 */
public class LoadCategoryRunnable implements Runnable {

    public static final long MAX_AGE = 24 * 60 * 60 * 1000L;

    public final PublicAccountListActivity activity;

    public LoadCategoryRunnable(PublicAccountListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ArrayList<CategoryData> categories = activity.categoryDb.findAll();
        String firstId = categories.size() > 0 ? categories.get(0).id : "1";
        activity.accounts = activity.accountDb.find(firstId);
        boolean stale = categories.size() == 0;
        if (!stale) {
            try {
                activity.lastUpdateTime = activity.dateFormat.parse(categories.get(0).updTime);
                stale = System.currentTimeMillis() - activity.lastUpdateTime.getTime() > MAX_AGE;
            } catch (Exception e) {
                stale = true;
            }
        }
        if (stale) {
            activity.handler.sendEmptyMessage(9);
        } else {
            activity.categories = categories;
            activity.currentCategoryId = firstId;
            activity.handler.sendEmptyMessage(5);
        }
    }
}
