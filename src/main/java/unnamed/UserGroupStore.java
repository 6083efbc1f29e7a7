package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralreno.oncon.application.MyApplication;

/**
 * The last known group settings of one user ("user_group_" + username preferences), shown before
 * the server answers: the join permission (inRight) of each group, 0 when never read.
 */
public class UserGroupStore {

    public final SharedPreferences prefs;

    public UserGroupStore(String username) {
        prefs = MyApplication.instance.getSharedPreferences("user_group_" + username, Context.MODE_PRIVATE);
    }

    public int getInRight(String groupId) {
        return prefs.getInt("inright_" + groupId, 0);
    }

    public void setInRight(String groupId, int inRight) {
        prefs.edit().putInt("inright_" + groupId, inRight).apply();
    }
}
