package unnamed;

import android.content.Context;
import android.os.Handler;

import java.util.List;

/**
 * A task the push client runs for the app with the user list it receives; it runs on handler,
 * which PushHelper.initInProcess sets to the push context's worker handler.
 */
public abstract class BaseUserTask {
    public final Context context;
    public Handler handler;

    public BaseUserTask(Context context) {
        this.context = context;
    }

    public abstract void updateUsers(List<String> users);
}
