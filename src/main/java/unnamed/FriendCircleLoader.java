/*
 * Runnable that loads one page of the friend circle on a worker thread and reports back through
 * the activity's handler.
 */
package unnamed;

import android.os.Message;

import com.ralreno.oncon.activity.friendcircle.FriendCircleActivity;
import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;

public class FriendCircleLoader implements Runnable {
    public final FriendCircleActivity activity;

    public FriendCircleLoader(FriendCircleActivity activity){
    	this.activity = activity;
    }
    
    public void run() {
        // The page and cursor are read from the activity's fields when run starts.
        ApiResult result = activity.loadFriendCircle(AccountData.getInstance().getBindphonenumber(), String.valueOf(activity.pageIndex), activity.cursor, true);
        // Status "0" sends what 4 with the blog list, any other status sends what 5 with that
        // status string, and a null result or null status sends an empty what 6.
        if (result != null && result.status != null) {
            if (result.status.equals("0")) {
                BlogListResult data = (BlogListResult) result.getData();
                ArrayList<BlogItem> blogList = (ArrayList<BlogItem>) data.list;
                Message msg = new Message();
                msg.what = 4;
                msg.obj = blogList;
                activity.handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = 5;
                msg.obj = result.status;
                activity.handler.sendMessage(msg);
            }
        } else {
        	activity.handler.sendEmptyMessage(6);
        }
    }
}
