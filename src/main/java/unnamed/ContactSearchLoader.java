package unnamed;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.FriendActivity;
import com.ralreno.oncon.data.FriendData;

import java.util.ArrayList;

/**
 * Loads every phone contact into the given list (the all-contacts tab) and shows it; the progress
 * dialog closes either way.
 */
public class ContactSearchLoader implements Runnable {

    public final FriendActivity activity;
    public final ArrayList<FriendData> list;

    public ContactSearchLoader(FriendActivity activity, ArrayList<FriendData> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void run() {
        try {
            ArrayList<FriendData> all = activity.contactManager.search("");
            list.clear();
            list.addAll(all);
            activity.uiHandler.obtainMessage(3, list).sendToTarget();
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        } finally {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.hideProgressDialog();
                }
            });
        }
    }
}
