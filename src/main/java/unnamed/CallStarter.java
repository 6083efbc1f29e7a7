package unnamed;

import com.ralreno.oncon.activity.BaseActivity;

import unnamed.ImChat.ChatType;

/**
 * Joins the video conference of a room: the caller has shown the waiting dialog; this hides it and
 * dials the room's conference number ("2*" + room id, the form conference calls have) as a video
 * call.
 */
public class CallStarter extends Thread {

    public final AbstractCallHelper helper;
    public final String roomId;
    public final String displayName;

    public CallStarter(AbstractCallHelper helper, String roomId, String displayName) {
        this.helper = helper;
        this.roomId = roomId;
        this.displayName = displayName;
    }

    @Override
    public void run() {
        final BaseActivity activity = (BaseActivity) helper.context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.hideProgressDialog();
                helper.startCall(displayName, "2*" + roomId, "details", "VIDEO", ChatType.GROUP);
            }
        });
    }
}
