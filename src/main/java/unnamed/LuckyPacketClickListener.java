package unnamed;

import android.view.View;

import com.ralreno.oncon.app.luckypacket.MyPacketActivity;

/**
 * Every click on the attached view (the bind prompt) starts binding the account. The clicked
 * view itself is ignored.
 */
public class LuckyPacketClickListener implements View.OnClickListener {
    public final MyPacketActivity activity;

    public LuckyPacketClickListener(MyPacketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.sendHandler.bindAccount();
    }
}
