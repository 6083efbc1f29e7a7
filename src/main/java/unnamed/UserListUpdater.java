/*
 * Passes a list of users to UserListHelper.update, using the context inherited from BaseUserTask.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public class UserListUpdater extends BaseUserTask {

    public UserListUpdater(Context context) {
        super(context);
    }

    @Override
    public void updateUsers(List<String> users) {
        UserListHelper.update(context, users);
    }
}
