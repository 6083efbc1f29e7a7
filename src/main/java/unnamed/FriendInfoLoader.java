package unnamed;

import android.os.Message;

import com.ralreno.oncon.activity.FriendDetailBaseActivity;

public class FriendInfoLoader implements Runnable {

    public final String userId;
    public final FriendDetailBaseActivity activity;
    
    @Override
    public void run() {
        // Runs only when a network is connected. Only code "0" posts the space pictures to the
        // activity handler as message 13; otherwise nothing is sent.
        if (this.activity.attentionHelper.isAnyConnected()) {
            final ApiResult result = this.activity.actionHelper.getSpacePics(this.userId);
            if (result.code != null && "0".equals(result.code)) {
                final Message message = new Message();
                message.what = 13;
                message.obj = result.getData();
                this.activity.handler.sendMessage(message);
            }
        }
    }
    
    public FriendInfoLoader(final FriendDetailBaseActivity activity, final String userId) {
        this.activity = activity;
        this.userId = userId;
    }

}
