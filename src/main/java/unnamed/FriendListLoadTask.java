/*
 * Loads the friend list into the activity's showList. It reads the list cached under
 * FRIEND_LIST_KEY joined with the last username, or otherwise runs a RegUserFilterLoader, and then
 * sends message 1 to the UI handler. The progress dialog is hidden on the UI thread in every case,
 * including after an exception.
 */
package unnamed;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.FriendActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;
import java.util.List;

public class FriendListLoadTask implements Runnable {

    public final FriendActivity activity;

    public FriendListLoadTask(FriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try{
            List list = new ArrayList();
            // The key is per account, for example FRIEND_LIST_KEY + "_" + "user1". The stored
            // object must be an ArrayList or this cast throws, and that is then caught and logged.
            list = (ArrayList) BaseStringUtils.readObject(
                    AppConstants.FRIEND_LIST_KEY+"_"+AccountData.getInstance().getLastUsername(),
                    MyApplication.instance);
            // A successful read replaces the current friends. With none cached yet (the first
            // open), the registered contacts are picked from the phone book now, and cached.
            if (list != null) {
                activity.showList.clear();
                activity.showList.addAll(list);
            } else {
                new RegUserFilterLoader(activity, activity.showList).run();
            }
            // This is reached only after showList is filled. An exception before this line skips
            // the message and leaves just the log entry.
            activity.uiHandler.sendEmptyMessage(1);

        }catch(Exception e){
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }finally{
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    activity.hideProgressDialog();
                }
            });
        }
    }
}
