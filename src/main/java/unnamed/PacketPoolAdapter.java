package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.HeadRoundImageView;

import java.util.List;

/**
 * The packets still waiting in a chat: sender, wishing and send time; a tap opens the packet.
 * packets is the screen's own list, changed in place.
 */
public class PacketPoolAdapter extends RecyclerView.Adapter<PacketPoolAdapter.Holder> {
    public Activity activity;
    public CouponManager controller;
    public List<CouponData> packets;

    public PacketPoolAdapter(Activity activity, CouponManager controller, List<CouponData> packets) {
        this.activity = activity;
        this.controller = controller;
        this.packets = packets;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public HeadRoundImageView head;
        public TextView name;
        public TextView wishing;
        public TextView time;

        public Holder(View view) {
            super(view);
            head = view.findViewById(R.id.head);
            name = view.findViewById(R.id.name);
            wishing = view.findViewById(R.id.wishing);
            time = view.findViewById(R.id.time);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.app_luckypacket_pool_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final CouponData coupon = packets.get(position);
        holder.head.setMobile(coupon.sender);
        holder.name.setText(ChatManager.getInstance().getContactDao().getNameByMobile(coupon.sender));
        holder.wishing.setText(coupon.wishing);
        holder.time.setText(coupon.sendTime);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.openCoupon(coupon);
            }
        });
    }

    @Override
    public int getItemCount() {
        return packets == null ? 0 : packets.size();
    }
}
