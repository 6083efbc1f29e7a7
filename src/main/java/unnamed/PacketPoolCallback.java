/*
 * Refreshes the activity's packet list after a coupon load and stops its pull-to-refresh
 * indicator.
 */
package unnamed;

import com.ralreno.oncon.app.luckypacket.PacketPoolActivity;

import java.util.List;

public class PacketPoolCallback implements CouponManager.LoadCallback {
    public final PacketPoolActivity activity;

    public PacketPoolCallback(PacketPoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, List<CouponData> coupons) {
        if (success) {
            this.activity.packets.clear();
            // On success the list is replaced, and a null coupon list leaves it empty; a failed
            // load keeps the old rows.
            if (coupons != null) {
                this.activity.packets.addAll(coupons);
            }
            this.activity.adapter.notifyDataSetChanged();
        }

        // Runs whether or not the load succeeded.
        this.activity.packetListView.setRefreshing(false);
    }
}
