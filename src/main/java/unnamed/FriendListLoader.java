/*
 * Runnable that reads the friend list cached for the last-used account and replaces the activity's
 * searchContactList with it.
 */
package unnamed;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.FriendActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;

/**
 * 读取缓存的好友列表
 */
public class FriendListLoader implements Runnable {

    public final FriendActivity activity;

    public FriendListLoader(FriendActivity friendActivity) {
        this.activity = friendActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            new ArrayList<>();
            // The cache key is FRIEND_CACHE_PREFIX, an underscore and the last username. For
            // example, user u1 gives the prefix followed by "_u1".
            ArrayList cachedList = (ArrayList) BaseStringUtils.readObject(AppConstants.FRIEND_CACHE_PREFIX + "_" + AccountData.getInstance().getLastUsername(), MyApplication.instance);
            // A null read leaves searchContactList untouched. Any exception, such as a failed
            // cast, is only logged.
            if (cachedList != null) {
                this.activity.searchContactList.clear();
                this.activity.searchContactList.addAll(cachedList);
            }
        } catch (Exception e) {
            Log.error(AppConstants.defaultError, e.getMessage(), e);
        }
    }
}
