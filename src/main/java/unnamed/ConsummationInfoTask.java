package unnamed;

import com.ralreno.myyule.activity.UI_ConsummationInfoActivity;
import com.ralreno.oncon.data.AccountData;

/**
 * Requires avatarPicker to be an AccountLoginController or the cast throws. loadHeadTask is posted
 * only after update returns.
 */
public class ConsummationInfoTask implements Runnable {

    public final UI_ConsummationInfoActivity activity;

    public ConsummationInfoTask(UI_ConsummationInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ((AccountLoginController) activity.avatarPicker).loadAccountInfo(AccountData.getInstance(), "0");
        this.activity.handler.post(this.activity.loadHeadTask);
    }
}
