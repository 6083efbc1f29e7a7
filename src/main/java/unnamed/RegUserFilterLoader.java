package unnamed;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.FriendActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.db.LinkManHelper;
import com.ralreno.oncon.data.db.MemberHelper;

import java.util.ArrayList;

/**
 * The registered-users tab: the phone contacts whose number is known as a user, as a member of a
 * synced enterprise or as one of the user's top contacts. The result replaces the given list, is
 * cached (FRIEND_LIST_KEY) for the next start and shown as message 1.
 */
public class RegUserFilterLoader implements Runnable {

    public final FriendActivity activity;
    public final ArrayList<FriendData> list;

    public RegUserFilterLoader(FriendActivity activity, ArrayList<FriendData> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void run() {
        try {
            String username = AccountData.getInstance().getUsername();
            MemberHelper members = new MemberHelper(username);
            LinkManHelper linkmen = new LinkManHelper(username);
            ArrayList<FriendData> registered = new ArrayList<FriendData>();
            for (FriendData data : activity.contactManager.search("")) {
                String mobile = BaseStringUtils.stripSeparators(data.mobile);
                if (BaseStringUtils.isEmpty(mobile)) {
                    continue;
                }
                if (members.search(mobile).size() > 0 || linkmen.findByMobile(mobile) != null) {
                    registered.add(data);
                }
            }
            list.clear();
            list.addAll(registered);
            BaseStringUtils.saveObject(registered, AppConstants.FRIEND_LIST_KEY + "_" + AccountData.getInstance().getLastUsername(),
                    MyApplication.instance);
        } catch (Exception e) {
            Log.e(AppConstants.defaultError, e.getMessage(), e);
        }
        activity.uiHandler.sendEmptyMessage(1);
    }
}
