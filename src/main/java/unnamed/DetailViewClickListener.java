package unnamed;

import android.content.Intent;
import android.view.View;

import com.ralreno.oncon.app.luckypacket.MyPacketActivity;
import com.ralreno.oncon.app.luckypacket.PacketDetailActivity;

/**
 * "View my packets" (or my transfer records) under a packet's details: opens MyPacketActivity.
 */
public class DetailViewClickListener implements View.OnClickListener {
    public final PacketDetailActivity activity;

    public DetailViewClickListener(PacketDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, MyPacketActivity.class));
    }
}
